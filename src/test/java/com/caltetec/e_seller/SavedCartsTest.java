/*
 * The tests cover carts saved under a customer's contact and the background sync that prices them.
 * contactWithASavedCart fills a cart, binds a contact and starts a new cart through the swap-cart
 * dialog's neutral button, so the filled cart stays saved for that contact. swapCart and
 * openSavedCart open the two dialogs used to pick or inspect a saved cart. Host.runStartedServices
 * runs the services a choice starts before prices are read. The last test stops the server before
 * the sync runs.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Carts bound to a customer's contact: the contact's saved carts (the swap-cart dialog, a saved cart's info) and the
 * background cart sync (ShoppingCartDownloader; its priced rows are also checked in ChooseCustomerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SavedCartsTest extends StandInTestBase {

    /** Taps the drawer's swap-cart button; returns the ChooseShoppingCartDialog it opens. */
    private static AlertDialog swapCart(HomePage home) {
        // Idling the main looper lets the dialog show before the latest dialog is read; without it
        // an older dialog, or none, could be returned.
        home.drawerSwapShoppingCartButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Takes the contact's cart of these articles, starts a new cart for the contact and returns the HomePage the app starts anew on. */
    private static HomePage contactWithASavedCart(HomePage home, String contact, String... articles) {
        // The articles go in one unit each before the contact is chosen, so the saved cart later
        // holds one row per article under that contact.
        ItemActivity list = Host.openCategory(home, "Skjortor");
        for (String article : articles) {
            Host.addToCart(list, article, 1);
        }
        home = Host.chooseContact(home, "Acme AB", contact);
        // The neutral button starts a new cart; the looper is idled so the switch completes before
        // the method goes home.
        swapCart(home).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // a new cart
        shadowOf(Looper.getMainLooper()).idle();
        return Host.followHome(home, list);
    }

    @Test
    public void theSwapCartButtonListsTheContactsCartsAndMakesTheChosenOneActive() {
        HomePage home = Host.login(server);
        AplicationInfo app = (AplicationInfo) home.getApplication();
        home = contactWithASavedCart(home, "Eva Berg", "Oxfordskjorta blå");
        // After the neutral button the active cart is the new, empty one.
        assertEquals(0, app.getShoppingCart().shoppingCartItems.size());
        Host.addToCart(Host.openCategory(home, "Skjortor"), "Linneskjorta vit", 2);
        String second = app.getShoppingCart().cartId;

        ListView list = Host.listIn(swapCart(home).getWindow().getDecorView());
        // The two carts are the saved one and the newly filled one; the column counts rows, not
        // units, so the two-unit cart also shows 1 st.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("1 st", "1 st"), Host.texts(list, R.id.shoppingcartobject_listqnty));
        // The adapter's order is not assumed: if row 0 is the active cart just filled, the saved
        // cart sits at row 1, otherwise at row 0.
        int saved = ((ShoppingCartObject) list.getAdapter().getItem(0)).cartId.equals(second) ? 1 : 0;
        list.performItemClick(list.getChildAt(saved), saved, saved);
        // Choosing a cart starts the sync, which is run here so the amount below is the synced
        // price and not the one set when the article was added.
        Host.runStartedServices();
        home = Host.followHome(home);
        ShoppingCartObject active = app.getShoppingCart();
        assertEquals("Oxfordskjorta blå", active.shoppingCartItems.get(0).name);
        assertEquals(320.0, active.shoppingCartItems.get(0).amount, 0.001); // priced for Eva (wholesale) by the sync
        assertEquals(Arrays.asList("Oxfordskjorta blå"), Host.texts(Host.openCart(home).findViewById(R.id.sc_activity_artlist), R.id.shoping_cart_item_name));
    }

    /** Taps the row of the contact page's cart list that shows this count of rows; returns the ShoppingCartInfoDialog it opens. */
    private static ShoppingCartInfoDialog openSavedCart(ContactInfoActivity contact, String count) {
        // Every row whose count matches is clicked, so with several matches the dialog of the last
        // one is returned.
        ViewGroup carts = contact.findViewById(R.id.contact_info_shoppingcart_list);
        for (int i = 0; i < carts.getChildCount(); i++) {
            if (Host.texts(carts.getChildAt(i), R.id.shoppingcartobject_listqnty).contains(count)) {
                carts.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (ShoppingCartInfoDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSavedCartsInfoShowsItsCustomerContactAndRowsAndTheCartIsMadeActiveOrDeleted() {
        HomePage home = Host.login(server);
        AplicationInfo app = (AplicationInfo) home.getApplication();
        home = contactWithASavedCart(home, "Karl Kund", "Oxfordskjorta blå", "Linneskjorta vit");

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_customer));
        // Item 1 of the customer menu opens the contact's page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the contact's page
        ContactInfoActivity contact = Host.launchNext(ContactInfoActivity.class);
        // The saved cart has two rows, so its row reads 2 st.
        ShoppingCartInfoDialog info = openSavedCart(contact, "2 st");
        assertEquals(Arrays.asList("Acme AB"), Host.texts(info.findViewById(R.id.sc_companyname_view), R.id.field_info));
        assertEquals(Arrays.asList("Karl Kund"), Host.texts(info.findViewById(R.id.sc_contact_view), R.id.field_info));
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"),
                Host.texts(info.findViewById(R.id.shoppingcart_info_listview), R.id.shoping_cart_item_name));
        // The active cart is still the empty one that contactWithASavedCart started; its id is
        // kept to check the delete below.
        String empty = app.getShoppingCart().cartId;
        info.findViewById(R.id.shoppingcart_info_choose).performClick();
        Host.runStartedServices();
        // Choosing the saved cart made it active, so the active cart now holds its two rows.
        assertEquals(2, app.getShoppingCart().shoppingCartItems.size());

        // With the saved cart active, the empty cart is the row showing 0 st.
        info = openSavedCart(contact, "0 st");
        info.findViewById(R.id.shoppingcart_info_delete).performClick();
        // Deleting asks for confirmation; only the positive button removes the cart from the
        // database and from the page's list.
        Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, app.getDb().getShoppingCartWithId(empty));
        assertEquals(1, app.getDb().getShoppingCartsFromContact("K1001").size());
        assertEquals(1, ((ViewGroup) contact.findViewById(R.id.contact_info_shoppingcart_list)).getChildCount());
    }

    @Test
    public void aCartSyncTheServerDoesNotAnswerShowsAnErrorAndKeepsTheCartAsItWas() {
        HomePage home = Host.login(server);
        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        Host.addToCart(shirts, "Oxfordskjorta blå", 2);
        AplicationInfo app = (AplicationInfo) home.getApplication();

        // Binding the contact fetches the customer and starts the sync; the server is stopped
        // before the sync runs, so the sync cannot reach it.
        Host.bindContact(shirts, "10001", "K1002"); // the customer is fetched, the sync is started
        server.stop();
        Host.runStartedServices();
        Host.waitForAlert(shirts.getString(R.string.error_36));
        // The amount set when the two units were added, 800, stays both in the active cart and in
        // its stored copy.
        assertEquals(800.0, app.getShoppingCart().shoppingCartItems.get(0).amount, 0.001);
        assertEquals(800.0, app.getDb().getShoppingCartWithId(app.getShoppingCart().cartId).shoppingCartItems.get(0).amount, 0.001);
    }
}
