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

    // ---- The catalogue: category tiles, article lists, article detail, background services (job-11) ----

    /** Taps the card (category tile, article row or tile) that shows this text, as a user would. */
    public static void clickCard(View screen, String text) {
        View card = findCard(screen, text);
        assertNotNull("no card shows " + text, card);
        card.performClick();
    }

    private static View findCard(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v instanceof androidx.cardview.widget.CardView) {
                    return v;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View card = findCard(((ViewGroup) view).getChildAt(i), text);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /** Taps the category tile with this title (on HomePage or a category's ItemActivity); returns the ItemActivity it opens. */
    public static ItemActivity openTile(Activity screen, String title) {
        clickCard(screen.getWindow().getDecorView(), title);
        return launchNext(ItemActivity.class);
    }

    /**
     * Opens the category with this title from the home page, through the tiles of the categories above it, and
     * returns its ItemActivity once the articles show and no row still loads its variants.
     */
    public static ItemActivity openCategory(HomePage home, String title) {
        List<String> path = categoryPath(((AplicationInfo) home.getApplication()).getDb(), "0", title);
        assertNotNull("no category " + title, path);
        Activity screen = home;
        for (String tile : path) {
            screen = openTile(screen, tile);
        }
        ItemActivity list = (ItemActivity) screen;
        waitUntil("the articles of " + title,
                () -> !articleNames(list).isEmpty() && !anyShown(list.getWindow().getDecorView(), R.id.listitem_varart_load_layout));
        return list;
    }

    private static List<String> categoryPath(ApplicationDb db, String parent, String title) {
        for (com.caltetec.e_seller.ModelClasses.Category category : db.getCategoriesWithParent(parent)) {
            List<String> below = category.title.equals(title) ? new ArrayList<>() : categoryPath(db, category.idGroup, title);
            if (below != null) {
                below.add(0, category.title);
                return below;
            }
        }
        return null;
    }

    private static boolean anyShown(View view, int id) {
        boolean shown = view.getVisibility() == View.VISIBLE && view.getId() == id;
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= anyShown(((ViewGroup) view).getChildAt(i), id);
        }
        return shown;
    }

    /** The names of the articles a list screen shows (rows or tiles), in layout order. */
    public static List<String> articleNames(Activity screen) {
        List<String> names = texts(screen.getWindow().getDecorView(), R.id.listitem_title);
        names.addAll(texts(screen.getWindow().getDecorView(), R.id.item_label));
        return names;
    }

    /**
     * Taps the article with this name in the list on screen and returns the detail screen it opens once that shows
     * the article: SingleItemActivity on a phone; SingleItemActivityTab on a tablet, which then gets the window
     * focus as Android gives it to a shown window.
     */
    public static BaseActivity openArticle(Activity list, String name) {
        clickCard(list.getWindow().getDecorView(), name);
        if (list.getResources().getBoolean(R.bool.is_tablet)) {
            com.caltetec.e_seller.ItemDetail.SingleItemActivityTab detail = launchNext(com.caltetec.e_seller.ItemDetail.SingleItemActivityTab.class);
            TextView title = detail.findViewById(R.id.sia_itemname_tv);
            waitUntil("the article " + name, () -> title.length() > 0 && detail.findViewById(R.id.sia_pb).getVisibility() != View.VISIBLE);
            detail.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            return detail;
        }
        com.caltetec.e_seller.ItemDetail.SingleItemActivity detail = launchNext(com.caltetec.e_seller.ItemDetail.SingleItemActivity.class);
        com.google.android.material.tabs.TabLayout tabs = detail.findViewById(R.id.singleitem_tabLayout);
        waitUntil("the article " + name, () -> detail.item != null && tabs.getTabCount() > 0);
        return detail;
    }

    /**
     * Runs the services the app started, and those they start, one after the other as Android runs an
     * IntentService's work, letting their broadcasts arrive; returns how many ran.
     */
    public static int runStartedServices() {
        int ran = 0;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.IntentService> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(android.app.IntentService.class);
                android.app.IntentService service = Robolectric.buildIntentService(type, next).create().get();
                java.lang.reflect.Method work = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, next);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            ran++;
        }
        return ran;
    }

    /** Opens the drawer's settings on the home page and returns the SettingsDialog it shows. */
    public static com.caltetec.e_seller.Dialogs.SettingsDialog openSettings(HomePage home) {
        waitUntil("the drawer's listeners", home.drawerSettings::hasOnClickListeners);
        home.drawerSettings.performClick();
        return (com.caltetec.e_seller.Dialogs.SettingsDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * Prepares offline mode for all the seller's customers from the drawer's maintenance (after the background
     * download of the catalogue) and returns the OfflineModeDialog once its downloads are done.
     */
    public static com.caltetec.e_seller.Dialogs.OfflineModeDialog prepareOffline(HomePage home) {
        runStartedServices();
        waitUntil("the drawer's listeners", home.drawerMaint::hasOnClickListeners);
        home.drawerMaint.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.db_m_offlineMode_layout).performClick();
        com.caltetec.e_seller.Dialogs.OfflineModeDialog offline = launchNext(com.caltetec.e_seller.Dialogs.OfflineModeDialog.class);
        offline.rbCustomersAll.performClick();
        waitUntil("the seller's customers", () -> !offline.customerList.isEmpty());
        offline.doneButton.performClick();
        waitUntil("the offline downloads", offline.doneButton2::isEnabled);
        return offline;
    }

    /** Prepares offline mode (prepareOffline), switches to it and returns the HomePage it opens. */
    public static HomePage goOffline(HomePage home) {
        prepareOffline(home).doneButton2.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return launchNext(HomePage.class);
    }
}
