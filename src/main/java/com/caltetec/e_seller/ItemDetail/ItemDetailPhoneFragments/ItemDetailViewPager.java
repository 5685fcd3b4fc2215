package com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, so the pages change only from code (for example
 * from the tabs). Paging is on until setPagingEnabled(false) is called.
 */
public class ItemDetailViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public ItemDetailViewPager(Context context) {
        super(context);
    }

    public ItemDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false when paging is off leaves touches to the pages' own views.
        // setCurrentItem still changes pages.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without this the pager could still take over swipes that reach it directly.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
