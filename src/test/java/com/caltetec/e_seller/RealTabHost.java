package com.caltetec.e_seller;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost and TabSpec shadows keep tabs in a list and show every tab's
 * content at once; these let Android's real TabHost run, as on a device (robolectric.properties registers them).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * It has no body, so every TabSpec call runs Android's real code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
