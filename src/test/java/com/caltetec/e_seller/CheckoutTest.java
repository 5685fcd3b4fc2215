/*
 * Runs the checkout against the server. Helpers fill a cart for a chosen contact and read the
 * checkout's chosen delivery, payment and total. Each test changes choices and sends, then
 * compares what the server stored for order 100201 or what the screen shows. cartFor logs in, buys
 * the first article of each named category and chooses the contact; text reads a TextView from
 * either a Dialog or the CheckOutActivity. Totals are excl. VAT, and changing the delivery, the
 * payment or the country changes them.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.caltetec.e_seller.Checkout.CheckOutActivity;
import com.caltetec.e_seller.Home.HomePage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Checking out the cart of a chosen contact: the server's deliveries, payments and addresses, and sending an order or offer. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends StandInTestBase {

    /** Logs in, buys the first article of each category and chooses Karl Kund of Acme AB; returns the HomePage. */
    private HomePage cartFor(String... categories) {
        HomePage home = Host.login(server);
        for (String category : categories) {
            Host.buyFirst(home, category);
        }
        return Host.chooseContact(home, "Acme AB", "Karl Kund");
    }

    private static String text(Object screen, int id) {
        // The screen must be a Dialog or a CheckOutActivity; anything else fails the cast.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((CheckOutActivity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The chosen delivery and payment and the total to pay excl. VAT, as the checkout shows them. */
    private static List<String> choices(CheckOutActivity checkout) {
        return Arrays.asList(text(checkout, R.id.checkout_leveranssatt), text(checkout, R.id.checkout_betalningssatt), text(checkout, R.id.checkout_attbetala));
    }

    @Test
    public void anOrderGoesWithTheChosenDeliveryPaymentAddressDateAndMessageAndItsCartIsDone() {
        HomePage home = cartFor("Rea", "Kepsar");
        AplicationInfo app = (AplicationInfo) home.getApplication();
        String cartId = app.getShoppingCart().cartId;
        CheckOutActivity checkout = Host.openCheckout(home);
        // goods 150 + 2 x 120, Posten 49
        assertEquals(Arrays.asList("Posten", "Faktura", "439.00 SEK"), choices(checkout));

        Host.pickChoice(checkout.findViewById(R.id.checkout_leveranssatt), "DHL Express");
        // DHL Express costs 50 more than Posten: 489 against 439.
        assertEquals(Arrays.asList("DHL Express", "Faktura", "489.00 SEK"), choices(checkout));
        Host.pickChoice(checkout.findViewById(R.id.checkout_leveranssatt), "Posten");
        Host.pickChoice(checkout.findViewById(R.id.checkout_betalningssatt), "Postförskott");
        // Postförskott adds 35 in handling, so 439 + 35 = 474; the sent order carries freight
        // 49.00 and handling 35.00.
        assertEquals(Arrays.asList("Posten", "Postförskott", "474.00 SEK"), choices(checkout));
        ((Spinner) checkout.findViewById(R.id.checkout_leveransadress)).setSelection(1);
        // Address 1 fills the delivery rows with Acme AB's second address.
        assertEquals(Arrays.asList("Acme AB", "Lagervägen 5", "222 33 Malmö"), Host.texts(checkout.findViewById(R.id.checkout_delivery_layout), R.id.checkout_deliveryrow));
        checkout.findViewById(R.id.checkout_levdatum).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from 0, so month 4 arrives in the order's deliveryDate as 05.
        date.updateDate(2030, 4, 15);
        Host.press(date, DialogInterface.BUTTON_POSITIVE);
        ((EditText) checkout.findViewById(R.id.checkout_meddelande)).setText("Ring före leverans");
        ((EditText) checkout.findViewById(R.id.checkout_ordernummer)).setText("PO-9");
        Host.signAndSend(checkout);
        AlertDialog sent = Host.confirmSend(checkout);

        // The confirmation names the order number the server gave, and after sending, the cart is
        // marked done in the database.
        assertTrue(String.valueOf(shadowOf(sent).getMessage()).startsWith("Ordernummer: 100201"));
        assertTrue(app.getDb().getShoppingCartWithId(cartId).done);
        Map<String, String> order = server.order("100201");
        // offer false and signed true: an order sent with a signature.
        assertEquals(Arrays.asList("false", "true", "POST", "PF", "49.00", "35.00", "Lagervägen 5", "2030-05-15", "Ring före leverans", "PO-9"),
                Arrays.asList(order.get("offer"), order.get("signed"), order.get("delivery"), order.get("payment"), order.get("freight"), order.get("handling"),
                        order.get("lev2"), order.get("deliveryDate"), order.get("message"), order.get("reference")));
    }

    @Test
    public void withSigningOffAnOfferIsSentAtOnceAndKeptAsAnOfferAndTheGrossMarginShowsTheCost() {
        HomePage home = cartFor("Rea");
        AplicationInfo app = (AplicationInfo) home.getApplication();
        Dialog settings = Host.openSettings(home);
        ((Switch) settings.findViewById(R.id.settings_show_signature)).setChecked(false);
        settings.findViewById(R.id.setting_dialog_done).performClick();
        CheckOutActivity checkout = Host.openCheckout(home);
        // Margin on the single scarf: 150 − 60 = 90, and 90 / 150 = 60.00%.
        checkout.findViewById(R.id.checkout_tb_button).performClick();
        Dialog margin = ShadowDialog.getLatestDialog();
        // Halsduk ull: 150 SEK, cost 60 SEK
        assertEquals(Arrays.asList("150.00 SEK", "60.00 SEK", "90.00 SEK", "60.00%"), Arrays.asList(text(margin, R.id.tb_total_view),
                text(margin, R.id.tb_cost_view), text(margin, R.id.tb_gp_view), text(margin, R.id.tb_gp_percentage_view)));
        margin.dismiss();

        checkout.findViewById(R.id.checkout_offer_button).performClick();
        // With signing off, the button reads Skicka and the send goes straight to the
        // confirmation.
        assertEquals("Skicka", text(checkout, R.id.checkout_sendbutton));
        checkout.findViewById(R.id.checkout_sendbutton).performClick();
        assertEquals("Skicka offert", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog sent = Host.confirmSend(checkout);

        assertEquals("Offerten har skickats", String.valueOf(shadowOf(sent).getTitle()));
        assertEquals(Arrays.asList("true", "false"), Arrays.asList(server.order("100201").get("offer"), server.order("100201").get("signed")));
        // The number is stored under getAllOrders(1), and nothing is stored under getAllOrders(0).
        assertEquals("100201", app.getDb().getAllOrders(1).get(0).orderNbr);
        assertTrue(app.getDb().getAllOrders(0).isEmpty());
    }

    @Test
    public void theGrossMarginCountsTheCostOfEveryUnitAfterAQuantityChange() {
        HomePage home = Host.login(server);
        // Three Oxfordskjorta blå at 400 and four Keps svart at 120, so the goods come to 1200 +
        // 480 = 1680 SEK.
        Host.addToCart(Host.openCategory(home, "Skjortor"), "Oxfordskjorta blå", 3);
        Host.addToCart(Host.openCategory(home, "Kepsar"), "Keps svart", 4);
        CheckOutActivity checkout = Host.openCheckout(Host.chooseContact(home, "Acme AB", "Karl Kund"));
        checkout.findViewById(R.id.checkout_tb_button).performClick();
        Dialog margin = ShadowDialog.getLatestDialog();
        // 3 x 180 + 4 x 40 + 5 for the gift bag
        assertEquals(Arrays.asList("705.00 SEK", "975.00 SEK", "58.04%"), Arrays.asList(text(margin, R.id.tb_cost_view),
                text(margin, R.id.tb_gp_view), text(margin, R.id.tb_gp_percentage_view)));
    }

    @Test
    public void aDeliveryAbroadIsPricedAgainByTheServerWhichOffersOnlyWhatGoesThere() {
        CheckOutActivity checkout = Host.openCheckout(cartFor("Rea"));
        // Rea alone: 150 plus Posten's 49 gives 199.
        assertEquals(Arrays.asList("Posten", "Faktura", "199.00 SEK"), choices(checkout));

        checkout.findViewById(R.id.checkout_offer_button).performClick();
        checkout.findViewById(R.id.checkout_land).performClick();
        // Picks the country at list position 1 and confirms it; the checkout is then priced again.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Host.waitUntil("the cart priced for Norway", () -> text(checkout, R.id.checkout_leveranssatt).equals("DHL Express"));
        // For Norway: 150 plus DHL freight of 99 gives 249, and that freight is what the order
        // records.
        assertEquals(Arrays.asList("DHL Express", "Faktura", "249.00 SEK"), choices(checkout));
        // the reprice keeps the offer chosen before it
        assertTrue(((CheckedTextView) checkout.findViewById(R.id.checkout_offer_button)).isChecked());
        // Switches back to an order before sending, so the server stores offer false.
        checkout.findViewById(R.id.checkout_order_button).performClick();
        List<String> address = Arrays.asList("Acme Norge", "Storgata 5", "0155 Oslo");
        View rows = checkout.findViewById(R.id.checkout_delivery_layout);
        // Child 0 of the delivery layout is skipped; children 1 to 3 take the name, street and
        // postcode with town, sent as lev1 to lev3.
        for (int i = 0; i < address.size(); i++) {
            ((EditText) ((ViewGroup) rows).getChildAt(i + 1).findViewById(R.id.checkout_deliveryrow)).setText(address.get(i));
        }
        Host.signAndSend(checkout);
        Host.confirmSend(checkout);

        Map<String, String> order = server.order("100201");
        assertEquals(Arrays.asList("NO", "DHL", "99.00", "Acme Norge", "Storgata 5", "0155 Oslo"), Arrays.asList(order.get("country"),
                order.get("delivery"), order.get("freight"), order.get("lev1"), order.get("lev2"), order.get("lev3")));
    }

    @Test
    public void aSellerWithoutMarginRightsSeesNoGrossMarginAndAnOrdersOnlyCustomerCannotGetAnOffer() {
        // Logs in as a seller without margin rights and chooses a contact whose customer takes
        // orders only.
        HomePage home = Host.loginAs(server, "bo", "hemligt");
        Host.buyFirst(home, "Rea");
        CheckOutActivity checkout = Host.openCheckout(Host.chooseContact(home, "Beta HB", "Lisa Lund"));

        // Both the margin button and the offer choice are hidden, and the order choice is checked.
        assertEquals(View.GONE, checkout.findViewById(R.id.checkout_tb_button).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.checkout_offer_button).getVisibility());
        assertTrue(((CheckedTextView) checkout.findViewById(R.id.checkout_order_button)).isChecked());
    }
}
