/*
 * Drives one MediaRecorder against a camera the caller already opened. openMediaRecorder unlocks
 * the camera, configures a 480p-based profile and starts recording into a file.
 * releaseMediaRecorder stops it no sooner than 1500 ms after the start, then fires the stop
 * callback. The recording flag, start time and recorder instance are shared by these calls, and
 * stopRecorder drops the recorder so the next open builds a new one.
 */
package com.ralteria.mimi.utils;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.ralteria.android.utils.LogUtil;

import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class MediaRecorderManager {
	/**
	 * The shortest time, in milliseconds, a recording runs before releaseMediaRecorder stops it.
	 */
	private static final long delay = 1500;
	private boolean recording = false;
	private long startTime ;
	private long deltaTime ;
	/**
	 * A Handler built without a Looper binds to the thread that creates this manager, so the
	 * delayed stop runs on that thread.
	 */
	private Handler handler = new Handler();
	private MediaRecorder mediaRecorder;
	private Camera camera;
	
	public interface OnStopCallback{
		void afterstop();
	}
	private OnStopCallback callback;
	
	/**
	 * 开启录屏
	 * @param filePath 文件存储路径
	 * @param mHolder 切换扫描SurfacerHolder
	 * @param camera2 
	 * @return 录屏控制器MediaRecorder
	 */
	public MediaRecorder openMediaRecorder(String filePath,SurfaceHolder mHolder, Camera camera2){
		camera = camera2;
		// An existing recorder is reset and reused, so a second open needs no new instance.
		if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        } else {
            mediaRecorder.reset();
        }
		
		Camera.Size previewSize = null;
		if (android.os.Build.MANUFACTURER.equals("HTC")) {
			// The preview size is read here, before the camera is unlocked and handed to the
			// recorder.
			previewSize = camera.getParameters().getPreviewSize();
		}
		
		// The camera has to be unlocked before MediaRecorder.setCamera can use it. The sources are
		// set before setProfile, and the output file and preview surface before prepare, as the
		// MediaRecorder state order requires.
		camera.unlock();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 视频源
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER); // 录音源为麦克风

		CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		
		if (android.os.Build.MANUFACTURER.equals("HTC")) {
			// The frame size follows the preview size. For a 640x480 preview, ratio is 640/480 ≈
			// 1.333 and scaleWidth is (int)(480 × 1.333) = 640.
			profile.videoFrameWidth = previewSize.width;
			LogUtil.e(previewSize.width+"---------");
			profile.videoFrameHeight = previewSize.height;
			LogUtil.e(previewSize.height+"---------");

			GlobalVariables.ratio = ((float)previewSize.width)/previewSize.height;
			LogUtil.e(GlobalVariables.ratio+"");
			GlobalVariables.scaleWidth = (int) (480 * GlobalVariables.ratio);
		}
		
		profile.videoFrameRate = 15;
		profile.videoBitRate = 2000000;
		
		mediaRecorder.setProfile(profile);
		mediaRecorder.setOutputFile(filePath);
		mediaRecorder.setPreviewDisplay(mHolder.getSurface());
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
			recording = true;
			startTime = System.currentTimeMillis();
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.reset();
			camera.lock();
		}
		
		return mediaRecorder;
	}
	/**
	 * 退出录屏
	 */
	public void releaseMediaRecorder(){
		if (mediaRecorder != null) {
			deltaTime = System.currentTimeMillis() - startTime;
			// The recording must have run longer than delay. If release is called 400 ms after
			// start, the stop is posted 1100 ms later instead.
			if(deltaTime>delay){
				stopRecorder();
				if (callback != null) {
					callback.afterstop();
				}
			}else{
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						stopRecorder();
						if (callback != null) {
							callback.afterstop();
						}
					}
				}, delay-deltaTime);
			}
		}
	}
	/**
	 *  录屏停止
	 */
	public void stopRecorder() {
		if (mediaRecorder != null) {
			// stop is only called while a recording is running; otherwise the recorder is just
			// reset and released.
			if (recording) {
				mediaRecorder.stop();
			}
			recording=false;
			mediaRecorder.reset();
			mediaRecorder.release();
			// Setting the field to null makes releaseMediaRecorder a no-op and forces
			// openMediaRecorder to create a fresh recorder.
			mediaRecorder = null;
		}
	}
	/**
	 * 设置录屏停止回掉
	 * @param callback
	 */
	public void setOnStopCallback(OnStopCallback callback){
		this.callback = callback;
	}
	/**
	 * 录屏是否已经开启
	 * @return
	 */
	public boolean isRecording(){
		return recording;
	}
	
	/**
	 * 检测录屏Size 是否支持
	 * @param width
	 * @param height
	 * @param camera
	 * @return
	 */
	@SuppressLint("NewApi") 
	public boolean ifVideoSizeSupported(int width, int height,Camera camera) {
		Camera.Parameters params = camera.getParameters();
		// Only an exact width and height match counts. A null list from the camera gives false.
		List<Camera.Size> sizes = params.getSupportedVideoSizes();
		if (sizes != null)
			for (Camera.Size size : sizes) {
				if (size.width == width && size.height == height)
					return true;
			}
		return false;
	}
	
}
