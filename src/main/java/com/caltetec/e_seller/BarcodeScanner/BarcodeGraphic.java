/*
 * Draws one tracked barcode's box and raw value on a camera overlay, and sends its value as a
 * local broadcast at most once per throttle window. The tracker side calls updateItem, which
 * stores the newest barcode in a volatile field and asks for a redraw. draw then reads that field,
 * maps the box into view coordinates with translateX/translateY, paints it and may broadcast. Each
 * new instance takes the next colour from a static index shared by all instances.
 */
package com.caltetec.e_seller.BarcodeScanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.concurrent.TimeUnit;

class BarcodeGraphic extends TrackedGraphic<Barcode> {

    private static final int[] COLOR_CHOICES = {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN
    };
    private static int mCurrentColorIndex = 0;

    private Paint mRectPaint;
    private Paint mTextPaint;
    private volatile Barcode mBarcode;

    /**
     * Held per instance, so each tracked barcode is throttled on its own; starting at 0 means the
     * first draw always broadcasts.
     */
    private long lastTimeCalled;

    Activity activity;

    BarcodeGraphic(GraphicOverlay overlay, Activity activity) {
        super(overlay);

        this.activity = activity;

        // The shared index moves before it is read, so the first graphic gets index 1, not 0; this
        // update is not synchronized across threads.
        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        mRectPaint = new Paint();
        mRectPaint.setColor(selectedColor);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);

        mTextPaint = new Paint();
        mTextPaint.setColor(selectedColor);
        mTextPaint.setTextSize(36.0f);
    }

    @Override
    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read the volatile field once so the whole draw uses one barcode even if updateItem swaps
        // it during drawing.
        Barcode barcode = mBarcode;


        if (barcode == null) {
            return;
        }

        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, mRectPaint);
        canvas.drawText(barcode.rawValue, rect.left, rect.bottom, mTextPaint);


        long diff = System.currentTimeMillis() - lastTimeCalled;
        // toSeconds truncates, so 4999 ms gives 4 and fails the > 4 test; broadcasts need at least
        // 5000 ms between them.
        long seconds = TimeUnit.MILLISECONDS.toSeconds( diff );
        Log.d("BarCodeReciever",  "diff in sec: " + seconds);
        if (seconds > 4) {
            lastTimeCalled = System.currentTimeMillis();
            Log.d("BarCodeReciever",  "Played");

            // start local broadcast
            Intent intent = new Intent("com.caltetec.e_seller.BARCODE_SCAN_RESULT");
            intent.putExtra("barcodeResult", barcode.rawValue);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
