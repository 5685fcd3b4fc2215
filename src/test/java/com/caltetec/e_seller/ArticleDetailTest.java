/*
 * Checks an article's detail against the server's catalogue, on a phone through
 * SingleItemActivity's tab pages and on a large landscape screen through the activity
 * Host.openArticle returns. Each test logs in through Host with the server of the base class,
 * opens a category or a search, then the article, and compares the texts of view groups with fixed
 * lists. selectTab and tapRowOf move through the phone's tabs and rows, and each ends with a wait
 * before the next check. The tablet tests run under the large-land qualifiers, so the same steps
 * end on a different layout.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** An article's detail from ElineGetArt: SingleItemActivity's tabs on a phone, SingleItemActivityTab on a tablet. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest extends StandInTestBase {

    /** Selects the phone detail's tab with this title; returns the page holder. */
    private static View selectTab(SingleItemActivity article, int title) {
        // Tabs are matched by their custom view's text against the title string, not by position.
        // Each match is selected, and with no match nothing changes and the pager is returned as
        // it is.
        TabLayout tabs = article.findViewById(R.id.singleitem_tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (((TextView) tabs.getTabAt(i).getCustomView()).getText().equals(article.getString(title))) {
                tabs.getTabAt(i).select();
            }
        }
        // The condition holds at once, so the wait ends on its first check; it is kept only for
        // what Host.waitUntil does before that check.
        Host.waitUntil("the tab", () -> true);
        return article.findViewById(R.id.singleitem_viewpager);
    }

    /** Taps the row (a link, a variant box) that holds the text. */
    private static void tapRowOf(View screen, String text) {
        // findViewsWithText matches text that contains the given text, ignoring case, so the first
        // match wins when several rows hold it. An empty result makes get(0) throw.
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        Host.waitUntil("the tap", () -> true);
    }

    @Test
    public void aPhoneShowsTitlePricePicturesInfoRowsLinksAccessoriesAndCrossSells() {
        HomePage home = Host.login(server);
        // Host.openArticle returns a BaseActivity; on a phone-sized screen the cast to
        // SingleItemActivity holds.
        SingleItemActivity article = (SingleItemActivity) Host.openArticle(Host.openCategory(home, "Skjortor"), "Oxfordskjorta blå");
        View page = article.findViewById(R.id.singleitem_viewpager);
        // The first page shows the title, the price without currency, the stock text and one
        // caption per picture, Framsida then Baksida.
        assertEquals(Arrays.asList("Oxfordskjorta blå"), Host.texts(page, R.id.itemdetail_ff_title));
        assertEquals(Arrays.asList("400.00"), Host.texts(page, R.id.item_detail_price));
        assertEquals(Arrays.asList("I lager"), Host.texts(page, R.id.itemdetail_instock));
        assertEquals(Arrays.asList("Framsida", "Baksida"), Host.texts(page, R.id.fragment_picture_text));

        selectTab(article, R.string.info_89);
        // With View.NO_ID, every text in the info layout is read in order, here a label followed
        // by its value for each row.
        assertEquals(Arrays.asList("Artikelkod", "A100", "I lager", "Ja", "Lagersaldo", "12", "Material", "Bomull", "Tvätt", "40 °C",
                "Ursprung", "Portugal"), Host.texts(article.findViewById(R.id.itemdetail_tf_info_layout), View.NO_ID));
        View prices = article.findViewById(R.id.itemdetail_tf_price_layout);
        assertEquals(Arrays.asList("Pris", "400.00 SEK", "Produktblad"), Host.texts(prices, View.NO_ID));
        // Tapping the Produktblad row must start an activity whose data is the link's address.
        tapRowOf(prices, "Produktblad");
        Intent browser = shadowOf(article).getNextStartedActivity();
        assertEquals("http://www.example.com/a100.pdf", browser.getDataString());

        // The third tab holds the accessories and the cross-sells in two separate layouts, one
        // article in each.
        page = selectTab(article, R.string.info_91);
        assertEquals(Arrays.asList("Läderbälte brunt"), Host.texts(page.findViewById(R.id.itemdetail_fifth_fragment_acc_layout), R.id.listitem_title));
        assertEquals(Arrays.asList("Keps svart"), Host.texts(page.findViewById(R.id.itemdetail_fifth_fragment_cross_layout), R.id.listitem_title));
        // An accessory's picture is a file on the server's image path, as an article's in the lists.
        assertEquals(server.url() + "/images/prod/414/c300.png", article.applicationDb.getItemWithId("C300").urlImg);
    }

    @Test
    public void aPhoneListsTheVariantsOfAFirstDimensionLabelUnderTheSecondOnesLabels() {
        HomePage home = Host.login(server);
        // T-shirt basic has two dimensions: Färg with Röd and Blå, then Storlek.
        SingleItemActivity article = (SingleItemActivity) Host.openArticle(Host.openCategory(home, "T-shirts"), "T-shirt basic");
        View page = selectTab(article, R.string.info_90);
        assertEquals(Arrays.asList("Färg"), Host.texts(page, R.id.itemdetail_fourthfragment_firstdim_title));
        assertEquals(Arrays.asList("Röd", "Blå"), Host.texts(page, R.id.varart_firstdim_name));

        // Choosing Blå fills the rows with its sizes, Medium and Large, each with the second
        // dimension's label, its code, its price and its stock; Blå Medium has stock 0.
        tapRowOf(page, "Blå");
        assertEquals(Arrays.asList("Medium", "Large"), Host.texts(page, R.id.fourth_fragment_name));
        assertEquals(Arrays.asList("Storlek", "Storlek"), Host.texts(page, R.id.fourth_fragment_name_title));
        assertEquals(Arrays.asList("T200-BL-M", "T200-BL-L"), Host.texts(page, R.id.fourth_fragment_artcode));
        assertEquals(Arrays.asList("149.00 SEK", "159.00 SEK"), Host.texts(page, R.id.fourth_fragment_price));
        assertEquals(Arrays.asList("0", "3"), Host.texts(page, R.id.fourth_fragment_stockinfo));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void aTabletShowsTitlePicturesInfoRowsScaledPricesLinksAccessoriesAndCrossSells() {
        HomePage home = Host.login(server);
        BaseActivity article = Host.openArticle(Host.openCategory(home, "Skjortor"), "Oxfordskjorta blå");
        View screen = article.getWindow().getDecorView();
        assertEquals(Arrays.asList("Oxfordskjorta blå"), Host.texts(screen, R.id.sia_itemname_tv));
        assertEquals(Arrays.asList("Framsida", "Baksida"), Host.texts(article.findViewById(R.id.sia_tab_image_pager), R.id.fragment_picture_text));
        assertEquals(Arrays.asList("Artikelkod", "A100", "I lager", "Ja", "Lagersaldo", "12", "Material", "Bomull", "Tvätt", "40 °C",
                "Ursprung", "Portugal"), Host.texts(article.findViewById(R.id.sia_info_layout), View.NO_ID));
        // The tablet also lists quantity price steps, which the phone's price tab does not: 400.00
        // SEK, then 360.00 SEK from 10 units and 320.00 SEK from 50.
        assertEquals(Arrays.asList("Pris", "400.00 SEK", "10", "360.00 SEK", "50", "320.00 SEK"),
                Host.texts(article.findViewById(R.id.sia_price_layout), View.NO_ID));
        assertEquals(Arrays.asList("Produktblad"), Host.texts(article.findViewById(R.id.sia_links_layout), View.NO_ID));
        // On the tablet, accessories and cross-sells show their names in item_label, not in the
        // phone's listitem_title.
        assertEquals(Arrays.asList("Läderbälte brunt"), Host.texts(article.findViewById(R.id.sia_acc_List), R.id.item_label));
        assertEquals(Arrays.asList("Keps svart"), Host.texts(article.findViewById(R.id.sia_cross_List), R.id.item_label));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void aTabletShowsAVariantArticleFoundOnlineWithItsFirstVariantAndTheVariantGrid() {
        HomePage home = Host.login(server);
        // Search is opened from the home menu, and the switcher click changes the search mode
        // before the query is submitted.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.ab_search));
        SearchActivity search = Host.launchNext(SearchActivity.class);
        search.findViewById(R.id.searchactivity_switcher).performClick();
        ((SearchView) search.findViewById(R.id.searchactivity_searchview)).setQuery("t-shirt", true);
        // Waits until the search screen lists at least one article name.
        Host.waitUntil("the hits", () -> !Host.articleNames(search).isEmpty());

        BaseActivity article = Host.openArticle(search, "T-shirt basic");
        // The name shows the first variant, Röd Small, at its price of 149.00 SEK.
        assertEquals(Arrays.asList("T-shirt basic Röd Small"), Host.texts(article.getWindow().getDecorView(), R.id.sia_itemname_tv));
        assertEquals(Arrays.asList("Pris", "149.00 SEK"), Host.texts(article.findViewById(R.id.sia_price_layout), View.NO_ID));
        View grid = article.findViewById(R.id.sia_tab_vararts_small_layout);
        // The grid's labels list the first dimension's values before the second's, so indexes 0 to
        // 1 are colours and 2 to 4 are sizes.
        assertEquals(Arrays.asList("Small", "Medium", "Large"), Host.texts(grid, R.id.sia_varart_label).subList(2, 5));
        assertEquals(Arrays.asList("Röd", "Blå"), Host.texts(grid, R.id.sia_varart_label).subList(0, 2));
        // Four cells for a 2 by 3 grid, so only the variants that exist have cells. The last two
        // match the phone's Blå rows: Medium at 149.00 with 0, and Large at 159.00 with 3.
        assertEquals(Arrays.asList("149.00", "149.00", "149.00", "159.00"), Host.texts(grid, R.id.sia_varart_price));
        assertEquals(Arrays.asList("5", "8", "0", "3"), Host.texts(grid, R.id.sia_varart_ballance));
    }
}
