/*
 * Shows one of three lists chosen by the "tag" argument: 1 loads the user's friends, 2 the user's
 * groups and 3 pending new friends, where tags 1 and 3 use the same endpoint and tag 3 adds new=1.
 * initData sets the url, adapter and isNew from the tag, and from then on every load goes through
 * doPost, which fills the shared data list that the adapter reads. doPost runs again from
 * onResume, when the fragment is shown again, when the search keyword changes and after a new
 * friend is added or ignored. Friends loaded under tag 1 are also written to the local user
 * database.
 */
package com.ralteria.mimi.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.mimi.activity.mine.MyFriendsActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.mine.QunInfoActivity;
import com.ralteria.mimi.adapter.MyFriendsAdapter;
import com.ralteria.mimi.adapter.MyGroupAdapter;
import com.ralteria.mimi.adapter.MyNewFriendAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的好友详情页面 
 * tag ==1时，查询好友列表的数据
 * tag ==2时。查询群组列表数据
 * tag ==3时。查询新的朋友数据
 * **/
public class MyFriendsFragment extends NetFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "MyFriendsFragment";
	private PullToRefreshListView refreshlistview;
	private BaseAdapter adapter;
	/**
	 * Backing list shared with whichever adapter initData creates; it is cleared and refilled in
	 * place and never reassigned, so the adapter always reads the same instance.
	 */
	private List<FriendBean> data = new ArrayList<FriendBean>();//查询得到的好友或群列表
	/**
	 * Search text sent as "keywords"; when it is null or empty the parameter is left out and the
	 * full list is fetched.
	 */
	private String keyword;
	private String url;
	private int tag;//区分我的好友、群组和新朋友
	/**
	 * Set true only for tag 3, where it adds new=1 to every list request.
	 */
	private boolean isNew;//新朋友标志位
	
	/**
	 * The keyword is stored rather than passed along, so later reloads from onResume and the other
	 * paths keep using it; loading from offset 0 replaces the list.
	 */
	public void refreshData(String keyword){
		this.keyword = keyword;
		doPost(0);
	}

	/**
	 * Requests up to 9999 rows from offset startnum; startnum 0 replaces the current list and any
	 * other value appends to it. It needs url and adapter, which initData sets.
	 */
	private void doPost(final int startnum) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(startnum));
		params.add("limit","9999");
		params.add("userid", CommonUtils.getUserId());
		if (!TextUtils.isEmpty(keyword)) {
			params.add("keywords", keyword);
		}
		if(isNew){//是否是新朋友
			params.add("new","1");
		}
		// The dialog is shown here and again in onStart; onFinish dismisses it whether the request
		// worked or not.
		progressDialog.showProgressDialog();
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
					LogUtil.i(TAG, "resonse=" + response);
				}
				try {
					// A null body leaves response null, Gson then returns null, and the getResult
					// call throws into the catch below, which empties the list.
					BaseBean<FriendBean> bean = new Gson().fromJson(response,new TypeToken<BaseBean<FriendBean>>() {
											}.getType());
					if (bean.getResult() == 1) {//result 为1时，请求数据成功
						if (startnum == 0) {
							data.clear();
						}
						data.addAll(bean.getData());
						adapter.notifyDataSetChanged();
						// Only the friend list is stored, and the whole data list is saved each
						// time, so a reload from 0 writes every friend just fetched again.
						if(tag==1){//当tag==1,即是是我的朋友列表时，保存数据库
							if(data!=null){
								for(FriendBean friendBean:data){
									saveFried2DB(friendBean);
								}
							}
						}
					} else {
						// For a first page a failed result means nothing to show, so the list is
						// emptied; for later pages the old rows stay and the user is told
						// refreshing finished.
						if (startnum == 0) {
							data.clear();
						}else{
							ToastAlone.show(mContext,mContext.getString(R.string.refresh_complete));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					data.clear();
					adapter.notifyDataSetChanged();
					ToastAlone.show(mContext, "数据错误！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
				// Ends the pull-to-refresh spinner; any exception it throws is caught and only
				// logged, so it does not leave the callback.
				try {
					refreshlistview.onRefreshComplete();	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_myfriend, container,false);
	}

	@Override
	protected void initView() {
		refreshlistview = (PullToRefreshListView) getView().findViewById(R.id.mine_myfrind_listview);
	}

	@Override
	protected void initData() {
		// The arguments must carry an int "tag"; for any value other than 1, 2 or 3 neither url
		// nor adapter is set.
		tag = getArguments().getInt("tag");//获取相应的tag
		switch (tag) {
		case 1://我的好友
			url = "index.php?m=feed&c=api&a=my_mifriends";
			adapter = new MyFriendsAdapter(mContext, data);
			break;
		case 2://我的群组
			url = "index.php?m=chat&c=api&a=mygroup";
			adapter = new MyGroupAdapter(mContext, data);
			break;
		case 3://新朋友
			url = "index.php?m=feed&c=api&a=my_mifriends";
			adapter = new MyNewFriendAdapter(mContext, data);
			isNew=true;
			break;
		}
		refreshlistview.setAdapter(adapter);
		doPost(0);
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void setListener() {
		refreshlistview.setOnItemClickListener(this);
		// Only the new-friend adapter has add and ignore buttons, so only it receives these two
		// callbacks.
		if (adapter instanceof MyNewFriendAdapter) {
			((MyNewFriendAdapter) adapter)
					.setAddBtnCallBack(new MyNewFriendAdapter.AdapterCallBack() {//加为密友

						@Override
						public void onAddBtnClick(int position) {
							RequestParams params = new RequestParams();
							params.add("userid", CommonUtils.getUserId());
							// position is used directly as an index into data, with no offset
							// applied.
							params.add("adduserid", data.get(position).getUserid());//添加好友的id
							post("index.php?m=feed&c=api&a=add_mifriend", params,new AsyncHttpResponseHandler() {
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											if(responseBody == null){
												return;
											}
											String result = new String(responseBody);
											try {
												BaseBean1<String> baseBean = new Gson()
														.fromJson(result,new TypeToken<BaseBean1<String>>() {
														}.getType());
												if (1 == baseBean.getResult()) {
													ToastAlone.show(mContext,"添加好友成功！");
													// On success the list is reloaded from offset 0 to
													// reflect the change, and the hosting activity, if
													// it is MyFriendsActivity, is told there are new
													// friends.
													doPost(0);
													if (null != getActivity()&& getActivity() instanceof MyFriendsActivity) {//表明我有了新的好友
														((MyFriendsActivity)getActivity()).hasNewFriends();
													}
												} else {
													ToastAlone.show(
															mContext,baseBean.getMessage());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											progressDialog
													.dismissProgressDialog();
											ToastAlone.show(mContext,"网络错误！！！");
										}

										@Override
										public void onStart() {
											super.onStart();
											progressDialog
													.showProgressDialog();
										}

										@Override
										public void onFinish() {
											super.onFinish();
											refreshlistview.onRefreshComplete();
											progressDialog.dismissProgressDialog();
										}
									});
						}
					});
			((MyNewFriendAdapter) adapter)
					.setIgnoreBtnCallBack(new MyNewFriendAdapter.AdapterIgnoreCallBack() {//忽略朋友

						@Override
						public void onIgnoreBtnClick(int position) {
							RequestParams params = new RequestParams();
							params.add("userid", CommonUtils.getUserId());
							params.add("adduserid", data.get(position).getUserid());
							// Same endpoint as adding; the extra status 2 is what distinguishes
							// ignoring from adding here.
							params.add("status", "2");
							post("index.php?m=feed&c=api&a=add_mifriend", params,new AsyncHttpResponseHandler() {
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											if(responseBody == null){
												return;
											}
											String result = new String(responseBody);
											try {
												BaseBean1<String> baseBean = new Gson()
														.fromJson(result,new TypeToken<BaseBean1<String>>() {
														}.getType());
												if (1 == baseBean.getResult()) {
													ToastAlone.show(mContext,"已忽略！");
													doPost(0);
													if (null != getActivity()&& getActivity() instanceof MyFriendsActivity) {
														((MyFriendsActivity)getActivity()).hasNewFriends();
													}
												} else {
													ToastAlone.show(mContext,"忽略失败！");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											progressDialog
													.dismissProgressDialog();
											ToastAlone.show(mContext,"网络错误！！！");
										}

										@Override
										public void onStart() {
											super.onStart();
											progressDialog
													.showProgressDialog();
										}

										@Override
										public void onFinish() {
											super.onFinish();
											refreshlistview.onRefreshComplete();
											progressDialog.dismissProgressDialog();
										}
									});
						}
					});
		}
		if (adapter instanceof MyGroupAdapter) {//进入群聊详情
			((MyGroupAdapter) adapter)
					.setCallback(new MyGroupAdapter.AdapterGroupCallBack() {

						@Override
						public void setClickCallBack(String groupId) {
							Intent it = new Intent(mContext,QunInfoActivity.class);
							it.putExtra("curGroupId", groupId);
							it.putExtra("type", "0");
							startActivity(it);
						}
					});
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Group rows do nothing here; group taps reach QunInfoActivity through the MyGroupAdapter
		// callback instead.
		if(tag !=2 ){//进入个人空间
			// Subtracts one because the pull-to-refresh list counts its header row, so the first
			// friend arrives as position 1.
			FriendBean friendBean = data.get(position-1);
			Intent intent = new Intent(mContext, PersonalZoneActivity.class);

			// Prefers id and falls back to userid; if both are empty the activity starts with no
			// userid extra.
			if (!TextUtils.isEmpty(friendBean.getId())) {
				intent.putExtra("userid", friendBean.getId());
			} else if(!TextUtils.isEmpty(friendBean.getUserid())){
				intent.putExtra("userid", friendBean.getUserid());
			} 
			startActivity(intent);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads only when the fragment becomes visible, not when it is hidden.
		if(!hidden){
			doPost(0);
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onResume() {
		doPost(0);
		super.onResume();
	}
	
	/**
	 * Converts the friend into the database user type and stores it through UserBeanUtil.
	 */
	private void saveFried2DB(FriendBean bean) {
		UserBeanUtil util = new UserBeanUtil();
		UserInfoBean userinfoBean = util.FriendBean2UserinfoBean2(bean);
		util.saveUser2DB(mContext, userinfoBean);
	}

}
