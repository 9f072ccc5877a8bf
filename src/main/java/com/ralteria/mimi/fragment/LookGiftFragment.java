/*
 * Shows in a grid the gifts another user has received. onCreate reads that user's id and name from
 * the arguments and posts the request at once. On success the JSON is parsed with Gson, and its
 * data list is handed to TaReceiveGiftAdapter. initView and initData look up the views and attach
 * the adapter to the grid. setListener turns the empty-state text into a retry button, which
 * appears when the request fails.
 */
package com.ralteria.mimi.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.mimi.adapter.TaReceiveGiftAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.GiftBean;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * 查看Ta收到的礼物
 */

public class LookGiftFragment extends NetFragment {

	private String username, useredid;
	TaReceiveGiftAdapter gAdapter;
	private TextView tvName;
	private TextView tvEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set, with keys "useredid" and "username"; a missing key leaves the
		// field null.
		useredid = getArguments().getString("useredid");
		username = getArguments().getString("username");
		postGiftData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_look_gift, container, false);
	}

	/**
	 * Left empty because postGiftData supplies its own AsyncHttpResponseHandler, so the base
	 * class's ResultHandler dispatch never calls this method.
	 */
	@Override
	protected void result(String result) {
	}

	@Override
	public void onClick(View v) {
		// onClick ignores which view was clicked, so any view given this listener triggers a
		// retry; the failure path shows tvEmpty again.
		tvEmpty.setVisibility(View.GONE);
		postGiftData();
	}

	@Override
	protected void initView() {
		tvEmpty = (TextView) getView().findViewById(R.id.tvEmpty);
		tvName = (TextView) getView().findViewById(R.id.tv_username);
	}

	@Override
	protected void initData() {
		GridView gridviewLook = (GridView) getActivity().findViewById(R.id.gift_gridview_look);
		gAdapter = new TaReceiveGiftAdapter(mContext);
		gridviewLook.setAdapter(gAdapter);
		gridviewLook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// A transparent selector removes the pressed highlight from grid cells.
		gridviewLook.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tvName.setText(username);
	}

	private void postGiftData() {
		// The dialog is shown again in onStart and dismissed in onFinish and onFailure.
		progressDialog.showProgressDialog();
		RequestParams requestParams = new RequestParams();
		// The server parameter "userid" takes the value from the "useredid" argument.
		requestParams.put("userid", useredid);
		// This overload hands the handler straight to the client, so every callback below,
		// including dialog handling, runs here instead of the base class's result or onError.
		post("index.php?m=gift&c=api&a=mygift", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					// This placeholder is not JSON, so parsing it throws and only the log line
					// below records it.
					response = " response is null";
				}
				LogUtil.e(tag, "获取礼物列表结果:" + response);
				try {

					// The anonymous TypeToken subclass keeps the generic type BaseBean<GiftBean>,
					// so Gson fills the data list with GiftBean objects.
					Type type = new TypeToken<BaseBean<GiftBean>>() {
					}.getType();
					Gson gson = new Gson();
					BaseBean<GiftBean> jsonBean = gson.fromJson(response, type);
					List<GiftBean> temp = jsonBean.getData();
					gAdapter.setData(temp);
				} catch (Exception e) {
					// Parse errors are only logged; the grid keeps what it had and the empty text
					// is not shown.
					LogUtil.e(tag, "json解析错误");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
				// Reveals the tap-to-retry text.
				tvEmpty.setVisibility(View.VISIBLE);
				String response;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					response = " response is null";
				}
				LogUtil.e(tag, "onFailure" + response);

			}

			@Override
			public void onStart() {
				super.onStart();
				LogUtil.e(tag, "onStart");
				progressDialog.showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LogUtil.e(tag, "onFinish");
				progressDialog.dismissProgressDialog();
			}
		});

	}

	@Override
	protected void setListener() {
		// The fragment itself is the listener, and its onClick performs the retry.
		tvEmpty.setOnClickListener(this);
	}
}
