/*
 * Hosts a short-video recording fragment and relays the toolbar buttons (cancel, confirm, flash,
 * camera) to it. The fragment calls back through OnCommunicateWithActivityListener to toggle those
 * buttons, show the cancel dialog or finish. initData picks the video directory and keeps the
 * caller's tag, id and stageId extras. When recording is confirmed, switchToVEActivity opens
 * VideoEditActivity for a result, and onActivityResult passes any returned video bean back to this
 * activity's caller before finishing. Fragment-bound actions are routed by index, whose only
 * assigned value is 1, the short-video fragment.
 */
package com.ralteria.mimi.activity.vmovie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.fragment.vmovie.ShortVideoFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.ralteria.mimi.utils.GlobalVariables;
import com.ralteria.mimi.view.LoadingDialog;
import com.lanbelia.mimi.R;

import java.io.File;

/**
 * 视频录制界面
 * 
 */
public class MediaRecorderActivity extends BaseActivity implements
		ShortVideoFragment.OnCommunicateWithActivityListener {
	private static final String SHORT_FRAGMENT = "short";
	private static final String LONG_FRAGMENT = "long";
	private FragmentChangeManager manager;
	private AlertDialog dialog;
	private LoadingDialog promptDialog;
	private int index = 1;// 1 代表 短视频

	private Button btn_cancle, btn_use;
	private ImageButton ib_flash, ib_camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window flags and features are applied before setContentView, because
		// requestWindowFeature has to be called before content is added.
		requestWindowFeature(-2);
		setContentView(R.layout.activity_mediarecorder);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		promptDialog = new LoadingDialog(this);
		promptDialog.setCancelable(false);

		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_use = (Button) findViewById(R.id.btn_sure);

		ib_flash = (ImageButton) findViewById(R.id.ib_flash);
		ib_camera = (ImageButton) findViewById(R.id.ib_camera);

		manager = new FragmentChangeManager(this, R.id.fl_contianer);
		// Only the short-video fragment is registered here, so every
		// findFragmentByTag(SHORT_FRAGMENT) cast below relies on this registration.
		manager.addFragment(SHORT_FRAGMENT, ShortVideoFragment.class, null);
		manager.onFragmentChanged(SHORT_FRAGMENT);

		// 默认确定按钮禁用
		setSureButtonEnabled(false);
	}

	@Override
	protected void initData() {
		// 判断SD卡是否挂载
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With storage mounted, videos go to a mimi/videos folder at the external storage
			// root; otherwise they go to videos under the app's private files directory. The path
			// is published through GlobalVariables.videoPath.
			GlobalVariables.videoPath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/mimi/videos";
		} else {
			GlobalVariables.videoPath = getFilesDir().getAbsolutePath()
					+ "/videos";
		}
		// mkdirs also creates missing parent folders; its boolean result is not checked.
		if (!new File(GlobalVariables.videoPath).exists()) {
			new File(GlobalVariables.videoPath).mkdirs();
		}
		// These extras may be absent and then stay null; they are only forwarded to
		// VideoEditActivity.
		Intent intent = getIntent();
		if (intent != null) {
			starterTag = intent.getStringExtra("tag");
			id = intent.getStringExtra("id");
			stageId = intent.getStringExtra("stageId");
		}
	}

	@Override
	protected void setListener() {
		btn_cancle.setOnClickListener(this);
		btn_use.setOnClickListener(this);

		ib_camera.setOnClickListener(this);
		ib_flash.setOnClickListener(this);
	}

	/**
	 * Message 0 opens the editor. Message 1 disables both buttons and then finishes the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switchToVEActivity();
				break;
			case 1:
				setCancelButtonEnabled(false);
				setSureButtonEnabled(false);
				finish();
				break;
			default:
				break;
			}
		};
	};
	private int type;
	private String starterTag;
	private String id;
	private String stageId;

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the editor ends this screen. Only RESULT_OK with a non-null Intent sets
		// a result, carrying "nvideo" when present; otherwise the caller gets the platform default
		// RESULT_CANCELED.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Intent temp = new Intent();
				NVideoBean nVdieo = (NVideoBean) data
						.getSerializableExtra("nvideo");
				if (nVdieo != null) {
					temp.putExtra("nvideo", nVdieo);
				}
				setResult(Activity.RESULT_OK, temp);
			}
		}
		finish();
	}

	@Override
	public void switchToVEActivity() {
		// Closes the loading dialog that the confirm button showed while the fragment finished
		// recording.
		dismissProgressDialog();
		Intent intent = new Intent(this, VideoEditActivity.class);
		NVideoBean nVideo = ((ShortVideoFragment) manager
				.findFragmentByTag(SHORT_FRAGMENT)).getNVideoBean();
		intent.putExtra("tag", starterTag);
		intent.putExtra("nvideo", nVideo);
		intent.putExtra("id", id);
		intent.putExtra("stageId", stageId);
		// "defaulttag" is copied straight from this activity's own launch intent, unlike the other
		// extras, which initData read.
		intent.putExtra("defaulttag", getIntent().getStringExtra("defaulttag"));
		// The reply arrives in onActivityResult, which does not look at request code 100 and
		// handles every returning result the same way.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			cancelRecord();
			break;
		case R.id.btn_sure:
			if (index == 1) {
				btn_use.setEnabled(true);
				// The loading dialog is not cancelable, so it stays up until switchToVEActivity
				// dismisses it.
				promptDialog.show();
				((ShortVideoFragment) manager.findFragmentByTag(SHORT_FRAGMENT))
						.nineShootOver();
			}
			break;
		case R.id.ib_flash:
			switchFlash();
			break;
		case R.id.ib_camera:
			switchCamera();
			break;
		}

	}

	private void cancelRecord() {
		if (index == 1) {
			((ShortVideoFragment) manager.findFragmentByTag(SHORT_FRAGMENT))
					.cancleRecord();
		}
	}

	private void switchFlash() {
		if (index == 1) {
			((ShortVideoFragment) manager.findFragmentByTag(SHORT_FRAGMENT))
					.switchFlash();
		}
	}

	private void switchCamera() {
		if (index == 1) {
			((ShortVideoFragment) manager.findFragmentByTag(SHORT_FRAGMENT))
					.switchCamera();
		}
	}

	/**
	 * 显示取消录制的对话框
	 */
	@Override
	public void showCancleDialog() {
		// A new dialog is built on every call and replaces the dialog field. The button listeners
		// read that field, which is assigned below before the dialog is shown.
		View cancleView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_cancelvideo, null);
		Button bt_cancel = (Button) cancleView
				.findViewById(R.id.bt_cancle_cvdialog);
		Button bt_sure = (Button) cancleView
				.findViewById(R.id.bt_sure_cvdialog);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming closes the dialog first, then has the fragment discard the recording.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				((ShortVideoFragment) manager.findFragmentByTag(SHORT_FRAGMENT))
						.sureCancleRecord();
			}
		});
		dialog = new AlertDialog.Builder(this).setView(cancleView).create();
		dialog.show();
	}

	@Override
	public void recorderEnd() {
		((ShortVideoFragment) manager.findFragmentByTag(SHORT_FRAGMENT))
				.nineShootOver();
	}

	@Override
	public void switchToLongVideoFragment() {
	}

	@Override
	public void switchToShortVideoFragment() {
		// Switching is skipped when the short-video fragment is already shown.
		if (index != 1) {
			manager.onFragmentChanged(SHORT_FRAGMENT);
			index = 1;
		}
	}

	@Override
	public void setFlashButtonEnabled(boolean flag) {
		ib_flash.setEnabled(flag);
	}

	@Override
	public void setCameraButtonEnabled(boolean flag) {
		ib_camera.setEnabled(flag);
	}

	@Override
	public void setSureButtonEnabled(boolean flag) {
		// The background is switched together with the enabled state, so a disabled button is
		// drawn with the gray drawable.
		btn_use.setEnabled(flag);
		int resId = flag ? R.drawable.aw_rectangle_pink_deep_radius
				: R.drawable.aw_rectangle_gray_light_radius;
		btn_use.setBackgroundResource(resId);
	}

	@Override
	public void setCancelButtonEnabled(boolean flag) {
		btn_cancle.setEnabled(flag);
		int resId = flag ? R.drawable.aw_rectangle_blue_light_radius
				: R.drawable.aw_rectangle_gray_light_radius;
		btn_cancle.setBackgroundResource(resId);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the screen directly; it starts the
		// fragment's cancel flow instead.
		cancelRecord();
	}

	@Override
	public String getStarterTag() {
		return starterTag;
	}

	@Override
	public void finishActivity(String videopath) {
		Intent intent = new Intent();
		// RESULT_OK is always returned here; a null path yields an OK result with no "videopath"
		// extra.
		if (videopath != null)
			intent.putExtra("videopath", videopath);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void dismissProgressDialog() {
		// The null check covers calls made before initView has created the dialog.
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
	}

}
