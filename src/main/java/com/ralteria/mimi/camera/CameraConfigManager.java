/*
 * Sets up an opened Camera for portrait preview. It turns on continuous-video focus when the
 * camera offers it, picks the preview size whose aspect ratio best matches the screen, and rotates
 * the display by 90 degrees. initCameraConfig reads the Parameters once, edits them, and writes
 * them back in one setParameters call at the end.
 */
package com.ralteria.mimi.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机参数配置：竖屏预览，连续对焦，预览尺寸取与屏幕比例最接近的一档
 */
final class CameraConfigManager {

	private final Context context;

	CameraConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开相机后配置参数，相机未能打开（null）时不做处理
	 */
	void initCameraConfig(Camera camera) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		Camera.Size previewSize = findBestPreviewSize(parameters);
		if (previewSize != null) {
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		}
		parameters.set("orientation", "portrait");
		// Preview sizes are landscape, so the image is turned 90 degrees to stand upright; the
		// edited parameters take effect only with the setParameters call that follows.
		camera.setDisplayOrientation(90);
		camera.setParameters(parameters);
	}

	/**
	 * 预览尺寸（横向）与屏幕长宽比最接近者，比例相同时取较大的一档
	 */
	private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		// Long over short, to match width/height of the landscape sizes; e.g. a 1080x1920 screen
		// gives 1.778, equal to 1920x1080. A zero side leaves the ratio at 0.
		double screenRatio = shortSide == 0 ? 0 : (double) longSide / shortSide;
		Camera.Size best = null;
		double bestDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double diff = Math.abs((double) size.width / size.height - screenRatio);
			// Differences within 0.001 of the best count as a tie, and then the size with more
			// pixels wins; e.g. 1280x720 and 1920x1080 both give 1.778, so 1920x1080 is kept.
			if (best == null || diff < bestDiff - 0.001
					|| (Math.abs(diff - bestDiff) <= 0.001 && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}
}
