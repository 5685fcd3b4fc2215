/*
 * Checks the customer and contact information screens reached from the home page's customer menu
 * item once Karl Kund of Acme AB is chosen. Each test opens a screen with openFromCustomerMenu and
 * reads TextViews through text. For an edit, the custinfo_menu_edit_save item first switches the
 * screen to edit mode. The test then types into EditTexts and confirms with save, which selects
 * the same item again. The test waits for the screen's progressDialog to close, then checks the
 * shown views and the customer or contact held by AplicationInfo.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetec.e_seller.Home.HomePage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The bound customer's and contact's information screens and their edits. */
@RunWith(RobolectricTestRunner.class)
public class CustomerInfoTest extends StandInTestBase {

    /** Chooses Karl Kund of Acme AB and opens the action bar's customer menu item with this choice. */
    private <T extends BaseActivity> T openFromCustomerMenu(String choice, Class<T> screen) {
        HomePage home = Host.chooseContact(Host.login(server), "Acme AB", "Karl Kund");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_customer));
        Host.chooseItem(choice);
        // Host.launchNext starts the screen the chosen menu entry asked for, typed as the given
        // class.
        return Host.launchNext(screen);
    }

    private static String text(BaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void save(BaseActivity screen) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.custinfo_menu_edit_save));
        // The save is sent only after the positive button of the confirmation alert is pressed.
        Host.press(Host.waitForAlert("Vill du spara ändringarna?"), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void customerInfoShowsTheBoundCustomerAndAnEditIsSentAndShownAfterAFetch() {
        CustomerInfoActivity info = openFromCustomerMenu("Kundinformation", CustomerInfoActivity.class);
        assertEquals("Acme AB", text(info, R.id.custer_info_name_tv));
        assertEquals("08-123456", text(info, R.id.custer_info_telefon_tv));
        // Both contacts of Acme AB are listed, the chosen one first.
        assertEquals(Arrays.asList("Karl Kund", "Eva Berg"), Host.texts(info.findViewById(R.id.customer_info_contact_layout), R.id.contactlist_name));

        info.onOptionsItemSelected(new RoboMenuItem(R.id.custinfo_menu_edit_save));
        ((EditText) info.findViewById(R.id.custer_info_name)).setText("Acme Handel AB");
        ((EditText) info.findViewById(R.id.custer_info_telefon)).setText("08-999999");
        ((EditText) info.findViewById(R.id.custer_info_mail)).setText("inkop@acme.example");
        ((EditText) info.findViewById(R.id.custer_info_custer_info_vatnbr)).setText("SE556000000002");
        save(info);
        Host.waitUntil("the saved customer", () -> !info.progressDialog.isShowing());

        assertFalse(info.isInEditMode);
        assertEquals("Acme Handel AB", text(info, R.id.custer_info_name_tv));
        assertEquals("08-999999", text(info, R.id.custer_info_telefon_tv));
        assertEquals("inkop@acme.example", text(info, R.id.custer_info_mail_tv));
        assertEquals("SE556000000002", text(info, R.id.custer_info_custer_info_vatnbr_tv));
        // After the fetch, the application's customer carries the new phone, while its mode of
        // transport stays POST.
        assertEquals(Arrays.asList("08-999999", "POST"), Arrays.asList(((AplicationInfo) info.getApplication()).getCustomer().customerPhone,
                ((AplicationInfo) info.getApplication()).getCustomer().modeOfTransport));
    }

    @Test
    public void contactInfoShowsTheContactAndItsCartsAndAnEditIsSentAndShownAfterAFetch() {
        ContactInfoActivity info = openFromCustomerMenu("Kontaktinformation", ContactInfoActivity.class);
        assertEquals("Karl Kund", text(info, R.id.contact_info_name_tv));
        assertEquals("karl@acme.example", text(info, R.id.contact_info_mail_tv));
        // Karl Kund has exactly one saved cart listed.
        assertEquals(1, Host.texts(info.findViewById(R.id.contact_info_shoppingcart_list), R.id.shoppingcartobject_listname).size());

        info.onOptionsItemSelected(new RoboMenuItem(R.id.custinfo_menu_edit_save));
        ((EditText) info.findViewById(R.id.contact_info_efternamn_et)).setText("Kundsson");
        ((EditText) info.findViewById(R.id.contact_info_mobil_et)).setText("070-0000000");
        save(info);
        Host.waitUntil("the saved contact", () -> !info.progressDialog.isShowing());

        assertFalse(info.isInEditMode);
        // The shown name joins first and last name, so the new last name gives Karl Kundsson.
        assertEquals("Karl Kundsson", text(info, R.id.contact_info_name_tv));
        assertEquals("070-0000000", text(info, R.id.contact_info_mobil_tv));
        assertEquals("Kundsson", ((AplicationInfo) info.getApplication()).getContact().lastName);
    }

    @Test
    public void loggingOutFromTheCustomerInfoMenuUnbindsTheCustomer() {
        CustomerInfoActivity info = openFromCustomerMenu("Kundinformation", CustomerInfoActivity.class);
        AplicationInfo app = (AplicationInfo) info.getApplication();

        info.onOptionsItemSelected(new RoboMenuItem(R.id.custinfo_menu_logout_customer));
        // Logging out asks with the load_5 text; after the positive button the screen returns to
        // the home page.
        Host.press(Host.waitForAlert(info.setText("load_5")), DialogInterface.BUTTON_POSITIVE);
        HomePage home = Host.followHome(info);

        // The app then holds no contact and its cart no customer, and the customer menu item is
        // titled with the cust_2 text again.
        assertNull(app.getContact());
        assertNull(app.getShoppingCart().customer);
        assertEquals(home.setText("cust_2"), home.toolbar.getMenu().findItem(R.id.menu_customer).getTitle().toString());
    }
}
