/*
 * Searches users by keyword and shows each reply in two places: up to a fixed number of users per
 * level "1" to "4" go into four category strips, and the rest fill a pull-to-refresh list. search
 * resets the paging offset and sends a request flagged as new, postSearch builds the request, and
 * result parses the reply, splits it with Unboxing on a new search, then replaces or appends list
 * rows. Pull-down reloads from offset zero and pull-up continues from the number of rows already
 * shown. Follow buttons in rows go through postAttention, which changes the row's bean only after
 * the server reports success.
 */
package com.aw.mimi.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.view.search.AwSearchResultCategoryItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.adapter.SearchUserAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AwMainSearchActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	/**
	 * Paging offset sent as "start"; search and pull-down reset it to 0, and pull-up sets it to
	 * the current row count.
	 */
	private int start = 0;
	private TitleBar titleBar;
	private EditText keyWordTextView;
	private PullToRefreshListView listview;
	private SearchUserAdapter adapter;
	/**
	 * The strips' tags "1" to "4" match the user levels Unboxing sorts into them, and a tapped
	 * strip forwards its tag as user_type.
	 */
	private AwSearchResultCategoryItem categoryItem1,
			categoryItem2, categoryItem3, categoryItem4;

	private ArrayList<UserBean> levelUsers1, levelUsers2, levelUsers3, levelUsers4;
	private TextView tvEmpty;
	/**
	 * Keyword of the last search, never null; paging and strip taps reuse it even after the input
	 * box is edited.
	 */
	private String  keyWord;

	/**
	 * The avatar opens the user's page; the attention button sends 0 when type is 1 (already
	 * followed) and 1 otherwise, so it toggles.
	 */
	private SearchUserAdapter.AdapterCallBack callBack = new SearchUserAdapter.AdapterCallBack() {
		@Override
		public void callBack(UserBean bean, View v) {
			switch (v.getId()) {
			case R.id.iv_user:
				Intent mintent = new Intent(mContext, PersonalZoneActivity.class);
				mintent.putExtra("userid", bean.getId() + "");
				startActivity(mintent);
				break;
			case R.id.btn_attention:
				int attention = bean.getType();
				// 取消关注
				if (attention == 1) {
					postAttention(bean, 0);
				} else {// 关注
					postAttention(bean, 1);
				}
				break;
			}
		}
	};

	/**
	 * Search reply with an extra new_search flag that tells result whether to rebuild the category
	 * strips.
	 */
	class UserSearchBean extends BaseBean<UserBean> {
		/** "1" 表示新搜索 */
		private String new_search;

		public String getNew_search() {
			return new_search;
		}

		public void setNew_search(String new_search) {
			this.new_search = new_search;
		}
		
		public Boolean isNewSearch(){
			return new_search.equals("1");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it already exists when the base class runs
		// its own setup.
		setContentView(R.layout.aw_activity_search_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// The search icon starts a new search with the box text, a strip opens the detailed search
		// for its level, and any other view carrying a UserBean tag opens that user's page.
		if (v.getId() == R.id.aw_search_activity_main_input_panel_icon) {
			search(keyWordTextView.getText().toString(), true);
		} else if (v instanceof AwSearchResultCategoryItem) {
			Intent intent = new Intent(mContext,
					AwDetailsSearchActivity.class);
			intent.putExtra("keyword", keyWord);
			intent.putExtra("user_type", v.getTag().toString());
			intent.putExtra("user_type_name",
					((AwSearchResultCategoryItem) v).getCaption());
			startActivity(intent);
		} else {// 用户列表
			if (v.getTag() instanceof UserBean) {
				UserBean bean = (UserBean) v.getTag();

				Intent intent = new Intent(mContext,
						PersonalZoneActivity.class);
				intent.putExtra("userid", bean.getId() + "");
				startActivity(intent);
			}
		}
	}

	@Override
	protected void result(String result) {
		// When result is 1, a new search first moves strip users out of the list, then a new
		// search or a pull-down replaces the rows while a pull-up appends them; any other result
		// empties the list and shows the empty view.
		UserSearchBean bean = new Gson().fromJson(result,
				new TypeToken<UserSearchBean>() {
				}.getType());
		// Hidden first and shown again only by the empty and failure branches below.
		tvEmpty.setVisibility(View.GONE);
		List<UserBean> list = bean.getData();
		if (bean.getResult() == 1) {
			//如果新搜索,则设置新搜索的分类信息
			if(bean.isNewSearch()){
				// Unboxing removes the users it places in strips from list, so setData below gets
				// only the leftovers; a null list is split as an empty one while list itself stays
				// null and counts as empty.
				Unboxing(list != null ? list : new ArrayList<UserBean>());
			}
			if (bean.isNewSearch() || listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				if (list == null || list.size() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					adapter.clearData();
				}else{
					adapter.setData(list);
				}
			} else {
				// An empty page while loading more means nothing is left, so rows are kept and
				// only a toast is shown.
				if (list == null || list.size() == 0) {
					ToastAlone.show(mContext,
							mContext.getString(R.string.refresh_complete));
				}else{
					adapter.addData(list);
				}
			}
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
			adapter.clearData();
		}

		// Ends the pull animation in every branch, failures included.
		if (listview.isRefreshing()) {
			listview.onRefreshComplete();
		}
	}

	/**
	 * Walks the list from the end so that removing index i never shifts entries still to be
	 * visited. Each level takes at most maxcount users; extras of a full level and users of any
	 * other level stay in list. Example with maxcount 3 and levels [1,2,1,1,1]: indices 4, 3 and 2
	 * fill level 1, index 1 goes to level 2, index 0 stays, so list ends with one level-1 user.
	 * Strip order is the reverse of reply order.
	 */
	private void Unboxing(List<UserBean> list) {
		levelUsers1 = new ArrayList<UserBean>();
		levelUsers2 = new ArrayList<UserBean>();
		levelUsers3 = new ArrayList<UserBean>();
		levelUsers4 = new ArrayList<UserBean>();
		// Same count that postSearch sends as new_search_count.
		final int maxcount = AwSearchResultCategoryItem.getUsersCount(this);
		for (int i = list.size() - 1; i >= 0; i--) {
			final UserBean ub = list.get(i);
			if(ub.getLevel().equals("1")){
				if(levelUsers1.size()<maxcount){
					levelUsers1.add(ub);
					list.remove(i);
				}
				continue;
			}
			if(ub.getLevel().equals("2")){
				if(levelUsers2.size()<maxcount){
					levelUsers2.add(ub);
					list.remove(i);
				}
				continue;
			}
			if(ub.getLevel().equals("3")){
				if(levelUsers3.size()<maxcount){
					levelUsers3.add(ub);
					list.remove(i);
				}
				continue;
			}
			if(ub.getLevel().equals("4")){
				if(levelUsers4.size()<maxcount){
					levelUsers4.add(ub);
					list.remove(i);
				}
				continue;
			}
		}
		
		categoryItem1.showUsers(levelUsers1);
		categoryItem2.showUsers(levelUsers2);
		categoryItem3.showUsers(levelUsers3);
		categoryItem4.showUsers(levelUsers4);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		keyWordTextView = (EditText) findViewById(R.id.aw_search_activity_main_input_panel_input);
		keyWordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false below leaves the key event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v.getText().toString(), true);
				}
				return false;
			}
		});
		categoryItem1 = (AwSearchResultCategoryItem) findViewById(R.id.awSearchResultCategoryItem1);
		categoryItem1.setTag("1");
		categoryItem1.onClickListener = this;

		categoryItem2 = (AwSearchResultCategoryItem) findViewById(R.id.awSearchResultCategoryItem2);
		categoryItem2.setTag("2");
		categoryItem2.onClickListener = this;

		categoryItem3 = (AwSearchResultCategoryItem) findViewById(R.id.awSearchResultCategoryItem3);
		categoryItem3.setTag("3");
		categoryItem3.onClickListener = this;

		categoryItem4 = (AwSearchResultCategoryItem) findViewById(R.id.awSearchResultCategoryItem4);
		categoryItem4.setTag("4");
		categoryItem4.onClickListener = this;
		
		listview = (PullToRefreshListView) findViewById(android.R.id.list);
		CN.moveToListViewHeader(findViewById(R.id.awSearchResultCategories), listview.getRefreshableView());
		tvEmpty = (TextView) findViewById(android.R.id.empty);
	}

	@SuppressWarnings("deprecation")
	private void postAttention(final UserBean bean, final int type) {
		RequestParams params = new RequestParams();
		params.put("useredid", bean.getId());
		params.put("type", type + "");

		post("index.php?m=user&c=api&a=follow", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
								if (bb.getResult() == 1) {
									// 及时刷新本地用户列表
									bean.setType(type);
									adapter.notifyDataSetChanged();

									if (1 == bean.getType()) {
										ToastAlone.show(AwMainSearchActivity.this.mContext, "关注成功");
									} else {
										ToastAlone.show(AwMainSearchActivity.this.mContext, "取消关注");
									}
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}

	@Override
	protected void initData() {
		// The adapter gets the row callback before the first request; the initial new search with
		// an empty keyword fills strips and list as soon as the screen opens.
		adapter = new SearchUserAdapter(this);
		adapter.setAdapterCallBack(callBack);
		listview.setAdapter(adapter);
		search(null, true);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		findViewById(R.id.aw_search_activity_main_input_panel_icon)
				.setOnClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down sends new_search "0", so the strips stay and result replaces the rows
				// because the mode is PULL_FROM_START.
				start = 0;
				postSearch(keyWord);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// E.g. 23 rows shown gives start=23 for the next page of 10; users moved into
				// strips are not counted.
				start = adapter.getData().size();
				postSearch(keyWord);
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
	}

	private void search(String keyWord, Boolean newSearch){
		// Null or empty becomes "", so the stored keyWord is never null.
		if (TextUtils.isEmpty(keyWord))
			keyWord = "";
		this.keyWord = keyWord;
		start = 0;
		postSearch(keyWord, newSearch);
	}
	
	private void postSearch(String keyWord) {
		postSearch(keyWord,false);
	}
	
	private void postSearch(String keyWord, Boolean newSearch) {
		RequestParams params = new RequestParams();
		params.put("keywords", keyWord);
		params.put("start", start + "");
		// Each page asks for 10 rows beginning at start.
		params.put("limit", 10 + "");
		params.put("new_search", newSearch?"1":"0");
		params.put("new_search_count", AwSearchResultCategoryItem.getUsersCount(this));
		post("index.php?m=user&c=api&a=searchuser", params);
	}
}
