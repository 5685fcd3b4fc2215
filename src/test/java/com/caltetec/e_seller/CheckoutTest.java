package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltetec.e_seller.Checkout.CheckOutActivity;
import com.caltetec.e_seller.Home.HomePage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import webservicestub.WebServiceStub;

/** Checking out the cart of a chosen contact: the server's deliveries, payments and addresses, and sending an order or offer. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private WebServiceStub server;

    @Before
    public void startServer() {
        server = WebServiceStub.start(0);
    }

    @After
    public void stopServer() {
        Host.stop(server);
    }

    /** Logs in, buys the first article of each category and chooses Karl Kund of Acme AB; returns the HomePage. */
    private HomePage cartFor(String... categories) {
        HomePage home = Host.login(server);
        for (String category : categories) {
            Host.buyFirst(home, category);
        }
        return Host.chooseContact(home, "Acme AB", "Karl Kund");
    }

    private static String text(CheckOutActivity checkout, int id) {
        return ((TextView) checkout.findViewById(id)).getText().toString();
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
        assertEquals(Arrays.asList("DHL Express", "Faktura", "489.00 SEK"), choices(checkout));
        Host.pickChoice(checkout.findViewById(R.id.checkout_leveranssatt), "Posten");
        Host.pickChoice(checkout.findViewById(R.id.checkout_betalningssatt), "Postförskott");
        assertEquals(Arrays.asList("Posten", "Postförskott", "474.00 SEK"), choices(checkout));
        ((Spinner) checkout.findViewById(R.id.checkout_leveransadress)).setSelection(1);
        assertEquals(Arrays.asList("Acme AB", "Lagervägen 5", "222 33 Malmö"), Host.texts(checkout.findViewById(R.id.checkout_delivery_layout), R.id.checkout_deliveryrow));
        checkout.findViewById(R.id.checkout_levdatum).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 4, 15);
        Host.press(date, DialogInterface.BUTTON_POSITIVE);
        ((EditText) checkout.findViewById(R.id.checkout_meddelande)).setText("Ring före leverans");
        ((EditText) checkout.findViewById(R.id.checkout_ordernummer)).setText("PO-9");
        Host.signAndSend(checkout);
        AlertDialog sent = Host.confirmSend(checkout);

        assertTrue(String.valueOf(shadowOf(sent).getMessage()).startsWith("Ordernummer: 100201"));
        assertTrue(app.getDb().getShoppingCartWithId(cartId).done);
        Map<String, String> order = server.order("100201");
        assertEquals(Arrays.asList("false", "true", "POST", "PF", "49.00", "35.00", "Lagervägen 5", "2030-05-15", "Ring före leverans", "PO-9"),
                Arrays.asList(order.get("offer"), order.get("signed"), order.get("delivery"), order.get("payment"), order.get("freight"), order.get("handling"),
                        order.get("lev2"), order.get("deliveryDate"), order.get("message"), order.get("reference")));
    }
}
