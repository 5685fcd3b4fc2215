// Stand-in for androidx.percentlayout (androidx.percentlayout.widget.PercentLayoutHelper), written from the app's callers: the percentage sizes and margins of a child of a PercentRelativeLayout.
package androidx.percentlayout.widget;

import android.view.ViewGroup;

/** Holder of {@link PercentLayoutInfo}, the percentages a PercentRelativeLayout applies to a child. */
public class PercentLayoutHelper {

    /**
     * A child's size and margins as fractions (0.25f = 25 %) of its parent's content size: width
     * and left/right margins of the parent's width, height and top/bottom margins of its height.
     * A negative value (the default) leaves that size or margin as the layout params give it.
     */
    public static class PercentLayoutInfo {
        /**
         * There are no start/end margin or aspect-ratio percentages here, unlike the library's
         * PercentLayoutInfo.
         */
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        private int savedWidth, savedHeight, savedLeft, savedTop, savedRight, savedBottom;

        /**
         * Keeps the params' own values and puts the percentages in their place.
         * A parent size below 0 is unknown, and the percentages of it are not applied.
         */
        void apply(ViewGroup.MarginLayoutParams params, int parentWidth, int parentHeight) {
            savedWidth = params.width;
            savedHeight = params.height;
            savedLeft = params.leftMargin;
            savedTop = params.topMargin;
            savedRight = params.rightMargin;
            savedBottom = params.bottomMargin;
            if (parentWidth >= 0) {
                if (widthPercent >= 0) params.width = Math.round(parentWidth * widthPercent);
                if (leftMarginPercent >= 0) params.leftMargin = Math.round(parentWidth * leftMarginPercent);
                if (rightMarginPercent >= 0) params.rightMargin = Math.round(parentWidth * rightMarginPercent);
            }
            if (parentHeight >= 0) {
                if (heightPercent >= 0) params.height = Math.round(parentHeight * heightPercent);
                if (topMarginPercent >= 0) params.topMargin = Math.round(parentHeight * topMarginPercent);
                if (bottomMarginPercent >= 0) params.bottomMargin = Math.round(parentHeight * bottomMarginPercent);
            }
        }

        /** Puts back the values kept by {@link #apply}. */
        void restore(ViewGroup.MarginLayoutParams params) {
            params.width = savedWidth;
            params.height = savedHeight;
            params.leftMargin = savedLeft;
            params.topMargin = savedTop;
            params.rightMargin = savedRight;
            params.bottomMargin = savedBottom;
        }
    }
}
