/*
 * The tests work through SettingsDialog, opened from the home page, and check what the database
 * stores once it is saved. choose opens one of the dialog's choosers and clicks its rows, and the
 * neutral button confirms the multi-row search filter. A language choice takes effect in a newly
 * launched HomePage. A change of server, sign or password logs out and logs in again against a
 * second server. Leaving with unsaved changes asks first.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.caltetec.e_seller.Dialogs.SettingsDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.Login.LoginActivity;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.UserSettings;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import webservicestub.WebServiceStub;

/** The drawer's settings: what SettingsDialog stores, the language it switches to, and a change of login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTestBase {

    /**
     * The generic findViewById is returned as a TextView, so the id must name one or the caller's
     * use throws.
     */
    private static TextView text(SettingsDialog settings, int id) {
        return settings.findViewById(id);
    }

    /** Clicks the view that opens a chooser and picks the given rows of the chooser it opens. */
    private static void choose(SettingsDialog settings, int id, int... rows) {
        // The looper is idled so the chooser shows before it is read as the latest alert dialog.
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Every row is clicked on the same chooser in the given order; for the search filter
        // several rows can be toggled before the neutral button confirms.
        for (int row : rows) {
            shadowOf(chooser).clickOnItem(row);
        }
    }

    @Test
    @Config(qualifiers = "large-land")
    public void savedSettingsAreStoredAndTakeEffect() {
        HomePage home = Host.login(server);
        SettingsDialog settings = Host.openSettings(home);

        // Row 2 of the price format chooser is stored as priceFormat 2 and shown in the drawer
        // once saved.
        choose(settings, R.id.setting_dialog_prices_format, 2);
        assertEquals("Inkl. moms", text(settings, R.id.setting_dialog_prices_format).getText().toString());
        choose(settings, R.id.setting_dialog_search_filter, 0, 2);
        // The neutral button confirms the filter rows toggled above; after the idle, the field
        // shows the chosen filter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Artikelnummer", text(settings, R.id.setting_dialog_search_filter).getText().toString());
        assertEquals("Lägg köp på en ny varukorgsrad", text(settings, R.id.settings_add_new_row).getText().toString());
        // Each click toggles one switch; the stored values checked below are the result: a new row
        // per purchase, scan time 1500, no signature and no buy dialog.
        settings.findViewById(R.id.settings_add_new_row).performClick();
        settings.findViewById(R.id.settings_barcode_fast_scan).performClick();
        settings.findViewById(R.id.settings_show_signature).performClick();
        // The buy dialog's switch sits in a layout that is checked to be visible before the switch
        // is tapped.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_hide_buy_dialog_layout).getVisibility());
        settings.findViewById(R.id.settings_hide_buy_dialog).performClick();
        // Done saves and closes the dialog; the idle lets both finish before the database and the
        // drawer are read.
        settings.findViewById(R.id.setting_dialog_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        UserSettings stored = home.applicationDb.getServerSettings();
        assertEquals(2, stored.priceFormat);
        assertEquals("c", stored.searchFilter);
        assertEquals(1, stored.addCartItemsToNewRow);
        assertEquals(1500, stored.scanTime);
        assertEquals(0, stored.showSignature);
        assertEquals(0, stored.showBuyDialog);
        assertFalse(settings.isShowing());
        assertEquals("Priser inkl. moms", home.drawerPriceFormat.getText().toString());
    }

    @Test
    public void choosingEnglishSwitchesTheAppsTextsToEnglish() {
        HomePage home = Host.login(server);
        SettingsDialog settings = Host.openSettings(home);
        assertEquals("Inställningar", text(settings, R.id.settings_title).getText().toString());
        Host.chooseLanguage(settings, "Engelska");

        // The language change starts a new HomePage, which is where the English texts appear.
        HomePage again = Host.launchNext(HomePage.class);
        assertEquals(2, again.applicationDb.getServerSettings().language);
        // The drawer's label starts with a tab character.
        assertEquals("\tSettings", again.drawerSettings.getText().toString());
        assertEquals("Settings", text(Host.openSettings(again), R.id.settings_title).getText().toString());
    }

    @Test
    public void aDownloadedLanguageShowsItsWordsAndEnglishForTheRest() {
        HomePage home = Host.login(server);
        Host.chooseLanguage(Host.openSettings(home), "Espanol");
        // The downloaded words are stored in the background, so the new HomePage is launched only
        // once the stored language has changed.
        Host.waitUntil("the words to be stored", () -> home.applicationDb.getServerSettings().language != 1);

        HomePage again = Host.launchNext(HomePage.class);
        assertEquals("Vale", again.setText("ok"));
        SettingsDialog settings = Host.openSettings(again);
        assertEquals("Espanol", text(settings, R.id.setting_dialog_lang).getText().toString());
        assertEquals("Predeterminado", text(settings, R.id.setting_dialog_prices_format).getText().toString());
        // Words the download does not cover, such as the dialog title here, fall back to English.
        assertEquals("Settings", text(settings, R.id.settings_title).getText().toString());
    }

    @Test
    public void changedServerSignAndPasswordLogOutAndLogInAgain() {
        HomePage home = Host.login(server);
        // A second server is started on port 0, so the system picks a free port; finally stops it
        // even when an assertion fails.
        WebServiceStub other = WebServiceStub.start(0);
        try {
            SettingsDialog settings = Host.openSettings(home);
            assertEquals("1", text(settings, R.id.setting_dialog_comnbr).getText().toString());
            text(settings, R.id.setting_dialog_comnbr).setText("2");
            ((TextView) settings.findViewById(R.id.setting_dialog_url)).setText(other.url());
            ((TextView) settings.findViewById(R.id.setting_dialog_sign)).setText("BB");
            ((TextView) settings.findViewById(R.id.setting_dialog_pass)).setText("hemligt");
            settings.findViewById(R.id.setting_dialog_done).performClick();
            // The positive button confirms the change, which logs out and starts LoginActivity
            // with the new settings.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            LoginActivity login = Host.launchNext(LoginActivity.class);
            // The login runs in the background; once LoginActivity is finishing, the new user and
            // server settings are stored.
            Host.waitUntil("the new login", login::isFinishing);
            TabUser user = home.applicationDb.getUser(true);
            assertEquals("BB", user.sign);
            assertEquals("Bo Berg", user.name);
            assertEquals(other.url(), home.applicationDb.getServerSettings().serverName);
            assertEquals("2", home.applicationDb.getServerSettings().companyNumber);
            HomePage again = Host.launchNext(HomePage.class);
            // The drawer's listeners are set only once the new HomePage has loaded, so the user
            // name is read after that.
            Host.waitUntil("the drawer", again.drawerSettings::hasOnClickListeners);
            assertEquals("Bo Berg", again.drawerUserName.getText().toString());
        } finally {
            Host.stop(other);
        }
    }

    /**
     * The search is local, so idling the main looper is enough before the hits are read.
     */
    private static List<String> search(HomePage home, String text) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.ab_search));
        SearchActivity search = Host.launchNext(SearchActivity.class);
        ((SearchView) search.findViewById(R.id.searchactivity_searchview)).setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
        return Host.articleNames(search);
    }

    @Test
    public void theSearchFilterDecidesWhatTheLocalSearchLooksIn() {
        HomePage home = Host.login(server);
        Host.runStartedServices();
        SettingsDialog settings = Host.openSettings(home);
        choose(settings, R.id.setting_dialog_search_filter, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.setting_dialog_done).performClick();

        // The filter kept after clicking row 0 leaves name out of the local search, so a name
        // finds nothing while a barcode finds the article.
        assertEquals("ce", home.applicationDb.getServerSettings().searchFilter);
        assertTrue(search(home, "keps").isEmpty());
        assertEquals(Arrays.asList("Keps svart"), search(home, "7310000000089"));
    }

    @Test
    public void leavingWithUnsavedChangesAsksAndIgnoreKeepsTheStoredSettings() {
        HomePage home = Host.login(server);
        SettingsDialog settings = Host.openSettings(home);
        choose(settings, R.id.setting_dialog_prices_format, 2);
        settings.findViewById(R.id.settings_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Du har ändringar som inte är sparade", String.valueOf(shadowOf(ask).getTitle()));

        // The negative button returns to the settings dialog with the change still pending; the
        // positive one, on the second try, closes it without saving.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.settings_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isShowing());
        // The unsaved price format was dropped, so the stored value is still 0.
        assertEquals(0, home.applicationDb.getServerSettings().priceFormat);
    }
}
