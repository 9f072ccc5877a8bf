/*
 * Loads the comment list for one video and shows it in a MyListView, with an empty view when there
 * are no comments. The video id comes from the "videoId" argument, and a missing id shows an error
 * toast instead of sending a request. postListData asks the commentlist endpoint for type 1, start
 * 0 and a limit of 10. result swaps the parsed list into the adapter. refreshListView lets callers
 * repeat the same first-page request.
 */
package com.ralteria.mimi.fragment.vmovie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.adapter.ContentForwardAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.view.MyListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 评论列表fragment
 */
public class ContentCommentsFragment extends NetFragment{
	private MyListView listView;
	private TextView tvEmpty;
	private List<VmovieBean> data = new ArrayList<>();
	private ContentForwardAdapter adapter;
	/**
	 * -1 marks a missing "videoId" argument; onCreate then sends no request.
	 */
	private int id = -1;// 视频id
	private static final int SIZE = 10;
	/**
	 * Never changed in this class, so every request, refreshes included, asks for the first 10
	 * comments.
	 */
	private int start = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getInt("videoId", -1);
        if (id == -1) {
        	ToastAlone.show(mContext, "视频信息获取错误");
        }else{
        	postListData();
        }
	}
	
	public void refreshListView() {
		postListData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_listview, container, false);
    }

	@Override
	public void onClick(View arg0) {
	}
	
	private void postListData() {
		RequestParams params = new RequestParams();
		params.put("id", id+"");
		params.put("type", "1");
		params.put("start", start+"");
		params.put("limit", SIZE+"");
		post("index.php?m=comment&c=api&a=commentlist", params);
	}

	@Override
	protected void result(String result) {
		// Any JSON error propagates out of this method, since nothing here catches it.
		BaseBean<VmovieBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<VmovieBean>>() {}.getType());
		tvEmpty.setVisibility(View.GONE);
		// Empties the previous list object before the field is pointed at the list from the
		// response.
		data.clear();
		data = bean.getData();
		// 无数据时按空列表处理
		if (data == null) {
			data = new ArrayList<>();
		}
		adapter.setData(data);
		if (data.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		listView = (MyListView) getView().findViewById(android.R.id.list);
		tvEmpty = (TextView) getView().findViewById(android.R.id.empty);
	}

	@Override
	protected void initData() {
		adapter = new ContentForwardAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		// Keeps the embedded list from taking focus.
		listView.setFocusable(false);
	}

	@Override
	protected void setListener() {
	}

}
