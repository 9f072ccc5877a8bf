/*
 * Records a short clip of up to 15000 ms from the camera preview by queuing preview frames into an
 * FFmpegMediaVideo encoder. Pressing inside the square capture area starts or resumes recording,
 * and releasing pauses it. The MyTimer thread adds 50 ms to nVideo.length on each tick while
 * isRecording is set. timerHanlder then redraws the progress bar on the fragment's thread, enables
 * the confirm button from 3000 ms and ends the clip at 15000 ms. Focus mode and the delayed-start
 * countdown disable the other controls through the host activity's listener. Undo rolls the
 * progress bar back and asks the encoder to drop the last segment, and onFFCloseCodec decides
 * whether to open the editor or close the screen.
 */
package com.ralteria.mimi.fragment.vmovie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.medialib.live.ffmpeg.FFmpegLiveListener;
import com.ralteria.medialib.live.ffmpeg.FFmpegMedia;
import com.ralteria.medialib.live.ffmpeg.FFmpegMediaVideo;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.medialib.live.ffmpeg.Preview;
import com.ralteria.medialib.live.ffmpeg.ProgressRecord;
import com.ralteria.mimi.fragment.BaseFragment;
import com.ralteria.mimi.utils.FileTools;
import com.ralteria.mimi.utils.GlobalVariables;
import com.ralteria.mimi.utils.MathUtil;
import com.lanbelia.mimi.R;

import java.io.IOException;
import java.util.List;

/**
 * Receives four kinds of callback: Preview surface events, encoder events, raw preview frames and
 * camera errors.
 */
public class ShortVideoFragment extends BaseFragment implements SurfaceHolder.Callback, FFmpegLiveListener, PreviewCallback, ErrorCallback {
	// ===========================================================
	// Fields
	// ===========================================================

	private LinearLayout ll_status;
	/**
	 * Created on the first focus tap, then added to and removed from recoder_center_rl once per
	 * focus animation.
	 */
	private ImageView iv_focus;
	private TextView tv_delay_number;
	private RelativeLayout rl_rootparent, recoder_center_rl;
	/**
	 * Shows nVideo.length in milliseconds and keeps the break points that mark each pause.
	 */
	private ProgressRecord mProgress;
	private TextView tv_focus_bottom, tv_delay_bottom, tv_backdelete_bottom;
	private TextView tv_prompt;
	/**
	 * While true, a press does not record and a release focuses at the touch point instead.
	 */
	private boolean isFoucusMode = false;
	private boolean isDelayRecord = false;

	/**
	 * Loop condition for MyTimer. It is cleared at 15000 ms, in nineShootOver and in onDestroy, so
	 * the end-of-clip branch in timerHanlder runs only once.
	 */
	private boolean isRunning = true;
	private MyTimer mTimer;

	/**
	 * Set only by startLive. MyTimer adds recorded time only while this is true.
	 */
	private boolean isRecording = false;
	private Preview mPreview;
	/**
	 * Once true, every touch on the preview is ignored.
	 */
	private boolean clickedNext = false;
	/**
	 * Set in onResume and never cleared here, so touches are accepted from the first resume
	 * onward.
	 */
	private boolean isOnResume = false;

	private FFmpegMediaVideo ffmpegMediaVideo;
	private NVideoBean nVideo;

	/**
	 * Stays -1 when setDefaultCamera finds no camera of this facing; switchCamera checks these
	 * values for that reason.
	 */
	private int CAMERA_ID_BACK = -1;
	private int CAMERA_ID_FRONT = -1;
	/**
	 * Preview size used as the encoder's input dimensions. It falls back to 480x320 when Preview
	 * reports no size.
	 */
	private int mVideoPreviewWidth;
	private int mVideoPreviewHeight;

	private ViewTreeObserver mViewTreeObserver;
	private OnCommunicateWithActivityListener communicateListener;
	/**
	 * Tells onFFCloseCodec to open the editor; set by nineShootOver.
	 */
	private boolean isFinish = false;
	/**
	 * Tells onFFCloseCodec to close the activity; set by sureCancleRecord.
	 */
	private boolean isdel = false;
	/**
	 * Set on the first startLive(0) that reaches the codec-opening branch, so the codec is opened
	 * at most once.
	 */
	private boolean m_flag_isrun = false;

