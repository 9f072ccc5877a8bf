/*
 * Shows one group's profile: name, owner, member count, description and avatar, fetched by the
 * group id in the "curGroupId" extra on every resume. postData fills the views through setQunInfo
 * and caches the group as a GroupBean, along with the name, avatar, owner id and owner sex that
 * the member-list screen needs. setQunMember writes each returned member to the local user table.
 * The "type" extra decides whether the enter or the exit button is visible. Enter stores the group
 * locally and opens the group chat. Exit calls the server and closes this screen with RESULT_OK.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.activity.SendMessageActivity;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.GroupBean;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.db.dao.GroupTableDao;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.QunInfo;
import com.ralteria.mimi.bean.QunInfoBaseBean;
import com.ralteria.mimi.bean.QunMemberBean;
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
 * @ClassName: QunInfoActivity
 * @Description: 群资料
 */
public class QunInfoActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	/**
	 * Group id as the string from "curGroupId"; parsed to an int for requests and passed on as a
	 * string to QunFamilyActivity.
	 */
	private String groupid;

	/** 标题栏 **/
	private TitleBar titleBar;

	/** 群名称 **/
	private TextView tvName;

	/** 群主名称 **/
	private TextView tvMaster;

	/** 群成员数 **/
	private TextView tvQunNum;

	/** 群描述 **/
	private TextView tvContent;

	/** 群头像 **/
	private MaskImage mkUserHead;

	/** 进群按钮 **/
	private Button btnEnter;

	private Button btnExit;
	
	private RelativeLayout qunNum;
	
	/**
	 * Set only by setQunInfo after a successful load, so it stays null until the first response
	 * arrives.
	 */
	private GroupBean groupBean;
	
	public GroupBean getGroupBean() {
		return groupBean;
	}

	public void setGroupBean(GroupBean groupBean) {
		this.groupBean = groupBean;
	}

	/**
	 * Filled from the server response and forwarded as extras to QunFamilyActivity; they stay
	 * empty strings until then.
	 */
	private String qunName = "";
	private String qunImage = "";
	private String qunZhuId = "";
	private String qunZhuSex = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qun_info);
		super.onCreate(savedInstanceState);
		groupid=getIntent().getStringExtra("curGroupId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads group info on each resume, so changes made on the member list appear when the
		// user returns.
		postData(Integer.parseInt(groupid));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 邀请好友 **/
		case R.id.infowrite_btn_save:
			startActivity(InviteFriendsActivity.class);
			break;
			/** 群成员列表 **/
		case R.id.qun_num:
			Intent i = new Intent(mContext, QunFamilyActivity.class);
			i.putExtra("groupid", groupid);
			i.putExtra("qunname", qunName);
			i.putExtra("qunimage", qunImage);
			i.putExtra("qunzhuid", qunZhuId);
			i.putExtra("qunzhuSex", qunZhuSex);
			startActivity(i);
			break;
		/** 进群按钮 **/
		case R.id.btn_enter:
			GroupTableDao gtd = new GroupTableDao(this);
			// Stores the cached group in the local group table before opening the chat, which
			// needs a prior successful load.
			gtd.setObj(getGroupBean());
			
			FriendBean friendBean = new FriendBean();
			// The chat screen takes a FriendBean, so the group id goes into its userid field and
			// isgroup set to 1 marks it as a group chat.
			friendBean.setUserid(groupid.trim());
			friendBean.setNickname(tvName.getText().toString());
			
			Intent intent = new Intent(mContext, SendMessageActivity.class);
			intent.putExtra("FriendBeans",friendBean);
			intent.putExtra("isgroup", 1);
			startActivity(intent);
			// Closes the profile so that going back from the chat skips it.
			finish();
			break;
		/** 退群按钮 **/
		case R.id.btn_exit:
			postExitData(Integer.parseInt(groupid));
			break;
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
	}

	@Override
	protected void result(String result) {
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		tvName = (TextView) findViewById(R.id.tv_qun_name);
		tvContent = (TextView) findViewById(R.id.tv_qun_content);
		tvMaster = (TextView) findViewById(R.id.tv_qun_master);
		tvQunNum = (TextView) findViewById(R.id.tv_chengyuan_num);
		mkUserHead = (MaskImage) findViewById(R.id.infowrite_mk_user_head);
		btnEnter = (Button) findViewById(R.id.btn_enter);
		btnExit = (Button) findViewById(R.id.btn_exit);
		qunNum = (RelativeLayout) findViewById(R.id.qun_num);
	}

	@Override
	protected void initData() {
		String tag = getIntent().getStringExtra("type");
		// "0" means the user can still join: show enter and hide exit; any other value shows exit
		// instead.
		if (tag.equals("0")) {
			btnEnter.setVisibility(View.VISIBLE);
			btnExit.setVisibility(View.INVISIBLE);
		} else {
			btnExit.setVisibility(View.VISIBLE);
			btnEnter.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取服务器的群信息
	 * 
	 * @param groupid
	 */
	private void postData(int groupid) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		post("index.php?m=chat&c=api&a=get_group_info", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = " response is null";
				if (responseBody != null) {
					response = new String(responseBody);
					LogUtil.i("QunInfoActivity", "response=" + response);
				}
				try {
					Gson gson = new Gson();
					QunInfoBaseBean<QunInfo> baseBean = gson.fromJson(response,
							new TypeToken<QunInfoBaseBean<QunInfo>>() {
							}.getType());
					// A result of 1 is success; for any other value the server's error message is
					// shown as a toast.
					if (1 == baseBean.getResult()) {
						List<QunInfo> quninfo = baseBean.getData();
						setQunInfo(quninfo);
						List<QunMemberBean> qunMembers = baseBean.getMember_list();
						setQunMember(qunMembers);
					} else {
						ToastAlone.show(mContext, baseBean.getError_msg());
					}

				} catch (Exception e) {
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


	private void setQunInfo(List<QunInfo> quninfo) {
		if(quninfo != null){
			// Each entry overwrites the same views and fields, so with several entries the last
			// one wins.
			for(QunInfo qi : quninfo){
			String image = qi.getHeadface();
			tvName.setText(qi.getName());
			tvMaster.setText(qi.getGroupername());
			tvQunNum.setText(qi.getGroupnum());
			// Two full-width spaces in front give the description a first-line indent.
			tvContent.setText("　　"+qi.getDesc());
			// The literal text "null" is handled like an empty value and shows the default photo.
			if (!TextUtils.isEmpty(image) && !("null").equals(image)) {
				imageLoader.displayImage(image, mkUserHead,
						new DisplayImageOptions.Builder().cacheInMemory()
								.cacheOnDisc()
								.showStubImage(R.drawable.default_user_photo)
								.showImageForEmptyUri(R.drawable.default_user_photo)
								.showImageOnFail(R.drawable.default_user_photo)
								.build());
			} else {
				mkUserHead.setImageResource(R.drawable.default_user_photo);
			}
			GroupBean groupBean = new GroupBean();
			// Uses the id from the Intent rather than one from the response, so the stored group
			// matches the one the user opened.
			groupBean.groupid = groupid;
			groupBean.createuid = qi.getCreateuid();
			groupBean.name = qi.getName();
			groupBean.headface = qi.getHeadface();
			setGroupBean(groupBean);

			qunName = qi.getName();
			qunImage = qi.getHeadface();
			qunZhuId = qi.getCreateuid();
			// The owner's sex code is passed on; QunFamilyActivity shows the boy icon only for
			// "1".
			qunZhuSex = qi.getSex();
			}
		}

	}
	
	private void setQunMember(List<QunMemberBean> qunMembers){
		if(qunMembers != null){
			for(QunMemberBean member:qunMembers){
				// Each member is stored one at a time through UserBeanUtil; an empty or null list
				// stores nothing.
				saveFried2DB(member);
			}
		}
	}

	private  void postExitData(int groupid){
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		params.put("userid", CommonUtils.getUserId());
		post("index.php?m=chat&c=api&a=logout_group", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String response = " response is null";
				if (responseBody != null) {
					response = new String(responseBody);
				}
				try {
					Gson gson = new Gson();
					BaseBean<QunInfo> baseBean = gson.fromJson(response,
							new TypeToken<BaseBean<QunInfo>>() {
							}.getType());
					if (1 == baseBean.getResult()) {
						ToastAlone.show(mContext, "退群成功");
						// RESULT_OK tells the caller the user left the group; on failure the
						// screen stays open with the server's message.
						setResult(RESULT_OK);
						finish();
					} else {
						ToastAlone.show(mContext, baseBean.getError_msg());
					}

				} catch (Exception e) {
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

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnEnter.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		qunNum.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
	}
	
	/**
	 * 保存群成员信息至数据库中
	 * 
	 * @param bean 群成员信息
	 */
	private void saveFried2DB(QunMemberBean bean) {
		UserBeanUtil util = new UserBeanUtil();
		// Converts the group-member bean to the local user bean before saving it.
		UserInfoBean b = util.QunMember2UserinfoBean(bean);
		util.saveUser2DB(this, b);
	}
}
