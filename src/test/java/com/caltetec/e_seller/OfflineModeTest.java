package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.caltetec.e_seller.Dialogs.OfflineModeDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Offline mode: preparing it for the seller's customers, working from the database, and going online again. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest extends StandInTestBase {

    @Test
    public void preparingStoresTheCustomersTheTreeAndTheArticlesOfflineWorkNeeds() {
        HomePage home = Host.login(server);
        UserSettings settings = home.applicationDb.getServerSettings();
        // The standard price currency is stored before preparing, so the variant price checked
        // below is expected in euro rather than the shop's own currency.
        settings.stdPrice = "EUR";
        home.applicationDb.insertServerSettings(settings);
        OfflineModeDialog offline = Host.prepareOffline(home);

        List<String> log = new ArrayList<>();
        ListView logView = offline.downloaderList;
        for (int i = 0; i < logView.getAdapter().getCount(); i++) {
            // Drops the first ten characters of each downloader entry so that only the message
            // text is compared.
            log.add(logView.getAdapter().getItem(i).toString().substring(10));
        }
        assertEquals(Arrays.asList("Kunder och kontakter hämtade", "Kategoriträdet hämtat", "Artiklar hämtade",
                "Variantartiklar hämtade", "Klart för offlineläge"), log);
        ApplicationDb db = home.applicationDb;
        List<String> customers = new ArrayList<>();
        for (Customer customer : db.getCustomers()) {
            customers.add(customer.customerName);
        }
        assertEquals(Arrays.asList("Acme AB", "Beta HB"), customers);
        assertEquals(2, db.getContactsForCustomer("10001").size());
        assertTrue(db.getXmlDocs("01", "SHIRTS").contains("Oxfordskjorta"));
        assertEquals(12.96, db.getVarArtWithId("T200").get(0).price, 0.001); // 149.00 SEK at 11.50 SEK a euro
        AplicationInfo app = (AplicationInfo) home.getApplication();
        // Preparing only fills the database; offline mode stays off until the done button is
        // pressed and the dialog is confirmed.
        assertFalse(app.offlineModeActivated());

        offline.doneButton2.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the confirmation runs before the user's
        // offline flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getUser(true).isOffline);
        HomePage offlineHome = Host.launchNext(HomePage.class);
        assertTrue(offlineHome.toolbar.getMenu().findItem(R.id.menu_offlinemode_icon).isVisible());

        goOnline(offlineHome);
        // Going online finishes asynchronously, so this polls until the application flag clears
        // before checking the stored user.
        Host.waitUntil("online work", () -> !app.offlineModeActivated());
        assertFalse(db.getUser(true).isOffline);
        // Switching back to online closes the offline home page, and the next home page started no
        // longer shows the offline icon.
        assertTrue(offlineHome.isFinishing());
        HomePage online = Host.launchNext(HomePage.class);
        assertFalse(online.toolbar.getMenu().findItem(R.id.menu_offlinemode_icon).isVisible());
    }

    /**
     * Opens the offline menu item, confirms its dialog and idles the main looper, so both tests
     * reach the same online-switch path.
     */
    private static void goOnline(HomePage home) {
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_offlinemode_icon, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineTheCatalogueCartAndPricesWorkWithoutTheServerWhichGoingOnlineNeeds() {
        HomePage home = Host.goOffline(Host.login(server));
        AplicationInfo app = (AplicationInfo) home.getApplication();
        // With the server stopped, anything the catalogue shows below has to come from the local
        // database.
        server.stop();

        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit", "Keps svart"), Host.articleNames(shirts));
        assertEquals(Arrays.asList("500.00 SEK", "562.50 SEK", "150.00 SEK"), Host.texts(shirts.itemRecyclerView, R.id.listitem_price));
        for (int i = 0; i < shirts.itemRecyclerView.getChildCount(); i++) {
            View row = shirts.itemRecyclerView.getChildAt(i);
            if (Host.texts(row, R.id.listitem_title).contains("Oxfordskjorta blå")) {
                row.findViewById(R.id.listitem_button_two).performClick();
            }
        }
        // Runs main-looper work delayed by up to two seconds, then waits for the cart row to
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.waitUntil("the cart row", () -> !app.getShoppingCart().shoppingCartItems.isEmpty());
        ShoppingCartItem row = app.getShoppingCart().shoppingCartItems.get(0);
        assertEquals("A100", row.artCode);
        assertEquals(2, row.itemQnty, 0);
        // Two of the 500.00 SEK shirt give the 1000.0 expected here.
        assertEquals(1000.0, row.amountVat, 0.001);
        // Keps svart is sold in twos, offline as online
        android.widget.EditText caps = Host.rowOf(shirts.getWindow().getDecorView(), "Keps svart").findViewById(R.id.listitem_qnty);
        caps.setText("3");
        caps.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        Host.drain();
        // A quantity of 3 for an item sold in twos adds nothing to the cart, while 4 is accepted.
        assertEquals(0, Host.inCart(app, "Keps svart"));
        Host.addToCart(shirts, "Keps svart", 4);

        goOnline(home);
        // Going online needs the stopped server, so the check fails with a "no connection" dialog,
        // and offline mode and the home page both stay.
        Host.waitUntil("the connection check", () -> "Ingen anslutning".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(app.offlineModeActivated());
        assertFalse(home.isFinishing());
    }
}
