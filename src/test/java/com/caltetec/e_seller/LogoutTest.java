/*
 * Logs out through the drawer and checks that the next start of HomePage asks for a login again.
 * logOut waits for the drawer's listeners, clicks log out, and confirms the dialog. It then drains
 * the main looper so the stored user is gone before any assertion runs. Both tests then restart
 * HomePage and expect a login screen that stays open, with and without the remember-me box ticked.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's log out: back to the login screen, and the next start asks for a login again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends StandInTestBase {

    private static void logOut(HomePage home) {
        // The drawer's listeners are attached only after the home page has loaded, so an earlier
        // click would do nothing.
        Host.waitUntil("the drawer's listeners", home.drawerLogoutUser::hasOnClickListeners);
        home.drawerLogoutUser.performClick();
        // The positive button of the confirmation dialog carries out the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggingOutReturnsToTheLoginScreenAndTheNextStartAsksAgain() {
        HomePage home = Host.login(server);
        logOut(home);

        assertNull(home.applicationDb.getUser(true));
        // A new start without a stored user must lead on to the login screen, with the last user's
        // sign "AS" already in the name field.
        Host.launchNext(HomePage.class);
        LoginActivity login = Host.launchNext(LoginActivity.class);
        assertEquals("AS", ((EditText) login.findViewById(R.id.login_name)).getText().toString());
        assertFalse(login.isFinishing());

        // A second fresh start must stop at an open login screen as well.
        Robolectric.buildActivity(HomePage.class).setup();
        assertFalse(Host.launchNext(LoginActivity.class).isFinishing());
    }

    @Test
    public void aRememberedUserIsNotLoggedInAgainRightAfterLoggingOut() {
        Robolectric.buildActivity(HomePage.class).setup();
        LoginActivity first = Host.launchNext(LoginActivity.class);
        ((CheckBox) first.findViewById(R.id.login_checkbox)).setChecked(true);
        Host.signIn(first, server.url(), "anna", "secret");
        // The login is done when the login activity finishes.
        Host.waitUntil("the login", first::isFinishing);
        HomePage home = Host.launchNext(HomePage.class);
        logOut(home);

        Host.launchNext(HomePage.class);
        LoginActivity login = Host.launchNext(LoginActivity.class);
        // The box stays ticked, yet the status view is hidden and no user is stored, so the
        // remembered login is not replayed after a logout.
        assertTrue(((CheckBox) login.findViewById(R.id.login_checkbox)).isChecked());
        assertTrue(login.findViewById(R.id.login_status).getVisibility() != View.VISIBLE);
        assertNull(home.applicationDb.getUser(true));
    }
}
