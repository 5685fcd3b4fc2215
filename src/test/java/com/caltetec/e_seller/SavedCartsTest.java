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
}
