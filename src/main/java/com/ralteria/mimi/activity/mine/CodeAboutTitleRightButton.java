/*
 * Shows a bottom action sheet on a personal zone page and runs the chosen action against the
 * target user. The flag given at construction picks both the item list and how tapped positions
 * map to actions. With the flag set, position 0 removes the close friend, 1 blacklists and 2 opens
 * the report screen. Without it, 0 blacklists and 1 reports. The two network actions post through
 * the activity's own post method and drive its shared progress dialog from onStart to onFinish; a
 * successful friend removal also finishes the activity.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.JuBaoActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.BottomDidalog;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

class CodeAboutTitleRightButton implements BottomDidalog.DialogItemClickListener {
	private PersonalZoneActivity context;
	private boolean isDeleteFlage;
	private String targetUserID;

	public CodeAboutTitleRightButton(PersonalZoneActivity context,
			String targetUserID, boolean isDeleteFlage) {
		this.context = context;
		this.isDeleteFlage = isDeleteFlage;
		this.targetUserID = targetUserID;
	}

	public void showDialog() {
		BottomDidalog bd;
		if (isDeleteFlage) {
			// Each array resource must list its items in the order the matching switch in
			// onItemClick expects; a position with no case does nothing.
			bd = new BottomDidalog(context, R.array.dialog_list1_1);
		} else {
			bd = new BottomDidalog(context, R.array.dialog_list1);
		}
		bd.setCanceledOnTouchOutside(true);
		bd.setOnDialogItemClickListener(this);
		bd.show();

	}

	@Override
	public void onItemClick(Dialog dialog, String text, int position) {
		// The sheet is dismissed before acting, so it does not stay over the report screen or the
		// progress dialog.
		dialog.dismiss();
		if (isDeleteFlage) {
			switch (position) {
			case 0:
				delFriend();
				break;
			case 1:
				jiaHei();
				break;
			case 2:
				jubao();
				break;
			}
		} else {
			switch (position) {
			case 0:
				jiaHei();
				break;
			case 1:
				jubao();
				break;
			}
		}
	}

	private void jubao() {
		Intent i = new Intent(context, JuBaoActivity.class);
		i.putExtra("objid", targetUserID);
		i.putExtra("type", "1");
		context.startActivity(i);
	};

	private void delFriend() {
		RequestParams params = new RequestParams();
		params.add("userid", CommonUtils.getUserId());
		params.add("adduserid", targetUserID);
		// Removal is requested through the add_mifriend endpoint with status "1", and the user
		// being dropped is sent as adduserid.
		params.add("status", "1");
		context.post("index.php?m=feed&c=api&a=add_mifriend", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						// A null body ends handling with no message; onFinish still hides the
						// progress dialog.
						if(bytes == null){
							return;
						}
						String responseBody = new String(bytes);
						try {
							Gson gson = new Gson();
							BaseBean1<String> baseBean = gson
									.fromJson(
											responseBody,
											new TypeToken<BaseBean1<String>>() {
											}.getType());
							// Only a result of 1 counts as success, after which the zone activity
							// is closed.
							if (1 == baseBean.getResult()) {
								ToastAlone.show(context, "删除密友成功！");
								context.finish();
							} else {
								ToastAlone.show(context, "删除失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable error) {
						// onFinish dismisses the dialog too, so it is hidden on both the success
						// and the failure path.
						context.progressDialog.dismissProgressDialog();
						ToastAlone.show(context, "网络错误！！！");
					}

					@Override
					public void onStart() {
						super.onStart();
						context.progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						context.progressDialog.dismissProgressDialog();
					}
				});
	}

	private void jiaHei() {
		RequestParams params = new RequestParams();
		params.add("userid", CommonUtils.getUserId());
		params.add("useredid", targetUserID);
		context.post("index.php?m=user&c=api&a=defriend", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						// Here the dialog is hidden before parsing, ahead of onFinish doing it
						// again.
						context.progressDialog.dismissProgressDialog();
						String responseBody = new String(bytes);
						Gson gson = new Gson();
						BaseBean1<String> baseBean = gson.fromJson(
								responseBody, new TypeToken<BaseBean1<String>>() {
								}.getType());
						if (1 == baseBean.getResult()) {
							ToastAlone.show(context, R.string.add_blacklist_success);
						} else {
							// On refusal the server's own error_msg becomes the toast text.
							ToastAlone.show(context, baseBean.getError_msg());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable error) {
						context.progressDialog.dismissProgressDialog();
						if (bytes != null) {
							String responseBody = new String(bytes);
						}
						ToastAlone.show(context, "网络错误！！！");
					}

					@Override
					public void onStart() {
						super.onStart();
						context.progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						context.progressDialog.dismissProgressDialog();
					}
				});
	}
}
