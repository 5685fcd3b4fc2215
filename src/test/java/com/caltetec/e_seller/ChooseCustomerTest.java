/*
 * Robolectric tests that run a seller's customer and contact choice end to end through the Host
 * helper against the inherited test server. Each test logs in through the login screen and drives
 * ChooseCustomerActivity by typing, tapping and picking dialog items. It then checks the result
 * where the app keeps it: the active ShoppingCartObject, the saved carts in the database, the
 * action bar's customer title and the drawer. Host.chooseContact always takes the dialog's first
 * offer, so whether a new cart is made depends on whether the active cart already holds articles.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Choosing a customer and a contact: the customer search, the contact list and binding the contact to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCustomerTest extends StandInTestBase {

    /**
     * Reads the title of the toolbar's menu_customer item; the tests expect the cust_2 text with
     * no contact bound, else the contact's first name.
     */
    private static String actionBarCustomer(BaseActivity screen) {
        return screen.toolbar.getMenu().findItem(R.id.menu_customer).getTitle().toString();
    }

    @Test
    public void choosingAContactBindsItToANewActiveCartAndTheActionBarShowsIt() {
        HomePage home = Host.login(server);
        // With no contact bound yet, the title is the app's text for the key cust_2.
        assertEquals(home.setText("cust_2"), actionBarCustomer(home));

        home = Host.chooseContact(home, "Acme AB", "Karl Kund");

        AplicationInfo app = (AplicationInfo) home.getApplication();
        ShoppingCartObject cart = app.getShoppingCart();
        // The four fields are compared as one list, so a failure shows all of them at once.
        assertEquals(Arrays.asList("10001", "Acme AB", "K1001", "Karl Kund"), Arrays.asList(cart.customer, cart.customerName, cart.contact, cart.contactName));
        // The login cart is empty, so the first offer makes a new cart; exactly one saved cart
        // then belongs to K1001.
        assertEquals(1, app.getDb().getAmountOfShoppingCarts("K1001"));
        // The e-mail is only there because chooseContact waits until the contact's full record has
        // been fetched.
        assertEquals("karl@acme.example", app.getContact().eMail);
        assertEquals("Karl", actionBarCustomer(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_customer_info).getVisibility());
    }

    @Test
    public void bindingTheActiveCartPricesItsArticlesForTheContact() {
        HomePage home = Host.login(server);
        AplicationInfo app = (AplicationInfo) home.getApplication();
        // Opens the Rea tile; the ItemActivity it starts is launched next, and the first buy
        // button in its list adds that article.
        Host.tapRow(home.getWindow().getDecorView(), R.id.list_category_cardview, R.id.list_category_label, "Rea");
        View list = Host.launchNext(ItemActivity.class).getWindow().getDecorView();
        Host.waitUntil("the articles", () -> !Host.texts(list, R.id.listitem_title).isEmpty());
        list.findViewById(R.id.listitem_buy_button).performClick();
        Host.waitUntil("the article in the cart", () -> !app.getShoppingCart().shoppingCartItems.isEmpty());
        ShoppingCartObject cart = app.getShoppingCart();
        // Unbound, the article costs 150.0.
        assertEquals(150.0, cart.shoppingCartItems.get(0).price, 0.001);

        // Eva Berg buys at the wholesale price list (customer category 02: PL2, 80 %)
        home = Host.chooseContact(home, "Acme AB", "Eva Berg");

        // The cart now holds an article, so the first offer binds this same cart instead of making
        // a new one.
        assertEquals(cart.cartId, app.getShoppingCart().cartId);
        assertEquals("K1002", app.getShoppingCart().contact);
        // The same row is repriced from 150.0 to 120.0; 0.001 is the tolerance for the double
        // comparison.
        assertEquals(120.0, app.getShoppingCart().shoppingCartItems.get(0).price, 0.001);
        assertEquals("Eva", actionBarCustomer(home));
    }

    @Test
    public void theSearchListsTheServersCustomersAndRefusesTooShortSearches() {
        HomePage home = Host.login(server);
        home.findViewById(R.id.drawer_choose_customer).performClick();
        ChooseCustomerActivity choose = Host.launchNext(ChooseCustomerActivity.class);
        // The screen first shows the customers stored on the device, and a fresh login has none.
        Host.waitUntil("the local list", () -> choose.findViewById(R.id.choose_customer_progressbar).getVisibility() != View.VISIBLE);
        assertEquals(Collections.emptyList(), Host.customerNames(choose));

        // An empty search lists every customer the server has.
        Host.searchCustomers(choose, "");
        assertEquals(Arrays.asList("Acme AB", "Beta HB"), Host.customerNames(choose));
        // Neither listed name contains göteborg, so the search matches more than the customer
        // name.
        Host.searchCustomers(choose, "göteborg");
        assertEquals(Arrays.asList("Beta HB"), Host.customerNames(choose));
        assertEquals(Arrays.asList("Lisa Lund"), Host.openCustomer(choose, "Beta HB"));

        // Back goes from the contact list to the customer list.
        choose.onBackPressed();
        // Two letters are refused with the info_74 toast.
        Host.searchCustomers(choose, "zz");
        assertEquals(choose.setText("info_74"), ShadowToast.getTextOfLatestToast());
        // A search with no match empties the list and shows the cust_10 toast.
        Host.searchCustomers(choose, "Gamma");
        assertEquals(Collections.emptyList(), Host.customerNames(choose));
        assertEquals(choose.setText("cust_10"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheCustomersAndContactsComeFromTheDevice() {
        HomePage home = Host.login(server);
        // Opening Beta HB online stores it and its contacts on the device, which the offline list
        // relies on.
        ChooseCustomerActivity choose = Host.openChooseCustomer(home);
        Host.searchCustomers(choose, "Beta");
        Host.openCustomer(choose, "Beta HB");
        Host.leave(choose, true);

        ((AplicationInfo) home.getApplication()).setOfflineMode(true, home);
        choose = Host.openChooseCustomer(home);

        // Offline, only the customer opened online is listed.
        assertEquals(Arrays.asList("Beta HB"), Host.customerNames(choose));
        // The add button is hidden while offline.
        assertEquals(View.GONE, choose.findViewById(R.id.choose_customer_fab).getVisibility());
        assertEquals(Arrays.asList("Lisa Lund"), Host.openCustomer(choose, "Beta HB"));
    }

    @Test
    public void loggingOutTheCustomerUnbindsTheCartAndTheActionBarShowsNoCustomer() {
        HomePage home = Host.chooseContact(Host.login(server), "Acme AB", "Karl Kund");
        AplicationInfo app = (AplicationInfo) home.getApplication();
        String cartId = app.getShoppingCart().cartId;

        // The customer menu item opens a list dialog; its "Logga ut kund" choice sends the app
        // home.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_customer));
        Host.chooseItem("Logga ut kund");
        home = Host.followHome(home);

        assertNull(app.getCustomer());
        assertNull(app.getShoppingCart().contact);
        // Logging out starts a new active cart with no contact.
        assertNotEquals(cartId, app.getShoppingCart().cartId);
        // The earlier cart is kept in the database, still bound to K1001.
        assertEquals("K1001", app.getDb().getShoppingCartWithId(cartId).contact);
        assertEquals(home.setText("cust_2"), actionBarCustomer(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_choose_customer).getVisibility());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void onATabletTheFirstCustomerIsShownBesideTheListWithItsContacts() {
        HomePage home = Host.login(server);
        ChooseCustomerActivity choose = Host.openChooseCustomer(home);
        Host.searchCustomers(choose, "");
        // large-land gives the two-pane layout, with the customer and contact ListViews side by
        // side.
        ListView customers = choose.findViewById(R.id.choose_customer_list);
        ListView contacts = choose.findViewById(R.id.choose_customer_contactlist);
        // The first customer's contacts load in the background, so the test waits for them.
        Host.waitUntil("the first customer's contacts", () -> !Host.texts(contacts, R.id.contactlist_name).isEmpty());
        assertEquals(Arrays.asList("Acme AB", "Beta HB"), Host.texts(customers, R.id.customer_list_row_title));
        assertEquals("Acme AB", ((TextView) choose.findViewById(R.id.choose_customer_chosen_customer_title)).getText().toString());
        assertEquals(Arrays.asList("Karl Kund", "Eva Berg"), Host.texts(contacts, R.id.contactlist_name));

        // Position 1 with id 1 clicks the second row, Beta HB.
        customers.performItemClick(customers.getChildAt(1), 1, 1);
        Host.waitUntil("Beta HB's contacts", () -> Host.texts(contacts, R.id.contactlist_name).equals(Arrays.asList("Lisa Lund")));
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        // Tapping a contact opens a choice dialog; the cart_3 item binds the contact.
        Host.chooseItem(choose.setText("cart_3"));
        home = Host.followHome(choose, home);

        assertEquals(Arrays.asList("Beta HB", "Lisa Lund"), Arrays.asList(
                ((AplicationInfo) home.getApplication()).getShoppingCart().customerName, ((AplicationInfo) home.getApplication()).getShoppingCart().contactName));
    }

    @Test
    public void aSellerWithoutTheRightToAddCustomersIsNotOfferedTheAddButton() {
        // This seller lacks the right to add customers, so the add button stays hidden.
        ChooseCustomerActivity choose = Host.openChooseCustomer(Host.loginAs(server, "bo", "hemligt"));
        assertEquals(View.GONE, choose.findViewById(R.id.choose_customer_fab).getVisibility());
    }
}
