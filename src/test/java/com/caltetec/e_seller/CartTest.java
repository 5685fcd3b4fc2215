/*
 * Runs the cart flows as a seller logged in against the server from StandInTestBase. Articles are
 * added from category lists or the article screen through Host helpers. Results are read both from
 * ShoppingCartActivity's views and from home.shoppingCart, the cart the home page holds. Row menus
 * are reached through rowMenu, which long-presses a row and clicks a label in the latest
 * AlertDialog. The discount dialog is reached through openDiscountDialog. Several steps finish
 * after background work or after taps pause, so tests idle the main looper or poll with
 * Host.waitUntil before asserting.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding articles to the cart and the cart screen on a phone: rows, totals, a row's menu, emptying the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends StandInTestBase {

    /** The quantities the cart screen's rows show, in order. */
    private static List<String> quantities(ShoppingCartActivity cart) {
        // Each row's quantity sits in the EditText tagged shoppingcartiten_input inside that
        // direct child of sc_activity_artlist.
        List<String> qty = new ArrayList<>();
        android.view.ViewGroup rows = cart.findViewById(R.id.sc_activity_artlist);
        for (int i = 0; i < rows.getChildCount(); i++) {
            qty.add(((EditText) rows.getChildAt(i).findViewWithTag("shoppingcartiten_input")).getText().toString());
        }
        return qty;
    }

    @Test
    public void articlesBoughtFromAListShowInTheCartWithTheStandInsPricesAndTotals() {
        HomePage home = Host.login(server);
        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        Host.addToCart(shirts, "Oxfordskjorta blå", 1);
        // +2 on the row adds to what the cart holds once the taps pause
        Host.rowOf(shirts.getWindow().getDecorView(), "Oxfordskjorta blå").findViewById(R.id.listitem_button_two).performClick();
        // Idling 1.3 seconds of looper time lets the pause pass so the +2 is applied; with the 1
        // added before, the row holds 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Host.waitUntil("3 shirts", () -> Host.inCart(home.getApplication(), "Oxfordskjorta blå") == 3);
        Host.addToCart(shirts, "Linneskjorta vit", 2);

        ShoppingCartActivity cart = Host.openCart(shirts);
        View rows = cart.findViewById(R.id.sc_activity_artlist);
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"), Host.texts(rows, R.id.shoping_cart_item_name));
        assertEquals(Arrays.asList("3", "2"), quantities(cart));
        // Row prices are row totals, written with a space between thousands: 3 × 400.00 is 1
        // 200.00 and 2 × 450.00 is 900.00. They add to 2 100.00 excluding VAT and 2 625.00
        // including, which is 2 100 × 1.25.
        assertEquals(Arrays.asList("1 200.00", "900.00"), Host.texts(rows, R.id.shoping_cart_item_price));
        assertEquals(Arrays.asList("2 100.00 SEK"), Host.texts(cart.findViewById(R.id.sc_activity_totalex), R.id.sc_activity_totalex));
        assertEquals(Arrays.asList("2 625.00 SEK"), Host.texts(cart.findViewById(R.id.sc_activity_totalinkl), R.id.sc_activity_totalinkl));
    }

    @Test
    public void withTheNewRowSettingEachAddIsARowOfItsOwn() {
        HomePage home = Host.login(server);
        android.app.Dialog settings = Host.openSettings(home);
        // Turning on settings_add_new_row and closing with done makes every later add a new row.
        settings.findViewById(R.id.settings_add_new_row).performClick();
        settings.findViewById(R.id.setting_dialog_done).performClick();

        ItemActivity caps = Host.openCategory(home, "Kepsar");
        // One tap on +1 and then one on +2, each followed by the 1.3-second pause, gives two Keps
        // barn rows holding 1 and 2 instead of one row of 3.
        for (int tap : new int[] {R.id.listitem_button_one, R.id.listitem_button_two}) {
            Host.rowOf(caps.getWindow().getDecorView(), "Keps barn").findViewById(tap).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        }
        Host.waitUntil("two rows", () -> home.shoppingCart.shoppingCartItems.size() == 2);
        ShoppingCartActivity cart = Host.openCart(caps);
        assertEquals(Arrays.asList("Keps barn", "Keps barn"), Host.texts(cart.findViewById(R.id.sc_activity_artlist), R.id.shoping_cart_item_name));
        assertEquals(Arrays.asList("1", "2"), quantities(cart));
    }

    @Test
    public void theArticleDetailsBuyButtonAddsAndItsQuantityFieldSetsTheRowsQuantity() {
        HomePage home = Host.login(server);
        com.caltetec.e_seller.ItemDetail.SingleItemActivity article =
                (com.caltetec.e_seller.ItemDetail.SingleItemActivity) Host.openArticle(Host.openCategory(home, "Kepsar"), "Keps svart");
        article.findViewById(R.id.itemDetailBuyButton).performClick();
        Host.waitUntil("the cap in the cart", () -> Host.inCart(home.getApplication(), "Keps svart") > 0);
        assertEquals(2, Host.inCart(home.getApplication(), "Keps svart")); // the least the cap is sold in
        EditText qty = article.findViewById(R.id.itemdetail_ff_qnty);
        qty.setText("6");
        // Enter in the quantity field sets the row to 6 rather than adding 6, so the cart still
        // has one row.
        qty.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        Host.waitUntil("6 caps", () -> Host.inCart(home.getApplication(), "Keps svart") == 6);
        com.caltetec.e_seller.ShoppingCart.ShoppingCartItem row = home.shoppingCart.shoppingCartItems.get(0);
        // 6 caps come to 720.00 excluding VAT and 900.00 including, which is 120 and 150 each, a
        // factor of 1.25.
        assertEquals(720.0, row.amount, 0.001);
        assertEquals(900.0, row.amountVat, 0.001);
        assertEquals(1, home.shoppingCart.shoppingCartItems.size());
    }

    /** Long-presses the cart row at this position and picks the menu choice with this label. */
    private static void rowMenu(ShoppingCartActivity cart, int row, String choice) {
        android.view.ViewGroup rows = cart.findViewById(R.id.sc_activity_artlist);
        // The long press goes to the row's shopping_cart_baselayout. The menu is the latest
        // AlertDialog, and the choice is found by label, so a label that isn't there gives index
        // -1.
        rows.getChildAt(row).findViewById(R.id.shopping_cart_baselayout).performLongClick();
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            labels.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        shadowOf(menu).clickOnItem(labels.indexOf(choice));
        // Idling lets the choice's effect reach the cart and its views before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names of the active cart's rows, in the cart's order (the discount dialog sorts the cart itself). */
    private static List<String> names(HomePage home) {
        List<String> names = new ArrayList<>();
        home.shoppingCart.shoppingCartItems.forEach(row -> names.add(row.name));
        return names;
    }

    private static ShoppingCartActivity cartOf(HomePage home, String category, String... articles) {
        ItemActivity list = Host.openCategory(home, category);
        for (String article : articles) {
            // Each article is added once with quantity 1, in the given order, before the cart
            // screen opens.
            Host.addToCart(list, article, 1);
        }
        return Host.openCart(list);
    }

    @Test
    public void aRowsMenuOpensTheArticleLocksAndUnlocksTheRowAndRemovesItAndTheCartEmpties() {
        HomePage home = Host.login(server);
        ShoppingCartActivity cart = cartOf(home, "Skjortor", "Oxfordskjorta blå", "Linneskjorta vit");
        android.view.ViewGroup rows = cart.findViewById(R.id.sc_activity_artlist);

        rowMenu(cart, 0, "Visa artikel");
        // Visa artikel starts an activity whose artCode extra is the row's code, A100 for
        // Oxfordskjorta blå.
        assertEquals("A100", Host.nextStarted().getStringExtra("artCode"));

        rowMenu(cart, 1, "Lås rad");
        // Locking stores a 36-character id on the row and shows the lock icon. Unlocking puts back
        // - and hides the icon.
        String lock = home.shoppingCart.shoppingCartItems.get(1).lockedRowId;
        assertEquals(36, lock.length());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.shoppingcart_lock).getVisibility());
        rowMenu(cart, 1, "Lås upp rad");
        assertEquals("-", home.shoppingCart.shoppingCartItems.get(1).lockedRowId);
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.shoppingcart_lock).getVisibility());

        // Removing the first row leaves only Linneskjorta vit, so the total excluding VAT falls to
        // its 450.00.
        rowMenu(cart, 0, "Ta bort");
        assertEquals(Arrays.asList("Linneskjorta vit"), Host.texts(rows, R.id.shoping_cart_item_name));
        assertEquals(Arrays.asList("450.00 SEK"), Host.texts(cart.findViewById(R.id.sc_activity_totalex), R.id.sc_activity_totalex));

        // Emptying asks for confirmation, given by the positive button of the latest androidx
        // AlertDialog. The empty cart then shows the no-articles card, and its totals are written
        // 0,00 with a comma.
        cart.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.shoppingcart_menu_empty));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.shoppingCart.shoppingCartItems.size());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.itemactivity_no_articles_cardview).getVisibility());
        assertEquals(Arrays.asList("0,00 SEK"), Host.texts(cart.findViewById(R.id.sc_activity_totalex), R.id.sc_activity_totalex));
        assertEquals(Arrays.asList("0,00 SEK"), Host.texts(cart.findViewById(R.id.sc_activity_totalinkl), R.id.sc_activity_totalinkl));
    }

    @Test
    public void theRowsPriceChoiceStoresTheNewPriceOnTheRowInEnglishToo() {
        HomePage home = Host.login(server);
        // With Engelska chosen the row menu's labels are English, so the choice is looked up as
        // Change price.
        Host.chooseLanguage(Host.openSettings(home), "Engelska");

        ShoppingCartActivity cart = cartOf(home, "Skjortor", "Oxfordskjorta blå");
        rowMenu(cart, 0, "Change price");
        ChangePriceActivity price = Host.launchNext(ChangePriceActivity.class);
        EditText own = price.findViewById(R.id.change_price_change_price_tv);
        own.setText("300");
        // The done action on the own-price field stores 300 on the row, and 375 including VAT,
        // which is 300 × 1.25.
        own.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        com.caltetec.e_seller.ShoppingCart.ShoppingCartItem row = home.shoppingCart.shoppingCartItems.get(0);
        assertEquals(300.0, row.ownItemPrice, 0.001);
        assertEquals(375.0, row.ownItemPriceVat, 0.001);
        assertEquals(Arrays.asList("300.00 SEK"), Host.texts(price.findViewById(R.id.change_price_total_tv), R.id.change_price_total_tv));
        // the discount against the ordinary price of an article not on sale, 400
        assertEquals("25", ((EditText) price.findViewById(R.id.change_price_disc_percentage_tv)).getText().toString());
        // The cart's price follows the row's own price, so the one-row cart is worth 300.
        assertEquals(300.0, home.shoppingCart.getShoppingCartPrice(), 0.001);
    }

    @Test
    public void theTextTypedForARowOfAnArticleWithATextInputIsKeptOnTheRow() {
        HomePage home = Host.loginAs(server, "bo", "hemligt"); // a seller who may not change prices gets the text choice
        ItemActivity caps = Host.openCategory(home, "Kepsar");
        Host.addToCart(caps, "Keps barn", 1);
        ShoppingCartActivity first = Host.openCart(caps);
        // The first cart screen shows pb while it loads, and the test waits until pb is no longer
        // visible before opening the cart again.
        Host.waitUntil("the whole article", () -> first.pb.getVisibility() != View.VISIBLE);
        ShoppingCartActivity cart = Host.openCart(caps); // its rows read the whole article
        rowMenu(cart, 0, "Ändra Tryck");
        android.app.AlertDialog text = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(text).getView()).setText("Lisa 7");
        // The typed text is stored as the row's artTextInput once the positive button is pressed.
        Host.press(text, android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Lisa 7", home.shoppingCart.shoppingCartItems.get(0).artTextInput);
    }

    /** Opens the cart menu's discount dialog and returns its view. */
    private static View openDiscountDialog(ShoppingCartActivity cart) {
        cart.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.shoppingcart_rabatt));
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tagged discountDialog is found in the cart screen's own fragment manager,
        // not the home page's, and its content view is returned.
        return ((androidx.fragment.app.DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("discountDialog")).getView();
    }

    @Test
    public void theDiscountDialogSortsTheRowsAndDiscountsTheChosenOnes() {
        HomePage home = Host.login(server);
        ShoppingCartActivity cart = cartOf(home, "Skjortor", "Oxfordskjorta blå", "Linneskjorta vit");
        View dialog = openDiscountDialog(cart);
        android.widget.Spinner order = dialog.findViewById(R.id.discount_filter_sp);
        androidx.recyclerview.widget.RecyclerView rows = dialog.findViewById(R.id.discountRecyclerView);
        order.setSelection(1); // name A-Ö
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Linneskjorta vit", "Oxfordskjorta blå"), names(home));
        order.setSelection(4); // article code falling
        shadowOf(Looper.getMainLooper()).idle();
        // Falling article code gives the same order as name A-Ö, so Linneskjorta vit's code sorts
        // above A100.
        assertEquals(Arrays.asList("Linneskjorta vit", "Oxfordskjorta blå"), names(home));
        order.setSelection(5); // amount rising
        shadowOf(Looper.getMainLooper()).idle();
        // Rising amount puts the 400 row before the 450 row.
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"), names(home));

        // Scrolling first makes sure a view holder exists for position 1, the 450 linen shirt,
        // before its checkbox is clicked.
        rows.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        ((EditText) dialog.findViewById(R.id.etPercent)).setText("10");
        // One row chosen at 10 percent gives a discount of 45.00 on 450, and the order sum falls
        // from 850 to 805.00.
        assertEquals(Arrays.asList("1"), Host.texts(dialog, R.id.tvNumberSelectedItems));
        assertEquals(Arrays.asList("45.00 SEK"), Host.texts(dialog, R.id.tvDiscountMoney));
        assertEquals(Arrays.asList("805.00 SEK"), Host.texts(dialog, R.id.tvOrderSumAfterDiscount));
        order.setSelection(6); // amount falling: the chosen row moves to the top and keeps its discount
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.etPercent)).setText("10");
        // The percent is typed again after the sort, and the discount still comes to 45.00.
        assertEquals(Arrays.asList("45.00 SEK"), Host.texts(dialog, R.id.tvDiscountMoney));
        // Sorting back to rising amount before saving puts the linen shirt at index 1, whose own
        // price becomes 450 less 45, which is 405.
        order.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tvSaveDiscount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(405.0, home.shoppingCart.shoppingCartItems.get(1).ownItemPrice, 0.001);
        View cartRows = cart.findViewById(R.id.sc_activity_artlist);
        assertEquals(Arrays.asList("400.00", "405.00"), Host.texts(cartRows, R.id.shoping_cart_item_price));
        assertEquals(Arrays.asList("805.00 SEK"), Host.texts(cart.findViewById(R.id.sc_activity_totalex), R.id.sc_activity_totalex));
    }

    @Test
    public void cancellingTheDiscountDialogLeavesTheCartsOrderAndPricesAsTheyWere() {
        HomePage home = Host.login(server);
        ShoppingCartActivity cart = cartOf(home, "Skjortor", "Oxfordskjorta blå", "Linneskjorta vit");
        View dialog = openDiscountDialog(cart);
        ((android.widget.Spinner) dialog.findViewById(R.id.discount_filter_sp)).setSelection(1); // name A-Ö
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(R.id.discountRecyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        ((EditText) dialog.findViewById(R.id.etPercent)).setText("10");
        // Cancelling after a sort and a chosen discount must leave the cart in its order from
        // before the dialog, with the second row's own price still -1.
        dialog.findViewById(R.id.tvCancelActivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"), names(home));
        assertEquals(-1.0, home.shoppingCart.shoppingCartItems.get(1).ownItemPrice, 0.001);
    }
}
