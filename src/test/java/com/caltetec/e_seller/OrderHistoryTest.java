/*
 * The tests open the bound customer's order overview from the home page's customer menu and drive
 * it against the inherited server. openOverview waits for the stored orders to load. importDialog
 * asks the server for its order list and waits for a new OrderDlDialog. The first test fetches one
 * order, reads its info dialog and copies it into a new active cart. The second fetches with
 * nothing selected, then fetches the one order and reads the articles tab.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.caltetec.e_seller.Dialogs.OrderDlDialog;
import com.caltetec.e_seller.Dialogs.OrderInfoDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The bound customer's order history: fetching orders from the server, showing an order's rows and copying it into a cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest extends StandInTestBase {

    /**
     * The progress bar is waited out, so a list count the caller reads afterwards reflects the
     * stored orders and not a load still running.
     */
    private static CustomerOverviewActivity openOverview(HomePage home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_customer));
        Host.chooseItem("Orderöversikt");
        CustomerOverviewActivity overview = Host.launchNext(CustomerOverviewActivity.class);
        Host.waitUntil("the stored orders", () -> overview.findViewById(R.id.overview_phone_progressbar).getVisibility() != View.VISIBLE);
        return overview;
    }

    /** Fetches the customer's order list from the server through the menu; returns the dialog that offers the orders to fetch. */
    private static Dialog importDialog(CustomerOverviewActivity overview) {
        // The dialog shown before the menu tap is kept, so the wait only ends on a newly shown
        // OrderDlDialog; without this, a second call in one test would return at once with the
        // earlier import dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        overview.onOptionsItemSelected(new RoboMenuItem(R.id.overview_toolbar_import_orders));
        Host.waitUntil("the server's orders", () -> ShadowDialog.getLatestDialog() instanceof OrderDlDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOrderFetchedFromTheServerShowsItsRowsAndCopiesIntoANewCartWithTheArticlesTheDeviceKnows() {
        HomePage home = Host.chooseContact(Host.login(server), "Acme AB", "Karl Kund");
        AplicationInfo app = (AplicationInfo) home.getApplication();
        // The active cart's id is taken before the copy, so the test can later prove that the copy
        // made a new cart rather than filling this one.
        String cartId = app.getShoppingCart().cartId;
        CustomerOverviewActivity overview = openOverview(home);
        ListView orders = overview.findViewById(R.id.overviewactivity_list);
        // A freshly bound contact has no stored orders; the list fills only after the fetch below.
        assertEquals(0, orders.getCount());

        Dialog fetch = importDialog(overview);
        // The server offers exactly one order, so the import list holds a single order number.
        assertEquals(Arrays.asList("100200"), Host.texts(fetch.findViewById(R.id.order_dl_listview), R.id.order_dl_list_ordernbr));
        fetch.findViewById(R.id.order_dl_startbutton).performClick();
        // The start button fetches in the background, so the row is tapped only once its order
        // code shows in the overview list.
        Host.waitUntil("the fetched order", () -> Host.texts(orders, R.id.overview_main_code).contains("100200"));
        Host.tapListRow(orders, R.id.overview_main_code, "100200");
        Dialog info = ShadowDialog.getLatestDialog();

        // Tapping an order row shows an OrderInfoDialog, which becomes the latest dialog.
        assertEquals(OrderInfoDialog.class, info.getClass());
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Keps svart", "Presentpåse"), Host.texts(info.findViewById(R.id.order_info_listview), R.id.shoping_cart_item_name));
        // The order's message, transport, payment method and the copy button's label are gathered
        // into one list, so a single assertion covers the header fields.
        assertEquals(Arrays.asList("Leverans före lunch", "Posten", "Faktura", "Kopiera order"), Arrays.asList(text(info, R.id.order_info_message),
                text(info, R.id.order_info_transportway), text(info, R.id.order_info_paymethod), text(info, R.id.order_info_copy_order_button)));
        // Copying leaves the overview; following it home makes the application's active cart the
        // copy.
        info.findViewById(R.id.order_info_copy_order_button).performClick();
        Host.followHome(overview);

        // the gift bag is no catalogue article, so the device does not know it and the copy leaves it out
        ShoppingCartObject copy = app.getShoppingCart();
        // A different id shows the copy started a new cart instead of adding rows to the one that
        // was active.
        assertNotEquals(cartId, copy.cartId);
        assertEquals("K1001", copy.contact);
        assertEquals(Arrays.asList("A100", "B200"), Arrays.asList(copy.shoppingCartItems.get(0).artCode, copy.shoppingCartItems.get(1).artCode));
        assertEquals(Arrays.asList(2, 2), Arrays.asList(copy.shoppingCartItems.get(0).itemQnty, copy.shoppingCartItems.get(1).itemQnty));
        // The size is checked after the two codes: three order rows go in and two come out,
        // because the row the device does not know is dropped.
        assertEquals(2, copy.shoppingCartItems.size());
    }

    @Test
    public void selectingNoOrderFetchesNothingAndTheCartsTabListsTheArticlesOfTheFetchedOrders() {
        CustomerOverviewActivity overview = openOverview(Host.chooseContact(Host.login(server), "Acme AB", "Karl Kund"));
        ListView orders = overview.findViewById(R.id.overviewactivity_list);
        Dialog fetch = importDialog(overview);
        // This control clears the selection, so the start button that follows has no order to
        // fetch.
        assertEquals("Ingen", text(fetch, R.id.order_dl_choose_noone));
        fetch.findViewById(R.id.order_dl_choose_noone).performClick();
        fetch.findViewById(R.id.order_dl_startbutton).performClick();
        // With nothing fetched there is no row to wait for, so the wait is on the progress bar
        // instead.
        Host.waitUntil("the fetch", () -> overview.findViewById(R.id.overview_phone_progressbar).getVisibility() != View.VISIBLE);
        assertEquals(0, orders.getCount());

        // A fresh import dialog; clearing the selection first leaves row 0, clicked next with no
        // view, as the only chosen order.
        fetch = importDialog(overview);
        fetch.findViewById(R.id.order_dl_choose_noone).performClick();
        ((ListView) fetch.findViewById(R.id.order_dl_listview)).performItemClick(null, 0, 0);
        fetch.findViewById(R.id.order_dl_startbutton).performClick();
        Host.waitUntil("the fetched order", () -> Host.texts(orders, R.id.overview_main_code).contains("100200"));
        ((TabLayout) overview.findViewById(R.id.overview_phone_tabLayout)).getTabAt(1).select();
        Host.waitUntil("the articles", () -> !Host.articleNames(overview).isEmpty());

        // Only the two catalogue articles are listed; the order's third row is missing here too.
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Keps svart"), Host.articleNames(overview));
    }

    /**
     * The view for the id must be a TextView, or the cast throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
