/*
 * Lets the user answer a wish with text and an optional image or video passed in through intent
 * extras, then uploads it as a multipart POST. initData reads the extras, compresses any image
 * into the external image cache and derives the rotation and crop flags. The send button validates
 * the input, builds RequestParams and posts to one of two endpoints chosen by stateId. The shared
 * httpHander drives a progress dialog with a timeout, and a result of 1 returns RESULT_OK to the
 * caller.
 */
package com.ralteria.mimi.activity.xinyuan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.medialib.live.ffmpeg.NativeEncoder;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;

public class HelprealizedesireActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	/** 标题 */
	private TitleBar titleBarhelp;
	/** 提交按钮 */
	private Button send;
	/** 相册选取 */
	private ImageView addImage;
	/** 文字 */
	private EditText tag;
	/** 是不是回复许愿的 */
	private String stateId;
	private String videoPath;
	private String imgPath;
	private String id;
	/**
	 * When true, the video duration and size checks are skipped, rota=1 is always sent, and the
	 * exit sheet uses listener with three choices.
	 */
	private boolean show;
	/** 上传视频或图片的路径 */
	private String userBgFilePath;
	/**
	 * Path of the compressed copy of imgPath, or null when no image was passed; it is the upload
	 * file for images and the thumbnail for videos.
	 */
	private String newImagepath;
	/** 是否竖拍 */
	private boolean videoRota;

	private AsyncHttpResponseHandler httpHander;
	private ProgressDialog uploadDialog;
	/**
	 * Highest bytesWritten accepted by onProgress; onStart resets it to 0.
	 */
	private int uploadedSize;
	/**
	 * Set only by onSuccess and read by the 60 second timeout runnable to tell a stalled upload
	 * from a finished one.
	 */
	private boolean uploadDone = false;
	
	/**
	 * Defaults to true, so isCut=1 is sent; initData clears it only when the loaded image is
	 * exactly square.
	 */
	private boolean isCut=true;
	/**
	 * Sheet handler when show is true: position 0 finishes with no result, 1 finishes with
	 * RESULT_OK through backToStarter, and 2 only closes the sheet.
	 */
	private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String content, int position) {
			switch (position) {
			case 0:
				finish();
				break;
			case 1:
				dialog.cancel();
				backToStarter();
				break;
			case 2:
				dialog.cancel();
				break;
			}
		}
	};
	/**
	 * Sheet handler when show is false: position 0 closes the sheet and finishes, and 1 only
	 * closes it.
	 */
	private BottomDidalog.DialogItemClickListener listener2 = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String content, int position) {
			switch (position) {
			case 0:
				dialog.cancel();
				finish();
				break;
			case 1:
				dialog.cancel();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_desire_helprealize);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try{
			super.onRestoreInstanceState(savedInstanceState);	
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	@Override
	protected void initView() {
		titleBarhelp = (TitleBar) findViewById(R.id.titleBar_helprealize);
		send = (Button) findViewById(R.id.submit);
		addImage = (ImageView) findViewById(R.id.image_add);
		addImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tag = (EditText) findViewById(R.id.edittext_write);
		// The dialog must exist before the handler is built, because the handler's onStart and
		// onProgress use uploadDialog.
		initProgressDialog();
		initHttpHander();
	}

	private void initProgressDialog() {
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setMessage("请稍候");
		uploadDialog.setTitle("文件上传中");
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, by Back or by the upload timeout, also cancels this
				// activity's pending requests on the client.
				client.cancelRequests(mContext, true);
			}
		});
	}

	private void dismissDialog() {
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	@Override
	protected void initData() {

		// The id can come under the "stateId" or the "stageId" key, and "stateId" wins when both
		// are present; a value of "0" selects the wishthink title and endpoint.
		stateId = getIntent().getStringExtra(getIntent().hasExtra("stateId") ? "stateId" : "stageId");
		imgPath = getIntent().getStringExtra("imagepath");
		videoPath = getIntent().getStringExtra("videopath");
		id = getIntent().getStringExtra("id");
		show = getIntent().getBooleanExtra("show", false);
		if ("0".equals(stateId)) {
			titleBarhelp.setTitleName("还愿");
		} else {
			titleBarhelp.setTitleName("帮TA实现心愿");
		}
		// compressImage below writes into this folder, so the folder is created first.
		userBgFilePath = Environment.getExternalStorageDirectory().getPath()
				+ "/mimi/image_cache/";
		File file = new File(userBgFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		if (imgPath != null) {
			newImagepath = compressImage(imgPath);
			Bitmap bitmap = BitmapFactory.decodeFile(newImagepath);
			if (bitmap != null) {
			// Orientation is judged on the compressed bitmap: taller than wide sets videoRota,
			// equal sides clear isCut, and wider keeps the defaults; a failed decode leaves all of
			// them unchanged.
			if (bitmap.getHeight() > bitmap.getWidth()) {
				videoRota = true;
			}
			if(bitmap.getHeight()==bitmap.getWidth()){
				isCut=false;
			}
			addImage.setImageBitmap(bitmap);
			}

		}
	}

	private void initHttpHander() {
		httpHander = new AsyncHttpResponseHandler() {
			private final Handler timeoutHandler = new Handler();

			@Override
			public void onStart() {
				uploadDialog.setMax(100);
				uploadDialog.setProgress(0);
				uploadDialog.show();
				uploadedSize = 0;
				uploadDone = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				uploadDone = true;

				try {
					// The body is parsed as a BaseBean whose message is always shown, and only a
					// result of 1 closes the screen; a parse error shows the generic upload error.
					BaseBean result = new Gson().fromJson(new String(
							responseBody), new TypeToken<BaseBean>() {
					}.getType());
					ToastAlone.show(mContext, result.getMessage());
					if (result.getResult() == 1) {
						backToStarter();
					}
				} catch (Exception e) {
					ToastAlone.show(mContext,
							getString(R.string.upload_system_err));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Every failure, whatever its status code, shows the timeout message.
				ToastAlone.show(mContext, getString(R.string.upload_timeout));
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Example: totalSize 200 and bytesWritten 50 give 25. The long cast keeps
				// bytesWritten * 100 from overflowing int beyond about 21 MB. When the computed
				// value is below the bar, the bar creeps up by one, capped at 100.
				if (bytesWritten > uploadedSize) {
					int progress = (int) ((long) bytesWritten * 100 / totalSize);
					if (progress >= uploadDialog.getProgress()) {
						uploadDialog.setProgress(progress);
						uploadedSize = bytesWritten;
					} else {
						int tmpProgress = uploadDialog.getProgress() + 1;
						if (tmpProgress <= 100) {
							uploadDialog.setProgress(tmpProgress);
						}
					}
				}
				// Once every byte is sent, a 60 second timer waits for the reply; if onSuccess has
				// not run by then, the dialog is cancelled, which also cancels the request.
				if (uploadedSize == totalSize) {
					timeoutHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!uploadDone) {
								ToastAlone.show(mContext,
										getString(R.string.upload_timeout));
								uploadDialog.cancel();
							}
						}
					}, 60 * 1000);
				}
			}

			@Override
			public void onFinish() {
				// Clears pending timeouts so none can fire after the request has ended.
				timeoutHandler.removeCallbacksAndMessages(null);
				dismissDialog();
			}
		};
	}

	@Override
	protected void setListener() {
		titleBarhelp.setOnTitleBarListener(this);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is required, and input made only of whitespace counts as empty.
				if (TextUtils.isEmpty(tag.getText().toString().trim())) {
					ToastAlone.show(mContext, "请填写说明");
					return;
				}
				RequestParams params = new RequestParams();
				params.put("intro", tag.getText().toString().trim());
				params.put("wishid", id);
				if (show || videoRota) {
					params.add("rota", "1");
				}
				if(isCut){
					params.add("isCut", "1");
				}
				try {
					// type is 3 for text only, 1 for a video with the compressed image as thumb,
					// and 2 for an image.
					if (newImagepath == null && videoPath == null) {
						params.put("type", "3");
					} else {
						if (videoPath != null) {
							int duration = NativeEncoder
									.native_utils_get_duration(videoPath);
							File videoFile = new File(videoPath);
							if (show) {
								params.put("type", "1");
								params.put("url", videoFile);
								params.put("thumb", new File(newImagepath));
							} else {
								// Outside show mode, a video is refused with a toast and nothing
								// is sent when native_utils_get_duration reports more than 16 or
								// the file exceeds 30 * 1024 * 1024 = 31,457,280 bytes.
								if (duration > 16) {
									if (videoFile.length() <= 30 * 1024 * 1024) {
										ToastAlone.show(mContext, "文件时长超过上限15秒");
									} else {
										ToastAlone.show(mContext,
												"文件时长超过上限15秒,并且文件大小超过上限30M");
									}
									return;
								} else {
									if (videoFile.length() > 30 * 1024 * 1024) {
										ToastAlone.show(mContext,
												"文件大小超过上限15M");
										return;
									} else {
										params.put("type", "1");
										params.put("url", videoFile);
										params.put("thumb", new File(
												newImagepath));
									}
								}
							}
						} else {
							params.put("type", "2");
							params.put("url", new File(newImagepath));
						}

					}

				} catch (Exception e1) {
					// Any exception while building the params, such as a missing file, is logged
					// and ends the submission without a request.
					e1.printStackTrace();
					return;
				}

				// stateId "0" posts to wishthink; any other value, including null, posts to
				// wishfinish.
				if ("0".equals(stateId)) {
					post("index.php?m=wish&c=api&a=wishthink", params,
							httpHander);
				} else {
					post("index.php?m=wish&c=api&a=wishfinish", params,
							httpHander);
				}
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onLeftFunc() {
		showDialog();
	}

	@Override
	public void onRightFunc() {

	}

	/**
	 * Reads the source's rotation degree, decodes a downsampled bitmap, rotates it, compresses it
	 * and saves it as compress<millis>.png under userBgFilePath, then recycles both bitmaps and
	 * returns the saved path.
	 */
	private String compressImage(String path) {
		String mPath = "";
		int degree = BitmapUtil.readPictureDegree(path);
		String file_name = "compress" + System.currentTimeMillis() + ".png";
		Bitmap bm = BitmapUtil.decodeSampledBitmapFromFilePath(path, 200, 0);
		Bitmap bm_ro = BitmapUtil.rotaingImageView(degree, bm);
		ByteArrayOutputStream bos = BitmapUtil.compressImage(bm_ro);
		mPath = BitmapUtil.savePhoto(bos, userBgFilePath, file_name);
		bm.recycle();
		bm_ro.recycle();
		return mPath;
	}

	private void showDialog() {
		BottomDidalog dialog = null;
		if (show) {
			dialog = new BottomDidalog(mContext, R.array.dialog_list2);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDialogItemClickListener(listener);
			dialog.show();
		} else {
			dialog = new BottomDidalog(mContext, R.array.dialog_list6);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDialogItemClickListener(listener2);
			dialog.show();
		}
	}

	private void backToStarter() {
		Intent intent = new Intent();
		intent.putExtra("finish", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		showDialog();
	}
}
