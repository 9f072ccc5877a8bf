/*
 * Shows the group that was just created and leads on to inviting friends. onCreate reads the group
 * id from the launching intent and posts it to the group-info API. The success callback fills the
 * name, description and head-image views and keeps the name, image and creator id in fields.
 * Tapping the invite button builds a GroupBean from those fields and the id, stores it through
 * GroupTableDao, passes the same values to InviteFriendsActivity and closes this screen. The
 * values it sends therefore depend on the info request having come back first.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.db.bean.GroupBean;
import com.ralteria.db.dao.GroupTableDao;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.QunInfo;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * 创建群成功界面
 */
public class CreateQunSuccessActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private TextView tvName;
	private TextView tvContent;
	private MaskImage mkUserHead;
	private Button btnInvite;
	private String qunName;
	private String qunImage;
	private String qunZhuId;

	// 创建当前群id
	private int curGroupId;
	
	/**
	 * Set only by the invite click, through setGroupBean, just before this activity finishes.
	 */
	GroupBean groupBean;
	
	public GroupBean getGroupBean() {
		return groupBean;
	}

	public void setGroupBean(GroupBean groupBean) {
		this.groupBean = groupBean;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// The layout is set before super.onCreate, so any view lookups the base class makes while
		// it is being created find the inflated views.
		setContentView(R.layout.activity_create_qun_success);
		super.onCreate(arg0);
		// A missing extra gives 0, and that 0 is still posted as the group id on the next line.
		curGroupId = getIntent().getIntExtra("groupid", 0);
		postData(getIntent().getIntExtra("groupid", 0));
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		tvName = (TextView) findViewById(R.id.tv_qun_name);
		tvContent = (TextView) findViewById(R.id.tv_qun_content);
		mkUserHead = (MaskImage) findViewById(R.id.infowrite_mk_user_head);
		btnInvite = (Button) findViewById(R.id.infowrite_btn_save);
	}

	@Override
	protected void initData() {

	}

	private void postData(int groupid) {
		// The dialog is shown here and again in onStart. onFinish and onFailure both dismiss it.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		post("index.php?m=chat&c=api&a=get_group_info", params, new AsyncHttpResponseHandler(){

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					// This placeholder is not a JSON object, so Gson throws and the catch below
					// swallows it, leaving the views unchanged.
					response = " response is null";
				}
				try {
					BaseBean<QunInfo> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<QunInfo>>(){
					}.getType());
					if (1 == baseBean.getResult()) {
						List<QunInfo> quninfo = baseBean.getData();
						// Each entry overwrites the same views and fields, so with several entries
						// the last one wins. An empty list leaves everything untouched.
						for (QunInfo qi : quninfo) {
							String image = qi.getHeadface();
							tvName.setText(qi.getName());
							tvContent.setText(qi.getDesc());
							// A null, empty or whitespace-only URL gets the default drawable as
							// background. Otherwise the loader caches in memory and on disk, and
							// it shows the default photo while loading, for an empty URI and on
							// failure.
							if (image == null || image.trim().length() == 0) {
								mkUserHead.setBackgroundResource(R.drawable.default_friends_head);
							} else {
								imageLoader.displayImage(image, mkUserHead, new DisplayImageOptions.Builder().cacheInMemory()
										.cacheOnDisc().showStubImage(R.drawable.default_user_photo).showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());
							}
							qunName = qi.getName();
							qunImage = image;
							qunZhuId = qi.getCreateuid();
						}
					} else {
						// Any result other than 1 shows the server's error message instead of
						// filling the views.
						ToastAlone.show(mContext, baseBean.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
			}

		});
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnInvite.setOnClickListener(this);
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infowrite_btn_save:
			//跳转到联系人选择
			GroupBean groupBean = new GroupBean();
			groupBean.groupid = curGroupId + "";
			groupBean.createuid = qunZhuId + "";
			groupBean.name = qunName + "";
			groupBean.headface = qunImage;
			setGroupBean(groupBean);
			GroupTableDao groupTableDao = new GroupTableDao(this);
			groupTableDao.setObj(groupBean);
			Intent intent = new Intent(mContext, InviteFriendsActivity.class);
			intent.putExtra("groupid", curGroupId);
			intent.putExtra("qunname", qunName);
			intent.putExtra("qunimage", qunImage);
			intent.putExtra("qunzhuid", qunZhuId);
			startActivity(intent);
			// Finishing removes this screen, so going back from the invite screen does not return
			// here.
			finish();
			break;
		}
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

}
