/*
 * The tests cover the search opened from the action bar. openSearch launches SearchActivity, and
 * search submits a query and waits for the progress bar to clear. The tests cover matching stored
 * articles by name or code, the server search behind the online switcher, and how short and empty
 * online queries are treated. A hit opens the article in SingleItemActivity.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The action bar's search: stored articles, the server's search (online search on), a hit opening the article. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandInTestBase {

    /**
     * The action bar's search item launches SearchActivity, which is returned for the search
     * helper below.
     */
    private static SearchActivity openSearch(HomePage home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.ab_search));
        return Host.launchNext(SearchActivity.class);
    }

    private static void search(SearchActivity search, String text) {
        ((SearchView) search.findViewById(R.id.searchactivity_searchview)).setQuery(text, true);
        // Submitting the query runs the search in the background; the hits are read only once the
        // progress bar is no longer visible.
        Host.waitUntil("the search", () -> search.findViewById(R.id.searchactivity_progressbar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void storedArticlesAreFoundByNameOrArticleCodeAndAHitOpensTheArticle() {
        HomePage home = Host.login(server);
        // The services login started are run before searching, and the hits below come from the
        // stored articles.
        Host.runStartedServices();
        SearchActivity search = openSearch(home);

        search(search, "keps");
        assertEquals(Arrays.asList("Keps svart", "Keps barn"), Host.articleNames(search));
        // A lowercase code still finds the article stored as C300, so code matching ignores case.
        search(search, "c300");
        assertEquals(Arrays.asList("Läderbälte brunt"), Host.articleNames(search));

        SingleItemActivity article = (SingleItemActivity) Host.openArticle(search, "Läderbälte brunt");
        assertEquals("C300", article.item.artCode);
    }

    @Test
    public void withOnlineSearchOnTheServerFindsArticlesNotStored() {
        HomePage home = Host.login(server);
        SearchActivity search = openSearch(home);
        search(search, "halsduk");
        assertTrue(Host.articleNames(search).isEmpty());

        // The switcher turns online search on; the same query that found nothing locally now asks
        // the server.
        search.findViewById(R.id.searchactivity_switcher).performClick();
        search(search, "halsduk");
        assertEquals(Arrays.asList("Halsduk ull"), Host.articleNames(search));
        // The server's hit is shown without being stored in the local database.
        assertNull(home.applicationDb.getItemWithId("S400"));

        SingleItemActivity article = (SingleItemActivity) Host.openArticle(search, "Halsduk ull");
        // Price and discount shown for the online hit come from the server's answer, as the
        // article is not stored.
        assertEquals(Arrays.asList("150.00"), Host.texts(article.getWindow().getDecorView(), R.id.item_detail_price));
        assertEquals(Arrays.asList("(40%)"), Host.texts(article.getWindow().getDecorView(), R.id.item_detail_discount));
    }

    @Test
    public void anOnlineSearchOfUnderThreeLettersIsRefusedAndAnEmptyOneIgnored() {
        SearchActivity search = openSearch(Host.login(server));
        search.findViewById(R.id.searchactivity_switcher).performClick();

        search(search, "ha");
        // Two letters are too few for an online search; the info_74 text is shown as a toast and
        // no hits appear.
        assertEquals(search.setText("info_74"), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.articleNames(search).isEmpty());

        // The toast record is cleared so the null check that follows can only see a toast from the
        // empty search.
        ShadowToast.reset();
        search(search, "");
        assertNull(ShadowToast.getLatestToast());
        assertTrue(Host.articleNames(search).isEmpty());
    }
}
