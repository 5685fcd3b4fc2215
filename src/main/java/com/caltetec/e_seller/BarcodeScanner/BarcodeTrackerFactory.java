/*
 * Builds one tracker for each barcode the vision multi-processor reports. Each call makes a new
 * BarcodeGraphic bound to the shared overlay and activity, and wraps it in a GraphicTracker that
 * adds it to the overlay and removes it as the barcode comes and goes.
 */
package com.caltetec.e_seller.BarcodeScanner;

import android.app.Activity;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay mGraphicOverlay;
    Activity activity;

    public BarcodeTrackerFactory(GraphicOverlay barcodeGraphicOverlay, Activity activity) {
        mGraphicOverlay = barcodeGraphicOverlay;
        this.activity = activity;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay, activity);
        return new GraphicTracker<>(mGraphicOverlay, graphic);
    }
}
