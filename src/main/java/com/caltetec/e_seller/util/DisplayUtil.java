package com.caltetec.e_seller.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between density-independent and screen pixels.
 */
public class DisplayUtil {

    /**
     * Pixels for the given dp on this screen, rounded down. For example 70dp on a 2.0 density
     * screen gives 140.
     */
    public static int convertDpToPx(Context context, float dp) {
        // The cast truncates. Example: 0.3dp at density 1.5 is 0.45, which gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
