package com.caltetec.e_seller.BarcodeScanner;

import android.graphics.Canvas;

/**
 * One item drawn on a GraphicOverlay, kept in step with a tracked detection. Subclasses draw in
 * view coordinates, using translateX and translateY to map the detection's preview coordinates
 * onto the overlay.
 */
public abstract class TrackedGraphic<T> {
    private GraphicOverlay mOverlay;
    private int mId;

    TrackedGraphic(GraphicOverlay overlay) {
        mOverlay = overlay;
    }

    void setId(int id) {
        mId = id;
    }

    /**
     * Gives the graphic the latest version of its tracked item.
     */
    abstract void updateItem(T item);

    /**
     * Draws the graphic on the overlay's canvas.
     */
    public abstract void draw(Canvas canvas);

    /**
     * Scales a horizontal size from preview pixels to view pixels.
     */
    public float scaleX(float horizontal) {
        // The factor comes from the overlay's last draw, so this is only exact while drawing.
        return horizontal * mOverlay.getWidthScaleFactor();
    }

    /**
     * Scales a vertical size from preview pixels to view pixels.
     */
    public float scaleY(float vertical) {
        return vertical * mOverlay.getHeightScaleFactor();
    }

    /**
     * Maps an x position from the preview to the overlay; the front camera's image is mirrored.
     */
    public float translateX(float x) {
        if (mOverlay.getFacing() == com.google.android.gms.vision.CameraSource.CAMERA_FACING_FRONT) {
            // Mirrors against the overlay's width. Example: width 1080, scale 1.5, x 100 gives
            // 1080 - 150 = 930.
            return mOverlay.getWidth() - scaleX(x);
        }
        return scaleX(x);
    }

    /**
     * Maps a y position from the preview to the overlay.
     */
    public float translateY(float y) {
        return scaleY(y);
    }

    /**
     * Asks the overlay to redraw; safe to call from the detector's thread.
     */
    public void postInvalidate() {
        mOverlay.postInvalidate();
    }
}
