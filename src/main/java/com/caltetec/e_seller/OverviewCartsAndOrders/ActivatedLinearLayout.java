/*
 * Makes a LinearLayout checkable so that state-list drawables can style it. setChecked and toggle
 * store the flag and call refreshDrawableState, and the framework then calls
 * onCreateDrawableState, which adds state_checked to the view's drawable state only while the flag
 * is set.
 */
package com.caltetec.e_seller.OverviewCartsAndOrders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Checkable LinearLayout that exposes its checked state as a drawable state.
 */
public class ActivatedLinearLayout extends LinearLayout implements Checkable {

    public ActivatedLinearLayout(Context context) {
        super(context);
    }

    public ActivatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivatedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private boolean mChecked;
    public static final int[] CHECKED_STATE = { android.R.attr.state_checked};

    public void setChecked(boolean checked) {
        mChecked = checked;
        refreshDrawableState();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks the superclass for one spare slot so that mergeDrawableStates has room to append
        // state_checked without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

}
