/*
 * Lets the user publish a wish with an optional image or video, plus a time limit, a headcount and
 * a tag. initData reads the media paths from the Intent, compresses and previews the image, then
 * requests hot tags; result() turns the reply into tappable tag buttons that fill the tag label.
 * The send button validates the form, builds a multipart request whose type and files depend on
 * which media exist, and posts it with a handler that drives the progress dialog and a 60-second
 * timeout after the last byte. Back and the title bar's left button both go through showDialog,
 * whose choices depend on the show flag.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.medialib.live.ffmpeg.NativeEncoder;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.TagBean;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

import org.apache.http.Header;

/**
 * 发布心愿
 */
public class PubWishActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private TextView tag;
	private ImageButton ib_delete_vp;

	private ImageView addImage;
	private Button send;
	private EditText time;
	private EditText num;
	private EditText des;
	private FlowLayout flowlayout;
	// 视频或图片路径
	private String imgPath;
	/**
	 * Either path may be null; send only checks whether videoPath is null, and imgPath is used
	 * only to produce newImagepath.
	 */
	private String videoPath;
	// 是否是小视频
	private boolean show;
	// 压缩后的图片路径
	private String newImagepath;
	// 图片缓存目录
	private String userBgFilePath;
	/**
	 * Set when the compressed image is taller than wide; together with show it adds rota=1 to the
	 * request.
	 */
	private boolean videoRota;// 视频是否竖着录
	private ProgressDialog uploadDialog;// 上传进度窗口
	/**
	 * Filled only from a response whose result is 1; backToStarter opens the detail screen only
	 * when this is non-empty.
	 */
	private String succ_video_id;// 成功后给心愿详情传递的id
	/**
	 * Reset in onStart and set in onSuccess; the 60-second timeout runnable reads it to decide
	 * whether to abandon the upload.
	 */
	private boolean uploadDone = false;// 是否上传完成
	/**
	 * Byte count at the last accepted progress update; onProgress ignores callbacks that do not
	 * move past it.
	 */
	private int uploadedSize;// 已上传大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist if the superclass
		// looks them up during its own onCreate.
		setContentView(R.layout.activity_pub_wish_one);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLeftFunc() {
		showDialog();
	}

	@Override
	public void onRightFunc() {

	}

	/**
	 * Asks for the hot tag list with type 2; the reply is handled by the result override, which
	 * builds one button per tag.
	 */
	private void postDatalist() {
		RequestParams params = new RequestParams();
		params.put("type", "2");
		post("index.php?m=video&c=api&a=hottag", params);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.pub_wish_one_titleBar);
		addImage = (ImageView) findViewById(R.id.xinyuan_send_add);
		send = (Button) findViewById(R.id.xinyuan_send_send);
		time = (EditText) findViewById(R.id.xinyuan_send_time);
		num = (EditText) findViewById(R.id.xinyuan_send_num);
		des = (EditText) findViewById(R.id.xinyuan_send_des);
		tag = (TextView) findViewById(R.id.tv_tag_vp);
		flowlayout = (FlowLayout) findViewById(R.id.flowLayout);
		ib_delete_vp = (ImageButton) findViewById(R.id.ib_delete_vp);
		initProgressDialog();

	}

	private void initProgressDialog() {
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setMessage("请稍候");
		uploadDialog.setTitle("文件上传中");
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The cancel listener runs both for a user cancel and for the timeout's cancel() call, and
		// aborts every request tied to mContext, which also stops an upload in progress.
		uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				client.cancelRequests(mContext, true);
			}
		});
	}

	private void dismissDialog() {
		if (uploadDialog != null) {
			if (uploadDialog.isShowing()) {
				uploadDialog.dismiss();
			}
		}
	}

	@Override
	protected void initData() {
		imgPath = getIntent().getStringExtra("imagepath");
		videoPath = getIntent().getStringExtra("videopath");
		show = getIntent().getBooleanExtra("show", false);
		// The cache folder must exist before compressImage runs, because the compressed copy is
		// written into it.
		userBgFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
				.append("/mimi/image_cache/").toString();
		File fll = new File(userBgFilePath);
		if (!fll.exists()) {
			fll.mkdirs();
		}
		if (imgPath != null) {
			// Only the compressed copy is used from here on, as preview, as thumbnail or as the
			// uploaded image.
			newImagepath = compressImage(imgPath);
			Bitmap decodeFile = BitmapFactory.decodeFile(newImagepath);
			if (decodeFile.getHeight() > decodeFile.getWidth()) {
				videoRota = true;
			}
			// 判断宽高是否相等
			if (decodeFile.getHeight() == decodeFile.getWidth()) {
				// isCut starts as true, so only a square image keeps isCut=1 out of the request.
				isCut = false;
			}
			addImage.setImageBitmap(decodeFile);
		}
		postDatalist();

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		ib_delete_vp.setOnClickListener(this);
		// A view holds one click listener, so this registration replaces the activity from the
		// line above and only the label reset runs.
		ib_delete_vp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The placeholder text is what gets sent as tag if no tag button is tapped
				// afterwards.
				tag.setText("标签");// 标签

			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String string = tag.getText().toString().trim();
	
				// Checks run in this order and the first failing one shows a toast and returns
				// before any request is built.
				if (TextUtils.isEmpty(time.getText().toString().trim())) {
					ToastAlone.show(mContext, "心愿达成时限不能为空");
					return;
				} else if ("0".equals(time.getText().toString().trim())) {
					ToastAlone.show(mContext, "心愿达成时限不能为0");
					return;
				} else if (TextUtils.isEmpty(num.getText().toString().trim())) {
					ToastAlone.show(mContext, "还愿人数上限不能为空");
					return;
				} else if ("0".equals(num.getText().toString().trim())) {
					ToastAlone.show(mContext, "还愿人数上限不能为0");
					return;
				}

				RequestParams params = new RequestParams();
				params.put("intro", des.getText().toString());
				params.put("timelimit", time.getText().toString().trim());
				params.put("number", num.getText().toString().trim());
				params.put("tag", string);

				if (show || videoRota) {
					params.add("rota", "1");
				}
				if (isCut) {
					params.add("isCut", "1");
				}


				// Type 3 means no media, type 1 a video with the compressed image as its
				// thumbnail, type 2 an image alone.
				try {
					if (newImagepath == null && videoPath == null) {
						params.put("type", "3");
					} else if (videoPath != null) {
						// 判断视频时长
						String path = videoPath;
						// Limits apply only when show is false: a duration above 16 is rejected,
						// and a file above 30*1024*1024 = 31,457,280 bytes is rejected.
						int duration = NativeEncoder.native_utils_get_duration(path);
						File vfile = new File(videoPath);
						if (!show) {
							if (duration > 16) {
								if (vfile.length() > 30 * 1024 * 1024) {
									ToastAlone.show(mContext, "文件时长超过上限15秒,并且文件大小超过上限30M");
								} else {
									ToastAlone.show(mContext, "文件时长超过上限15秒");
								}

								return;
							} else {
								if (vfile.length() > 30 * 1024 * 1024) {
									ToastAlone.show(mContext, "文件大小超过上限15M");
									return;
								}
								params.put("type", "1");
								params.put("url", vfile);
								params.put("thumb", new File(newImagepath));
							}
						} else {
							params.put("type", "1");
							params.put("url", vfile);
							params.put("thumb", new File(newImagepath));
						}
					} else {
						params.put("type", "2");
						params.put("url", new File(newImagepath));
					}
				} catch (Exception e) {
					// A failure while attaching files is only printed; the post below still runs
					// with whatever params were set.
					e.printStackTrace();
				}
				post("index.php?m=wish&c=api&a=wishfabu", params, new AsyncHttpResponseHandler() {
					private final Handler timeoutHandler = new Handler();

					@Override
					public void onStart() {
						// Resetting the bar and both counters here makes each new send start from
						// zero.
						uploadDialog.setMax(100);// 开启进度条
						uploadDialog.setProgress(0);
						uploadDialog.show();
						uploadedSize = 0;
						uploadDone = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						uploadDone = true;
						try {
							String userStr = new String(responseBody);
							Gson gson = new Gson();
							BaseBean bb = gson.fromJson(userStr, new TypeToken<BaseBean>() {
							}.getType());
							ToastAlone.show(mContext, bb.getMessage());
							// Any other result only shows the server message, and the screen stays
							// open so the user can retry.
							if (bb.getResult() == 1) {
								succ_video_id = bb.getId();
								backToStarter();
							}
						} catch (Exception e) {
							ToastAlone.show(mContext, getString(R.string.upload_system_err));
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, getString(R.string.upload_timeout));
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						if (bytesWritten > uploadedSize) {
							// The long cast keeps bytesWritten*100 from overflowing for files
							// above about 21 MB; for example 5,000,000 of 20,000,000 bytes gives
							// 25.
							int i = (int) ((long) bytesWritten * 100 / totalSize);
							if (i >= uploadDialog.getProgress()) {
								uploadDialog.setProgress(i);
								uploadedSize = bytesWritten;
							} else {
								// A computed percentage below the current bar still nudges it up
								// by one, capped at 100, so the bar never moves backwards.
								int pro = uploadDialog.getProgress();
								pro++;
								if (pro <= 100) {
									uploadDialog.setProgress(pro);
								}
							}
						}
						// Once every byte is sent, the server gets 60 seconds to answer; if
						// onSuccess has not set uploadDone by then, the dialog is cancelled.
						if (uploadedSize == totalSize) {
							timeoutHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!uploadDone) {
										ToastAlone.show(mContext, getString(R.string.upload_timeout));
										uploadDialog.cancel();
									}
								}
							}, 60000);// 60秒
						}

					}

					@Override
					public void onFinish() {
						// Dropping the pending timeout here stops it from firing after the request
						// has already ended.
						timeoutHandler.removeCallbacksAndMessages(null);
						dismissDialog();
					}
				});
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	protected void result(String result) {
		Gson gson = new Gson();
		BaseBean<TagBean> bb = gson.fromJson(result, new TypeToken<BaseBean<TagBean>>() {
		}.getType());
		// Index 1 is the first pink tag, and each pink tag moves the next one 2 to 4 places on; if
		// nextInt returns 0, redTag becomes 3.
		int redTag = 1;
		int i = 0;
		Random ra = new Random();

		for (final TagBean bean : bb.getData()) {
			Button button = new Button(PubWishActivity.this);
			if (i == redTag) {
				button.setBackgroundResource(R.drawable.aw_rectangle_pink_deep_radius);
				redTag += (ra.nextInt(3) + 2);
			} else {
				button.setBackgroundResource(R.drawable.aw_rectangle_blue_light_radius);
			}

			button.setTextColor(getResources().getColor(R.color.white));
			button.setText(bean.getName());
			flowlayout.addView(button);
			i++;
			final String name = bean.getName();
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tag.setText(name);

				}
			});
		}
	}

	/**
	 * Reads the EXIF rotation, decodes a sampled bitmap, rotates it upright, compresses it and
	 * saves it under userBgFilePath with a timestamped name, returning the saved path.
	 */
	private String compressImage(String old) {
		int degree = BitmapUtil.readPictureDegree(old);
		// 保存压缩后的图片
		String file_name = "compress" + System.currentTimeMillis() + ".png";
		Bitmap bm = BitmapUtil.decodeSampledBitmapFromFilePath(old, 200, 0);// 解码到内存
		Bitmap bm_ro = BitmapUtil.rotaingImageView(degree, bm);
		ByteArrayOutputStream bos = BitmapUtil.compressImage(bm_ro);
		String mPath = BitmapUtil.savePhoto(bos, userBgFilePath, file_name);
		// Both bitmaps are recycled once saved; the preview is decoded again from the saved file.
		bm.recycle();
		bm_ro.recycle();
		return mPath;
	}

	private boolean isCut = true;
	/**
	 * Used when show is true: item 0 finishes without a result, item 1 goes through backToStarter,
	 * item 2 just closes the dialog.
	 */
	private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {
		@Override
		public void onItemClick(Dialog dialog, String item, int position) {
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
	 * Used when show is false: item 0 closes the dialog and finishes, item 1 just closes it.
	 */
	private BottomDidalog.DialogItemClickListener listener2 = new BottomDidalog.DialogItemClickListener() {
		@Override
		public void onItemClick(Dialog dialog, String item, int position) {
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

	private void showDialog() {
		if (show) {
			BottomDidalog didalog = new BottomDidalog(mContext, R.array.dialog_list2);
			didalog.setCanceledOnTouchOutside(true);
			didalog.setOnDialogItemClickListener(listener);
			didalog.show();
		} else {
			BottomDidalog didalog = new BottomDidalog(mContext, R.array.dialog_list6);
			didalog.setCanceledOnTouchOutside(true);
			didalog.setOnDialogItemClickListener(listener2);
			didalog.show();
		}
	}

	/**
	 * When reached from the dialog, succ_video_id is still empty, so only the RESULT_OK with
	 * finish=true is returned to the caller.
	 */
	private void backToStarter() {
		if (!TextUtils.isEmpty(succ_video_id)) { // 上传成功了才跳转详情页
			M.gotoWishingContent(this, succ_video_id);
		}
		Intent intent = new Intent();
		intent.putExtra("finish", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/** 返回按键 */
	@Override
	public void onBackPressed() {
		// Back never leaves directly; the bottom dialog decides whether the screen finishes.
		showDialog();
	}
}
