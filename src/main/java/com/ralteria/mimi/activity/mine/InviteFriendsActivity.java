/*
 * Shows the user's friend list so that some of them can be picked and added to a chat group, then
 * opens that group's chat. Loading runs as a chain: doPost fetches the friends into data,
 * optionally filtered by a keyword. Each parsed response then calls postHasIdData, which fetches
 * the group's members and marks matching friends as not choosable. The title bar's right action
 * collects the chosen friends' ids and sends them through doAddQunPost. On success the returned
 * members are stored locally, and goSendMessage replaces this screen with the group chat. The
 * isSearch flag, set before a keyword search, tells postHasIdData which friend id to match on.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.activity.SendMessageActivity;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.InviteFriendsAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.QunMemberBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends NetActivity implements TitleBar.TitleBarCallBack,
	TextView.OnEditorActionListener {
	private TitleBar titleBar;
	/** 搜索关键字 */
	private EditText keyword;
	/** 搜索/清除 */
	private ImageButton searchBtn, deleteBtn;
	private PullToRefreshListView refreshlistview;
	/** 邀请好友适配器 */
	private InviteFriendsAdapter adapter;
	/**
	 * Friends shown in the list. The same list object is given to InviteFriendsAdapter, so it is
	 * changed in place and each change is followed by notifyDataSetChanged rather than by a new
	 * list.
	 */
	private List<FriendBean> data = new ArrayList<FriendBean>();
	/**
	 * onRightFunc appends each chosen friend here on every press of the right action.
	 */
	private List<FriendBean> dataSelect = new ArrayList<FriendBean>();
	/**
	 * Group id kept as a string. It is sent with the add and member requests and becomes the chat
	 * target's userid in goSendMessage.
	 */
	private String getGroupId = "";
	private String GroupName = "";

	/**
	 * Set true just before a keyword search. postHasIdData then matches friends by userid instead
	 * of id, and sets the flag back to false once a member list has been applied.
	 */
	private boolean isSearch = false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_invite);
		super.onCreate(arg0);
		// getIntExtra falls back to 0, so a missing "groupid" extra becomes the string "0".
		// GroupName is null when "qunname" is absent.
		getGroupId = getIntent().getIntExtra("groupid", 0) +"";
		GroupName = getIntent().getStringExtra("qunname");
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		refreshlistview = (PullToRefreshListView) findViewById(R.id.invite_friends_lv);
		searchBtn = (ImageButton) findViewById(R.id.invite_ib_search);
		deleteBtn = (ImageButton) findViewById(R.id.invite_ib_delete);
		keyword = (EditText) findViewById(R.id.invite_et_keywords);
	}

	@Override
	protected void initData() {
		// The adapter is created right after the request is sent. The response handler, which
		// calls notifyDataSetChanged, runs asynchronously.
		doPost(0);
		adapter = new InviteFriendsAdapter(mContext, data);
		refreshlistview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		deleteBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search. Returning false leaves the
				// action to the editor's default handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(!TextUtils.isEmpty(keyword.getText().toString().trim())){
						isSearch = true;
						doPost(0);
					} else {
						ToastAlone.show(mContext, "请输入关键字");
					}

				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_ib_search:
			if(!TextUtils.isEmpty(keyword.getText().toString().trim())){
				isSearch = true;
				doPost(0);
			} else {
				ToastAlone.show(mContext, "请输入关键字");
			}
			break;
		case R.id.invite_ib_delete:
			// The full list is reloaded only when there was a keyword to clear. A blank or
			// whitespace-only field is just emptied, without a request.
			if (!TextUtils.isEmpty(keyword.getText().toString().trim())) {
				keyword.setText("");
				doPost(0);
			} else {
				keyword.setText("");
			}
			break;
		}
	}

	@Override
	protected void onUseInstanceState(Bundle savedData) {
	}

	@Override
	protected void result(String result) {
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		// Builds a comma-separated id list of the chosen friends, using id when present and userid
		// otherwise. For example, chosen ids 5 and 9 give "5,9,", and the substring below drops
		// the trailing comma to send "5,9".
		StringBuilder sbId = new StringBuilder();
		int checkedCount = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isChooseQun()) {
				if(data.get(i).getId() != null){
					sbId.append(String.valueOf(data.get(i).getId())+",");
				} else{
					sbId.append(String.valueOf(data.get(i).getUserid())+",");
				}
				
				dataSelect.add(data.get(i));
				checkedCount++;
			}
		}
		// A count above zero means the builder ends with a comma, so removing its last character
		// removes only that comma.
		if (checkedCount > 0) {
			doAddQunPost(sbId.substring(0, sbId.length() - 1));
		} else {
			ToastAlone.show(mContext,"请至少选择一位密友！");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			doPost(0);
			return true;
		}
		return false;
	}

	/**
	 * 搜索我的密友 请求
	 */
	private void doPost(final int startnum) {
		// Asks for the user's friends starting at offset startnum, with limit 9999 so the whole
		// list arrives in one page. The trimmed keyword is added only when it is not blank.
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(startnum));
		params.add("limit", "9999");
		params.add("userid", CommonUtils.getUserId());
		if (!TextUtils.isEmpty(keyword.getText().toString().trim())) {
			params.add("keywords", keyword.getText().toString().trim());
		}
		post("index.php?m=feed&c=api&a=my_mifriends", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						refreshlistview.onRefreshComplete();
						progressDialog.dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = null;
						if (responseBody != null) {
							response = new String(responseBody);
						}
						try {
							Gson gson = new Gson();
							BaseBean<FriendBean> bean = gson
									.fromJson(
											response,
											new TypeToken<BaseBean<FriendBean>>() {}
													.getType());
							// Result 1 means success. On any other result, a first page (startnum
							// 0) empties the list with a no-data message, while a later page keeps
							// its rows and shows a completed message.
							if (bean.getResult() == 1) {
								if (startnum == 0) {
									data.clear();
								}
								data.addAll(bean.getData());
								adapter.notifyDataSetChanged();
								
								// Membership marking follows every parsed load, successful or not,
								// so friends already in the group become unselectable.
								postHasIdData(getGroupId);
							} else {
								if (startnum == 0) {

									data.clear();
									ToastAlone.show(mContext,
											mContext
													.getString(R.string.refresh_nodata));
								} else {
									ToastAlone.show(mContext,
											mContext
													.getString(R.string.refresh_complete));
								}
								adapter.notifyDataSetChanged();

								postHasIdData(getGroupId);
							}
						} catch (Exception e) {
							// A null body or unparsable JSON ends here and empties the list.
							e.printStackTrace();
							data.clear();
							adapter.notifyDataSetChanged();
							ToastAlone.show(mContext, "数据错误！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/**
	 * 添加群成员请求
	 */
	private void doAddQunPost(String uids) {
		RequestParams params = new RequestParams();
		// Sends the current user, the target group and the comma-separated uids built in
		// onRightFunc.
		params.add("userid", CommonUtils.getUserId());
		params.add("groupid", getGroupId);
		params.add("uids", uids);
		post("index.php?m=chat&c=api&a=add_user2group", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						refreshlistview.onRefreshComplete();
						progressDialog.dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = null;
						if (responseBody != null) {
							response = new String(responseBody);
							LogUtil.i("InviteFriendsActivity", "response=" + response);
						}
						try {
							Gson gson = new Gson();
							BaseBean<QunMemberBean> bean = gson
									.fromJson(
											response,
											new TypeToken<BaseBean<QunMemberBean>>() {}
													.getType());
							// On success the returned members are saved locally before
							// goSendMessage opens the group chat and finishes this screen.
							// Otherwise the server's message is shown and the selection stays as
							// it was.
							if (bean.getResult() == 1) {
								setQunMember(bean.getData());
								ToastAlone.show(mContext, "添加好友成功");
								goSendMessage();
							} else {
								ToastAlone.show(mContext, bean.getMessage());
							}
						} catch (Exception e) {
							// A parse failure empties the friend list, as it does in doPost.
							e.printStackTrace();
							data.clear();
							adapter.notifyDataSetChanged();
							ToastAlone.show(mContext, "数据错误！");
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/**
	 * 获取群成员，已在群内的好友不可再选
	 */
	private void postHasIdData(String groupid) {
		// Fetches the group's members and sets disableChoose on each friend whose id equals a
		// member's id. After a keyword search the friend's userid is compared instead. For
		// example, a searched friend with userid "12" is disabled when a member has id "12".
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		post("index.php?m=chat&c=api&a=group_members",params, new AsyncHttpResponseHandler() {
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

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					// A null body is swapped for a placeholder string, which does not parse into a
					// result-1 response, so no friend is marked.
					response = " response is null";
				}
				try {
					Gson gson = new Gson();
					BaseBean<FriendBean> baseBean = gson
							.fromJson(
									response,
									new TypeToken<BaseBean<FriendBean>>() {
									}.getType());
					if (1 == baseBean.getResult()) {
						List<FriendBean> quninfo = baseBean.getData();
						// Nested scan over friends and members, so the number of comparisons is
						// friends times members.
						for (int i = 0; i < data.size(); i++) {
							for (int j = 0; j < quninfo.size(); j++) {
								if(isSearch){
									if (data.get(i).getUserid().equals( quninfo.get(j).getId())) {
										data.get(i).setDisableChoose(true);
									}
								} else{
									if (data.get(i).getId().equals( quninfo.get(j).getId())) {
										data.get(i).setDisableChoose(true);
									}
								}
								
							}
						}
						adapter.notifyDataSetChanged();
						// isSearch is reset only here, after a result-1 member response has been
						// applied.
						isSearch = false;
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

		});
	}

	/**
	 * Saves each member returned by the add request to the local user database. A null list saves
	 * nothing.
	 */
	private void setQunMember(List<QunMemberBean> quninfo) {
		if (quninfo != null) {
			for (QunMemberBean qunMemberBean : quninfo) {
				saveFried2DB(qunMemberBean);
			}
		}
	}

	/**
	 * 保存好友信息保存到本地数据库
	 * 
	 * @param bean
	 */
	private void saveFried2DB(QunMemberBean bean) {

		UserBeanUtil util = new UserBeanUtil();
		UserInfoBean userinfoBean = util.QunMember2UserinfoBean(bean);
		// 保存好友列表信息
		util.saveUser2DB(this, userinfoBean);
	}
	
	private void goSendMessage() {
		// The chat screen is opened with a FriendBean that represents the group: its userid is the
		// group id, its nickname is the group name, and isgroup 1 marks it as a group chat.
		FriendBean friendBean=new FriendBean();
		friendBean.setUserid(getGroupId);
		friendBean.setNickname(GroupName);
		Intent it=new Intent(this, SendMessageActivity.class);
		it.putExtra("FriendBeans", friendBean);
		it.putExtra("isgroup", 1);
		startActivity(it);
		// Finishing removes the invite screen, so going back from the chat does not return here.
		finish();
	}
}
