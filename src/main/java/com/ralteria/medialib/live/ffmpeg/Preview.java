/*
 * Shows a camera preview inside a ViewGroup that holds one SurfaceView child. setCamera stores the
 * camera and the preview sizes it lists. surfaceCreated or switchCamera then picks a size, applies
 * it to the camera and binds the camera to the holder, and surfaceDestroyed stops and releases the
 * camera. onMeasure and onLayout size and place the child from the chosen size. Each SurfaceHolder
 * event is passed on to the callback field, so it must be set before the surface appears.
 * initializeZoom, called once parameters and camera exist, adds zoom buttons and a double-tap
 * gesture that share the zoom state with ZoomCallback.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

public class Preview extends ViewGroup implements SurfaceHolder.Callback {
    private final String TAG = "Preview";
    SurfaceHolder mHolder;
    SurfaceView mSurfaceView;
    Camera mCamera;
    List<Camera.Size> mSupportedPreviewSizes;
    Camera.Size mPreviewSize;
    Context ctx;
    Camera.Parameters mParameters;
    Display mDisplay;
    SurfaceHolder.Callback callback;

    /**
     * minWidth x minHeigh is the exact size looked up on single-core devices, and maxPreviewHeight
     * is the tallest preview height getOptimalPreviewSize prefers.
     */
    int minWidth = 480;
    int minHeigh = 320;
    int maxPreviewHeight = 720;


    public Display getmDisplay() {
        return mDisplay;
    }

    public int getmZoomValue() {
        return mZoomValue;
    }

    public void setmZoomValue(int mZoomValue) {
        this.mZoomValue = mZoomValue;
    }

    /**
     * Current zoom index, kept within 0..mZoomMax by the button listener, the double-tap handler
     * and ZoomCallback.
     */
    private int mZoomValue;
    private ZoomButtonsController mZoomButtons;
    private ZoomCallback mZoomCallback;
    private int mZoomMax;
    /**
     * True from a startSmoothZoom call until ZoomCallback reports the zoom stopped; while set, new
     * button and double-tap zoom requests are ignored.
     */
    private boolean mZooming = false;
    private boolean mSmoothZoomSupported = false;

    private boolean mPausing;
    private int mStatus = IDLE;
    private static final int IDLE = 1;
    private int mFocusState = FOCUS_NOT_STARTED;
    private static final int FOCUS_NOT_STARTED = 0;
    private boolean mPreviewing;

    public boolean ismPausing() {
        return mPausing;
    }

    public void setmPausing(boolean mPausing) {
        this.mPausing = mPausing;
    }


    public void setmDisplay(Display mDisplay) {
        this.mDisplay = mDisplay;
    }


    public Camera.Size getmPreviewSize() {
        return mPreviewSize;
    }

    public void setmPreviewSize(Camera.Size mPreviewSize) {
        this.mPreviewSize = mPreviewSize;
    }

    public SurfaceHolder.Callback getCallback() {
        return callback;
    }

    public void setCallback(SurfaceHolder.Callback callback) {
        this.callback = callback;
    }

    /**
     * Each constructor creates the SurfaceView child and registers this view for its surface
     * events; push-buffer surfaces were required for camera preview on older Android releases,
     * while newer ones set the type automatically.
     */
    Preview(Context context) {
        super(context);
        ctx = context;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Preview(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Preview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * A null camera leaves the earlier size list in place and asks for no new layout.
     */
    public void setCamera(Camera camera) {

        mCamera = camera;
        if (mCamera != null) {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            requestLayout();
        }
    }

    public ZoomButtonsController getZoomButton() {
        return mZoomButtons;
    }

    /**
     * Chooses the size the same way surfaceCreated does, but sets no frame rate and does not start
     * the preview.
     */
    public void switchCamera(Camera camera) {
        // This code already assumes mSupportedPreviewSizes is not null.
        setCamera(camera);

        try {
            camera.setPreviewDisplay(mHolder);
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }

        mParameters = camera.getParameters();
        mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes);
        // On a single core minWidth x minHeigh (480x320) is used instead when the camera lists it.
        if (getNumCores() <= 1) {
            Camera.Size smallSize = findPreviewSize(mSupportedPreviewSizes, minWidth, minHeigh);
            if (smallSize != null) {
                mPreviewSize = smallSize;
            }
        }
        // The camera takes the size only when the edited parameters are written back with
        // setParameters.
        mParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        camera.setParameters(mParameters);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We purposely disregard child measurements because act as a
        // wrapper to a SurfaceView that centers the camera preview instead
        // of stretching it.
        final int width;
        final int height;
        // resolveSize gives the parent's size for an exact spec and the smaller of the preview
        // dimension and the spec for an at-most spec.
        if (mPreviewSize != null) {
            width = resolveSize(mPreviewSize.width, widthMeasureSpec);
            height = resolveSize(mPreviewSize.height, heightMeasureSpec);
        } else {
            width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            // Camera sizes are landscape, so width and height are swapped to fit a portrait view:
            // 1280x720 gives previewWidth 720 and previewHeight 1280.
            if (mPreviewSize != null) {
                previewWidth = mPreviewSize.height;
                previewHeight = mPreviewSize.width;
            }
            // Compares the aspect ratios by cross-multiplying instead of dividing. The view is
            // wider than the preview when width/height exceeds previewWidth/previewHeight.
            if (width * previewHeight > height * previewWidth) {
                // View 1200x1600 with preview 720x1280: 1536000 > 1152000, so the scaled width is
                // 720*1600/1280 = 900 and the child spans 150..1050.
                final int scaledChildWidth = previewWidth * height / previewHeight;
                // center child's preview
                child.layout((width - scaledChildWidth) / 2, 0,
                        (width + scaledChildWidth) / 2, height);
            } else {
                // The else condition guarantees the scaled height is at most the view height. View
                // 720x1600 gives 1280*720/720 = 1280, leaving 320 pixels empty below.
                final int scaledChildHeight = previewHeight * width / previewWidth;
                // top-align child's preview
                child.layout(0, 0, width, scaledChildHeight);
            }
        }
    }

    /**
     * Order matters: the display is bound, the size and 15 fps rate are applied, and only then
     * does the preview start. An IOException from setPreviewDisplay skips the rest, including the
     * forwarded callback.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                mParameters = mCamera.getParameters();
            }
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes);
            if (getNumCores() <= 1) {
                Camera.Size smallSize = findPreviewSize(mSupportedPreviewSizes, minWidth, minHeigh);
                if (smallSize != null) {
                    mPreviewSize = smallSize;
                }
            }
            mParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            mParameters.setPreviewFrameRate(15);
            requestLayout();
            if (mCamera != null) {
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
            }

            mPreviewing = true;
            mZooming = false;
            mStatus = IDLE;
            callback.surfaceCreated(holder);
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }


    }

    /**
     * Any exception while stopping or releasing is caught so that the forwarded surfaceDestroyed
     * still runs; afterwards mCamera is null, and setCamera must supply a camera again.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
        // Because the CameraDevice object is not a shared resource, it's very
        // important to release it when the activity is paused.
        try {
            if (mZoomButtons != null) {
                mZoomButtons.setVisible(false);
            }
            if (mCamera != null) {
                if (mZoomButtons != null) {
                    // The zoom listener is cleared before release, so no zoom event arrives for a
                    // released camera.
                    mCamera.setZoomChangeListener(null);
                }
                mPreviewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.surfaceDestroyed(holder);
    }


    /**
     * Returns null only for a null list. Prefers the tallest exact 16:9 size no taller than
     * maxPreviewHeight. From 1920x1080, 1280x720 and 640x480 it picks 1280x720; on equal heights the
     * first listed wins.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes) {
        // With zero tolerance only ratios equal as doubles match. 1280/720 and 16/9 are the same
        // fraction, so they round to the same double, while 854x480 does not match.
        final double ASPECT_TOLERANCE = 0;
        if (sizes == null) return null;
        final double targetRatio = 16d / 9d;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            System.out.println("list camera size=====width===" + size.width + "========height===" + size.height + "======ratio===========" + ratio);

            if (size.height <= maxPreviewHeight && Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) {
                if (optimalSize == null || size.height > optimalSize.height) {
                    optimalSize = size;
                }
            }
        }

        // No 16:9 size fits; fall back to the tallest size within the limit
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (size.height <= maxPreviewHeight) {
                    if (optimalSize == null || size.height > optimalSize.height) {
                        optimalSize = size;
                    }

                }
            }
        }

        // Every size is taller than the limit; take the shortest one
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (optimalSize == null || size.height < optimalSize.height) {
                    optimalSize = size;
                }
            }
        }
        System.out.println("camera size=====width===" + optimalSize.width + "========height===" + optimalSize.height + "======ratio===========" + (double) optimalSize.width / optimalSize.height);
        return optimalSize;
    }

    /**
     * Needs a non-null list and returns the first size that matches both dimensions exactly, or
     * null when none does.
     */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes, int width, int height) {
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
        }
        return null;
    }


    /**
     * Only forwards the event; the preview is neither restarted nor resized here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        callback.surfaceChanged(holder, format, w, h);

    }


    /**
     * Needs mParameters and mCamera set, as surfaceCreated or switchCamera leaves them. When zoom
     * is unsupported, the buttons and gesture detector stay null, so touches fall through and
     * onDown and onDoubleTap are never reached.
     */
    public void initializeZoom() {
        if (mParameters.isZoomSupported()) {
            mZoomCallback = new ZoomCallback();
            mZoomMax = mParameters.getMaxZoom();
            mSmoothZoomSupported = mParameters.isSmoothZoomSupported();
            mGestureDetector = new GestureDetector(ctx, new ZoomGestureListener());
            mCamera.setZoomChangeListener(mZoomCallback);
            mZoomButtons = new ZoomButtonsController(mSurfaceView);
            mZoomButtons.setAutoDismissed(true);
            // Delay in milliseconds between repeated zoom callbacks while a zoom button is held.
            mZoomButtons.setZoomSpeed(100);
            mZoomButtons.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        updateZoomButtonsEnabled();
                    }
                }

                // Each event moves one step. Smooth zoom from 3 with max 10 calls
                // startSmoothZoom(4) and leaves mZoomValue for ZoomCallback to update; otherwise
                // the value changes here at once.
                public void onZoom(boolean zoomIn) {
                    if (!isZooming()) {
                        mCamera.cancelAutoFocus();
                        if (zoomIn) {
                            if (mZoomValue < mZoomMax) {
                                if (mSmoothZoomSupported) {
                                    mCamera.startSmoothZoom(mZoomValue + 1);
                                    mZooming = true;
                                } else {
                                    mParameters.setZoom(++mZoomValue);
                                    mCamera.setParameters(mParameters);
                                    updateZoomButtonsEnabled();
                                }
                            }
                        } else {
                            if (mZoomValue > 0) {
                                if (mSmoothZoomSupported) {
                                    mCamera.startSmoothZoom(mZoomValue - 1);
                                    mZooming = true;
                                } else {
                                    mParameters.setZoom(--mZoomValue);
                                    mCamera.setParameters(mParameters);
                                    updateZoomButtonsEnabled();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * At 0 zoom-out is disabled, and at mZoomMax zoom-in is disabled.
     */
    private void updateZoomButtonsEnabled() {
        mZoomButtons.setZoomInEnabled(mZoomValue < mZoomMax);
        mZoomButtons.setZoomOutEnabled(mZoomValue > 0);
    }

    /**
     * Checks whether the camera is currently performing a smooth zoom.
     *
     * @return <code>true</code> if the camera is currently zooming,
     * <code>false</code> otherwise.
     */
    private boolean isZooming() {
        return mZooming;
    }

    private boolean isCameraIdle() {
        return (mStatus == IDLE) && (mFocusState == FOCUS_NOT_STARTED);
    }

    private GestureDetector mGestureDetector;

    /**
     * Determines whether the GestureDetector consumed the event, or if the event
     * should be passed to the touch listener of the underlying View.
     *
     * @return <code>true</code> if the event was consumed, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent m) {
        // Let the preview handle the zoom gestures
        final boolean superResult = super.dispatchTouchEvent(m);
        // Children get the event first, and the gesture detector sees only events they did not
        // consume.
        if (!superResult && mGestureDetector != null) {
            return mGestureDetector.onTouchEvent(m);
        } else {
            return true;
        }
    }

    /*
     * Extends the GestureDetector listener for onDown() and onDoubleTap().
     */
    private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes dispatchTouchEvent claim ACTION_DOWN, so the rest of the
            // gesture reaches this view and a double tap can be detected.
            if (!mPausing && isCameraIdle() && mPreviewing && mZoomButtons != null) {
                mZoomButtons.setVisible(true);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mPausing && isCameraIdle() && mPreviewing
                    && mZoomButtons != null && !isZooming()) {
                // Zoom fully in, or fully out if already at the maximum
                mCamera.cancelAutoFocus();
                // Steps one level at a time with a 5 ms pause. Going from 0 to a maximum of 30
                // makes 30 setParameters calls and holds the touch thread about 150 ms; an
                // interrupted sleep is ignored and the loop goes on.
                if (mZoomValue < mZoomMax) {
                    // ZOOM IN
                    while (mZoomValue < mZoomMax) {
                        mParameters.setZoom(++mZoomValue);
                        mCamera.setParameters(mParameters);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException ignore) {}
                    }
                } else {
                    // ZOOM OUT
                    while (mZoomValue > 0) {
                        mParameters.setZoom(--mZoomValue);
                        mCamera.setParameters(mParameters);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException ignore) {}
                    }
                }
                updateZoomButtonsEnabled();
                return true;
            }
            return false;
        }
    }

    private final class ZoomCallback implements Camera.OnZoomChangeListener {

        /**
         * amount is the zoom value the camera reached. Copying it into mParameters keeps later
         * setParameters calls from resetting the zoom.
         */
        public void onZoomChange(int amount, boolean stopped, Camera camera) {
            mZoomValue = amount;
            mParameters.setZoom(amount);
            if (stopped) {
                mZooming = false;
            }
            updateZoomButtonsEnabled();
        }
    }


    /**
     * Pattern.matches must match the whole name, so cpu0..cpu9 count while cpufreq, cpuidle and
     * two-digit names such as cpu10 do not.
     */
    public static int getNumCores() {


        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            final class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }


            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            Log.d("", "CPU Count: " + files.length);
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            Log.d("", "CPU Count: Failed.");
            e.printStackTrace();
            // Any failure, including a directory that cannot be listed, reports one core, which
            // selects the 480x320 preview size when the camera lists it.
            return 1;
        }
    }

}
