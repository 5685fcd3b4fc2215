/*
 * Checks the catalogue after login: the home tiles and category lists, the VAT price setting, the
 * switch between list and tile layouts, the drawer's category tree, and the background download
 * that fills the local database. Each test starts from Host.login with the server. drawerRows and
 * tapDrawerRow read and tap drawer rows by name, and titles reduces items to their titles. The
 * last test stops the server, so what the screen shows after that comes from the database.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browsing the catalogue: category tiles, the drawer's product list, article lists and the background download. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends StandInTestBase {

    @Test
    public void aTileWithSubcategoriesShowsThemAndASubcategoryListsItsArticles() {
        HomePage home = Host.login(server);
        ItemActivity clothes = Host.openTile(home, "Kläder");
        // A tile with subcategories lists them, not articles.
        assertEquals(Arrays.asList("Skjortor", "T-shirts"), Host.texts(clothes.itemRecyclerView, R.id.list_category_label));

        ItemActivity shirts = Host.openCategory(home, "Skjortor");
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"), Host.articleNames(shirts));
        assertEquals(Arrays.asList("400.00 SEK", "450.00 SEK"), Host.texts(shirts.itemRecyclerView, R.id.listitem_price));
        ApplicationDb db = shirts.applicationDb;
        // Stock balances are stored as strings, and A110 is stored with 0.
        assertEquals("12", db.getItemWithId("A100").stockBalance);
        assertEquals("0", db.getItemWithId("A110").stockBalance);

        // a search emptied again leaves the subcategories, also for the sort button
        clothes = Host.openTile(home, "Kläder");
        androidx.appcompat.widget.SearchView search = clothes.findViewById(R.id.itemactivity_searchview);
        // Submits a query, then clears it without submitting. The sort press after that must still
        // show the subcategories, not articles.
        search.setQuery("oxford", true);
        search.setQuery("", false);
        clothes.findViewById(R.id.item_activity_sort_button).performClick();
        // Lets the work posted by the sort press run before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Skjortor", "T-shirts"), Host.texts(clothes.itemRecyclerView, R.id.list_category_label));
    }

    @Test
    public void pricesIncludeVatOnceTheSettingsSaySo() {
        HomePage home = Host.login(server);
        Dialog settings = Host.openSettings(home);
        settings.findViewById(R.id.setting_dialog_prices_format).performClick();
        // Item 2 of the price format list is the setting that includes VAT. Rea's only article,
        // 150.00 excl. VAT, then shows 150 × 1.25 = 187.50.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        settings.findViewById(R.id.setting_dialog_done).performClick();

        ItemActivity sale = Host.openCategory(home, "Rea");
        assertEquals(Arrays.asList("187.50 SEK"), Host.texts(sale.itemRecyclerView, R.id.listitem_price));
    }

    @Test
    public void theLayoutSwitchTurnsTheRowsIntoTilesAndBack() {
        HomePage home = Host.login(server);
        ItemActivity caps = Host.openCategory(home, "Kepsar");
        Toolbar toolbar = caps.findViewById(R.id.itemactivity_toolbar);

        // The same menu item toggles. The first press shows tiles, read through item_label and
        // page2_price, and sets the item's title to the list choice.
        toolbar.getMenu().performIdentifierAction(R.id.menu_list_layout, 0);
        Host.waitUntil("the tiles", () -> !Host.texts(caps.itemRecyclerView, R.id.item_label).isEmpty());
        assertEquals(Arrays.asList("Keps svart", "Keps barn"), Host.texts(caps.itemRecyclerView, R.id.item_label));
        assertEquals(Arrays.asList("120.00 SEK", "99.00 SEK"), Host.texts(caps.itemRecyclerView, R.id.page2_price));
        assertEquals(caps.setText("list"), toolbar.getMenu().findItem(R.id.menu_list_layout).getTitle());

        // The second press returns to rows.
        toolbar.getMenu().performIdentifierAction(R.id.menu_list_layout, 0);
        Host.waitUntil("the rows", () -> !Host.texts(caps.itemRecyclerView, R.id.listitem_title).isEmpty());
        assertEquals(Arrays.asList("Keps svart", "Keps barn"), Host.articleNames(caps));
    }

    @Test
    public void theDrawerListGoesDownTheTreeToArticlesAndItsBackButtonUp() {
        HomePage home = Host.login(server);
        // Opens the drawer without animation before its products button is pressed.
        home.mDrawerLayout.openDrawer(Gravity.START, false);
        home.drawerProductsButton.performClick();
        ListView list = home.drawerProductList1;
        assertEquals(Arrays.asList("Kläder", "Accessoarer", "Rea"), drawerRows(list));

        // Each tap on a category goes one level down. At a leaf the list fills with articles only
        // after a wait.
        tapDrawerRow(list, "Kläder");
        assertEquals(Arrays.asList("Skjortor", "T-shirts"), drawerRows(list));
        tapDrawerRow(list, "Skjortor");
        Host.waitUntil("the articles", () -> drawerRows(list).contains("Linneskjorta vit"));
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"), drawerRows(list));

        // Back climbs one level per press, and at the top it returns the drawer switcher to its
        // first view.
        home.backListButton.performClick();
        assertEquals(Arrays.asList("Skjortor", "T-shirts"), drawerRows(list));
        home.backListButton.performClick();
        assertEquals(Arrays.asList("Kläder", "Accessoarer", "Rea"), drawerRows(list));
        home.backListButton.performClick();
        assertEquals(home.drawerFirstView, home.drawerViewSwitcher.getCurrentView());

        home.drawerProductsButton.performClick();
        tapDrawerRow(list, "Rea");
        Host.waitUntil("the articles", () -> drawerRows(list).contains("Halsduk ull"));
        // Tapping an article row starts SingleItemActivity, whose item is set only after a wait.
        tapDrawerRow(list, "Halsduk ull");
        SingleItemActivity article = Host.launchNext(SingleItemActivity.class);
        Host.waitUntil("the article", () -> article.item != null);
        assertEquals("S400", article.item.artCode);
    }

    private static List<String> drawerRows(ListView list) {
        // The condition holds at once, so the wait ends on its first check before the rows are
        // read.
        Host.waitUntil("the drawer list", () -> true);
        return Host.texts(list, R.id.drawer_row_title);
    }

    private static void tapDrawerRow(ListView list, String name) {
        // The row is an index among the visible children, so the adapter position adds
        // getFirstVisiblePosition. A name that is not listed gives -1.
        int row = drawerRows(list).indexOf(name);
        list.performItemClick(list.getChildAt(row), list.getFirstVisiblePosition() + row, row);
    }

    @Test
    public void theBackgroundDownloadStoresEveryCategorysArticlesSoTheListsShowWithoutTheServer() {
        HomePage home = Host.login(server);
        assertEquals(7, Host.runStartedServices()); // one per category: 3 at the top, 4 below them

        ApplicationDb db = home.applicationDb;
        Category caps = db.getCategoriesWithParent("200").get(0);
        // A category's items field joins its article codes, each followed by ÿ;
        // getItemsFromCategory takes that string.
        assertEquals("B200ÿB210ÿ", caps.items);
        // Kepsar has no picture of its own, so the download gives it its first article's.
        assertEquals(server.url() + "/images/prod/414/b200.png", caps.imgUrl);
        Item cap = db.getItemWithId("B200");
        assertEquals(server.url() + "/images/prod/414/b200.png", cap.urlImg);
        assertEquals("40", cap.stockBalance);
        assertEquals(Arrays.asList("Oxfordskjorta blå", "Linneskjorta vit"), titles(db.getItemsFromCategory(
                db.getCategoriesWithParent("100").get(0).items)));

        // Within two hours the home page does not download again.
        HomePage again = Robolectric.buildActivity(HomePage.class).setup().get();
        // The second HomePage is done once its progress bar is gone, and by then it has started no
        // service.
        Host.waitUntil("the tree", () -> again.pgBar.getVisibility() == View.GONE);
        assertNull(shadowOf(home.getApplication()).getNextStartedService());

        // With the server stopped, the Kepsar list must come from the database.
        Host.stop(server);
        assertEquals(Arrays.asList("Keps svart", "Keps barn"), Host.articleNames(Host.openCategory(home, "Kepsar")));
    }

    private static List<String> titles(List<Item> items) {
        return items.stream().map(item -> item.title).collect(java.util.stream.Collectors.toList());
    }
}
