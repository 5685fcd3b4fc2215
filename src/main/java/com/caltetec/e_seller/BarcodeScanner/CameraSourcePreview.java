package com.caltetec.e_seller.BarcodeScanner;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the picture of a CameraSource in a SurfaceView and passes the preview size to the
 * GraphicOverlay. The camera is started once both start has been called and the surface exists.
 * A camera that cannot be opened (none on the device, in use, or refused) ends up as an
 * IOException from start, which the activity handles by releasing the source.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private SurfaceView mSurfaceView;
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * A null source stops the current one and leaves none set. The overlay is stored before that
     * check, so it is kept either way. The camera starts now only if the surface already exists;
     * otherwise surfaceCreated or onLayout starts it later.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mOverlay = overlay;
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    /**
     * Only stops the frames. The source stays set, so a later layout or surface can still use it.
     */
    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            // The request is cleared before starting. A start that throws is therefore not retried
            // by the next layout or surface; only a new call to start asks again.
            mStartRequested = false;
            try {
                mCameraSource.start(mSurfaceView.getHolder());
            } catch (RuntimeException e) {
                // Camera.open and the camera parameters fail with runtime exceptions; they are
                // passed on as the IOException the callers handle.
                throw new IOException("Could not start the camera", e);
            }
            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                if (size != null) {
                    // Example: a 1280x720 preview gives the overlay 720x1280 in portrait and
                    // 1280x720 in landscape.
                    int min = Math.min(size.getWidth(), size.getHeight());
                    int max = Math.max(size.getWidth(), size.getHeight());
                    // The camera delivers landscape frames; in portrait they are shown turned.
                    if (isPortraitMode()) {
                        mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                    } else {
                        mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                    }
                }
                mOverlay.clear();
            }
            // The preview size is known only after start, so the children are laid out again with
            // its aspect ratio.
            requestLayout();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            // Set before startIfReady, because start may already have been called and is waiting
            // for the surface.
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only marks the surface as gone. Starts requested after this wait for the next
            // surfaceCreated.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int childWidth = width;
        int childHeight = height;

        // The children keep the preview's aspect ratio, fitted to the width of this view.
        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                int previewWidth = size.getWidth();
                int previewHeight = size.getHeight();
                if (isPortraitMode()) {
                    int tmp = previewWidth;
                    previewWidth = previewHeight;
                    previewHeight = tmp;
                }
                if (previewWidth > 0) {
                    // Example: a 1080 wide view with a 1280x720 preview in portrait (swapped to
                    // 720x1280) gives 1080 / 720 * 1280 = 1920. This can be taller than the view.
                    childHeight = (int) (((float) width / (float) previewWidth) * previewHeight);
                }
            }
        }

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.layout(0, 0, childWidth, childHeight);
        }

        try {
            // Layout is a third moment when both conditions can first hold. onLayout cannot throw,
            // so a failure is only logged.
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    private boolean isPortraitMode() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
