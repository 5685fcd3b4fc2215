/*
 * Drives the barcode scanner screen by feeding detections to a MultiProcessor built over the app's
 * BarcodeTrackerFactory. openScanner must run first in each test: it opens the scanner from the
 * home menu and sets the scanner and processor fields that scanUntil and quantityInCart read.
 * scanUntil builds a fresh EAN-13 barcode with a new detection id on each try, and keeps trying
 * until the test's condition holds. The tests then check the result list, the cart or the latest
 * toast.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.caltetec.e_seller.BarcodeScanner.BarcodeScannerActivity;
import com.caltetec.e_seller.BarcodeScanner.BarcodeTrackerFactory;
import com.caltetec.e_seller.BarcodeScanner.GraphicOverlay;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The barcode scanner. These machines have no camera, so no detector runs: each scan hands a detected barcode to
 * the app's tracker factory through the vision library's MultiProcessor, as the detector would, and draws the
 * overlay as the screen would; from there on the app's own code runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest extends StandInTestBase {

    /**
     * Two EAN-13 codes that the server knows: SHIRT opens article A100, Oxfordskjorta blå, and CAP
     * lists as Keps svart.
     */
    private static final String SHIRT = "7310000000010", CAP = "7310000000089";

    private BarcodeScannerActivity scanner;
    private MultiProcessor<Barcode> processor;
    /**
     * Rises by one for each detection. The MultiProcessor keys its trackers by id, so every try
     * arrives as a newly detected barcode.
     */
    private int detectionId;

    @Test
    public void scannedCodesAreFoundWithTheServiceListedNewestFirstAndOpenTheArticle() {
        openScanner(Host.login(server));
        LinearLayout results = scanner.findViewById(R.id.bs_result_holder);
        scanUntil(SHIRT, () -> !Host.texts(results, R.id.listitem_title).isEmpty());
        scanUntil(CAP, () -> Host.texts(results, R.id.listitem_title).size() == 2);
        // The list is newest first: after the shirt and then the cap, the cap heads the list.
        assertEquals(Arrays.asList("Keps svart", "Oxfordskjorta blå"), Host.texts(results, R.id.listitem_title));

        // Scanning a code that is already listed shows a toast and leaves the list at two rows.
        scanUntil(SHIRT, () -> ShadowToast.getLatestToast() != null);
        assertEquals(scanner.setText("item_already_in_the_list"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Host.texts(results, R.id.listitem_title).size());

        // The last row is the oldest scan, the shirt; its card starts SingleItemActivity with
        // artCode A100.
        results.getChildAt(results.getChildCount() - 1).findViewById(R.id.listitem_cardview).performClick();
        Intent detail = Host.nextStarted();
        assertEquals(SingleItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A100", detail.getStringExtra("artCode"));
    }

    @Test
    public void autoBuyAddsTheAmountToWhatTheCartHoldsForCodesFoundInTheLocalCatalogue() {
        HomePage home = Host.login(server);
        // Runs the services that the login started; the next assertion shows that the shirt's EAN
        // is then in the local database, which auto-buy needs.
        Host.runStartedServices();
        assertEquals(1, ((AplicationInfo) home.getApplication()).getDb().getItemWithEanCode(SHIRT).size());
        openScanner(home);
        ((Switch) scanner.findViewById(R.id.switchForActionBar)).setChecked(true);
        ((EditText) scanner.findViewById(R.id.bs_auto_amount)).setText("3");

        // Each accepted scan adds the auto amount of 3 to the same cart line, so the quantity goes
        // 0, 3, 6 and the cart stays at one line for A100.
        scanUntil(SHIRT, () -> quantityInCart() == 3);
        scanUntil(SHIRT, () -> quantityInCart() == 6);
        assertEquals(1, scanner.shoppingCart.shoppingCartItems.size());
        assertEquals("A100", scanner.shoppingCart.shoppingCartItems.get(0).artCode);
    }

    @Test
    public void unknownCodeShowsTheNotFoundMessage() {
        openScanner(Host.login(server));
        // A code the service does not know ends in the item_9 toast and adds no row.
        scanUntil("7319999999999", () -> ShadowToast.getLatestToast() != null);
        assertEquals(scanner.setText("item_9"), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(scanner.findViewById(R.id.bs_result_holder), R.id.listitem_title).isEmpty());
    }

    private void openScanner(HomePage home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan));
        scanner = Host.launchNext(BarcodeScannerActivity.class);
        GraphicOverlay overlay = scanner.findViewById(R.id.bs_faceOverlay);
        // A new processor is built on each opening, tied to this scanner's overlay and activity.
        processor = new MultiProcessor.Builder<>(new BarcodeTrackerFactory(overlay, scanner)).build();
    }

    /**
     * Holds the code in front of the scanner until the condition holds: the scanner takes a code again only after
     * its scan time, so each try is a new detection, handed to the trackers and drawn.
     */
    private void scanUntil(String ean, BooleanSupplier condition) {
        Host.waitUntil("the scan of " + ean, () -> {
            Barcode barcode = new Barcode();
            barcode.format = Barcode.EAN_13;
            barcode.rawValue = ean;
            barcode.displayValue = ean;
            // The corner points give the overlay a box that fits inside the 400 by 400 bitmap it
            // is drawn on below.
            barcode.cornerPoints = new Point[]{new Point(10, 10), new Point(200, 10), new Point(200, 80), new Point(10, 80)};
            SparseArray<Barcode> detected = new SparseArray<>();
            detected.put(++detectionId, barcode);
            // The last argument marks the detector as operational.
            processor.receiveDetections(new Detector.Detections<>(detected, new Frame.Metadata(), true));
            // Robolectric does not render: draw the overlay as the screen would after its invalidate.
            scanner.findViewById(R.id.bs_faceOverlay).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
            // The condition is checked after drawing, so the overlay has handled the detection
            // before the test looks.
            return condition.getAsBoolean();
        });
    }

    private int quantityInCart() {
        // Sums the quantity over all cart lines, so it counts units, not lines; an empty cart
        // gives 0.
        return scanner.shoppingCart.shoppingCartItems.stream().mapToInt(item -> item.itemQnty).sum();
    }
}
