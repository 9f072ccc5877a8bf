/*
 * Searches users by keyword and shows them in a pull-to-refresh list with paging, follow toggles
 * and links to each user's personal zone. The keyword comes first from the "keyWord" argument in
 * initData, and later from searchCallBack, which SearchResultActivity can invoke with new text.
 * start holds the paging offset: pulling down and new keywords reset it to 0, while pulling up
 * sets it to the number of rows already loaded. result uses that offset and the pull mode to
 * decide whether to replace or append rows. postAttention flips one user's follow state and
 * redraws the row on success.
 */
package com.ralteria.mimi.fragment.vmovie;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.vmovie.SearchResultActivity;
import com.ralteria.mimi.adapter.SearchUserAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * Description 搜索用户
 */
public class SearchUserFragment extends NetFragment{
	
	private PullToRefreshListView listview;
	private TextView tvEmpty;

	private SearchUserAdapter adapter;

	/**
	 * Row offset sent with each search; for example, with 20 rows loaded, pulling up sends
	 * start=20 and limit 10, asking for rows 20–29.
	 */
	private int start = 0;

	private String keyWord;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_user, container, false);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initView() {
		listview = (PullToRefreshListView) getView().findViewById(android.R.id.list);
		tvEmpty = (TextView) getView().findViewById(android.R.id.empty);
	}

	@Override
	protected void initData() {
		// The keyword must be known before postSearch below; an empty or null keyword sends
		// nothing.
		keyWord = getArguments().getString("keyWord");
		adapter = new SearchUserAdapter(getActivity());
		adapter.setAdapterCallBack(callBack);
		listview.setAdapter(adapter);

		postSearch(keyWord);
	}

	@Override
	protected void setListener() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = 0;
				postSearch(keyWord);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is the current row count, so it relies on the adapter holding every
				// page loaded so far in order.
				start = adapter.getData().size();
				postSearch(keyWord);
			}
		});
	}

	private SearchUserAdapter.AdapterCallBack callBack = new SearchUserAdapter.AdapterCallBack(){

		@Override
		public void callBack(UserBean bean,View v) {
			// Only the avatar and the follow button are handled; clicks on other views reported by
			// the adapter do nothing.
			switch(v.getId()){
				case R.id.iv_user:
					Intent intent = new Intent(mContext, PersonalZoneActivity.class);
					// The id is passed as a string extra under "userid".
					intent.putExtra("userid",bean.getId()+"");
					startActivity(intent);
					break;
				case R.id.btn_attention:
					// 关注
					int attention = bean.getType();
					// Type 1 is treated as already followed, so it sends 0 (unfollow); any other
					// value sends 1 (follow).
					if(attention == 1){
						postAttention(bean, 0);
					}else{
						postAttention(bean, 1);
					}
					break;
			}
		}

	};

	public SearchResultActivity.SearchCallBack searchCallBack = new SearchResultActivity.SearchCallBack() {
		@Override
		public void callBack(Editable editable, boolean isTag) {
			// A new keyword always restarts paging from offset 0, so its first page replaces the
			// current rows.
			keyWord = editable.toString();
			start = 0;
			postSearch(keyWord);
		}
	};

	@Override
	protected void result(String result) {
		// The empty view is hidden first and turned back on only by the empty or failed branches
		// below.
		BaseBean<UserBean> bean = new Gson().fromJson(result,new TypeToken<BaseBean<UserBean>>(){}.getType());
		tvEmpty.setVisibility(View.GONE);
		List<UserBean> data = bean.getData();
		if(bean.getResult() == 1){
			// A first page (offset 0) or a pull from the start replaces the list, or clears it and
			// shows the empty view. Any other request appends, and an empty page only shows the
			// refresh_complete toast while keeping existing rows.
			if (start == 0 || listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				if(null != data && data.size() != 0){
					adapter.setData(data);
				}else{
					tvEmpty.setVisibility(View.VISIBLE);
					adapter.clearData();
				}
			}else{
				if (null != data && data.size() != 0) {
					adapter.addData(data);
				}else{
					ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
				}
			}
		}else{
			// A non-1 result clears every row and shows the empty view, even during a pull-up for
			// a later page.
			tvEmpty.setVisibility(View.VISIBLE);
			adapter.clearData();
		}
		// Ends the pull indicator for both pull directions once the response has been handled.
		if(listview.isRefreshing()){
			listview.onRefreshComplete();
		}
	}

	// 搜索
	private void postSearch(String keyWord) {
		if(!TextUtils.isEmpty(keyWord)){
			RequestParams params = new RequestParams();
			params.put("keywords", keyWord);
			params.put("start", start+"");
			// Matches the page size of 10 that the pull-up offset arithmetic assumes.
			params.put("limit", "10");
			post("index.php?m=user&c=api&a=searchuser", params);
		}
	}

	// 关注/取消关注
	private void postAttention(final UserBean bean,final int type){
		RequestParams params = new RequestParams();
		// type is sent as a string, while the user id is passed as returned by getId().
		params.put("useredid", bean.getId());
		params.put("type", type+"");
		post("index.php?m=user&c=api&a=follow",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (null != responseBody) {
					String content = new String(responseBody);
					LogUtil.e(tag, content);
					try{
						// Only the result field is read, so the raw BaseBean type is enough here.
						BaseBean bb = new Gson().fromJson(content, BaseBean.class);
						if(bb.getResult() == 1){
							// The bean is changed in place only after the server returns result 1,
							// and notifyDataSetChanged redraws its button. Any other result leaves
							// the row unchanged and shows no message.
							bean.setType(type);
							adapter.notifyDataSetChanged();
							if(1==bean.getType()){
								ToastAlone.show(mContext, "关注成功");
							}else{
								ToastAlone.show(mContext, "取消关注");
							}
						}
					}catch(Exception e){
						LogUtil.e(tag, "json解析错误");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only transport failures reach here; an error result inside a successful response
				// is silent.
				ToastAlone.show(mContext, "网络错误");
			}
		});
	};
}
