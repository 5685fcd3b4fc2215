/*
 * The tests open the seller's overview from the home page's drawer. On a phone, a customer's order
 * is sent first, and the test checks the open-carts list and then the orders list fetched from the
 * server. On a tablet configuration, a contact is bound to a saved cart through
 * ChooseCustomerActivity. That test checks that the tablet activity opens with the cart panel
 * beside the list.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.caltetec.e_seller.Checkout.CheckOutActivity;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.Dialogs.OrderInfoDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.OverviewCartsAndOrders.SellerOverviewActivityPhone;
import com.caltetec.e_seller.OverviewCartsAndOrders.SellerOverviewActivityTablet;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The seller's overview of open carts, sent orders and offers, opened from the home page's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SellerOverviewTest extends StandInTestBase {

    @Test
    public void onAPhoneTheOverviewListsTheOpenCartsAndTheSentOrdersByCustomer() {
        HomePage home = Host.login(server);
        // An article from the Rea category is bought first, so the cart sent below has a row.
        Host.buyFirst(home, "Rea");
        home = Host.chooseContact(home, "Acme AB", "Karl Kund");
        CheckOutActivity checkout = Host.openCheckout(home);
        Host.signAndSend(checkout);
        // a new cart for the customer
        Host.press(Host.confirmSend(checkout), DialogInterface.BUTTON_POSITIVE);
        home = Host.followHome(checkout);

        home.findViewById(R.id.drawer_overviewactivity).performClick();
        SellerOverviewActivityPhone overview = Host.launchNext(SellerOverviewActivityPhone.class);
        ListView list = overview.findViewById(R.id.overview_detail_list);
        // the sent cart is done: only the customer's new, empty cart is open
        assertEquals(Arrays.asList("Acme AB", "Karl Kund", "Inga artiklar"), Arrays.asList(Host.texts(list, R.id.overview_header_tv).get(0),
                Host.texts(list, R.id.overview_main_code).get(0), Host.texts(list, R.id.overview_main_amount).get(0)));
        // A single row proves that the sent cart no longer counts as open.
        assertEquals(1, Host.texts(list, R.id.overview_main_code).size());
        // The orders list loads from the server in the background, so the wait is on the sent
        // order's number showing up.
        overview.findViewById(R.id.overview_orders_al).performClick();
        Host.waitUntil("the orders", () -> Host.texts(list, R.id.overview_main_code).contains("100201"));
        assertEquals(Arrays.asList("Acme AB"), Host.texts(list, R.id.overview_header_tv));
        Host.tapListRow(list, R.id.overview_main_code, "100201");
        Dialog info = ShadowDialog.getLatestDialog();

        assertEquals(OrderInfoDialog.class, info.getClass());
        // The info dialog lists the row of the order sent above.
        assertEquals(Arrays.asList("Halsduk ull"), Host.texts(info.findViewById(R.id.order_info_listview), R.id.shoping_cart_item_name));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void onATabletTheOverviewListsTheCartsWithTheCartPanelBeside() {
        HomePage home = Host.login(server);
        ChooseCustomerActivity choose = Host.openChooseCustomer(home);
        // An empty search lists the customers; the first customer's contacts load in the
        // background before row 1 is tapped.
        Host.searchCustomers(choose, "");
        ListView contacts = choose.findViewById(R.id.choose_customer_contactlist);
        Host.waitUntil("the first customer's contacts", () -> !Host.texts(contacts, R.id.contactlist_name).isEmpty());
        contacts.performItemClick(contacts.getChildAt(1), 1, 1);
        // The chooser item named by the cart_3 text is picked to bind the contact to a cart.
        Host.chooseItem(choose.setText("cart_3"));
        home = Host.followHome(choose, home);

        home.findViewById(R.id.drawer_overviewactivity).performClick();
        SellerOverviewActivityTablet overview = Host.launchNext(SellerOverviewActivityTablet.class);
        ListView list = overview.findViewById(R.id.overview_detail_list);
        assertEquals(Arrays.asList("Acme AB", "Eva Berg"), Arrays.asList(Host.texts(list, R.id.overview_header_tv).get(0), Host.texts(list, R.id.overview_main_code).get(0)));
        // The cart panel's checkout button is visible beside the list, which the phone layout does
        // not offer.
        assertEquals(View.VISIBLE, overview.findViewById(R.id.sc_activity_checkout).getVisibility());
        assertEquals(SellerOverviewActivityTablet.class, overview.getClass());
    }
}
