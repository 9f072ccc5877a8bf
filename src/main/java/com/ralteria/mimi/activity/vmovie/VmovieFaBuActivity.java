/*
 * Collects the publishing details for a recorded video (intro text, one tag, privacy level, users
 * to notify and an optional location) and uploads the video with a compressed thumbnail to the
 * publish endpoint. initData reads the intent extras, compresses the thumbnail, registers the
 * location listener and asks for hot tags; result() turns the tag reply into buttons that fill the
 * tag field. onRightFunc checks the intro and tag, then uploadVideoFile builds the multipart
 * request, shows progress and guards against a stalled reply. The show flag, set from the intent,
 * decides the size and duration checks, the rotation flag and which exit dialog appears; the
 * locate flag decides whether coordinates are sent.
 */
package com.ralteria.mimi.activity.vmovie;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.medialib.live.ffmpeg.NativeEncoder;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.TagBean;
import com.ralteria.mimi.utils.BaiduLocateUtil;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;

/**
 * 视频发布信息页
 */
public class VmovieFaBuActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private RelativeLayout rlSetPravicy;
	private RelativeLayout rlSetTixing;
	private ImageButton ib_delete_vp;
	private TextView tv_privacy;
	private TextView tv_tixing;
	private TextView tv_locdesc;
	private ImageView iv_relocate;
	private EditText et_intro;
	private TextView tv_tag;
	private TitleBar titleBar;
	private NVideoBean nVideo;

	/**
	 * Also cancelled by the one-minute timeout in onProgress, which runs the cancel listener set
	 * in intiProgressDialog.
	 */
	private ProgressDialog uploadDialog; // 上传文件进度条
	private ArrayList<TagBean> tags;
	private FlowLayout flowlayout;
	private String tixing_ids;
	private String tixing_names;
	private String pravicy = "";
	/**
	 * From the "show" intent extra; when true the upload skips the duration and size checks,
	 * always sends rota=1 and omits isLocal.
	 */
	private boolean show;
	private String videoIntro = "";
	private String bitmapPath = null;
	private String videoPath; // 视频
	private TextView tvTags;
	/**
	 * Set only after the server accepts the upload; once true, the back key no longer opens the
	 * exit dialog.
	 */
	private boolean stateEdit = false; // 是否已发布成功

	/**
	 * Not reassigned in this class, so lengthtime is always sent as 15000.
	 */
	private long videoLength = 15 * 1000; // 默认长度15秒
	private ImageView iv_thumbimage; // 缩略图

	private double lon = 0;
	private double lat = 0;
	/**
	 * Toggled by the relocate button; only while true is the address shown and lat/lon added to
	 * the upload.
	 */
	private boolean locate = false; // 是否需要定位
	private boolean uploadDone = false; // 是否上传完成

	private boolean isCut = true; // 默认为裁剪

	private String userBgFilePath; // 压缩图片的存储路径
	private String newImagepath; // 压缩后的图片路径
	private boolean videoRota; // 视频是否旋转

	private boolean hasDefaultTag = false;
	private String default_tag;
	/**
	 * Sent as spikeid; when it is non-empty, backToStarter does not open the published movie.
	 */
	private String miaoshaId;
	/**
	 * Highest byte count applied to the progress bar; reset to 0 in onStart.
	 */
	private int uploadedSize;
	private String succ_video_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views exist before any setup the base
		// class starts during its own creation.
		setContentView(R.layout.activity_edit_vmovie);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取流行标签
	 */
	private void postTags() {
		// The response comes back as a string to result(), which builds the tag buttons.
		RequestParams mParams = new RequestParams("type", "1");
		mParams.put("style", "1");
		post("index.php?m=video&c=api&a=hottag", mParams);
	}

	private void initBaidulocClient() {
		// The listener is registered here once; onStop and onRestart then unregister and register
		// it again as the screen hides and returns.
		mLocClient = BaiduLocateUtil.getInstance(
				getApplicationContext()).getLocClient();
		// 注册监听函数

		mLocClient.registerLocationListener(mLocListener);


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_relocate:// 重新定位
			if (mLocClient == null) {

				break;
			}
			// Turning location off only clears the flag and restores the prompt; the client keeps
			// running, so the listener may still update lat/lon, but they are no longer sent.
			if (locate) {

				if (mLocClient.isStarted()) {

					locate = false;
					tv_locdesc.setText("点击开启您的GPS的定位");
					iv_relocate
							.setBackgroundResource(R.drawable.btn_location_press);
				}
			} else {
				locate = true;
				// 开启定位
				if (!mLocClient.isStarted()) {
					// The client is started only if needed, and then a fresh fix is requested on
					// every switch-on.
					mLocClient.start();
				}
				mLocClient.requestLocation();
				tv_locdesc.setText("定位中...");
				iv_relocate
						.setBackgroundResource(R.drawable.btn_location_normal);
			}

			break;
		case R.id.rl_set_pravicy:
			Intent intent_privacy = new Intent(this, SetPrivacyActivity.class);
			intent_privacy.putExtra("pravicy", pravicy);
			startActivityForResult(intent_privacy, 1);
			break;
		case R.id.rl_set_tixing:
			Intent intent_tixing = new Intent(this, TiXingPersonActivity.class);
			intent_tixing.putExtra("idselect", tixing_ids);
			startActivityForResult(intent_tixing, 2);
			break;
		case R.id.ib_delete_vp:
			// A cleared tag field makes onRightFunc refuse to publish until a tag button is
			// pressed.
			tv_tag.setText(null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		tv_privacy = (TextView) findViewById(R.id.tv_privacydesc);
		tv_tixing = (TextView) findViewById(R.id.tv_tixing);
		tv_locdesc = (TextView) findViewById(R.id.tv_loactiondesc);
		iv_relocate = (ImageView) findViewById(R.id.iv_relocate);
		tv_tag = (TextView) findViewById(R.id.tv_tag_vp);
		flowlayout = (FlowLayout) findViewById(R.id.flowLayout);

		ib_delete_vp = (ImageButton) findViewById(R.id.ib_delete_vp);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		rlSetPravicy = (RelativeLayout) findViewById(R.id.rl_set_pravicy);
		rlSetTixing = (RelativeLayout) findViewById(R.id.rl_set_tixing);
		et_intro = (EditText) findViewById(R.id.et_videointro);
		iv_thumbimage = (ImageView) findViewById(R.id.iv_thumbimage);
		intiProgressDialog();
		iv_relocate.setBackgroundResource(R.drawable.btn_location_press);
		tv_locdesc.setText("点击开启您的GPS定位");
	}

	private void intiProgressDialog() {
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setMessage("请稍候");
		uploadDialog.setTitle("文件上传中");
		uploadDialog.setCanceledOnTouchOutside(false);
		// 水平进度条
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, by back key or by the upload timeout, aborts this
				// context's pending HTTP requests, including a running upload.
				client.cancelRequests(mContext, true);
			}
		});
	}

	@Override
	protected void initData() {
		nVideo = (NVideoBean) getIntent().getSerializableExtra("nvideo");
		show = getIntent().getBooleanExtra("show", false);
		miaoshaId = getIntent().getStringExtra("id");

		if (nVideo != null) {

			// Prefers the transcoded ".flv" file next to transcodeUrl and falls back to
			// transcodeUrl itself when that file does not exist.
			videoPath = nVideo.transcodeUrl + ".flv";
			File file = new File(videoPath);
			if (!file.exists()) {
				videoPath = nVideo.transcodeUrl;
			}
			bitmapPath = nVideo.urlPic;

		}
		userBgFilePath = Environment.getExternalStorageDirectory().getPath()
				+ "/mimi/image_cache/";

		File folder = new File(userBgFilePath);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		Bitmap bm;
		try {
			if (bitmapPath != null) {
				newImagepath = compressImage(bitmapPath); // 压缩图片
				bm = BitmapFactory.decodeFile(newImagepath);
				// Orientation is judged from the compressed thumbnail: 480x640 (taller than wide)
				// sets videoRota, so rota=1 is sent; 640x640 clears isCut, so isCut is left out of
				// the request.
				if (bm.getHeight() > bm.getWidth()) {
					videoRota = true;
				}
				if (bm.getHeight() == bm.getWidth()) {
					isCut = false;
				}
				iv_thumbimage.setImageBitmap(bm);
			}
		} catch (Exception e) {
			// If compression or decoding throws, the thumbnail is not shown and the orientation
			// flags keep their defaults.
			e.printStackTrace();
		}

		initBaidulocClient();
		default_tag = getIntent().getStringExtra("defaulttag");
		tv_tag.setText(default_tag);
		postTags();
	}

	private String compressImage(String path) {
		String mPath;
		// Reads the photo's stored rotation so the saved copy is turned upright before
		// compression.
		int degree = BitmapUtil.readPictureDegree(path);
		// The timestamp makes each call write a new file rather than overwrite an earlier one in
		// the cache folder.
		String file_name = "compress" + System.currentTimeMillis() + ".png";

		Bitmap bm = BitmapUtil.decodeSampledBitmapFromFilePath(path, 200, 0);

		Bitmap bm_ro = BitmapUtil.rotaingImageView(degree, bm);
		ByteArrayOutputStream bos = BitmapUtil.compressImage(bm_ro);
		mPath = BitmapUtil.savePhoto(bos, userBgFilePath, file_name);
		// Both bitmaps are recycled once the compressed copy is saved; only the saved file path is
		// returned.
		bm.recycle();
		bm_ro.recycle();
		return mPath;
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		rlSetPravicy.setOnClickListener(this);
		rlSetTixing.setOnClickListener(this);
		iv_relocate.setOnClickListener(this);
		ib_delete_vp.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onLeftFunc() {
		showDialog();
	}

	@Override
	public void onRightFunc() {
		// Checks run in order: an empty trimmed intro is rejected first, then an empty tag; only
		// when both pass does the upload start.
		videoIntro = CN.getTrimmedText(et_intro);
		if (TextUtils.isEmpty(videoIntro)) {
			ToastAlone.show(getApplicationContext(), "视频描述不能为空");
			return;
		}
		if (CN.isEmpty(tv_tag.getText())) {
			ToastAlone.show(getApplicationContext(), "标签不能为空");
			return;
		}
		uploadVideoFile();
	}

	private void uploadVideoFile() {
		RequestParams params = new RequestParams();
		File videoFile;
		try {
			params.add("intro", videoIntro);
			// rota=1 for any show video or for a local video whose thumbnail is portrait.
			if (show || videoRota) {
				params.add("rota", "1");
			}
			if (!show) {
				params.add("isLocal", "1");
			}
			if (isCut) {
				params.add("isCut", "1");
			}

			String lastTag = tv_tag.getText().toString().trim();
			params.add("tag", lastTag);
			params.add("type", pravicy);
			params.add("spikeid", miaoshaId);
			params.add("push_userid", tixing_ids);
			if (videoPath != null) {
				int duration = NativeEncoder
						.native_utils_get_duration(videoPath);
				videoFile = new File(videoPath);
				if (!show) {
					// Local videos allow up to 16 seconds and 30 MiB (31457280 bytes): a 20 s, 40
					// MB file gets the combined message, a 20 s, 10 MB file the duration message,
					// a 10 s, 40 MB file the size message; each case returns before posting.
					if (duration > 16) {// 超过16秒
						if (videoFile.length() > 30 * 1024 * 1024) {
							ToastAlone.show(mContext,
									"文件时长超过上限15秒,并且文件大小超过上限30M");
							return;
						}
						ToastAlone.show(mContext, "文件时长超过上限15秒");
						return;
					} else if (videoFile.length() > 30 * 1024 * 1024) {
						ToastAlone.show(mContext, "文件大小超过上限30M");
						return;
					} else {
						params.put("video", videoFile);
						params.add("title", videoFile.getName());
					}
				} else {
					params.put("video", videoFile);
					params.add("title", videoFile.getName());
				}
			}
			params.put("videopic", new File(newImagepath)); // 缩略图也做压缩处理
			params.add("lengthtime", Long.toString(videoLength)); // 视频时长
			if (locate) {
				params.add("lat", Double.toString(lat));
				params.add("lon", Double.toString(lon));
			}
		} catch (Exception e) {
			// Anything thrown while adding fields is logged and the request is still posted with
			// the fields added up to that point.
			e.printStackTrace();
		}
		params.add("userid", ((MApplication) getApplication()).getUserId_2());
		post("index.php?m=video&c=api&a=publish_video", params,
				new AsyncHttpResponseHandler() {
					private final Handler timeoutHandler = new Handler();

					@Override
					public void onStart() {
						// Each new upload starts the bar at 0 of 100 and clears the byte count and
						// done flag left from an earlier try.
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
						String error_html = null;
						try {
							error_html = new String(responseBody);
							BaseBean result = new Gson().fromJson(error_html,
									new TypeToken<BaseBean>() {
									}.getType());
							// A result of 1 means the video was published; the returned id is kept
							// so backToStarter can open it.
							if (result.getResult() == 1) {
								stateEdit = true;
								succ_video_id = result.getId();
								backToStarter();
							} else {
								ToastAlone.show(mContext, result.getMessage());
							}
						} catch (Exception e) {
							// When the body is not the expected JSON, the raw text is shown as
							// HTML instead.
							CN.ToastShowHTML(mContext, error_html);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "Z:" + error.getMessage());
					}

					// Progress only moves forward. Example: 512 of 2048 bytes gives 25. A smaller
					// value than the bar already shows nudges the bar up by one, capped at 100,
					// and uploadedSize keeps the highest count applied.
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						if (bytesWritten > uploadedSize) {
							int currentProgress = (int) (((long) bytesWritten * 100)
									/ totalSize);
							if (currentProgress >= uploadDialog.getProgress()) {
								uploadDialog.setProgress(currentProgress);
								uploadedSize = bytesWritten;
							} else {
								int nextProgress = uploadDialog.getProgress() + 1;
								if (nextProgress <= 100) {
									uploadDialog.setProgress(nextProgress);
								}
							}
						}
						// Once every byte is sent, the reply has one minute to arrive; if
						// onSuccess has not set uploadDone by then, a timeout toast shows and
						// cancelling the dialog aborts the request.
						if (uploadedSize == totalSize) {
							timeoutHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (!uploadDone) {
										ToastAlone
												.show(mContext,
														getString(R.string.upload_timeout));
										uploadDialog.cancel();
									}

								}
							}, 60 * 1000); // 一分钟延时
						}
					}

					@Override
					public void onFinish() {
						// Removes every pending timeout callback, so none fires after the request
						// has ended, whatever its outcome.
						timeoutHandler.removeCallbacksAndMessages(null);
						dismissDialog();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// No request with code 0 is started from this class.
			case 0:
				tags = data.getParcelableArrayListExtra("tags");
				if (tags != null) {
					StringBuffer sb = new StringBuffer();
					for (TagBean tb : tags) {
						sb.append(tb.getName() + " ");
					}
					tvTags.setText(sb.toString());
				}
				break;
			case 1:
				pravicy = data.getStringExtra("pravicy");
				// Privacy codes map to labels: "0" everyone, "1" close friends only, "2" only me;
				// any other value leaves the label as it was, but the code is still sent as type.
				if ("0".equals(pravicy)) {
					tv_privacy.setText("所有人可见");
				} else if ("1".equals(pravicy)) {
					tv_privacy.setText("仅密友可见");
				} else if ("2".equals(pravicy)) {
					tv_privacy.setText("仅自己可见");
				}
				LogUtil.i(pravicy);
				break;
			case 2:
				// The chosen ids are sent as push_userid; only the names are shown.
				tixing_ids = data.getStringExtra("idselect");
				tixing_names = data.getStringExtra("nameselect");
				if (!TextUtils.isEmpty(tixing_names)) {
					tv_tixing.setText(tixing_names);
				} else {
					tv_tixing.setText("");
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before a successful publish, back opens the exit dialog instead of closing; afterwards
		// back behaves normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !stateEdit) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog() {
		BottomDidalog dialog;
		// Show videos get a three-item menu handled by listener; local videos get a two-item menu
		// handled by listener2.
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

	private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String array, int postion) {
			switch (postion) {
			// Position 0 closes without setting a result; position 1 returns RESULT_OK with
			// finish=true even if nothing was published, in which case no movie page opens.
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

	private BottomDidalog.DialogItemClickListener listener2 = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String array, int postion) {
			switch (postion) {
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
	protected void result(String result) {
		BaseBean<TagBean> bb = new Gson().fromJson(result,
				new TypeToken<BaseBean<TagBean>>() {
				}.getType());
		// The first red (type 1) tag is at index 1, and each later red index is 2 to 4 past the
		// last, e.g. 1, then 1+3=4, then 4+2=6; index 0 is never red.
		int tagRed = 1;
		Random rad = new Random();
		int i = 0; // 热词计数
		for (TagBean t : bb.getData()) {
			if (i == tagRed) {
				addTagButton(t.getName(), 1);
				i++;
				tagRed = tagRed + (rad.nextInt(3) + 2);
			} else {
				addTagButton(t.getName(), 2);
				i++;
			}
		}
		// 添加传递过来的默认标签
		if (!hasDefaultTag && CN.isNotEmpty(default_tag)) {
			addTagButton(default_tag, 1);
		}

	}

	private void addTagButton(final String name, int type) {
		Button button = new Button(this);
		if (type == 1) {
			button.setBackgroundResource(R.drawable.aw_rectangle_pink_deep_radius);
		} else {
			button.setBackgroundResource(R.drawable.aw_rectangle_blue_light_radius);
		}
		button.setTextColor(getResources().getColor(R.color.white));
		button.setText(name);
		// A button whose name equals the default tag is coloured orange whatever its type, and
		// marks the default as already present.
		if (CN.isStringsEquals(name, default_tag)) {
			button.setBackgroundResource(R.drawable.aw_rectangle_orange_light_radius);
			hasDefaultTag = true;
		}
		flowlayout.addView(button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pressing a tag button replaces the tag field, which is the only tag value sent
				// in the upload.
				tv_tag.setText(name);
			}
		});
	}

	public void dismissDialog() {
		// Dismisses only a dialog that is showing, so calling this from onFinish after a timeout
		// cancel has no effect.
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLocClient.registerLocationListener(mLocListener);
	}

	@Override
	protected void onStop() {
		mLocClient.unRegisterLocationListener(mLocListener);
		super.onStop();
	}

	private LocationClient mLocClient;

	private BDLocationListener mLocListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location shows the failure text regardless of the locate flag.
			if (location == null) {
				tv_locdesc.setText("定位失败，点击重新定位");
			} else {
				// Coordinates are stored on every fix, but the address text is updated only while
				// locate is on; a fix without an address shows the failure text.
				lat = location.getLatitude();
				lon = location.getLongitude();
				if (location.getAddrStr() != null) {
					if (locate) {
						tv_locdesc.setText(location.getAddrStr());
					}
				} else {
					tv_locdesc.setText("定位失败，点击重新定位");
				}
			}
		}

	};

	private void backToStarter() {
		// The movie page opens only for a normal (non-spike) publish with a known id; in every
		// case the caller gets RESULT_OK with finish=true and this screen closes.
		if (TextUtils.isEmpty(miaoshaId)
				&& !TextUtils.isEmpty(succ_video_id)) {
			M.gotoMovie(this, Integer.parseInt(succ_video_id));
		}
		Intent success = new Intent();
		success.putExtra("finish", true);
		setResult(RESULT_OK, success);
		finish();
	}
	
}
