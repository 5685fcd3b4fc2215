// Stand-in for the AnimationFactory flip helper (com.tekle.oss.android.animation.AnimationFactory), written from the app's callers: flips a ViewFlipper to its next or previous view.
package com.tekle.oss.android.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

/** Card-flip transitions for a ViewFlipper. */
public class AnimationFactory {

    /** Half of the flip: the old view folds away, then the new one unfolds. */
    private static final long HALF_FLIP_MS = 250;

    /** Which way the flip turns; RIGHT_LEFT moves on to the next view, LEFT_RIGHT back to the previous one. */
    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    /**
     * Shows the flipper's next (RIGHT_LEFT) or previous (LEFT_RIGHT) view: the current view
     * narrows to its vertical centre line and the new one widens out of it.
     */
    public static void flipTransition(ViewFlipper viewFlipper, FlipDirection direction) {
        // A flat squeeze of the width stands in for the library's 3D turn about the vertical axis.
        Animation out = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(HALF_FLIP_MS);
        out.setInterpolator(new AccelerateInterpolator());
        out.setFillAfter(true);

        Animation in = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(HALF_FLIP_MS);
        in.setStartOffset(HALF_FLIP_MS);
        in.setInterpolator(new DecelerateInterpolator());
        in.setFillBefore(true);

        viewFlipper.setOutAnimation(out);
        viewFlipper.setInAnimation(in);
        if (direction == FlipDirection.RIGHT_LEFT) {
            viewFlipper.showNext();
        } else {
            viewFlipper.showPrevious();
        }
    }
}
