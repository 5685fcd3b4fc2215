/*
 * Ties one graphic to the overlay for the life of one detected item. A new item's id goes to the
 * graphic, each update adds the graphic to the overlay and refreshes it with the latest item, and
 * a missing or finished item removes it again.
 */
package com.caltetec.e_seller.BarcodeScanner;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

public class GraphicTracker<T> extends Tracker<T> {
    private GraphicOverlay mOverlay;
    private TrackedGraphic<T> mGraphic;

    GraphicTracker(GraphicOverlay overlay, TrackedGraphic<T> graphic) {
        mOverlay = overlay;
        mGraphic = graphic;
    }


    @Override
    public void onNewItem(int id, T item) {
        mGraphic.setId(id);
    }


    @Override
    public void onUpdate(Detector.Detections<T> detectionResults, T item) {
        // The add runs on every update, so a graphic removed in onMissing shows again when the
        // item is seen once more.
        mOverlay.add(mGraphic);
        mGraphic.updateItem(item);
    }


    @Override
    public void onMissing(Detector.Detections<T> detectionResults) {
        mOverlay.remove(mGraphic);
    }


    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
    }
}
