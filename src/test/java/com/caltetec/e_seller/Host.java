package com.caltetec.e_seller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Host() {
    }

    /**
     * Stops the stand-in once the app's background tasks have run out, and forgets the local broadcast receivers
     * of the test's screens, so that none of them reaches into the next test: Android ends the app's process, while
     * under Robolectric AsyncTask's executor, the main looper and LocalBroadcastManager's single instance outlive it.
     */
    public static void stop(WebServiceStub server) {
        // Background tasks are drained first, so tasks still talking to the server finish before
        // it stops.
        drain();
        server.stop();
        try {
            // Clearing the static singleton makes the next getInstance build a manager with no
            // receivers. If the field is missing, the test fails here.
            java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's background tasks (AsyncTask's serial executor) have run out. */
    public static void drain() {
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this countdown runs only after every task
        // queued before it. The wait lasts at most 30 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            drained.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; background threads run on meanwhile. The looper runs every
     * millisecond, nearly as promptly as Android's main thread, so that the app handles one background task's result
     * before the next task's arrives (the checkout renders a server answer only once).
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The 30-second deadline is wall-clock time, so the time background threads spend counts
        // against it.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper is idled before each check, so results that background threads posted are
            // handled before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds at the last
            // round still passes.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                // The 1 ms pause lets background threads work between rounds without letting the
                // main looper lag behind them.
                Thread.sleep(1);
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
        // Started activities of other types are taken off the queue and dropped, so a later call
        // cannot find them.
        while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
            next = nextStarted();
        }
        assertNotNull(type.getSimpleName() + " was not started", next);
        // setup takes the activity through create, start and resume and makes it visible; the idle
        // then runs what those steps posted.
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
        return loginAs(server, "anna", "secret");
    }

    /** As login, for another seller: logs in with this user and password and returns the HomePage with its category tiles. */
    public static HomePage loginAs(WebServiceStub server, String user, String password) {
        // Starting HomePage for a new seller makes the app start the login screen, which
        // launchNext then picks up.
        Robolectric.buildActivity(HomePage.class).setup();
        LoginActivity login = launchNext(LoginActivity.class);
        signIn(login, server.url(), user, password);
        // Login finishing marks a successful sign-in, after which the app starts HomePage.
        waitUntil("the login", login::isFinishing);
        HomePage home = launchNext(HomePage.class);
        // The tiles arrive after the category fetch, so the wait lasts until at least one label
        // shows.
        waitUntil("the category tiles", () -> !texts(home.findViewById(R.id.homepage_recycleview), R.id.list_category_label).isEmpty());
        return home;
    }

    /** The texts of the TextViews with the given id under the view, in layout order. */
    public static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        // A matching view counts itself and its subtree is still searched; the walk is
        // depth-first, which gives layout order.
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

    /** The text of the TextView with the given id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first ListView in the view's tree (a dialog's list of choices), or null. */
    public static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    // ---- The catalogue: category tiles, article lists, article detail, background services (job-11) ----

    /** Taps the card (category tile, article row or tile) that shows this text, as a user would. */
    public static void clickCard(View screen, String text) {
        View card = findCard(screen, text);
        assertNotNull("no card shows " + text, card);
        card.performClick();
    }

    private static View findCard(View view, String text) {
        // Only an exact full-text match counts. The walk climbs to the nearest CardView above the
        // text; a text outside any card gives null here, and the search goes on.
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
        // Categories are searched from parent "0"; each tile on the path is tapped in turn, and
        // each tap opens the next ItemActivity.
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
            // Depth-first in the database's order, so the first category with the title wins. The
            // path is built by prepending on the way back: B under A gives [A, B].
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
        // Children are searched only under a visible view, so a hidden parent hides the whole
        // subtree.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= anyShown(((ViewGroup) view).getChildAt(i), id);
        }
        return shown;
    }

    /** The names of the articles a list screen shows (rows or tiles), in layout order. */
    public static List<String> articleNames(Activity screen) {
        // List rows use listitem_title and tiles use item_label; rows come first.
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
        // The is_tablet resource decides which detail screen the app starts.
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
        // On a phone the detail is ready once the item is loaded and its tabs exist.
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
        // Services that a running service starts join the same queue, so the loop runs them too
        // and ends only when none are left.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.IntentService> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(android.app.IntentService.class);
                android.app.IntentService service = Robolectric.buildIntentService(type, next).create().get();
                // onHandleIntent is protected, so reflection calls it on this thread; the work is
                // done when invoke returns.
                java.lang.reflect.Method work = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, next);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Idling after each service delivers its broadcasts before the next service runs.
            shadowOf(Looper.getMainLooper()).idle();
            ran++;
        }
        return ran;
    }

    // ---- Customers and contacts: ChooseCustomerActivity and binding a contact to the cart (job-13, phone layout) ----

    /** Opens ChooseCustomerActivity through the action bar's "choose customer" item; waits for its first (local) list. */
    public static com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity openChooseCustomer(BaseActivity from) {
        from.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_choose_customer));
        com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity choose = launchNext(com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity.class);
        // The first list comes from the local database; a hidden progress bar marks it as filled.
        waitUntil("the customer list", () -> choose.findViewById(R.id.choose_customer_progressbar).getVisibility() != View.VISIBLE);
        return choose;
    }

    /** Types the text into the customer search and presses the keyboard's search key; waits for the list. */
    public static void searchCustomers(Activity choose, String text) {
        EditText search = choose.findViewById(R.id.choose_customer_searchview);
        search.setText(text);
        // Calling onEditorAction with the search action runs the same listener the keyboard's
        // search key would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the customer search", () -> choose.findViewById(R.id.choose_customer_progressbar).getVisibility() != View.VISIBLE);
    }

    /** The names of the customers the list shows, headings left out. */
    public static List<String> customerNames(Activity choose) {
        return texts(choose.findViewById(R.id.choose_customer_recycle_view1), R.id.customer_list_row_title);
    }

    /** Taps the customer with this name and waits for its contacts; returns their names as the list shows them. */
    public static List<String> openCustomer(Activity choose, String name) {
        RecyclerView shown = choose.findViewById(R.id.choose_contact_recycleView);
        // The contact list's adapter before the tap is kept, because a new adapter is the sign
        // that this customer's contacts arrived. It is null when no list shows yet.
        Object before = shown == null ? null : shown.getAdapter();
        tapRow(choose.findViewById(R.id.choose_customer_recycle_view1), R.id.customer_list_row_base_layout, R.id.customer_list_row_title, name);
        RecyclerView contacts = choose.findViewById(R.id.choose_contact_recycleView);
        waitUntil("the contacts of " + name, () -> contacts.getAdapter() != before
                || choose.findViewById(R.id.choose_contact_nocontacts_layout).getVisibility() == View.VISIBLE);
        return texts(contacts, R.id.contactlist_name);
    }

    /** Taps the row (the view with rowId) in which a TextView with textId shows the text. */
    public static void tapRow(View list, int rowId, int textId, String text) {
        View row = findRow(list, rowId, textId, text);
        assertNotNull("no row shows " + text, row);
        row.performClick();
    }

    private static View findRow(View view, int rowId, int textId, String text) {
        // Outer views are tested before their children, so the row itself is returned, not a view
        // inside it.
        if (view.getId() == rowId && texts(view, textId).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = findRow(((ViewGroup) view).getChildAt(i), rowId, textId, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** Taps the item with this text in the latest list dialog (AlertDialog.setItems) and lets its click arrive. */
    public static void chooseItem(String item) {
        org.robolectric.shadows.ShadowAlertDialog dialog = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // The item must match exactly; if it does not, the failure lists the choices the dialog
        // holds.
        int index = java.util.Arrays.asList(dialog.getItems()).indexOf(item);
        org.junit.Assert.assertTrue("no choice " + item + " in " + java.util.Arrays.toString(dialog.getItems()), index >= 0);
        dialog.clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chooses a contact as a user does: the action bar's "choose customer", a search for the customer, the customer,
     * the contact, and the app's first offer for the cart (to bind the active cart when it holds articles, else a new
     * cart); the contact must have no saved cart yet. Returns the HomePage the app goes back to once the contact is
     * fetched and bound to the active cart and the cart is priced for it.
     */
    public static HomePage chooseContact(HomePage home, String customerName, String contactName) {
        Activity choose = openChooseCustomer(home);
        searchCustomers(choose, customerName);
        openCustomer(choose, customerName);
        tapRow(choose.findViewById(R.id.choose_contact_recycleView), R.id.contactlist_baseview, R.id.contactlist_name, contactName);
        // The first offer is taken whatever its text, since its wording depends on whether the
        // cart holds articles.
        chooseItem(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]));
        AplicationInfo app = (AplicationInfo) home.getApplication();
        // fullCollect marks the contact as completely fetched, not only listed.
        waitUntil("the contact " + contactName, () -> app.getContact() != null && app.getContact().fullCollect);
        return followHome(choose, home);
    }

    /**
     * Plays Android's part when the app starts HomePage to go back home: the screens left are stopped (and finished
     * when the intent clears the task or the top), the new HomePage is launched and the started services run; again
     * while the app starts HomePage anew (the cart refresh does). Returns the HomePage the user ends on.
     */
    public static HomePage followHome(Activity... left) {
        HomePage home = null;
        List<Activity> leaving = new ArrayList<>(java.util.Arrays.asList(left));
        Intent next;
        // peek leaves a start that is not HomePage in the queue for a later launch.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && next.getComponent() != null && next.getComponent().getClassName().equals(HomePage.class.getName())) {
            // Only clear-top or clear-task flags finish the screens left; otherwise they are just
            // stopped.
            boolean clear = (next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)) != 0;
            leaving.forEach(screen -> leave(screen, clear));
            home = launchNext(HomePage.class);
            // From the second round on, the screen left is the HomePage just launched, so a fresh
            // HomePage start stops it too.
            leaving = List.of(home);
            runStartedServices();
        }
        assertNotNull("HomePage was not started", home);
        return home;
    }

    /** Takes the screen through onPause and onStop as Android does when another covers it; with finish, also ends it. */
    public static void leave(Activity screen, boolean finish) {
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause comes before stop and finish before destroy, the order Android uses.
        host.callActivityOnPause(screen);
        host.callActivityOnStop(screen);
        if (finish) {
            screen.finish();
            host.callActivityOnDestroy(screen);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until an AlertDialog with this title shows and returns it. */
    public static android.app.AlertDialog waitForAlert(String title) {
        waitUntil("the dialog " + title, () -> {
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // A dismissed dialog can still be the latest, so it must also be showing and carry the
            // title.
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's button (DialogInterface.BUTTON_POSITIVE...) and lets its click arrive. */
    public static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- The cart: adding articles, opening the cart (job-12) ----

    /** The list row (a child of the RecyclerView) that shows this text. */
    public static View rowOf(View screen, String text) {
        View card = findCard(screen, text);
        assertNotNull("no row shows " + text, card);
        // Climbs from the card to the direct child of the RecyclerView, which is the row.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** The quantity of this article (by name) in the active cart's rows, summed; 0 when none. */
    public static int inCart(android.app.Application app, String name) {
        int qty = 0;
        for (com.caltetec.e_seller.ShoppingCart.ShoppingCartItem row : ((AplicationInfo) app).getShoppingCart().shoppingCartItems) {
            // Rows are summed because one article can take several cart rows.
            qty += row.name.equals(name) ? row.itemQnty : 0;
        }
        return qty;
    }

    /**
     * Buys the article with this name from a list screen's row as a user would: taps its buy button (which adds the
     * default quantity, or on a tablet opens the buy dialog, where the quantity is keyed in) and, for another quantity, types it into the row's quantity field and presses Done; waits
     * until the active cart holds that quantity of it.
     */
    public static void addToCart(Activity list, String name, int qty) {
        View buy = rowOf(list.getWindow().getDecorView(), name).findViewById(R.id.listitem_buy_button);
        // With no visible buy button, only the quantity field is used.
        if (buy.getVisibility() == View.VISIBLE) {
            buy.performClick();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(com.caltetec.e_seller.BuyDialog.BuyActivity.class.getName()))) {
                // Other activities started before are dropped; if no BuyActivity is started, the
                // buy button has already added the default quantity.
                nextStarted(); // screens started before are passed over
            }
            if (next != null) {
                keyIn(launchNext(com.caltetec.e_seller.BuyDialog.BuyActivity.class), qty);
            }
            // Any amount ends this wait; the exact amount is set below.
            waitUntil(name + " in the cart", () -> inCart(list.getApplication(), name) > 0);
        }
        // The field is used only when the cart holds another amount than asked.
        if (inCart(list.getApplication(), name) != qty) {
            EditText field = rowOf(list.getWindow().getDecorView(), name).findViewById(R.id.listitem_qnty);
            field.setText(String.valueOf(qty));
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
            waitUntil(qty + " x " + name + " in the cart", () -> inCart(list.getApplication(), name) == qty);
        }
    }

    /** Opens the cart from the action bar: ShoppingCartActivity on a phone (returned), the cart drawer on a tablet (null). */
    public static com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity openCart(BaseActivity screen) {
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.shopping_cart));
        if (!screen.getResources().getBoolean(R.bool.is_tablet)) {
            return launchNext(com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity.class);
        }
        // 60 frames of 16 ms advance the looper clock by 960 ms; computeScroll moves the drawer
        // one step each frame.
        for (int frame = 0; frame < 60; frame++) { // draws the frames in which the drawer slides in
            screen.shoppingCartDrawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        return null;
    }

    /**
     * Binds a customer's contact to the active cart as ChooseCustomerActivity's "use the active cart" choice does:
     * the app fetches the customer and its contacts (ElineIpGetCustomer) and binds them, which starts the cart's
     * background sync, which is left for the test to run (chooseContact runs it on the way home).
     */
    public static void bindContact(BaseActivity screen, String customerCode, String contactNbr) {
        // AsyncGetCustomer is an inner class, so it is created on the screen's instance.
        screen.new AsyncGetCustomer(customerCode).execute();
        ApplicationDb db = screen.applicationDb;
        // Both the customer and the contact must be in the database before the binding reads them.
        waitUntil("the customer " + customerCode, () -> db.getCustomer(customerCode) != null && db.getContactWithContactNbr(contactNbr) != null);
        ((AplicationInfo) screen.getApplication()).bindCustomerToActiveShoppingCart(db.getCustomer(customerCode), db.getContactWithContactNbr(contactNbr));
    }

    /** Keys the number into the buy dialog's keypad, for the field in focus (the quantity, or the own price), after clearing it, and presses Enter. */
    public static void keyIn(com.caltetec.e_seller.BuyDialog.BuyActivity buy, int qty) {
        // keys is indexed by digit value: '7' - '0' is 7, which is bSeven. For 25 the presses are
        // bC, bTwo, bFive, bEnter. qty must not be negative.
        int[] keys = {R.id.bZero, R.id.bOne, R.id.bTwo, R.id.bThree, R.id.bFour, R.id.bFive, R.id.bSix, R.id.bSeven, R.id.bEight, R.id.bNine};
        waitUntil("the buy dialog", () -> buy.getFragmentManager().findFragmentById(R.id.buy_activity_fragments) != null);
        // bC clears the field first, so the digits replace the old value.
        buy.findViewById(R.id.bC).performClick();
        for (char digit : String.valueOf(qty).toCharArray()) {
            buy.findViewById(keys[digit - '0']).performClick();
        }
        buy.findViewById(R.id.bEnter).performClick();
    }

    /** Opens the drawer's settings on the home page and returns the SettingsDialog it shows. */
    public static com.caltetec.e_seller.Dialogs.SettingsDialog openSettings(HomePage home) {
        // The drawer's listeners are set later than the view, and a click before that would do
        // nothing.
        waitUntil("the drawer's listeners", home.drawerSettings::hasOnClickListeners);
        home.drawerSettings.performClick();
        return (com.caltetec.e_seller.Dialogs.SettingsDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Opens the settings' language chooser, which first downloads the stand-in's translations, picks the given row and presses done. */
    public static void chooseLanguage(com.caltetec.e_seller.Dialogs.SettingsDialog settings, String row) {
        settings.findViewById(R.id.setting_dialog_lang).performClick();
        // The chooser appears only after the translations are downloaded, so the wait lasts until
        // it has a list.
        waitUntil("the language chooser", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        android.app.AlertDialog chooser = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(java.util.Arrays.asList(shadowOf(chooser).getItems()).indexOf(row));
        settings.findViewById(R.id.setting_dialog_done).performClick();
    }

    /**
     * Prepares offline mode for all the seller's customers from the drawer's maintenance (after the background
     * download of the catalogue) and returns the OfflineModeDialog once its downloads are done.
     */
    public static com.caltetec.e_seller.Dialogs.OfflineModeDialog prepareOffline(HomePage home) {
        // The started services run first, so the catalogue download ends before the maintenance
        // dialog opens.
        runStartedServices();
        waitUntil("the drawer's listeners", home.drawerMaint::hasOnClickListeners);
        home.drawerMaint.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.db_m_offlineMode_layout).performClick();
        com.caltetec.e_seller.Dialogs.OfflineModeDialog offline = launchNext(com.caltetec.e_seller.Dialogs.OfflineModeDialog.class);
        offline.rbCustomersAll.performClick();
        waitUntil("the seller's customers", () -> !offline.customerList.isEmpty());
        offline.doneButton.performClick();
        // doneButton2 is enabled once every download is done.
        waitUntil("the offline downloads", offline.doneButton2::isEnabled);
        return offline;
    }

    /** Prepares offline mode (prepareOffline), switches to it and returns the HomePage it opens. */
    public static HomePage goOffline(HomePage home) {
        prepareOffline(home).doneButton2.performClick();
        // The positive button confirms the switch to offline mode.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return launchNext(HomePage.class);
    }

    // ---- Checkout, order history and the overviews (job-14, phone layout) ----

    /** Taps the first buy button in the article list of this category (opened from the home page) and waits for the cart row. */
    public static void buyFirst(HomePage home, String category) {
        AplicationInfo app = (AplicationInfo) home.getApplication();
        // The row count is taken before the tap, so the wait is for a new row, not any row.
        int rows = app.getShoppingCart().shoppingCartItems.size();
        // findViewById returns the first buy button in layout order.
        openCategory(home, category).findViewById(R.id.listitem_buy_button).performClick();
        waitUntil("the article in the cart", () -> app.getShoppingCart().shoppingCartItems.size() > rows);
    }

    /** Opens the cart from the action bar and presses "to checkout"; returns the checkout once the server's choices fill it. */
    public static com.caltetec.e_seller.Checkout.CheckOutActivity openCheckout(BaseActivity from) {
        openCart(from).findViewById(R.id.sc_activity_checkout).performClick();
        com.caltetec.e_seller.Checkout.CheckOutActivity checkout = launchNext(com.caltetec.e_seller.Checkout.CheckOutActivity.class);
        waitUntil("the checkout", () -> checkout.findViewById(R.id.checkout_toolbar_progress_bar).getVisibility() != View.VISIBLE);
        return checkout;
    }

    /** Taps a checkout field that opens a list of choices (delivery, payment), picks the one with this name and presses OK. */
    public static void pickChoice(View field, String name) {
        field.performClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView list = dialog.findViewById(R.id.custom_multiple_choices_list);
        int i = 0;
        // Each row is built fresh from the adapter to read its name; the name must be among the
        // choices.
        while (!texts(list.getAdapter().getView(i, null, list), R.id.multiple_choice_name).contains(name)) {
            i++;
        }
        list.performItemClick(null, i, i);
        press(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses the checkout's send button (with signing on), draws a stroke on the signature dialog's pad and presses its send button. */
    public static void signAndSend(com.caltetec.e_seller.Checkout.CheckOutActivity checkout) {
        checkout.findViewById(R.id.checkout_sendbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sign = checkout.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        View pad = sign.findViewById(R.id.signature_pad);
        // The three events share one down time, 20 ms apart, and draw a stroke from (20,20)
        // through (60,40) to (100,30).
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 100, 30, 0));
        sign.findViewById(R.id.sendOrderBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers yes to the checkout's "send?" question and waits for the dialog that gives the order or offer number. */
    public static android.app.AlertDialog confirmSend(com.caltetec.e_seller.Checkout.CheckOutActivity checkout) {
        // The latest dialog must be the checkout's send question.
        press(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        waitUntil("the order number", () -> {
            CharSequence title = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle();
            // Either of the two titles ends the wait, so one helper serves both kinds of send.
            return checkout.setText("o_10").equals(String.valueOf(title)) || checkout.setText("o_9").equals(String.valueOf(title));
        });
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the shown row of the list in which a TextView with textId shows the text, as the list reports an item click. */
    public static void tapListRow(android.widget.ListView list, int textId, String text) {
        int i = 0;
        // Only attached children are searched; the adapter position adds the first visible
        // position, so child 2 with 5 rows scrolled off is position 7.
        while (!texts(list.getChildAt(i), textId).contains(text)) {
            i++;
        }
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(list.getFirstVisiblePosition() + i));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
