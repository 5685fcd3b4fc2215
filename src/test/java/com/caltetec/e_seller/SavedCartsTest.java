package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservicestub.WebServiceStub;

/** Carts bound to a customer's contact: the background sync (ShoppingCartDownloader) and the contact's saved carts. */
@RunWith(RobolectricTestRunner.class)
public class SavedCartsTest {

    private WebServiceStub server;

    @Before
    public void startServer() {
        server = WebServiceStub.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        Host.forgetReceivers();
    }

    @Test
    public void bindingAContactSendsTheCartAndStoresTheRowsTheStandInPricesForTheContact() {
        HomePage home = Host.login(server);
        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        Host.addToCart(shirts, "Oxfordskjorta blå", 2);
        Host.addToCart(shirts, "Linneskjorta vit", 1);
        AplicationInfo app = (AplicationInfo) home.getApplication();
        assertEquals(800.0, app.getShoppingCart().shoppingCartItems.get(0).amount, 0.001);

        Host.bindContact(shirts, "10001", "K1002"); // Eva Berg buys at the wholesale price list
        assertTrue(Host.runStartedServices() > 0);
        ShoppingCartObject stored = app.getDb().getShoppingCartWithId(app.getShoppingCart().cartId);
        assertEquals("K1002", stored.contact);
        ShoppingCartItem shirt = stored.shoppingCartItems.get(0);
        assertEquals(320.0, shirt.price, 0.001);
        assertEquals(640.0, shirt.amount, 0.001);
        assertEquals(800.0, shirt.amountVat, 0.001);
        assertEquals(360.0, stored.shoppingCartItems.get(1).amount, 0.001);
        assertEquals(1000.0, app.getShoppingCart().getShoppingCartPrice(), 0.001);
    }

    /** Taps the drawer's swap-cart button; returns the ChooseShoppingCartDialog it opens. */
    private static androidx.appcompat.app.AlertDialog swapCart(HomePage home) {
        home.drawerSwapShoppingCartButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The list of carts the dialog shows. */
    private static android.widget.ListView cartList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView list = cartList(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Lets the cart sync run and the app settle on the cart it reports. */
    private static void sync(HomePage home) {
        Host.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSwapCartButtonListsTheContactsCartsAndMakesTheChosenOneActive() {
        HomePage home = Host.login(server);
        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        Host.addToCart(shirts, "Oxfordskjorta blå", 1);
        Host.bindContact(shirts, "10001", "K1001");
        sync(home);
        AplicationInfo app = (AplicationInfo) home.getApplication();
        String first = app.getShoppingCart().cartId;

        androidx.appcompat.app.AlertDialog carts = swapCart(home);
        assertEquals(1, cartList(carts.getWindow().getDecorView()).getAdapter().getCount());
        while (Host.nextStarted() != null) {
            // the screens the sync started before are passed over
        }
        carts.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick(); // a new cart
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getShoppingCart().shoppingCartItems.size());
        home = Host.launchNext(HomePage.class); // the app starts afresh on the new cart
        Host.addToCart(Host.openCategory(home, "Skjortor"), "Linneskjorta vit", 1);

        carts = swapCart(home);
        android.widget.ListView list = cartList(carts.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(java.util.Arrays.asList("1 st", "1 st"), Host.texts(list, R.id.shoppingcartobject_listqnty));
        int at = ((ShoppingCartObject) list.getAdapter().getItem(0)).cartId.equals(first) ? 0 : 1;
        list.performItemClick(list.getChildAt(at), at, at);
        sync(home);
        assertEquals(first, app.getShoppingCart().cartId);
        assertEquals("Oxfordskjorta blå", app.getShoppingCart().shoppingCartItems.get(0).name);
    }

    /** Taps the row of the contact page's cart list that shows this count of rows; returns the ShoppingCartInfoDialog it opens. */
    private static com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog openSavedCart(ContactInfoActivity contact, String count) {
        android.view.ViewGroup carts = contact.findViewById(R.id.contact_info_shoppingcart_list);
        for (int i = 0; i < carts.getChildCount(); i++) {
            if (Host.texts(carts.getChildAt(i), R.id.shoppingcartobject_listqnty).contains(count)) {
                carts.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSavedCartsInfoShowsItsCustomerContactAndRowsAndTheCartIsMadeActiveOrDeleted() {
        HomePage home = Host.login(server);
        Host.addToCart(Host.openCategory(home, "Skjortor"), "Oxfordskjorta blå", 1);
        Host.bindContact(home, "10001", "K1001");
        sync(home);
        AplicationInfo app = (AplicationInfo) home.getApplication();
        String saved = app.getShoppingCart().cartId;
        while (Host.nextStarted() != null) {
            // the screens the sync started before are passed over
        }
        swapCart(home).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick(); // a new cart
        shadowOf(Looper.getMainLooper()).idle();
        home = Host.launchNext(HomePage.class);

        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_customer));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the contact's page
        ContactInfoActivity contact = Host.launchNext(ContactInfoActivity.class);
        com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog info = openSavedCart(contact, "1 st");
        assertEquals(java.util.Arrays.asList("Acme AB"), Host.texts(info.findViewById(R.id.sc_companyname_view), R.id.field_info));
        assertEquals(java.util.Arrays.asList("Karl Kund"), Host.texts(info.findViewById(R.id.sc_contact_view), R.id.field_info));
        assertEquals(java.util.Arrays.asList("Oxfordskjorta blå"), Host.texts(info.findViewById(R.id.shoppingcart_info_listview), R.id.shoping_cart_item_name));
        info.findViewById(R.id.shoppingcart_info_choose).performClick();
        sync(home);
        assertEquals(saved, app.getShoppingCart().cartId);

        info = openSavedCart(contact, "0 st");
        info.findViewById(R.id.shoppingcart_info_delete).performClick();
        android.app.AlertDialog sure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getDb().getShoppingCartsFromContact("K1001").size());
        assertEquals(1, ((android.view.ViewGroup) contact.findViewById(R.id.contact_info_shoppingcart_list)).getChildCount());
    }
}
