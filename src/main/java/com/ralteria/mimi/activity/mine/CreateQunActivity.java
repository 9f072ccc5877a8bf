/*
 * Collects a group name, an optional intro and an optional head picture, and creates the group
 * through the addgroup endpoint. Tapping the head area opens a bottom dialog whose choices start
 * the camera or a cropping album picker. onActivityResult writes the returned bitmap to
 * userhead.jpg in the cache directory made in initData and records that path in headFilePath. The
 * save button requires a non-empty name. postData then sends the fields, plus the picture file if
 * a path is set. On success it opens CreateQunSuccessActivity with the returned groupid and closes
 * this screen.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.PublicUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.FileTools;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 功能描述：创建群聊名称界面
 */
public class CreateQunActivity extends NetActivity implements
		TitleBar.TitleBarCallBack, BottomDidalog.DialogItemClickListener {

	private TitleBar titleBar;
	private RelativeLayout rlUserHead;
	private MaskImage mkUserHead;
	private TextView tvUploadHead;
	private EditText etQunName;// 群名称
	private EditText etQunContent;// 群内容
	/**
	 * filePath is the cache directory ending in a slash; headFilePath becomes filePath plus
	 * userhead.jpg once an image result arrives, and stays null until then.
	 */
	private String filePath, headFilePath;
	private BottomDidalog dialog;// 拍照上传头像弹出框
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_create_qun);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照上传头像
		case R.id.infowrite_rl_user_head:
			// A new dialog is built on each tap from the dialog_list5 item array; its positions
			// are handled in onItemClick.
			dialog = new BottomDidalog(mContext, R.array.dialog_list5);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDialogItemClickListener(this);
			dialog.show();
			break;
		// 保存按钮
		case R.id.infowrite_btn_save:
			// Only the name is required; an empty intro is still sent.
			if (TextUtils.isEmpty(etQunName.getText().toString())) {
				ToastAlone.show(mContext, "请输入群名称");
			} else {
				postData(CommonUtils.getUserId(), etQunName.getText().toString(), etQunContent.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftFunc() {
		PublicUtil.hideSoftMethod(this);
		this.finish();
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
		rlUserHead = (RelativeLayout) findViewById(R.id.infowrite_rl_user_head);
		mkUserHead = (MaskImage) findViewById(R.id.infowrite_mk_user_head);
		tvUploadHead = (TextView) findViewById(R.id.infowrite_head_prompt);
		etQunName = (EditText) findViewById(R.id.qun_et_name);
		etQunContent = (EditText) findViewById(R.id.qun_et_content);
		btnSave = (Button) findViewById(R.id.infowrite_btn_save);
	}

	@Override
	protected void initData() {
		// Creates the image cache directory under external storage, with any parents, if absent,
		// so both image branches in onActivityResult have a place to write userhead.jpg.
		filePath = Environment.getExternalStorageDirectory().getPath()
				+ "/mimi/image_cache/";
		File file = new File(filePath);
		if (!file.exists())
			file.mkdirs();
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		rlUserHead.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onItemClick(Dialog dialog, String string, int position) {
		// Position 0 takes a photo, 1 picks and crops from the album, and 2 only closes the
		// dialog.
		switch (position) {
		case 0:
			dialog.cancel();
			MediaTools.chooseCamera(mContext);
			break;
		case 1:
			dialog.cancel();
			MediaTools.chooseAlbumCrop(mContext);
			break;
		case 2:
			dialog.cancel();
			break;
		}
	}

	/**
	 * 给服务器发送数据
	 * 
	 * @param userid
	 * @param groupname
	 * @param groupcontent
	 */
	private void postData(String userid, String groupname, String groupcontent) {
		// The progress dialog is shown here and again in onStart; onFinish dismisses it.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("groupname", groupname);
		params.put("uids", "");
		params.put("intro", groupcontent);
		// The picture is attached only after an image result has set headFilePath. If the file is
		// missing, the exception is printed and the request goes out without headpic.
		if (headFilePath != null) {
			try {
				params.put("headpic", new File(headFilePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i("XY", "当前userid为：" + userid + "groupname为：" + groupname
				+ "uids为：introw为：" + groupcontent + "headipic为：" + filePath);
		post("index.php?m=chat&c=api&a=addgroup", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = " response is null";
						if (responseBody != null) {
							result = new String(responseBody);
						}
						try {
							BaseBean baseBean = new Gson()
									.fromJson(
											result,
											new TypeToken<BaseBean>() {
											}.getType());
							// result 1 means the group was created; any other value shows the
							// server's error_msg.
							if (1 == baseBean.getResult()) {
								Intent it = new Intent(mContext,
										CreateQunSuccessActivity.class);
								it.putExtra("groupid", baseBean.getGroupid());
								startActivity(it);
								// Finishing here removes the filled-in form from the back stack,
								// so going back from the success screen does not return to it.
								finish();
							} else {
								ToastAlone.show(mContext,
										baseBean.getError_msg());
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
					public void onFinish() {
						super.onFinish();
						progressDialog.dismissProgressDialog();
					}
				});
	}

	// 处理修改头像和图片的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every non-cancelled result is handled, but only when external storage is mounted.
		if (resultCode != RESULT_CANCELED) {
			// 判断存储卡是否可以用，可用进行存储
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				ToastAlone.show(CreateQunActivity.this, R.string.no_available_sd);
			} else {
				// Set before the request code is checked, so any non-cancelled result with storage
				// mounted makes postData attach userhead.jpg.
				headFilePath = filePath + "userhead.jpg";
				switch (requestCode) {
				case 1:// 拍照
					// The camera result carries its bitmap in the "data" extra; it is saved as a
					// quality-100 JPEG at headFilePath.
					Bitmap cameraMap = (Bitmap) data.getExtras().get("data");
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(headFilePath);
						cameraMap.compress(Bitmap.CompressFormat.JPEG, 100,
								fileOutputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// The stream is flushed and closed whenever it was opened, even if
						// compress failed.
						if (fileOutputStream != null) {
							try {
								fileOutputStream.flush();
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					mkUserHead.setImageBitmap(cameraMap);
					tvUploadHead.setVisibility(View.GONE);
					break;
				case 33:// 剪裁
					if (data != null) {
						Bitmap bm_head = data.getParcelableExtra("data");
						// Writes to the same directory and file name that headFilePath points at,
						// so the upload picks up the cropped image.
						FileTools.writeBitmap(filePath, "userhead.jpg", bm_head);
						mkUserHead.setImageBitmap(bm_head);
						tvUploadHead.setVisibility(View.GONE);
					} else {
						// With no data, the method returns before updating the view or calling
						// super.
						return;
					}
					break;
				default:
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

}
