/*
 * Hands the pager fragments the caller has already built instead of creating them. Page count and
 * order follow the given list.
 */
package com.caltetec.e_seller.ItemDetail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages an article's pictures, one PictureFragment per page, in list order.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<PictureFragment> pictureFragments;

    public ImageViewPagerAdapter(FragmentManager fm, ArrayList<PictureFragment> pictureFragments) {
        super(fm);
        this.pictureFragments = pictureFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment for that page; the list is kept, not copied, so its size
        // decides getCount.
        return pictureFragments.get(position);
    }

    @Override
    public int getCount() {
        return pictureFragments.size();
    }
}
