/*
 * Shows the members of one group, with the group name and avatar at the top and the owner shown
 * apart from the rest of the list. onCreate reads the group data from the launching Intent, and
 * onResume reloads the member list from the server each time the screen comes back. postData fills
 * the owner header and hands the other members to QunFamilyListAdapter. The adapter's delete
 * callback calls postDeleteData, which reloads the list through postData once the server confirms
 * the removal. Only the owner gets the title bar's right button (invite friends) and delete flags
 * on member rows.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.QunFamilyListAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.QunFamliyListBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * 
 * @ClassName: QunFamilyActivity
 * @Description: 群成员列表
 */
public class QunFamilyActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	/** 标题栏 **/
	private TitleBar family_title;

	/** 家族名称 **/
	private TextView tvFamilName;

	/** 族长名称 **/
	private TextView tvQunZhuName;

	/** 族长性别图片 **/
	private ImageView qunZhuImage;

	/** 我家族头像 **/
	private MaskImage mkQunHead;

	/** 族长头像 **/
	private MaskImage qzQunHead;

	/** 家族成员 **/
	private ListView cyList;

	/**
	 * Group id as a decimal string from the Intent, parsed with Integer.parseInt before every
	 * request.
	 */
	private String groupId = "";
	private String qunName = "";
	private String qunImage = "";
	private String qunZhuId = "";
	private String pQunZhuSex = "";
	
	/**
	 * Last member list from the server; the owner's entry is removed once it has been shown in the
	 * header.
	 */
	private List<QunFamliyListBean> quninfo;
	
	QunFamilyListAdapter qflAdapter;

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views read below are assigned only in initView, so they must already be bound by the
		// time super.onCreate returns.
		setContentView(R.layout.activity_qun_family);
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra("groupid");
		qunName = getIntent().getStringExtra("qunname");
		qunImage = getIntent().getStringExtra("qunimage");
		qunZhuId = getIntent().getStringExtra("qunzhuid");
		pQunZhuSex = getIntent().getStringExtra("qunzhuSex");
		tvFamilName.setText(qunName);
		if (!TextUtils.isEmpty(qunImage)) {
			imageLoader.displayImage(qunImage, mkQunHead,
					new DisplayImageOptions.Builder().cacheInMemory()
							.cacheOnDisc()
							.showStubImage(R.drawable.default_user_photo)
							.showImageForEmptyUri(R.drawable.default_user_photo)
							.showImageOnFail(R.drawable.default_user_photo)
							.build());
		} else {
			mkQunHead.setBackgroundResource(R.drawable.default_friends_head);
		}

		// Compares the logged-in user id with the owner id from the Intent, so the invite button
		// shows only for the owner.
		if (CommonUtils.getUserId().equals(qunZhuId)) {
			family_title.showRightBtn(true);
		} else {
			family_title.showRightBtn(false);
		}
		// Sex code "1" picks the boy icon; any other value, including an empty one, picks the girl
		// icon.
		if (pQunZhuSex.equals("1")) {
			qunZhuImage.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			qunZhuImage.setImageResource(R.drawable.myspace_sex_girl);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from InviteFriendsActivity shows the updated member
		// list.
		postData(Integer.parseInt(groupId));
	}
	
	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		Intent i = new Intent(mContext, InviteFriendsActivity.class);
		// InviteFriendsActivity gets the group id as an int extra, not as the string this screen
		// received.
		i.putExtra("groupid", Integer.parseInt(groupId));
		i.putExtra("qunname", qunName);
		startActivity(i);
	}

	@Override
	protected void result(String result) {
		
	}

	@Override
	protected void initView() {
		family_title = (TitleBar) findViewById(R.id.family_title);
		tvFamilName = (TextView) findViewById(R.id.qm_tv_nickname);
		tvQunZhuName = (TextView) findViewById(R.id.qz_tv_nickname);
		mkQunHead = (MaskImage) findViewById(R.id.qm_head_inner);
		qzQunHead = (MaskImage) findViewById(R.id.qz_head_inner);
		cyList = (ListView) findViewById(R.id.chengyuan_list_listview);
		qunZhuImage = (ImageView)findViewById(R.id.qunfz_iv_sex);
	}

	@Override
	protected void initData() {
		qflAdapter = new QunFamilyListAdapter(mContext);
		qflAdapter.setDccb(new QunFamilyListAdapter.DeleteComCallBack() {
			
			@Override
			public void deleteCom(String uid) {
				// A confirmed delete from the adapter goes to the server; the list on screen
				// changes only after postData reloads it.
				postDeleteData(Integer.parseInt(groupId), uid);
			}
		});
		cyList.setAdapter(qflAdapter);
	}

	@Override
	protected void setListener() {
		family_title.setOnTitleBarListener(this);
		qzQunHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonalZoneActivity.class);
				intent.putExtra("userid",qunZhuId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
		
	}
	
	private  void postData(int groupid){
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		// onStart shows the progress dialog and onFinish dismisses it, so the dialog closes after
		// onSuccess or onFailure has run.
		post("index.php?m=chat&c=api&a=group_members", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String response = " response is null";
				// Index of the owner in quninfo; it stays 0 if no member id matches qunZhuId.
				int deleteId = 0;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				try {
					Gson gson = new Gson();
					BaseBean<QunFamliyListBean> baseBean = gson.fromJson(response,
							new TypeToken<BaseBean<QunFamliyListBean>>() {
							}.getType());
					if (1 == baseBean.getResult()) {
						quninfo = baseBean.getData();
						for(int i=0;i<quninfo.size();i++){
								// Every row gets the same flag: true only when the current user
								// owns the group, which lets the adapter offer deletion.
								if(qunZhuId.equals(CommonUtils.getUserId())){
									quninfo.get(i).setDeleteFalg(true);
								}else{
									quninfo.get(i).setDeleteFalg(false);
								}
								// The owner's entry fills the header avatar and name instead of
								// being a list row.
								if(quninfo.get(i).getId().equals(qunZhuId)){
									if(!TextUtils.isEmpty(quninfo.get(i).getHeadpic())){
										imageLoader.displayImage(quninfo.get(i).getHeadpic(),qzQunHead,new DisplayImageOptions.Builder().cacheInMemory()
												.cacheOnDisc().showStubImage(R.drawable.default_user_photo).showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());	
									}else{
										qzQunHead.setBackgroundResource(R.drawable.default_friends_head);
									}
									tvQunZhuName.setText(quninfo.get(i).getNickname());
									// 群主单独显示，稍后从成员列表中移除
									deleteId = i;
								}
						}
						// Removed after the loop so indexes do not shift while iterating; for [A,
						// owner, B], deleteId is 1 and the adapter gets [A, B].
						quninfo.remove(deleteId);
						qflAdapter.setData(quninfo);
					} else {
						ToastAlone.show(mContext, "群成员列表刷新失败");
					}

				} catch (Exception e) {
					// A parse failure is only logged, so the adapter keeps the rows it had before.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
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
	 * 删除群成员
	 * @param groupid
	 * @param uid
	 */
	private  void postDeleteData(int groupid,String uid){
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		params.put("groupid", groupid);
		// Sends a single member id as the uids value; the current user id goes along as the acting
		// user.
		params.put("uids", uid);
		post("index.php?m=chat&c=api&a=remove_user_from_group", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String response = " response is null";
				if (responseBody != null) {
					response = new String(responseBody);
				}
				try {
					Gson gson = new Gson();
					BaseBean<QunFamliyListBean> baseBean = gson.fromJson(response,
							new TypeToken<BaseBean<QunFamliyListBean>>() {
							}.getType());
					if (1 == baseBean.getResult()) {
						// On success the whole list is fetched again rather than edited locally,
						// so the removed member drops out of the next response.
						postData(Integer.parseInt(groupId));
					} else {
						ToastAlone.show(mContext, baseBean.getError_msg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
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
}