	private Camera camera;
	private boolean mbPaused;
	private TelephonyManager mTelephonyManager;
	private PhoneStateListener phoneStateListener;
	/**
	 * True from the end of the countdown until the next release on the preview, which pauses
	 * recording and restores the controls.
	 */
	private boolean isDelayMode = false;
	private Parameters mParameters;
	/**
	 * Root height minus 80 dp, computed once after the first layout pass.
	 */
	private int aboveBottom = 0;
	/**
	 * Result of openCodec. A value of -1 means the encoder failed to open.
	 */
	private long mframeDuration;

	private Handler handler = new Handler();
	/**
	 * Cleared when delayed mode is switched off, so a pending dRun resets its count and does not
	 * post itself again.
	 */
	private boolean flag = true;

	/**
	 * Runs the countdown. Each run with count above zero shows the number, scales it from 1 to 1.5
	 * over 600 ms, decrements the count and reposts itself after 1000 ms. So "3", "2" and "1"
	 * appear about one second apart, and the fourth run, with count 0, starts recording.
	 */
	public Runnable dRun = new Runnable() {
		private ScaleAnimation scale;
		public int count = 3;

		@Override
		public void run() {
			if (flag) {
				// Built once and reused for every digit.
				if (scale == null) {
					scale = new ScaleAnimation(1, 1.5f, 1, 1.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					scale.setDuration(600);
				}
				if (count > 0) {
					tv_delay_number.setVisibility(View.VISIBLE);
					tv_delay_number.setText(count + "");
					tv_delay_number.startAnimation(scale);
					count--;
					handler.postDelayed(dRun, 1000);
				}

				else if (count == 0) {
					tv_delay_bottom.setSelected(false);
					tv_delay_bottom.setEnabled(false);
					showPrompt("触摸屏幕暂停");
					// Reset so the next delayed start counts from 3 again.
					count = 3;
					isDelayMode = true;
					tv_delay_number.setVisibility(View.GONE);
					// A press is ignored during a rollback, so a pending rollback is cancelled
					// before recording starts here.
					if (mProgress.isRollBacking())
						mProgress.cancelRollBack();
					startLive(0);
					
				}
			

			} else {
				// Cancelled countdown: the count is reset and nothing is reposted.
				count = 3;
			}
		}
	};

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shortvideo, container, false);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	protected void initView() {

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The touch handler treats SCREEN_WIDTH as the lower edge of the square capture area.
		GlobalVariables.SCREEN_WIDTH = display.getWidth();
		GlobalVariables.SCREEN_HEIGHT = display.getHeight();
		
		ffmpegMediaVideo = new FFmpegMediaVideo();
		ffmpegMediaVideo.setfLiveListener(this);

		mTimer = new MyTimer();
		mTimer.start();

		mPreview = (Preview) getView().findViewById(R.id.preview_record_short);
		mPreview.setmDisplay(display);
		tv_backdelete_bottom = (TextView) getView().findViewById(
				R.id.tv_backdeleterecord);
		tv_delay_bottom = (TextView) getView()
				.findViewById(R.id.tv_delayrecord);
		tv_focus_bottom = (TextView) getView()
				.findViewById(R.id.tv_focusrecord);
		tv_prompt = (TextView) getView().findViewById(R.id.tv_prompt);
		mProgress = (ProgressRecord) getView().findViewById(R.id.progressBar);
		rl_rootparent = (RelativeLayout) getView().findViewById(
				R.id.rl_rootparent);
		tv_delay_number = (TextView) getView()
				.findViewById(R.id.tv_delay_number);
		recoder_center_rl = (RelativeLayout) getView().findViewById(
				R.id.recoder_center_rl);

		// Makes the centre area square, with every side equal to the display width.
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) recoder_center_rl.getLayoutParams();
		para.width = display.getWidth();
		para.height = display.getWidth();
		recoder_center_rl.setLayoutParams(para);
		
	}

	@Override
	protected void initData() {
		nVideo = new NVideoBean();

		// The host activity must implement the listener, otherwise this cast throws
		// ClassCastException.
		communicateListener = (OnCommunicateWithActivityListener) mContext;

		mProgress.setProgress(nVideo.length);
		setTelephoneListener();
		
		// Opens the camera now, so onStart opens one only after onStop has released it.
		setDefaultCamera();
	}

	@Override
	public void setListener() {
		tv_focus_bottom.setOnClickListener(this);
		tv_delay_bottom.setOnClickListener(this);

		mViewTreeObserver = rl_rootparent.getViewTreeObserver();
		// The listener removes itself on its first call, so aboveBottom is measured once, after
		// the root has a real height.
		mViewTreeObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						rl_rootparent.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						calculateAboveBottom();
						LogUtil.i("abovebottom:" + aboveBottom);
					}
				});

		mPreview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches count only before the clip is finished, after resume, while the clip is
				// under 15000 ms, and once MyTimer has run at least 1000 ms (20 ticks) since
				// initView.
				if (!clickedNext && isOnResume && !(nVideo.length >= 15000) && startTime>=1000) {

					// Touches lower than SCREEN_WIDTH pixels fall outside the square area and are
					// not handled.
					if (event.getY() > GlobalVariables.SCREEN_WIDTH) {
						return false;
					}

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// ACTION_DOWN is 0, so this resumes or starts recording, but only in plain
						// mode and when no rollback is pending.
						if (!isFoucusMode && !isDelayMode && !mProgress.isRollBacking()) // 普通拍摄模式下
							startLive(event.getAction());
						break;
					// ACTION_UP is 1, so each startLive(event.getAction()) in this case pauses
					// recording.
					case MotionEvent.ACTION_UP:
						if (isFoucusMode
								&& event.getY() < GlobalVariables.SCREEN_WIDTH) { // 对焦模式下，点击屏幕进行对焦
							showFocusAnimation(event.getX(), event.getY());
						} else if (mProgress.isRollBacking()) {
							mProgress.cancelRollBack();
						} else if (isDelayMode){
							isDelayMode=false;
							hidePromt();
							tv_focus_bottom.setEnabled(true);
							tv_backdelete_bottom.setEnabled(true);
							tv_delay_bottom.setEnabled(true);
							communicateListener.setCameraButtonEnabled(true);
							communicateListener.setFlashButtonEnabled(true);
							
							
							startLive(event.getAction());
						}else
							startLive(event.getAction());
						break;
					}
				}
				return false;
			}
		});

		// Undo fires on release or cancel, not on press.
		tv_backdelete_bottom.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					backDelete();
					break;
				case MotionEvent.ACTION_DOWN:

					break;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delayrecord:
			switchDelayRecord();
			break;
		case R.id.tv_focusrecord:
			switchFoucusMode();
			break;
		}
	}

	public void onResume() {
		super.onResume();
		isOnResume = true;
	};

	public void onPause() {
		super.onPause();
	};
	
	/**
	 * Ending the loop and interrupting the sleep stops MyTimer; the phone listener is then
	 * unregistered.
	 */
	public void onDestroy() {
		isRunning = false;
		if (mTimer != null) {
			mTimer.interrupt();
		}
		if (mTelephonyManager != null) {
			mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		mTelephonyManager = null;
		phoneStateListener = null;
		
		super.onDestroy();
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		// After onStop released the camera, the one stored in nVideo.cameraId is reopened.
		if (camera == null && nVideo.cameraId >= 0) {
			try {
				camera = Camera.open(nVideo.cameraId);
			} catch (Exception e) {
				Toast.makeText(mContext, "摄像头故障，可尝试重启手机", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
		if (camera == null) {
			Toast.makeText(mContext, "手机没有摄像头，不能拍摄", Toast.LENGTH_SHORT).show();
		} else {
			if (mbPaused) {
				mbPaused = false;
			}
			setPreView();
		}
	}

	/**
	 * Subtracts an 80 dp bottom bar from the root's measured height; for example, a 1920 px root
	 * at density 3 gives 1920 - 240 = 1680.
	 */
	private void calculateAboveBottom() {
		int total = rl_rootparent.getHeight();
		aboveBottom = total - MathUtil.dip2px(mContext, 80);
		LogUtil.i("aboveBottom:" + aboveBottom);
	}

	/**
	 * Routes the Preview surface callbacks back to this fragment, hands Preview the camera and
	 * registers for raw frames.
	 */
	private void setPreView() {
		mPreview.setCallback(this);
		mPreview.setCamera(camera);
		mPreview.setmPausing(false);
		mPreview.setmZoomValue(0);
		camera.setPreviewCallback(this);
	}

	@Override
	public void onStop() {
		// Releasing the camera here is why onStart must be able to reopen it.
		releaseCamera();
		super.onStop();
	}

	/**
	 * Turning delay on locks the focus, undo, camera and flash controls and starts the countdown.
	 * Turning it off restores them and clears flag so a pending dRun stops.
	 */
	private void switchDelayRecord() {
		isDelayRecord = !isDelayRecord;
		if (isDelayRecord) {
			tv_delay_bottom.setSelected(true);
			tv_focus_bottom.setEnabled(false);
			tv_backdelete_bottom.setEnabled(false);
			communicateListener.setCameraButtonEnabled(false);
			communicateListener.setFlashButtonEnabled(false);
			showPrompt("延时拍摄已经启动");
			beginCount();

		} else {
			tv_delay_bottom.setSelected(false);
			hidePromt();
			tv_focus_bottom.setEnabled(true);
			tv_backdelete_bottom.setEnabled(true);
			communicateListener.setCameraButtonEnabled(true);
			communicateListener.setFlashButtonEnabled(true);
			
			flag = false;
			tv_delay_number.setVisibility(View.GONE);
		}
	}

	private void beginCount() {
		flag = true;
		handler.post(dRun);
	}

	/**
	 * Focus mode locks the delay, undo, camera and flash controls until it is switched off.
	 */
	private void switchFoucusMode() {
		isFoucusMode = !isFoucusMode;
		if (isFoucusMode) {
			tv_focus_bottom.setSelected(true);
			showPrompt("点击拍摄区域进行对焦");
			tv_delay_bottom.setEnabled(false);
			tv_backdelete_bottom.setEnabled(false);
			communicateListener.setCameraButtonEnabled(false);
			communicateListener.setFlashButtonEnabled(false);
		} else {
			tv_focus_bottom.setSelected(false);
			hidePromt();
			tv_delay_bottom.setEnabled(true);
			tv_backdelete_bottom.setEnabled(true);
			communicateListener.setCameraButtonEnabled(true);
			communicateListener.setFlashButtonEnabled(true);
		}
	}

	/**
	 * Does nothing on an empty clip. rollBack yields a time, and only when it is below the current
	 * length does the encoder undo the last segment. A negative undo result restores the progress
	 * bar and its break point. Otherwise the length becomes the rolled-back time: for example,
	 * 5200 ms rolled back to 2400 ms disables the confirm button, while 3100 ms keeps it enabled.
	 */
	private void backDelete() {
		if (nVideo.length <= 0 || mProgress == null) {
			return;
		}
		float time = mProgress.rollBack();
		if (time < nVideo.length) {
			int ms = ffmpegMediaVideo.undo();
			if (ms < 0) {
				mProgress.setProgress(nVideo.length);
				mProgress.addBreakPoint();
			} else {
				nVideo.length = time;
			}
			if(nVideo.length>=3000){
				communicateListener.setSureButtonEnabled(true);
			}else{
				communicateListener.setSureButtonEnabled(false);
			}
		}

	}

	private void setTelephoneListener() {
		mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only shows a notice when a call rings while the clip is non-empty; recording state is
		// not changed here.
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				if (state == TelephonyManager.CALL_STATE_RINGING && nVideo.length > 0) {
					Toast.makeText(mContext, "来电中断拍摄!!!", Toast.LENGTH_SHORT).show();;
				}
			}
		};
		mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Reads the preview size used later by openCodec, falling back to 480x320.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (mbPaused) {
			mbPaused = false;
		} else {
			holder.setKeepScreenOn(true);
			// 设置分辨率
			if (mPreview.getmPreviewSize() != null) {
				mVideoPreviewWidth = mPreview.getmPreviewSize().width;
				mVideoPreviewHeight = mPreview.getmPreviewSize().height;
			} else {
				mVideoPreviewWidth = 480;
				mVideoPreviewHeight = 320;
			}
		}
	}

	/**
	 * Stops the preview before changing parameters, then chooses continuous video focus when
	 * supported, rotates to portrait, reattaches the surface and restarts the preview.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (this.camera != null) {
			this.camera.stopPreview();
			Camera.Parameters p = this.camera.getParameters();
			List<String> focusModes = p.getSupportedFocusModes();
			if (focusModes != null) {
				if (focusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
			}

			p.set("orientation", "portrait");
			this.camera.setDisplayOrientation(90);
			this.camera.setParameters(p);
			try {
				this.camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.camera.startPreview();
		}
	}

	/**
	 * Only drops the reference; onStart opens a new camera when it finds this field null.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.camera = null;
	}

	public void setLinearStatus(final boolean flag) {
		if (ll_status != null)
			ll_status.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Switches between off and torch; any other mode, including none, goes to off.
	 */
	public void switchFlash() {
		if (camera != null) {
			Parameters mParameters = camera.getParameters();
			if (Parameters.FLASH_MODE_OFF.equals(mParameters.getFlashMode())) {
				mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			} else {
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
			camera.setParameters(mParameters);
		}
	}

	public void showPrompt(final String prompt) {
		tv_prompt.setVisibility(View.VISIBLE);
		tv_prompt.setText(prompt);
	}

	public void hidePromt() {
		tv_prompt.setVisibility(View.GONE);
	}

	/**
	 * Shows the indicator only when it is not already on screen. The margins centre it on the tap
	 * using its measured size, and that size is 0 before the first layout, so the first
	 * indicator's top-left corner sits at the tap point.
	 */
	public void showFocusAnimation(float x, float y) {
		if (iv_focus == null || iv_focus.getParent() == null) {
			ScaleAnimation scale = new ScaleAnimation(1, 0.6f, 1, 0.6f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(700);
			scale.setAnimationListener(aniListener);
			if (iv_focus == null) {
				iv_focus = new ImageView(getActivity());
				iv_focus.setBackgroundResource(R.drawable.white_circle_focus);
			}
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = (int) x - iv_focus.getWidth() / 2;
			layoutParams.topMargin = (int) y - iv_focus.getHeight() / 2;
			recoder_center_rl.addView(iv_focus, layoutParams);
			iv_focus.startAnimation(scale);
		}
	}

	/**
	 * Focus starts as the shrink animation begins, with no result callback. Removing the view at
	 * the end lets the next tap show it again.
	 */
	private AnimationListener aniListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			camera.autoFocus(null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			recoder_center_rl.removeView(iv_focus);
		}
	};

	/**
	 * When the next screen returns finish=true, its video path is passed up to the host activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			boolean finish = data.getBooleanExtra("finish", false);
			String videopath = data.getStringExtra("videopath");
			if (finish) {
				communicateListener.finishActivity(videopath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Encoder callback. isFinish sends the finished clip to the editor and blocks further touches;
	 * isdel closes the activity after a confirmed cancel.
	 */
	public void onFFCloseCodec() {
		if (isFinish) {
			clickedNext = true;
			isFinish = false;
			communicateListener.switchToVEActivity();
		}
		else if (isdel) {
			isdel = false;
			getActivity().finish();
		}
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private int startTime;
	/**
	 * Built in a field initializer, so messages from MyTimer are handled on the thread that
	 * constructed the fragment.
	 */
	private Handler timerHanlder = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mProgress.setProgress(nVideo.length);
			if (nVideo.length >= 3000) {
				communicateListener.setSureButtonEnabled(true);
			}
			// The length grows in 50 ms steps. At 15000 or more the timer stops, recording is
			// paused through startLive(1), and the clip is finished.
			if (nVideo.length >= 15000 && isRunning) {
				isRunning = false;
				// Caps the length so the progress bar and the clip never show more than 15000 ms.
				nVideo.length = 15000;
				mProgress.setProgress(15000);
				startLive(1);
				Toast.makeText(mContext, "15秒视频录制完成", Toast.LENGTH_LONG).show();
				nineShootOver();
			}
			return false;
		}
	});

	/**
	 * Every 50 ms it adds to startTime, and while recording it also adds 50 ms to the clip and
	 * posts an update. For example, holding the screen for 2 s gives 40 ticks and adds 2000 ms. An
	 * interrupt during sleep ends the loop.
	 */
	private class MyTimer extends Thread {
		@Override
		public void run() {
			while (isRunning) {
				try {
					sleep(50);
					startTime += 50;
					if (isRecording) {

						nVideo.length += 50;
						timerHanlder.sendEmptyMessage(0);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

	}

	/**
	 * Callbacks the host activity provides so this fragment can toggle its buttons, show dialogs
	 * and change screens.
	 */
	public static interface OnCommunicateWithActivityListener {
		public void switchToVEActivity();
		
		public void setFlashButtonEnabled(boolean enabled);

		public void setCameraButtonEnabled(boolean enabled);

		public void switchToLongVideoFragment();

		public void setSureButtonEnabled(boolean flag);

		public void setCancelButtonEnabled(boolean flag);

		public void showCancleDialog();

		public void finishActivity(String url);

		public String getStarterTag();

		public void recorderEnd();

		public void switchToShortVideoFragment();
	}

	/**
	 * Encoder messages are ignored.
	 */
	@Override
	public void sendMessage(Message msg) {
	}

	
	/**
	 * skip 0 resumes and skip 1 pauses. While the codec is live this only toggles
	 * skipping, and a pause marks a break point on the progress bar. Otherwise only the first skip
	 * 0 opens the codec, and m_flag_isrun stops it from being opened twice.
	 */
	private void startLive(int skip) {
		if (ffmpegMediaVideo.getmLiveState() == FFmpegMedia.LIVE_STATE_LIVING){
			ffmpegMediaVideo.skip(skip);
			if (skip == 1) {
				isRecording = false;
				mProgress.addBreakPoint();
			}
			else {
				isRecording = true;
				
			}
		}
		else if (skip == 0 && m_flag_isrun == false){
			m_flag_isrun = true;

			initMediaView();
			// Without mounted external storage, the codec is not opened and recording does not
			// start.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(mContext, "未检测到手机内存卡", Toast.LENGTH_LONG).show();
			} else {
				nVideo.url = newTimemillisFile();
				int len;
				// The shorter preview side is passed twice after the preview size; for example,
				// 640x480 gives 480, 480.
				if(mVideoPreviewWidth > mVideoPreviewHeight){
					len = mVideoPreviewHeight;
				}else{
					len = mVideoPreviewWidth;
				}
				mframeDuration = ffmpegMediaVideo.openCodec(nVideo.url + ".flv", mVideoPreviewWidth, mVideoPreviewHeight,
						len, len, 0);
				// A failed codec open closes the screen.
				if (mframeDuration == -1) {
					Toast.makeText(mContext, "初始化失败", Toast.LENGTH_SHORT).show();
					LogUtil.e("MediaVideoActivity m_for_start_num fmv.openCodec 初始化失败  ret = " + mframeDuration);
					getActivity().finish();
				} else {
					ffmpegMediaVideo.startRecord();
					isRecording = true;
				}
			} 
		}
	}

	/**
	 * Timestamped base name under GlobalVariables.videoPath; callers append ".flv".
	 */
	private String newTimemillisFile() {
		return GlobalVariables.videoPath + "/mimi" + System.currentTimeMillis();
	}

	/**
	 * Re-registers the error and frame callbacks on the current camera right before the first
	 * recording.
	 */
	private void initMediaView() {
		camera.setErrorCallback(this);
		camera.setPreviewCallback(this);
		mParameters = camera.getParameters();
		if (mParameters.isSmoothZoomSupported()) {
			mPreview.setmPausing(false);
		}
	}
	
	/**
	 * Stops the timer and blocks touches. With a file name set, it saves the preview height
	 * globally, clears the encoder and sets isFinish for onFFCloseCodec.
	 */
	public void nineShootOver() {
		isRunning = false;
		clickedNext = true;
		
		if (nVideo.url != null && !nVideo.url.equals("")) {
			GlobalVariables.mVideoPreviewHeight = mVideoPreviewHeight;
			ffmpegMediaVideo.clearAfterNetError();
			isFinish = true;
		} else {
			Toast.makeText(mContext, "视频拍摄出现了问题", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Scans the cameras and stops once both facings are found, preferring the back camera. If
	 * opening fails or no camera exists, the activity is closed.
	 */
	@SuppressLint("NewApi")
	private void setDefaultCamera() {
		int numCamera = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();

		for (int i = 0; i < numCamera; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				CAMERA_ID_BACK = i;
			} else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				CAMERA_ID_FRONT = i;
			}
			if (CAMERA_ID_BACK >= 0 && CAMERA_ID_FRONT >= 0) {
				break;
			}
		}

		if (CAMERA_ID_BACK >= 0) {
			nVideo.cameraId = CAMERA_ID_BACK;
		} else if (CAMERA_ID_FRONT >= 0) {
			nVideo.cameraId = CAMERA_ID_FRONT;
		}

		if (nVideo.cameraId >= 0) {
			try {
				camera = Camera.open(nVideo.cameraId);
			} catch (Exception e) {
				Toast.makeText(mContext, "摄像头故障，可尝试重启手机", Toast.LENGTH_SHORT).show();
				getActivity().finish();
				return;
			}
		}

		if (camera == null) {
			Toast.makeText(mContext, "手机没有摄像头，不能拍摄", Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}

	}

	/**
	 * Frames are queued only while the encoder is live, stamped with wall-clock milliseconds. The
	 * third argument is 1 for the front camera and 0 otherwise.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (null != data && ffmpegMediaVideo.getmLiveState() == FFmpegMedia.LIVE_STATE_LIVING){
			ffmpegMediaVideo.addVideoQ(data, System.currentTimeMillis(), nVideo.cameraId == CAMERA_ID_FRONT ? 1 : 0, 0);
		}
	}

	/**
	 * Clears the frame callback before stopping and releasing, so no frame is delivered for a
	 * released camera.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Opens the camera stored in nVideo.cameraId, re-reads the preview size and repeats the focus
	 * and orientation setup from surfaceChanged.
	 */
	@SuppressLint("NewApi")
	private void reStartCamera() {
		camera = Camera.open(nVideo.cameraId);
		mPreview.switchCamera(camera);
		setPreView();
		if (mPreview.getmPreviewSize() != null) {
			mVideoPreviewWidth = mPreview.getmPreviewSize().width;
			mVideoPreviewHeight = mPreview.getmPreviewSize().height;
		} else {
			mVideoPreviewWidth = 480;
			mVideoPreviewHeight = 320;
		}
		Camera.Parameters p = camera.getParameters();
		List<String> focusModes = p.getSupportedFocusModes();
		if (focusModes != null) {
			if (focusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
		}

		p.set("orientation", "portrait");
		camera.setDisplayOrientation(90);
		camera.setParameters(p);

		camera.startPreview();
	}

	/**
	 * Toggles between the back and front cameras; when the other facing is missing, it shows a
	 * notice and keeps the current camera.
	 */
	public void switchCamera() {
		if (nVideo.cameraId >= 0) {
			if (nVideo.cameraId == CAMERA_ID_BACK) {
				if (CAMERA_ID_FRONT >= 0) {
					releaseCamera();
					nVideo.cameraId = CAMERA_ID_FRONT;
					reStartCamera();
				} else {
					Toast.makeText(mContext, "没有前置摄像头", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (nVideo.cameraId == CAMERA_ID_FRONT) {
				if (CAMERA_ID_BACK >= 0) {
					releaseCamera();
					nVideo.cameraId = CAMERA_ID_BACK;
					reStartCamera();
				} else {
					Toast.makeText(mContext, "没有后置摄像头", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}

	@Override
	public void onError(int error, Camera camera) {
		// Any camera error closes the screen.
		Toast.makeText(mContext, "some error", Toast.LENGTH_SHORT).show();
		getActivity().finish();
	}

	public NVideoBean getNVideoBean() {
		return nVideo;
	}

	/**
	 * With recorded time and an opened codec, the user is asked to confirm. Otherwise the codec,
	 * if opened, is closed and the screen is closed.
	 */
	public void cancleRecord() {
		if (!(nVideo.length <= 0) && m_flag_isrun) {
			communicateListener.showCancleDialog();
		} else {
			if (m_flag_isrun) {
				ffmpegMediaVideo.closeCodec();
			}
			getActivity().finish();
		}

	}

	/**
	 * Deletes the clip file and sets isdel, so onFFCloseCodec closes the activity.
	 */
	public void sureCancleRecord() {

		FileTools.deleteMimiFiles(nVideo.url + ".flv");
		isdel = true;
		ffmpegMediaVideo.clearAfterNetError();
	}
}
