/*
 * Checks the drawer's maintenance dialog and the toolbar's database viewer after a full login.
 * openMaintenance opens the dialog and waits until its size texts are filled, because they are
 * computed after it shows. Clearing the database is confirmed through an AlertDialog and needs the
 * main looper drained. Each clear or update then starts a reload of the tables, and wasCleaned is
 * polled before the next step. Saved pictures are checked as files in the ESeller folder on
 * external storage. rows reads every row an adapter produces, not only the rows on screen.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltetec.e_seller.DbViewer.DbViewerActivity;
import com.caltetec.e_seller.Dialogs.DbMaintenanceDialog;
import com.caltetec.e_seller.Dialogs.InspectTablesDialog;
import com.caltetec.e_seller.Home.HomePage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's maintenance (clearing the database and the pictures, the tables it lists) and the menu's database viewer. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest extends StandInTestBase {

    /**
     * Saved pictures are files in the ESeller folder under external storage, so counting its
     * entries shows whether a clear removed them.
     */
    private static File pictures() {
        return new File(Environment.getExternalStorageDirectory(), "ESeller");
    }

    /** Opens maintenance from the drawer and waits for the sizes it shows. */
    private static DbMaintenanceDialog openMaintenance(HomePage home) {
        // The drawer's listeners are attached only after the home page has loaded.
        Host.waitUntil("the drawer's listeners", home.drawerMaint::hasOnClickListeners);
        home.drawerMaint.performClick();
        // The maintenance dialog is the latest dialog shown after the click.
        DbMaintenanceDialog maintenance = (DbMaintenanceDialog) ShadowDialog.getLatestDialog();
        TextView size = maintenance.findViewById(R.id.db_m_database);
        // The database size text is empty until it has been computed, so an empty text means the
        // dialog is not ready yet.
        Host.waitUntil("the sizes", () -> size.getText().length() > 0);
        return maintenance;
    }

    @Test
    public void clearingTheDatabaseEmptiesItAndReloadsTheTablesAndTree() {
        HomePage home = Host.login(server);
        ApplicationDb db = home.applicationDb;
        DbMaintenanceDialog maintenance = openMaintenance(home);
        // The login must have saved pictures, or the later check for zero files would prove
        // nothing.
        assertTrue(pictures().list().length > 0);

        // Clearing the database asks for confirmation, and the work posted by the positive button
        // only runs once the looper is idled.
        maintenance.findViewById(R.id.db_m_clearDb_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Top-level categories have parent "0", and none of them may be left after the clear.
        assertTrue(db.getCategoriesWithParent("0").isEmpty());
        assertEquals(0, pictures().list().length);

        // Clearing starts a reload of the tables. wasCleaned turns true once it has finished, and
        // a new HomePage then rebuilds the tree with its three top-level categories.
        Host.waitUntil("the reloaded tables", maintenance::wasCleaned);
        Host.launchNext(HomePage.class);
        assertFalse(db.getTables().currencyList.isEmpty());
        Host.waitUntil("the category tree", () -> db.getCategoriesWithParent("0").size() == 3);
    }

    @Test
    public void updatingKeepsTheCustomersThatClearingRemoves() {
        HomePage home = Host.login(server);
        ApplicationDb db = home.applicationDb;
        // prepareOffline loads the data used offline: two customers and SALE documents for "01".
        Host.prepareOffline(home);
        assertEquals(2, db.getCustomers().size());
        assertFalse(db.getXmlDocs("01", "SALE").isEmpty());

        DbMaintenanceDialog maintenance = openMaintenance(home);
        // Update runs with no confirmation. It drops the stored SALE documents but keeps both
        // customers and their three contacts, spread over 10001 and 10002.
        maintenance.findViewById(R.id.db_m_updateDb_layout).performClick();
        assertTrue(db.getXmlDocs("01", "SALE").isEmpty());
        assertEquals(2, db.getCustomers().size());
        assertEquals(3, db.getContactsForCustomer("10001").size() + db.getContactsForCustomer("10002").size());
        // The reload has to finish before the full clear, so the two do not overlap.
        Host.waitUntil("the reloaded tables", maintenance::wasCleaned);

        // The confirmed full clear, unlike update, removes the customers and their contacts.
        maintenance.findViewById(R.id.db_m_clearDb_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getCustomers().isEmpty());
        assertTrue(db.getContactsForCustomer("10001").isEmpty());
    }

    @Test
    public void clearingPicturesForgetsTheSavedOnes() {
        HomePage home = Host.login(server);
        DbMaintenanceDialog maintenance = openMaintenance(home);

        // Clearing pictures needs no confirmation and takes effect at once.
        maintenance.findViewById(R.id.db_m_clearImg_layout).performClick();
        assertEquals(0, pictures().list().length);
        // The size label is redrawn as "0.0 KB" after the folder is emptied.
        assertEquals("0.0 KB", ((TextView) maintenance.findViewById(R.id.db_m_imges_size)).getText().toString());
        // Each top-level category loses its picture reference, which becomes null or empty.
        assertTrue(home.applicationDb.getCategoriesWithParent("0").stream().allMatch(c -> c.imgUUIdRef == null || c.imgUUIdRef.isEmpty()));
    }

    /** The texts of every row the list shows, as it draws them. */
    private static List<String> rows(ListView list, int id) {
        // getView with a null convertView builds a new view for each position, so rows also covers
        // rows a small window would never lay out.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(Host.texts(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    @Test
    public void inspectTablesListsTheLookupTablesAndReloadsThem() {
        HomePage home = Host.login(server);
        // The tables must be loaded before the dialog is opened, or the list would be empty.
        Host.waitUntil("the lookup tables", () -> !home.applicationDb.getTables().currencyList.isEmpty());
        DbMaintenanceDialog maintenance = openMaintenance(home);
        maintenance.findViewById(R.id.db_m_inspect_tables_layout).performClick();
        InspectTablesDialog tables = (InspectTablesDialog) ShadowDialog.getLatestDialog();
        // Opening the table list closes the maintenance dialog.
        assertFalse(maintenance.isShowing());

        ListView list = tables.findViewById(R.id.inspect_tables_list);
        List<String> titles = rows(list, R.id.inspect_tables_title_name);
        // The collected rows are passed as the failure message so a mismatch shows what was
        // listed.
        assertTrue(titles.toString(), titles.contains("Valutor"));
        List<String> codes = rows(list, R.id.inspect_tables_content_label);
        assertTrue(codes.toString(), codes.containsAll(List.of("SEK", "EUR", "NOK")));

        tables.findViewById(R.id.inspect_tables_update_button).performClick();
        // The list is hidden while the update reloads and shown again afterwards. Titles and codes
        // must then match the earlier lists exactly, order included.
        Host.waitUntil("the reloaded list", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(titles, rows(list, R.id.inspect_tables_title_name));
        assertEquals(codes, rows(list, R.id.inspect_tables_content_label));
    }

    @Test
    public void theMenusDatabaseViewerShowsTheAppsTables() {
        HomePage home = Host.login(server);
        // The database viewer item must be visible in the toolbar menu under the title
        // "Databasvisare".
        MenuItem viewerItem = home.toolbar.getMenu().findItem(R.id.db_viewer);
        assertTrue(viewerItem.isVisible());
        assertEquals("Databasvisare", viewerItem.getTitle().toString());
        // performIdentifierAction runs the menu handler as a tap on the item would.
        home.toolbar.getMenu().performIdentifierAction(R.id.db_viewer, 0);

        DbViewerActivity viewer = Host.launchNext(DbViewerActivity.class);
        Spinner tables = viewer.findViewById(R.id.db_viewer_tables);
        TextView rows = viewer.findViewById(R.id.db_viewer_text);
        // The first table shown holds the logged-in user's name.
        assertTrue(rows.getText().toString(), rows.getText().toString().contains("Anna Svensson"));
        // Selecting the second table only refreshes the text after the looper runs the selection
        // listener. Rows are printed as "column: value", hence "C_NAME: Accessoarer".
        tables.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows.getText().toString(), rows.getText().toString().contains("C_NAME: Accessoarer"));
    }
}
