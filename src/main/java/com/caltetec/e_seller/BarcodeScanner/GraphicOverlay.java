package com.caltetec.e_seller.BarcodeScanner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

/**
 * Transparent view laid over the camera preview that draws the graphics of the tracked items.
 * Graphics are added and removed from the detector's thread, so the set is guarded by a lock and
 * redraws are posted. CameraSourcePreview tells it the preview size and camera facing, which
 * TrackedGraphic uses to map preview coordinates onto this view.
 */
public class GraphicOverlay extends View {
    private final Object mLock = new Object();
    private int mPreviewWidth;
    private int mPreviewHeight;
    private float mWidthScaleFactor = 1.0f;
    private float mHeightScaleFactor = 1.0f;
    private int mFacing = CameraSource.CAMERA_FACING_BACK;
    /**
     * A set, so adding the same graphic twice keeps it once, and the drawing order is not fixed.
     */
    private Set<TrackedGraphic<?>> mGraphics = new HashSet<>();

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes every graphic.
     */
    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        // postInvalidate rather than invalidate because callers can be on the detector's thread.
        // It is called outside the lock.
        postInvalidate();
    }

    public void add(TrackedGraphic<?> graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(TrackedGraphic<?> graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * Sets the size of the camera image the detections refer to, and which camera it comes from.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    /**
     * Read without the lock. The value is the one computed at the last draw, or 1 before any
     * preview size.
     */
    public float getWidthScaleFactor() {
        return mWidthScaleFactor;
    }

    public float getHeightScaleFactor() {
        return mHeightScaleFactor;
    }

    public int getFacing() {
        return mFacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The scale factors are updated under the lock right before the graphics draw. Between
        // setCameraInfo and the next draw, the old factors still apply.
        synchronized (mLock) {
            // Until the preview size is known the scale stays 1.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                // Example: a 1080 wide canvas over a 720 wide preview gives 1.5.
                mWidthScaleFactor = (float) canvas.getWidth() / (float) mPreviewWidth;
                mHeightScaleFactor = (float) canvas.getHeight() / (float) mPreviewHeight;
            }

            for (TrackedGraphic<?> graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
