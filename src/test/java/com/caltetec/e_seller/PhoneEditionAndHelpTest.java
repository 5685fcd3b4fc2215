/*
 * The tests check the intents the home page starts for the Phone Edition menu item, the drawer's
 * Phone Edition button and the drawer's help link. Each intent is read from Robolectric's record
 * of started activities. The shadow package manager decides whether Phone Edition counts as
 * installed. When nothing is registered, the menu item opens the store page. When an activity is
 * registered with a launcher filter, the drawer starts that activity.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.widget.Toolbar;

import com.caltetec.e_seller.Home.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Phone Edition (the separate app, or its store page) and the drawer's help link: the intents the app starts. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEditionAndHelpTest extends StandInTestBase {

    /**
     * The package name serves both as the store page's id parameter and as the package of the
     * registered launcher activity.
     */
    private static final String PHONE_EDITION = "se.caltetec.pyramidphoneedition";

    @Test
    public void phoneEditionMenuOpensTheStorePageWhenTheAppIsMissing() {
        HomePage home = Host.login(server);
        Toolbar toolbar = home.findViewById(R.id.homepage_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_pe).isVisible());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pe));

        // This test registers nothing for the package, so the app falls back to viewing the store
        // page, aimed at the Play Store's package.
        Intent store = lastStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PHONE_EDITION, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void drawerPhoneEditionStartsTheInstalledApp() {
        // A component and a MAIN/LAUNCHER filter for it make the shadow package manager report the
        // app as launchable; both are registered before login.
        ComponentName main = new ComponentName(PHONE_EDITION, PHONE_EDITION + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        HomePage home = Host.login(server);
        home.findViewById(R.id.drawer_phone_ed).performClick();

        assertEquals(main, lastStarted().getComponent());
    }

    @Test
    public void drawerHelpOpensTheManualOfTheServersVersion() {
        HomePage home = Host.login(server);
        // The help link depends on this version: the expected path carries it lowercased and
        // without its dot, as 414a.
        assertEquals("4.14A", ((AplicationInfo) home.getApplication()).getCurentUser().pyVersion);
        home.findViewById(R.id.drawer_help).performClick();

        Intent manual = lastStarted();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertEquals("http://kund.vendor-docs.example/dok/help/414a/e-saelj.pdf", manual.getDataString());
    }

    /** The activity the app started last, system screens included. */
    private static Intent lastStarted() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each test reads the
        // intent its own tap started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
