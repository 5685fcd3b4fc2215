/*
 * Registers new customers and contacts through ChooseCustomerActivity and checks what gets chosen.
 * Before each test it logs in and opens the customer chooser. Tests that return home replace both
 * home and choose with the new activities. Forms are filled by view id, submitted, and answered in
 * the "cust_reg_5" alert. The positive button chooses the new entry and returns home, while the
 * negative one stays in the chooser. Expected error and alert texts come from the activity's own
 * text keys, not from fixed strings.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.Dialogs.CSSearchCompanyDilaog;
import com.caltetec.e_seller.Dialogs.EditContactDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** New customers with their first contact (company and private person), the company search, and a new contact. */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest extends StandInTestBase {

    /**
     * Both fields are reassigned when a test goes home and reopens the chooser, so later steps act
     * on the live activities.
     */
    private HomePage home;
    private ChooseCustomerActivity choose;

    @Before
    public void logIn() {
        home = Host.login(server);
        choose = Host.openChooseCustomer(home);
    }

    /**
     * The floating button opens the add-customer form, which appears only after the looper has
     * run.
     */
    private void openAddCustomer() {
        choose.findViewById(R.id.choose_customer_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The field is looked up under the given root view, so the same helper fills the activity's
     * forms and dialog forms.
     */
    private void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so a list of expected errors can mark valid fields
     * with null.
     */
    private String error(int id) {
        CharSequence error = ((EditText) choose.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Puts the name into the company field and starts the company search from it.
     */
    private void searchCompany(String name) {
        type(choose.getWindow().getDecorView(), R.id.customer_company_foretag, name);
        choose.findViewById(R.id.choose_customer_css_search).performClick();
    }

    @Test
    public void aCompanyFoundInTheCompanySearchIsRegisteredWithItsContactAndChosen() {
        openAddCustomer();
        searchCompany("gamma");
        // The search answers later with a dialog, so the test waits until the latest dialog is the
        // company hit list.
        Host.waitUntil("the company hits", () -> ShadowDialog.getLatestDialog() instanceof CSSearchCompanyDilaog);
        ListView hits = Host.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(Arrays.asList("Gamma Bygg AB"), Host.texts(hits, R.id.css_listitem_companyname));
        // Picking the only hit fills the organisation number and postal address into the form.
        hits.performItemClick(hits.getChildAt(0), 0, 0);
        assertEquals("5561234567", ((EditText) choose.findViewById(R.id.customer_company_orgnr)).getText().toString());
        assertEquals("72130 Västerås", ((EditText) choose.findViewById(R.id.customer_company_postadress)).getText().toString());

        type(choose.getWindow().getDecorView(), R.id.customer_company_fornamn, "Gustav");
        type(choose.getWindow().getDecorView(), R.id.customer_company_efternamn, "Gran");
        type(choose.getWindow().getDecorView(), R.id.customer_comapny_epost, "gustav@gamma.example");
        choose.findViewById(R.id.choose_customer_edit_done).performClick();
        // Confirming with the positive button chooses the new customer and leads back home.
        Host.press(Host.waitForAlert(choose.setText("cust_reg_5")), DialogInterface.BUTTON_POSITIVE);
        // followHome returns the HomePage shown after the chooser closes.
        home = Host.followHome(choose, home);

        AplicationInfo app = (AplicationInfo) home.getApplication();
        // The new customer gets code 10004, and the shopping cart carries its company name and
        // contact.
        assertEquals(Arrays.asList("10004", "Gamma Bygg AB", "Gustav Gran"),
                Arrays.asList(app.getCustomer().customerCode, app.getShoppingCart().customerName, app.getShoppingCart().contactName));
        // The toolbar's customer entry shows the chosen contact's first name.
        assertEquals("Gustav", home.toolbar.getMenu().findItem(R.id.menu_customer).getTitle().toString());
        choose = Host.openChooseCustomer(home);
        Host.searchCustomers(choose, "Gamma");
        // Reopening the new company lists exactly its one contact.
        assertEquals(Arrays.asList("Gustav Gran"), Host.openCustomer(choose, "Gamma Bygg AB"));
    }

    @Test
    public void aPrivatePersonIsRegisteredAndCanBeChosenAtOnce() {
        openAddCustomer();
        ((com.google.android.material.tabs.TabLayout) choose.findViewById(R.id.create_customer_tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        type(choose.getWindow().getDecorView(), R.id.customer_person_fornamn, "Petra");
        type(choose.getWindow().getDecorView(), R.id.customer_person_efternamn, "Persson");
        type(choose.getWindow().getDecorView(), R.id.customer_person_epost, "petra@example.com");
        type(choose.getWindow().getDecorView(), R.id.customer_person_postadress, "123 45 Lund");
        choose.findViewById(R.id.choose_customer_edit_done).performClick();
        // The negative button registers the person but stays in the chooser without choosing it.
        Host.press(Host.waitForAlert(choose.setText("cust_reg_5")), DialogInterface.BUTTON_NEGATIVE);

        Host.searchCustomers(choose, "Petra");
        assertEquals(Arrays.asList("Petra Persson"), Host.customerNames(choose));
        assertEquals(Arrays.asList("Petra Persson"), Host.openCustomer(choose, "Petra Persson"));
        // The postal address entered in the form is stored as customer 10004's gatuPostAdress.
        assertEquals("123 45 Lund", ((AplicationInfo) choose.getApplication()).getDb().getCustomer("10004").gatuPostAdress);
    }

    @Test
    public void requiredFieldsLeftEmptyAreRefusedByTheForms() {
        openAddCustomer();
        type(choose.getWindow().getDecorView(), R.id.customer_company_fornamn, "Gustav");
        choose.findViewById(R.id.choose_customer_edit_done).performClick();
        // With only a first name entered, the company, last name and email fields each carry the
        // required-field text "error_19".
        String required = choose.setText("error_19");
        assertEquals(Arrays.asList(required, null, required, required), Arrays.asList(error(R.id.customer_company_foretag),
                error(R.id.customer_company_fornamn), error(R.id.customer_company_efternamn), error(R.id.customer_comapny_epost)));

        ((com.google.android.material.tabs.TabLayout) choose.findViewById(R.id.create_customer_tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // On the person tab, only email is given, so both name fields are refused.
        type(choose.getWindow().getDecorView(), R.id.customer_person_epost, "petra@example.com");
        choose.findViewById(R.id.choose_customer_edit_done).performClick();
        assertEquals(Arrays.asList(required, required, null), Arrays.asList(error(R.id.customer_person_fornamn),
                error(R.id.customer_person_efternamn), error(R.id.customer_person_epost)));
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog is shown, so neither refused form got as far as the confirmation.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCompanySearchNeedsAFieldAndShowsTheServersAnswerWhenNothingIsFound() {
        openAddCustomer();
        // Searching with an empty company field is refused with the "cc_3" toast.
        choose.findViewById(R.id.choose_customer_css_search).performClick();
        assertEquals(choose.setText("cc_3"), ShadowToast.getTextOfLatestToast());

        searchCompany("Omega");
        // The alert found by the "cc_4_eng" text must show the server's own message for a search
        // with no hits.
        android.app.AlertDialog answer = Host.waitForAlert(choose.setText("cc_4_eng"));
        assertEquals("Inga företag hittades", shadowOf(answer).getMessage().toString());
    }

    @Test
    public void aContactAddedToACustomerIsRegisteredAndChosen() {
        Host.searchCustomers(choose, "Beta");
        Host.openCustomer(choose, "Beta HB");
        // Inside an opened customer the floating button opens the contact dialog, and its exact
        // class is checked.
        choose.findViewById(R.id.choose_customer_fab).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals(EditContactDialog.class, form.getClass());
        type(form.getWindow().getDecorView(), R.id.edit_contact_fornamn, "Nils");
        type(form.getWindow().getDecorView(), R.id.edit_contact_efternamn, "Nord");
        type(form.getWindow().getDecorView(), R.id.edit_contact_epost, "nils@beta.example");
        // The contact dialog is submitted with its edit_customer_done button.
        form.findViewById(R.id.edit_customer_done).performClick();
        Host.press(Host.waitForAlert(choose.setText("cust_reg_5")), DialogInterface.BUTTON_POSITIVE);
        home = Host.followHome(choose, home);

        Contact contact = ((AplicationInfo) home.getApplication()).getContact();
        assertNotNull(contact);
        // The chosen contact carries the entered names and email and belongs to customer 10002.
        assertEquals(Arrays.asList("Nils", "Nord", "10002", "nils@beta.example"), Arrays.asList(contact.firstName, contact.lastName, contact.customer, contact.eMail));
        choose = Host.openChooseCustomer(home);
        Host.searchCustomers(choose, "Beta");
        // The customer now lists its existing contact followed by the new one.
        assertEquals(Arrays.asList("Lisa Lund", "Nils Nord"), Host.openCustomer(choose, "Beta HB"));
    }
}
