/*
 * Shows the logged-in user's recent conversations and opens a chat when a row is tapped. Every
 * onResume sends two independent requests: doPost fetches the user's groups, saves them to the
 * group table and then rebuilds the list from the last stored messages, while updateMess downloads
 * offline messages into the local database. The field data keeps the full list built from the
 * database; searchData shows a filtered copy in the adapter and leaves data unchanged, so clearing
 * the search box can restore the full list. The field key always mirrors the search box, so a
 * running search is applied again after each reload.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.activity.SendMessageActivity;
import com.ralteria.chat.bean.MessageBag;
import com.ralteria.chat.bean.MessageBody;
import com.ralteria.chat.util.FormMessageUtil;
import com.ralteria.chat.util.LoginUserUtil;
import com.ralteria.chat.util.MessageBeanUtil;
import com.ralteria.db.bean.GroupBean;
import com.ralteria.db.bean.MessageChatBean;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.db.dao.GroupTableDao;
import com.ralteria.db.dao.MessageTableDao;
import com.ralteria.db.dao.UserTabDao;
import com.ralteria.db.service.DataSetting;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.mine.MessageMineAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.QunInfo;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.PhoneUtil;
import com.ralteria.mimi.utils.SPKey;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的消息
 */
public class MessageMineActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	private static final String TAG = "MessageMineActivity";
	private TitleBar tb_msg_mine;
	private ListView ListView;
	private ImageButton ib_search, ib_delete;
	private EditText et_content;
	private MessageMineAdapter adapter;
	private String key;
	private String url;
	private UserTabDao userTabDao;
	private GroupTableDao groupTableDao;
	ArrayList<MessageBag> data;
	
	@Override
	protected void onCreate(final Bundle arg0) {
		setContentView(R.layout.activity_message_mine);
		super.onCreate(arg0);
	}

	@Override
	public void onClick(final View v) {
		// The search button filters by the current key, and the delete button empties the box and
		// gives the adapter the full list again.
		switch (v.getId()) {
		case R.id.ib_search_msg_mine:
			search();
			SoftInputManager.hideSoftInput(this);
			break;
		case R.id.ib_delete_msg_mine:
			et_content.setText("");
			adapter.setData(data);
			SoftInputManager.hideSoftInput(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		tb_msg_mine = (TitleBar) findViewById(R.id.tb_message_mine);
		ListView = (ListView) findViewById(R.id.mine_message_listview);
		ib_search = (ImageButton) findViewById(R.id.ib_search_msg_mine);
		ib_delete = (ImageButton) findViewById(R.id.ib_delete_msg_mine);
		et_content = (EditText) findViewById(R.id.et_search_msg_mine);
	}

	@Override
	protected void initData() {
		// The field starts as an empty list, so searching or clearing before the first load works
		// on nothing rather than on null.
		data = new ArrayList<MessageBag>();
		final ArrayList<MessageBag> data = new ArrayList<MessageBag>();
		adapter = new MessageMineAdapter(this, data);
		ListView.setAdapter(adapter);
		userTabDao=new UserTabDao(mContext);
		groupTableDao=new GroupTableDao(mContext);
		DataSetting setting = new DataSetting(this);
		// Opening this screen sets the stored notify_news_num value back to "0".
		setting.setValue("notify_news_num", "0");
	}

	/**
	 * Keeps a last message if the logged-in ID is its sender or receiver, or if its receiver ID
	 * matches a group in info. For example, with login "7", a message from 7 is kept, and a
	 * message to "g3" is kept only when info contains group id "g3". With null info only direct
	 * messages stay, and a group id listed twice adds the message twice.
	 */
	private void getMessageFromdb(List<QunInfo> info) {
		final MessageTableDao dao = new MessageTableDao(mContext);
		final ArrayList<MessageChatBean> mesage = dao.getLastMessages();
		final ArrayList<MessageChatBean> mesageFilter = new ArrayList<MessageChatBean>();
		String s = LoginUserUtil.getLoginID();
		for (MessageChatBean bean : mesage) {
			
			if (s.equals(bean.sender_id)
					|| s.equals(bean.receiver_id)) {
				mesageFilter.add(bean);
			} else {
				// keep group messages only for groups the user belongs to
				if (info != null) {
					for (QunInfo quninfo : info) {
						if (bean.receiver_id.equals(quninfo.getGroupid())) {
							mesageFilter.add(bean);
						}
						LogUtil.i(tag, "quninfo.getGroupid()=" + quninfo.getGroupid());
					}
				}

			}
		}
		final FormMessageUtil util = new FormMessageUtil();
		// Replaces the full list, then runs the current key again so an active filter survives the
		// reload.
		data = util.forMessagList(mContext, mesageFilter);
		adapter.setData(data);
		if (!TextUtils.isEmpty(key)) {
			searchData(key);
		}
	}

	@Override
	protected void setListener() {
		tb_msg_mine.setOnTitleBarListener(this);
		ib_search.setOnClickListener(this);
		ib_delete.setOnClickListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The key changes on every edit, so search and later reloads use the latest text
				// even if the search action was never pressed.
				key = s.toString();
			}
		});
		et_content.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}

				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		ListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {

				// The row is read from the adapter, so while a filter is shown the position refers
				// to the filtered list.
				final MessageBag bean = adapter.getItem(position);
				goSendMessage(bean);
			}
		});
	}

	

	@Override
	protected void result(final String result) {

	}

	/**
	 * A group row is looked up by receiverId. For a direct row the peer is whichever side is not
	 * the logged-in user: with login 7, sender 7 and receiver 12, user 12 is opened. The chat
	 * screen gets the peer's id and nickname, with isgroup set to 1 for groups and 0 for users.
	 */
	private void goSendMessage(final MessageBag bean) {
		String fid;
		String name;
		int isgroup ;
		if (bean.isGroup) {
			GroupBean group=groupTableDao.getObjById(""+bean.receiverId);
			fid =group.groupid;
			name=group.name;
			isgroup = 1;
		} else {
			UserInfoBean user;
			if(LoginUserUtil.getLoginID().equals(String.valueOf(bean.senderId))){
				user=userTabDao.getUserById(""+bean.receiverId);
			}else{
			user=userTabDao.getUserById(""+bean.senderId);
			}
			fid = user.userid;
			name=user.nick;
			isgroup = 0;
		}
		FriendBean friendBean = new FriendBean();
		friendBean.setUserid(fid);
		friendBean.setNickname(name);
		final Intent intent = new Intent(this, SendMessageActivity.class);
		intent.putExtra("FriendBeans", friendBean);
		intent.putExtra("isgroup", isgroup);
		startActivity(intent);
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	/**
	 * Asks for up to 100000 groups starting at offset 0. Result 1 saves the groups and filters
	 * messages with them; any other result filters with null, so only direct messages remain. A
	 * parse exception is swallowed, which leaves the list as it was. A failed request only logs
	 * the body and closes the dialog.
	 */
	private void doPost() {
		url = "index.php?m=chat&c=api&a=mygroup";
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(0));
		params.add("limit", "100000");
		params.add("userid", CommonUtils.getUserId());
		progressDialog.showProgressDialog();
		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String string = null;
				if (responseBody != null) {
					string = new String(responseBody);
					LogUtil.i(TAG, "response=" + string);
				}
				try {
					Gson gson = new Gson();
					BaseBean<QunInfo> mQunInfo = gson.fromJson(string,
							new TypeToken<BaseBean<QunInfo>>() {
							}.getType());
					if (mQunInfo.getResult() == 1) {
						List<QunInfo> info=mQunInfo.getData();
						saveGroup(info);
						getMessageFromdb(info);
					} else {
						getMessageFromdb(null);
					}
				} catch (Exception e) {
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String string = new String(responseBody);
					LogUtil.i(TAG, "response=" + string);
				}
				progressDialog.dismissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismissProgressDialog();
			}
		});
	}

	/**
	 * Sends a signed request for the user's offline messages. Each message body is parsed as a
	 * MessageBody. A message whose phoneid differs from this device's value is written to the
	 * database through MessageBeanUtil. Errors are printed, and a failed request is ignored.
	 */
	private void updateMess() {
		try {
			AsyncHttpClient nc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			final MessageBeanUtil messUtil = new MessageBeanUtil();
			params.put("_secdata", SecdataBuilder.build(mContext).getSign());
			params.put("userid", CommonUtils.getUserId());
			String url = "http://chat.example:8080" + "/index.php?m=chat&c=api&a=get_offline_msg";
			nc.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						String result = new String(responseBody);
						if (!TextUtils.isEmpty(result)) {
							Gson gson = new Gson();
							BaseBean<ChatMessage> data = gson
									.fromJson(
											result,
											new TypeToken<BaseBean<ChatMessage>>() {
											}.getType());
							if (data.getResult() == 1) {
								List<ChatMessage> list = data.getData();
								if (list != null) {
									// The counter is reset before the loop, so it counts only the
									// messages in this response.
									SPKey.redPointNum = 0;
									for (ChatMessage mes : list) {
										MessageBody body = gson.fromJson(
												mes.getBody(),
												MessageBody.class);
										String phoneid = body.phoneid;
										// messages sent from this device are only counted, not stored
										if (!PhoneUtil.getImieStatus(MessageMineActivity.this).equals(phoneid)) {
											messUtil.saveMessage2DB(mContext, mes);
										} else {
											SPKey.redPointNum++;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies id, creator, name and head image of each group into a GroupBean and stores it with
	 * setObj. A null list does nothing.
	 */
	private void saveGroup(List<QunInfo> infos) {
		if (infos != null) {
			final GroupTableDao gtd=new GroupTableDao(this);
			GroupBean groupBean;
			for (QunInfo info : infos) {
				groupBean=new GroupBean();
				groupBean.groupid=info.getGroupid();
				groupBean.createuid=info.getCreateuid();
				groupBean.name=info.getName();
				groupBean.headface=info.getHeadface();
				gtd.setObj(groupBean);
			}
		}

	}

	@Override
	protected void onResume() {
		// Both requests run again on every resume, so the list is refreshed after coming back from
		// a chat.
		super.onResume();
		doPost();
		updateMess();
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}
	
	private void search() {
		// An empty key shows a prompt instead of filtering.
		if (!TextUtils.isEmpty(key)) {
			searchData(key);
		} else {
			ToastAlone.show(mContext, "请输入关键字");
		}
	}
	
	/**
	 * Keeps rows whose name contains key, with a case-sensitive String.contains. Group rows are
	 * matched on the group name found by receiverId. Direct rows match on the receiver's or the
	 * sender's user name, so a key taken from the user's own name matches all of their direct
	 * rows. A toast appears when nothing matches.
	 */
	private void searchData(String key){
		ArrayList<MessageBag> dataf = new ArrayList<MessageBag>();
		UserTabDao utd=new UserTabDao(this);
		GroupTableDao gtd=new GroupTableDao(this);
		GroupBean gbean;
		String name1, name2;
		for (MessageBag bag : data) {
			if(bag.isGroup){
				gbean=gtd.getObjById(new StringBuilder(String.valueOf(bag.receiverId)).toString());
				if(gbean.name.contains(key)){
					dataf.add(bag);
				}
			}else{
			name1=utd.getUserNameById(new StringBuilder(String.valueOf(bag.receiverId)).toString());
			name2=utd.getUserNameById(new StringBuilder(String.valueOf(bag.senderId)).toString());
				if (name1.contains(key) || name2.contains(key)) {
					dataf.add(bag);
				}
			}
		}
		adapter.setData(dataf);
		if (adapter.getCount() < 1) {
			ToastAlone.show(mContext, "没有搜到哟！");
		}
	}
}
