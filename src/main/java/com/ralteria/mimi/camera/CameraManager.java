/*
 * Wraps the legacy android.hardware.Camera API. It opens either the default camera or the first
 * camera with a given facing, applies CameraConfigManager settings to it, and keeps it in one
 * field that closeCamera and switchFlash then act on. Static helpers scan the camera info to
 * report whether back or front cameras exist, and whether a size is among a camera's supported
 * video sizes. A camera must be opened before switchFlash does anything, and closed afterwards so
 * the device is released.
 */
package com.ralteria.mimi.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;

import java.util.List;

/**
 * 打开摄像头，控制相机操作类
 */
@SuppressLint("NewApi")
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();
	/**
	 * The single camera this manager holds; each open replaces it, and closeCamera or
	 * openCamera(int) clears it to null.
	 */
	private Camera camera;
	private CameraConfigManager configManager;
	private Context context;
	public CameraManager(Context context) {
		this.context=context;
		this.configManager = new CameraConfigManager(context);
	}

	public Camera openCamera() {
		// getCameraInstance returns null when opening fails, and that null is passed to
		// initCameraConfig and returned to the caller.
		this.camera = getCameraInstance();
		configManager.initCameraConfig(camera);
		return this.camera;
	}

	public void closeCamera() {
		if (this.camera != null) {
			// Release comes before nulling the field, and the null check makes a second call do
			// nothing.
			this.camera.release();
			this.camera = null;
		}
	}

	/** A safe way to get an instance of the Camera object. */
	@SuppressLint("NewApi")
	private Camera getCameraInstance() {
		Camera c = null;
		try {
			// With no argument, Camera.open() opens the first back-facing camera; any exception it
			// throws is caught below, so the caller gets null.
			c = Camera.open();
			LogUtil.e(TAG, "Camera:" + Camera.getNumberOfCameras());
		} catch (Exception e) {
			Log.e(TAG, "Camera初始化错误");
		}
		return c;
	}

	/**
	 * Is there a back camera
	 * 
	 * @return true if the back camera exists, otherwise false.
	 */
	@SuppressLint("NewApi")
	public static boolean hasBackCamera() {
		boolean hasBackCamera=false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
        // Stops at the first back-facing camera; with zero cameras the loop never runs and false
        // is returned.
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            	hasBackCamera=true;
            	break;
            }
        }
		return hasBackCamera;
	}

	/**
	 * Is there a front camera
	 * 
	 * @return yes, if the front camera exists
	 */
	@SuppressLint("NewApi")
	public static boolean hasFrontCamera() {
		boolean hasFrontCamera=false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            	hasFrontCamera=true;
            	break;
            }
        }
		return hasFrontCamera;
	}

	@SuppressLint("NewApi")
	public static boolean ifVideoSizeSupported(Camera.Size size,Camera camera){
		 Camera.Parameters p = camera.getParameters();
		 List<Camera.Size> list = p.getSupportedVideoSizes();
		 // A null list of supported video sizes gives false; contains relies on Camera.Size
		 // equality, which compares width and height.
		 return list == null ? false : list.contains(size);
	}
	
	/**
	 * Open a camera of specified facing
	 * 
	 * @param facing the facing of camera to be opened
	 * @return a Camera, null if no one is opened 
	 */
	public Camera openCamera(int facing) { 
		  //先释放已经打开的摄像头，避免同时适用多个摄像头 
		  if (camera != null) { 
			  // Preview is stopped before release, so a held camera is freed even if no camera of
			  // the requested facing is found later.
			  camera.stopPreview(); 
			  camera.release(); 
			  camera = null; 
		  } 
		  // This local shadows the field and stays null when no camera matches, so null is
		  // returned and the field stays null too.
		  Camera camera = null;
		  //遍历所有摄像头，直到找到对应的摄像头 
		  int number=Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < number; i++) { 
			Camera.getCameraInfo(i, cameraInfo);
			// Example: with camera 0 facing back and camera 1 facing front, passing
			// CAMERA_FACING_FRONT opens index 1.
			if (cameraInfo != null && cameraInfo.facing == facing) {
				// Unlike getCameraInstance, a failure in Camera.open(i) is not caught here.
				this.camera = Camera.open(i);
				configManager.initCameraConfig(this.camera);
				camera = this.camera;
				break;
			}
		} return camera; 
		}
	 
	/**
	 * Acts only when the requested state differs from the current mode. With ifOpen true and the
	 * mode not torch, it turns the torch on, or shows a toast if torch is unsupported. With ifOpen
	 * false and the mode torch, it turns the flash off. Every other combination leaves the camera
	 * unchanged.
	 */
	public void switchFlash(boolean ifOpen){
		Camera camera=this.camera;
		if (camera==null) {return;}
		Camera.Parameters parameters=camera.getParameters();
		if (parameters==null) {
			LogUtil.e("parameters null");
			return;
		}
		// A null list of supported modes means no flash, and the method returns without a change.
		List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes != null) {
            String flashMode = parameters.getFlashMode();
            Log.i(TAG, "Flash mode: " + flashMode);
            Log.i(TAG, "Flash modes: " + flashModes);
            
            // Check if torch mode is supported
         if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) && ifOpen) {
            	if(flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            	}else{
            		ToastAlone.show(context, "手机不支持持续打开闪光灯");
            	}
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) && !ifOpen) {
            	if(flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)){
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            	} else {
                Log.e(TAG, "FLASH_MODE_OFF not supported");
            	}
            }
        }
	}
}
