package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.caltetec.e_seller.BuyDialog.BuyActivity;
import com.caltetec.e_seller.Home.HomePage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cart on a tablet: the cart drawer, and buying through the buy dialog (BuyActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class TabletCartTest extends StandInTestBase {

    @Test
    public void theBuyDialogPutsTheChosenQuantityOfASingleAndOfAVariantArticleInTheCartAndAnOwnPriceGetsItsVat() {
        HomePage home = Host.login(server);
        // a new seller's settings have the buy dialog on
        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        Host.rowOf(shirts.getWindow().getDecorView(), "Oxfordskjorta blå").findViewById(R.id.listitem_buy_button).performClick();
        BuyActivity buy = Host.launchNext(BuyActivity.class);
        Host.waitUntil("the article", () -> buy.getFragmentManager().findFragmentByTag("singArtFragment") != null);
        // The quantity field starts at 1, yet keying in 3 is expected to leave 3 shirts in the
        // cart, not 1 + 3.
        assertEquals("1", ((android.widget.TextView) buy.findViewById(R.id.countField)).getText().toString());
        Host.keyIn(buy, 3);
        Host.waitUntil("3 shirts", () -> Host.inCart(home.getApplication(), "Oxfordskjorta blå") == 3);
        Host.drain();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog takes the cart's answer before the own price is keyed in
        // The 350 below is meant for the own-price field, so that field is switched on and given
        // focus before the key-in.
        buy.findViewById(R.id.buy_dialog_custom_price_button).performClick();
        buy.findViewById(R.id.buy_dialog_custom_price).requestFocus();
        Host.keyIn(buy, 350);
        com.caltetec.e_seller.ShoppingCart.ShoppingCartItem shirt = home.shoppingCart.shoppingCartItems.get(0);
        Host.waitUntil("the own price", () -> shirt.ownItemPrice == 350);
        // 350 × 1.25 = 437.5.
        assertEquals(437.5, shirt.ownItemPriceVat, 0.001); // 25 % VAT on top
        // 3 × 350 = 1 050.00 excluding VAT and 3 × 437.5 = 1 312.50 including it, with a space as
        // the thousands separator, so the own price prices the whole row.
        assertEquals(Arrays.asList("1 050.00", "1 312.50"), Arrays.asList(Host.text(buy.getWindow().getDecorView(), R.id.buy_dialog_varukorg_summa_exkl_moms),
                Host.text(buy.getWindow().getDecorView(), R.id.buy_dialog_varukorg_summa_ink_moms)));

        ItemActivity tshirts = Host.openCategory(home, "T-shirts");
        Host.rowOf(tshirts.getWindow().getDecorView(), "T-shirt basic").findViewById(R.id.listitem_varart_choosebutton).performClick();
        BuyActivity var = Host.launchNext(BuyActivity.class);
        Host.waitUntil("the variants", () -> var.getFragmentManager().findFragmentByTag("varArtFragment") != null);
        View labels = var.getFragmentManager().findFragmentByTag("varArtFragment").getView();
        assertEquals(Arrays.asList("Färg", "Storlek"), Arrays.asList(Host.text(labels, R.id.buy_dialog_tv_v), Host.text(labels, R.id.buy_dialog_tv_h)));
        ListView colours = labels.findViewById(R.id.buy_dialog_varart_vList);
        ListView sizes = labels.findViewById(R.id.buy_dialog_varart_hList);
        assertEquals(Arrays.asList("Röd", "Blå"), Host.texts(colours, R.id.varlabel_choice_tv));
        assertEquals(Arrays.asList("Small", "Medium", "Large"), Host.texts(sizes, R.id.varlabel_choice_tv));
        // Index 1 picks Blå and index 2 picks Large, in the order asserted above. The article code
        // and the amount checked below belong to that pair.
        colours.performItemClick(colours.getChildAt(1), 1, 1);
        sizes.performItemClick(sizes.getChildAt(2), 2, 2);
        Host.keyIn(var, 2);
        Host.waitUntil("2 t-shirts", () -> Host.inCart(home.getApplication(), "T-shirt basic Blå Large") == 2);
        // The shirt row from the first purchase stays at index 0, so the variant is expected as a
        // second row rather than merged into the first.
        com.caltetec.e_seller.ShoppingCart.ShoppingCartItem row = home.shoppingCart.shoppingCartItems.get(1);
        assertEquals("T200-BL-L", row.artCode);
        assertEquals(318.0, row.amount, 0.001);
    }


    @Test
    public void theActionBarsCartOpensTheDrawerWithRowsAndTotalsWhereARowIsRemoved() {
        HomePage home = Host.login(server);
        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        Host.addToCart(shirts, "Oxfordskjorta blå", 2);
        Host.addToCart(shirts, "Linneskjorta vit", 1);

        Host.openCart(shirts);
        assertEquals(true, shirts.shoppingCartDrawer.isDrawerOpen(shirts.shoppingCartLinearLayout));
        View drawer = shirts.shoppingCartLinearLayout;
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"), Host.texts(drawer, R.id.shoping_cart_item_name));
        // 800.00 is the 2 × 400.00 row and 450.00 the single one. 800 + 450 gives the 1 250.00
        // total, and 1 250 × 1.25 gives 1 562.50 with VAT.
        assertEquals(Arrays.asList("800.00", "450.00"), Host.texts(drawer, R.id.shoping_cart_item_price));
        assertEquals(Arrays.asList("1 250.00 SEK"), Host.texts(drawer, R.id.sc_activity_totalex));
        assertEquals(Arrays.asList("1 562.50 SEK"), Host.texts(drawer, R.id.sc_activity_totalinkl));

        android.view.ViewGroup rows = drawer.findViewById(R.id.sc_activity_artlist);
        // The long-click goes to the row's shopping_cart_baselayout child. Item 1 of the dialog it
        // opens removes the row, leaving only Linneskjorta vit and a total of 450.00 SEK.
        rows.getChildAt(0).findViewById(R.id.shopping_cart_baselayout).performLongClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // remove
        assertEquals(Arrays.asList("Linneskjorta vit"), Host.texts(drawer, R.id.shoping_cart_item_name));
        assertEquals(Arrays.asList("450.00 SEK"), Host.texts(drawer, R.id.sc_activity_totalex));
    }
}
