/*
 * Lists the phone's contacts and sends an SMS invitation to the one tapped.
 * fetchContactInformation reads all names and numbers on a background task into mData. It then
 * copies them into searchData, which is the list handed to the adapter. searchFriend rebuilds
 * searchData from mData by substring match. Item clicks index searchData, so the tapped row and
 * the number that gets the message stay aligned.
 */
package com.ralteria.mimi.activity.mine;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.LianxirenAdapter;
import com.ralteria.mimi.bean.LianXiRenBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.PhoneUtil;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 通讯录
 * 
 */
public class LianXiRenActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	
	private ListView listView;
	private EditText editeText;
	private ImageView btnSearch;
	private LianxirenAdapter adapter;

	/**
	 * Every contact read from the phone; each search filters this list.
	 */
	private List<LianXiRenBean> mData;
	/**
	 * The list currently shown; item click positions index into it.
	 */
	private List<LianXiRenBean> searchData;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.lianxiren);
		super.onCreate(arg0);
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void initView() {
		editeText = (EditText) findViewById(R.id.aw_search_input);
		btnSearch = (ImageView) findViewById(R.id.aw_search_icon);
		listView = (ListView) findViewById(R.id.listView);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		// Both lists are created here, before initData starts the contact load that fills them.
		mData = new ArrayList<LianXiRenBean>();
		searchData = new ArrayList<LianXiRenBean>();
	}

	@Override
	protected void initData() {
		adapter = new LianxirenAdapter(mContext);
		listView.setAdapter(adapter);

		// 获取联系人信息
		fetchContactInformation();
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The message is the invite text followed by an invite link that carries the
				// current user id.
				PhoneUtil.sendMess(mContext, searchData.get(position).getPhoneNum(), getString(R.string.invite_friends_mess)
						+ "http://www.app.example/invite.php?userid=" + CommonUtils.getUserId());
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is passed on. An empty query matches every contact, because
				// String.contains of an empty string is true, and so restores the full list.
				searchFriend(editeText.getText().toString().trim() + "");
			}
		});
	}

	/**
	 * 搜索好友
	 * */
	private void searchFriend(final String fn) {
		SoftInputManager.hideSoftInput(this);
		new AsyncTask<Object, Object, Object>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				if (pd == null) {
					pd = new ProgressDialog(mContext);
					pd.setMessage("通讯录搜索中...");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
				}
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Matching is a case-sensitive substring test on name or number. For example, the
				// query "138" keeps any contact whose hyphen-free number contains 138.
				searchData.clear();
				if (mData != null && mData.size() > 0) {
					for (LianXiRenBean bean : mData) {
						if (bean.getName().contains(fn)
								|| bean.getPhoneNum().contains(fn)) {
							searchData.add(bean);
						}
					}
				}
				return searchData;
			}

			@Override
			protected void onPostExecute(Object obj) {
				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
				// doInBackground always returns searchData, so this check always passes and the
				// adapter receives the filtered list.
				if (obj != null) {
					adapter.setData(searchData);
				}
				super.onPostExecute(obj);
			}
		}.execute();
	}

	@Override
	protected void onUseInstanceState(Bundle savedData) {

	}

	/**
	 * 获取联系人信息
	 * */
	public void fetchContactInformation() {
		new AsyncTask<Object, Object, Object>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				if (pd == null) {
					pd = new ProgressDialog(mContext);
					pd.setMessage("通讯录加载中...");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
				}
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Object obj) {
				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
				// A null result means loading failed; the shown list is then left as it was.
				if (obj != null) {
					searchData.clear();
					searchData.addAll(mData);
					adapter.setData(searchData);
				}
				super.onPostExecute(obj);
			}

			@Override
			protected Object doInBackground(Object... params) {
				// mData is emptied first so that a reload does not add contacts twice.
				mData.clear();
				try {
					LianXiRenBean b = null;
					// Only display name and number are read, sorted by the primary sort key. A
					// contact with several numbers yields one row per number.
					String[] PHONES_PROJECTION = new String[] {
							Phone.DISPLAY_NAME, Phone.NUMBER };
					Cursor phoneCursor = getContentResolver()
							.query(Phone.CONTENT_URI, PHONES_PROJECTION, null,
									null, Phone.SORT_KEY_PRIMARY);

					while (phoneCursor.moveToNext()) {
						String phoneName = phoneCursor.getString(phoneCursor
								.getColumnIndex(Phone.DISPLAY_NAME));
						String phoneNumber = phoneCursor.getString(phoneCursor
								.getColumnIndex(Phone.NUMBER));
						b = new LianXiRenBean();
						b.setName(phoneName);
						// Hyphens are removed, so "138-0000" is stored and searched as "1380000".
						// Spaces are kept.
						b.setPhoneNum(phoneNumber.replace("-", ""));
						mData.add(b);
					}

					phoneCursor.close();
					return mData;
				} catch (Exception e) {
					// On any failure null is returned, so onPostExecute leaves the adapter
					// unchanged even though mData has already been emptied.
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {

	}
}
