package com.caltetec.e_seller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.Login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webservicestub.WebServiceStub;

/**
 * Test helper: plays the host's part for the job tests. It launches the activities the app starts, lets the
 * app's background work (AsyncTasks, services, network calls to the web-service stand-in) finish, and logs a
 * seller in through the login screen as a user would.
 */
public final class Host {

    private Host() {
    }

    /** Runs the main looper until the condition holds; background threads run on meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity of the app that was started, or null; system screens are passed over. */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Launches the next started activity, which must be of the given type, as Android would. */
    public static <T extends Activity> T launchNext(Class<T> type) {
        Intent next = nextStarted();
        while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
            next = nextStarted();
        }
        assertNotNull(type.getSimpleName() + " was not started", next);
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the server URL, user and password into the login screen and presses sign-in. */
    public static void signIn(LoginActivity login, String serverUrl, String user, String password) {
        ((EditText) login.findViewById(R.id.login_serverurl)).setText(serverUrl);
        ((EditText) login.findViewById(R.id.login_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sign_in_button).performClick();
    }

    /** Starts the app as a new seller, logs in as anna through the login screen, and returns the HomePage it opens. */
    public static HomePage login(WebServiceStub server) {
        Robolectric.buildActivity(HomePage.class).setup();
        LoginActivity login = launchNext(LoginActivity.class);
        signIn(login, server.url(), "anna", "secret");
        waitUntil("the login", login::isFinishing);
        HomePage home = launchNext(HomePage.class);
        RecyclerView tiles = home.findViewById(R.id.homepage_recycleview);
        waitUntil("the category tiles", () -> !texts(tiles, R.id.list_category_label).isEmpty());
        return home;
    }

    /** The texts of the TextViews with the given id under the view, in layout order. */
    public static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** Opens the drawer's settings on the home page and returns the SettingsDialog it shows. */
    public static com.caltetec.e_seller.Dialogs.SettingsDialog openSettings(HomePage home) {
        waitUntil("the drawer's listeners", home.drawerSettings::hasOnClickListeners);
        home.drawerSettings.performClick();
        return (com.caltetec.e_seller.Dialogs.SettingsDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }
}
