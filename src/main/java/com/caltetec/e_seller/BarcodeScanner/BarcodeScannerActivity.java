/*
 * Runs a rear-camera barcode scanner that reports each scanned code as a local broadcast, looks
 * the code up in the local database and then the web service, and either lists the matching items
 * or adds them straight to the shopping cart. onCreate asks for camera permission, and
 * onPermissionsGranted builds the camera source that onResume starts. BarCodeReciever unregisters
 * itself on every scan, resolves the items into the shared static resList, and delayNextRead
 * registers it again after scanTime milliseconds. In auto-buy mode processItem stops the preview
 * and starts an asynchronous add-to-cart, and AddToCartReciever later restarts the camera and
 * reports the result in a snackbar with an undo action.
 */
package com.caltetec.e_seller.BarcodeScanner;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiDetector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.BuyDialog.BuyActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivityTab;
import com.caltetec.e_seller.ListHandlers.ListItemPopulator;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BaseActivity, which supplies setText label lookup, applicationDb, shoppingCart, the cart
 * drawer fields, the permission helper, the error dialogs and the SOAP request used below.
 */
public final class BarcodeScannerActivity extends com.caltetec.e_seller.BaseActivity {
    /**
     * Log tag for the detector warning and the tone messages.
     */
    private static final String TAG = "MultiTracker";
    /**
     * Request code passed to the Play services error dialog in startCameraSource.
     */
    private static final int RC_HANDLE_GMS = 9001;
    // permission request codes need to be < 256
    private static final int REQUEST_PERMISSIONS_CAMERA = 21;
    /**
     * Anchor view for every snackbar shown by AddToCartReciever.
     */
    CoordinatorLayout baseView;
    /**
     * Made visible when an auto-buy request starts and hidden again when its add-to-cart broadcast
     * arrives.
     */
    ProgressBar pb;
    public TextView resultTitle;
    public LinearLayout autoAmountLayout;
    public TextView autoAmountText;
    // mPreview is the custom camera source
    private CameraSourcePreview mPreview;
    // mGraphicOverlay is the graphic objects overlay
    private GraphicOverlay mGraphicOverlay;
    // for shoping cart dynamic amount display
    AddToCartReciever addToCartReciever;
    // mCameraSource is the camera setup
    private CameraSource mCameraSource = null;
    /**
     * Builds item rows inside resultLayout; also used to detect duplicate rows and to update a
     * row's cart amount after an add or an undo.
     */
    ListItemPopulator listItemPopulator;
    public FrameLayout resultView;
    public TextView name;
    public TextView price;
    public TextView artCode;
    public TextView buyButton;
    public ImageView pic;
    public ImageView infoImg;
    public Button back;
    public EditText autoAmount;
    /**
     * Read by the buy button and result view listeners, which both dereference it, so it must be
     * set before either is tapped.
     */
    public Item chosenItem;
    /**
     * Registered in onResume, unregistered by itself on each scan, registered again by
     * delayNextRead, and set to null in onPause.
     */
    BarCodeReciever reciever;
    ViewSwitcher vs;
    /**
     * Mirrors the auto-purchase switch and selects which branch processItem and the lookup paths
     * take.
     */
    boolean autoBuy = false;
    /**
     * Static and shared: written by BarCodeReciever and GetItemFromEAN, and read by
     * showItemChoiceDialog, including inside its dialog callback at the moment of the tap.
     */
    public static ArrayList<Item> resList;
    /**
     * Replaced by each delayNextRead call; onPause cancels the latest one so a pending
     * re-registration does not fire while paused.
     */
    private Timer timer;
    private LinearLayout resultLayout;
    Switch autoPurchaseSwitch;
    /**
     * Milliseconds between a scan and the receiver being registered again; the 2500 default is
     * replaced in onCreate by the server setting.
     */
    int scanTime = 2500;
    /**
     * Set by processItem: the parsed auto-buy amount and the total quantity sent to the cart.
     */
    int autoAmountIntValue, iQnty;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute.
     */
    String wsStatus;

    /**
     * Binds the views, sets their labels through setText, installs the listeners and requests the
     * camera permission; the camera source itself is built only once the permission is granted.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_barcode_scanner);
        toolbar = findViewById(R.id.barcodescanner_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        baseView = findViewById(R.id.barcodescanner_baseview);
        mPreview = findViewById(R.id.bs_preview);
        mGraphicOverlay = findViewById(R.id.bs_faceOverlay);
        resultLayout = findViewById(R.id.bs_result_holder);
        vs = findViewById(R.id.bs_viewswitcher);

        resultTitle = findViewById(R.id.bs_result_title);
        resultTitle.setText(setText("bcr_3"));

        pb = findViewById(R.id.barcodescanner_pb);

        name = findViewById(R.id.bs_title);
        artCode = findViewById(R.id.bs_artcode);
        price = findViewById(R.id.bs_price);
        pic = findViewById(R.id.bs_image);
        infoImg = findViewById(R.id.bs_info_image);

        back = findViewById(R.id.bs_back);
        back.setText("\t" + setText("back"));
        buyButton = findViewById(R.id.bs_buy_button);
        buyButton.setText(setText("buy"));

        resultView = findViewById(R.id.bs_resultview);

        autoPurchaseSwitch = findViewById(R.id.switchForActionBar);
        autoPurchaseSwitch.setTextSize(16);
        autoPurchaseSwitch.setText(setText("bcr_2"));
        autoPurchaseSwitch.setTextOn(setText("yes"));
        autoPurchaseSwitch.setTextOff(setText("no"));

        autoAmount = findViewById(R.id.bs_auto_amount);
        // Defaults to one unit, so auto-buy adds a single item per scan unless the user changes
        // it.
        autoAmount.setText("1");
        autoAmountLayout = findViewById(R.id.bs_auto_amount_layout);

        autoAmountText = findViewById(R.id.bs_auto_amount_text);
        autoAmountText.setText(setText("info_1") + ":");

        listItemPopulator = new ListItemPopulator(this, resultLayout, (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // Tablets get an embedded cart drawer, which onOptionsItemSelected opens and closes.
        if(getResources().getBoolean(R.bool.is_tablet))
            setupShoppingcart();

        // Overrides the default scan delay with the value from the stored server settings.
        scanTime = applicationDb.getServerSettings().scanTime;

        autoAmount.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Reacts only to the Enter key-down; an empty field or exactly "0" is reset to
                    // "1", so for example "0" becomes "1", while other text is left for
                    // processItem to parse.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if(autoAmount.getText().toString().isEmpty() || autoAmount.getText().toString().equals("0"))
                            autoAmount.setText("1");

                        autoAmount.clearFocus();
                        View view = getCurrentFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // clearFocus may leave nothing focused, so the field's own window token is
                        // used as a fallback when hiding the keyboard.
                        inputManager.hideSoftInputFromWindow(view != null ? view.getWindowToken() : autoAmount.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        // Returning true consumes Enter so it is not also handled by the EditText.
                        return true;
                    }
                return false;
            }
        });

        autoPurchaseSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton aView, boolean isChecked) {
                // Also shows or hides the amount field with a slide animation so it is only
                // visible while auto-buy is on.
                autoBuy = isChecked;
                if(isChecked) {
                    resultTitle.setAnimation(moveDownAnimation());
                    autoAmountLayout.setAnimation(moveDownAnimation());
                    autoAmountLayout.setVisibility(View.VISIBLE);
                }
                else {
                    resultTitle.setAnimation(moveUpAnimation(250));
                    autoAmountLayout.setAnimation(moveUpAnimation(250));
                    autoAmountLayout.setVisibility(View.GONE);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns the view switcher to the previous child with a slide-in from the left.
                vs.setAnimation(inFromLeftAnimation());
                vs.showPrevious();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BarcodeScannerActivity.this, BuyActivity.class);
                // When varArt is "true" in any letter case, the last space-separated word of the
                // title is sent as the variant label; for example "Shirt Blue XL" gives "XL", and
                // a title without a space sends no label.
                intent.putExtra("itemId", chosenItem.iId);
                if(chosenItem.varArt != null && chosenItem.varArt.equalsIgnoreCase("true")) {
                    if (chosenItem.title.contains(" ")) {
                        String varLbl = chosenItem.title.substring(chosenItem.title.lastIndexOf(" ") + 1);
                        intent.putExtra("varItemLabel", varLbl);
                    }
                }
                intent.putExtra("rowIndex", "-");
                startActivity(intent);
            }
        });

        resultView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = null;
                // Tablets and phones open different detail activities, but both receive the same
                // id, name and article code extras.
                if(getResources().getBoolean(R.bool.is_tablet))
                    intent  = new Intent(BarcodeScannerActivity.this, SingleItemActivityTab.class);
                else
                    intent = new Intent(BarcodeScannerActivity.this, SingleItemActivity.class);

                intent.putExtra("artId", chosenItem.iId);
                intent.putExtra("artName", chosenItem.title);
                intent.putExtra("artCode", chosenItem.artCode);

                startActivity(intent);
            }
        });

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        String[] permissions = {Manifest.permission.CAMERA};
        // The outcome arrives through onPermissionsGranted, which builds the camera source for
        // this request code.
        super.requestAppPermissions(permissions, setText("permissions2"), REQUEST_PERMISSIONS_CAMERA);
    }

    /**
     * Chains a barcode detector into a MultiProcessor that creates one tracker per barcode from
     * BarcodeTrackerFactory, wraps it in a MultiDetector, and asks for the rear camera at a
     * preview size of 1600x1024 and 15 frames per second.
     */
    private void createCameraSource() {
        Context context = getApplicationContext();
        // A barcode detector is created to track barcodes.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(383)
                .build();

        // The factory receives the overlay and this activity, so its trackers can draw on the
        // overlay and reach the activity.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, this);

        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        MultiDetector multiDetector = new MultiDetector.Builder()
                .add(barcodeDetector)
                .build();

        // A detector that is not operational is only logged; the camera source is still built and
        // may detect nothing until its dependencies are available.
        if (!multiDetector.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");
        }

        mCameraSource = new CameraSource.Builder(getApplicationContext(), multiDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.barcodescanner_toolbar, menu);
        // The title is a literal string here instead of a setText lookup like the other labels.
        setTitle("Streckkodsläsare");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles its own items first, and every selection is reported as handled
        // by returning true.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.barcodescanner_tocart) {
            // On tablets the cart item toggles the drawer and refreshes the cart and its list on
            // opening; on phones it opens ShoppingCartActivity.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (shoppingCartDrawer.isDrawerOpen(shoppingCartLinearLayout)) {
                    shoppingCartDrawer.closeDrawers();
                } else {
                    shoppingCartDrawer.openDrawer(shoppingCartLinearLayout);
                    updateShoppingcart();
                    refreshShoppingCartList();
                }
            } else {
                startActivity(new Intent(BarcodeScannerActivity.this, ShoppingCartActivity.class));
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // New receivers are created on every resume to pair with the unregistration and nulling
        // done in onPause.
        addToCartReciever = new AddToCartReciever();
        IntentFilter ordersListStatusIntentFilter = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, ordersListStatusIntentFilter);

        IntentFilter filter = new IntentFilter("com.caltetec.e_seller.BARCODE_SCAN_RESULT");
        reciever = new BarCodeReciever();
        LocalBroadcastManager.getInstance(this).registerReceiver(reciever, filter);

        // Does nothing when the camera source is not built yet, as on the first resume before the
        // permission is granted.
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Any exception during teardown is swallowed so that pausing always completes.
        try {
            if(timer != null)
                timer.cancel();

            if (reciever != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(reciever);
                // Nulling the fields keeps onDestroy from unregistering the same receivers a
                // second time.
                reciever = null;
            }

            if (addToCartReciever != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(addToCartReciever);
                addToCartReciever = null;
            }

            mPreview.stop();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters any receiver still held and releases the camera source, which onPause only
        // stops.
        super.onDestroy();
        if (addToCartReciever != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addToCartReciever);
        }
        if (reciever != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reciever);
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource()
    {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // The error dialog is shown but execution continues, so the preview start is still
        // attempted.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                // On failure the source is released and cleared, so later calls skip the start
                // until it is rebuilt.
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Adds a scanned item as the first row of the result list unless it is already there.
     *
     * @param item
     */
    public void addResultViewRow(final Item item) {
        // Duplicates are decided by the populator; a repeated item is not added again, and a toast
        // near the top of the screen reports it.
        if(!listItemPopulator.hasRow(item))
            listItemPopulator.addAsFirstRow(item);
        else {
            final Toast toast = Toast.makeText(BarcodeScannerActivity.this, setText("item_already_in_the_list"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 300);
            toast.show();
        }
    }

    /**
     * In auto-buy mode the scanned item goes straight to the cart; otherwise it is shown as a row
     * in the result list.
     */
    public void processItem(String eanCode, Item item)
    {
        if(autoBuy)
        {
            try {
                // Text that does not parse gives 0, and the block below is then skipped, so "" or
                // "abc" adds nothing.
                autoAmountIntValue = Integer.parseInt(autoAmount.getText().toString());
            } catch (Exception e) {
                autoAmountIntValue = 0;
            }

            if (autoAmountIntValue > 0) {
                pb.setVisibility(View.VISIBLE);

                // The preview stays stopped until AddToCartReciever calls startCameraSource, so no
                // new scans come in while the request runs.
                mPreview.stop();

                // The total quantity is sent rather than the increment; for example 2 already in
                // the cart plus an auto amount of 3 gives iQnty 5, sent as "5".
                iQnty = (int) shoppingCart.getAmountOfUnlockedArticleInCart(item, null);

                iQnty += autoAmountIntValue;
                startAddToCartWs(item, null, iQnty +"", -1);
            }
        }
        else
        {
            // Prefers the locally stored copy of the item by id and falls back to the item that
            // was passed in.
            Item foundItem = applicationDb.getItemWithId(item.iId);
            addResultViewRow(foundItem != null ? foundItem : item);
        }
    }

    /**
     * Expects resList to be non-empty, which both callers check first; with more than one match
     * the user picks one title, otherwise the single match is processed directly.
     */
    public void showItemChoiceDialog(final String eanCode)
    {
        if(resList.size()>1)
        {
            CharSequence[] resListArray = new CharSequence[resList.size()];

            for (int i = 0; i < resList.size(); i++)
                resListArray[i] = resList.get(i).title;

            new AlertDialog.Builder(this)
                    .setTitle(setText("choice_22"))
                    .setSingleChoiceItems(resListArray, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            // resList is read when the user taps, so the index refers to whatever
                            // the static list holds at that time.
                            processItem(eanCode, resList.get(position));
                            dialog.dismiss();
                        }
                    }).show();
        }
        else {
            processItem(eanCode, resList.get(0));
        }
    }

    /**
     * Registers the barcode receiver again after scanTime milliseconds.
     */
    public void delayNextRead()
    {
        // Each call creates a new Timer; the task runs on the timer's own thread, so for example
        // with scanTime 2500 the receiver is registered again about 2.5 seconds after a scan.
        timer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run()
            {
                IntentFilter filter = new IntentFilter("com.caltetec.e_seller.BARCODE_SCAN_RESULT");
                LocalBroadcastManager.getInstance(BarcodeScannerActivity.this).registerReceiver(reciever, filter);

                // Cancelling inside the first run makes the task run only once, despite being
                // scheduled with a repeat period.
                timer.cancel();
            }
        };
        timer.schedule(doAsynchronousTask, scanTime, scanTime);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the camera request code leads to any action; other codes are ignored.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CAMERA:
                createCameraSource();
                break;
            default:
                break;

        }
    }

    //==============================================================================================
    // ws
    //==============================================================================================

    /**
     * Method for starting the execution process of adding an articles to the shopping cart.
     */
    public void startAddToCartWs(Item item, VarArt varArt, String iQnty, int rowIndex) {
        // The auto-buy path passes a null varArt and row index -1; the quantity is the total as a
        // string.
        new BaseActivity.AsyncAddToCart(item, varArt, iQnty, false, rowIndex, -1).execute();
    }

    //==============================================================================================
    // reciever
    //==============================================================================================

    /**
     * BroadcastReceiver for add-to-cart results; updates the result list and shows a snackbar
     * with an undo action.
     */
    private class AddToCartReciever extends BroadcastReceiver {
        /**
         * Reads the add-to-cart result from the broadcast extras and first restarts the camera and
         * hides the progress bar, whether or not an error was reported.
         */
        public void onReceive(final Context context, Intent intent) {
            boolean error = intent.getBooleanExtra("error", false);
            String statusCode = intent.getStringExtra("statusCode");
            final String itemId = intent.getStringExtra("itemId");
            final String itemName = intent.getStringExtra("itemName");
            final String itemArtCode = intent.getStringExtra("itemArtCode");
            final int itemQnty = intent.getIntExtra("itemQnty", 0);
            final int amountAddedToCart = intent.getIntExtra("itemLastAddedQnty", 0);
            final String itemAmount = intent.getStringExtra("itemAmount");
            final String itemAmountVat = intent.getStringExtra("itemAmountVat");
            final String lockedRow = intent.getStringExtra("cartRow");
            String fragmentIndex = intent.getStringExtra("fragmentIndex");

            startCameraSource();
            pb.setVisibility(View.GONE);

            if(!error)
            {
                applicationDb.getItemWithId(itemId);
                // An added amount of 0 sets the row to the reported quantity and shows a plain
                // snackbar without an undo action.
                if(amountAddedToCart==0)
                {
                    listItemPopulator.updateAmountInCart(itemId, itemQnty);

                    Snackbar.make(baseView, itemQnty +"x " + itemName +" "+ setText("cart_21"), Snackbar.LENGTH_SHORT).show();
                }
                else {
                    Snackbar.make(baseView, amountAddedToCart + "x " + itemName + " " + setText("cart_21"), Snackbar.LENGTH_SHORT)
                            .setAction(setText("undo"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Undo reverts the cart row and sets the list row to the
                                    // quantity before the add; for example itemQnty 5 with 3 added
                                    // shows 2.
                                    shoppingCart.undoAddToCart(itemId, lockedRow);
                                    listItemPopulator.updateAmountInCart(itemId, itemQnty - amountAddedToCart);

                                    Snackbar.make(baseView, amountAddedToCart + "x " + itemName + " " + setText("item_11"), Snackbar.LENGTH_SHORT).show();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * ASyncTask for looking up items by EAN code through the web service.
     */
    private class GetItemFromEAN extends AsyncTask<String, Void, Void> {
        /**
         * The scanned code, kept for the web service search and for processing the results.
         */
        String eanCode;

        private GetItemFromEAN(String code)
        {
            eanCode = code;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... str) {
            // Currency is added only when the application finds it in its tables; SearchString
            // always carries the scanned code.
            List<Map.Entry<String, String>> propertyList = new ArrayList<>();

            if(((AplicationInfo) getApplication()).currencyFoundInTables())
                propertyList.add(new AbstractMap.SimpleEntry<>("Currency", ((AplicationInfo) getApplication()).getCurrency(true)));

            propertyList.add(new AbstractMap.SimpleEntry<>("SearchString", eanCode));

            //makes a web service request
            wsStatus = createSoapReq("ElineSearchEAN", propertyList, "");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... paramVarArgs) {
        }

        @Override
        protected void onPostExecute(Void res) {
            // reads the web service respons
            if (wsStatus != null && (wsStatus.equals("1"))) {
                // The items found by the request are read from the application's temporary item
                // list.
                resList = ((AplicationInfo) getApplication()).getTempItemList();

                // No matches, either null or empty, only give a toast; nothing is listed or
                // bought.
                if (resList == null || resList.isEmpty()) {
                    Toast toast = Toast.makeText(BarcodeScannerActivity.this, setText("item_9"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                } else {
                    // Same branching as in BarCodeReciever: auto-buy lets the user choose one
                    // item, and otherwise every match is processed.
                    if(autoBuy)
                        showItemChoiceDialog(eanCode);
                    else
                    {
                        for (int i = 0; i < resList.size(); i++)
                            processItem(eanCode, resList.get(i));
                    }
                }
            } else if (wsStatus != null && (wsStatus.equals("901"))) {
                // Status codes 901 and 902 give the same error dialog with the code appended to
                // the message.
                startErrorDialog(BarcodeScannerActivity.this, setText("error_3"), setText("error_25") + " 901", true);
            } else if (wsStatus != null && (wsStatus.equals("902"))) {
                startErrorDialog(BarcodeScannerActivity.this, setText("error_3"), setText("error_25") + " 902", true);
            } else if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                // Without a network, and with offline mode off, the user is offered offline mode
                // instead of a plain error.
                startOfflineModeDialog(getIntent());
            } else {
                startErrorDialog(BarcodeScannerActivity.this, setText("error_3"), setText("error_26"), true);
            }
        }
    }

    public class BarCodeReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received broadcast beeps before the lookup begins.
            playTone();
            Log.d("BarCodeReciever", "onReceive");
            final String eanCode = intent.getStringExtra("barcodeResult");
            try {
                //first unregister this reciever to avoid duplicates.
                LocalBroadcastManager.getInstance(BarcodeScannerActivity.this).unregisterReceiver(reciever);
                resList = applicationDb.getItemWithEanCode(eanCode);

                // If nothing was found locally, search through the web service unless offline mode is active.
                if (resList == null || resList.isEmpty()) {
                    // With no local match, offline mode ends with a toast; otherwise the web
                    // lookup runs in the background and its results are handled later in
                    // onPostExecute.
                    if (((AplicationInfo) getApplication()).offlineModeActivated()) {
                        Toast toast = Toast.makeText(BarcodeScannerActivity.this, setText("item_9"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 300);
                        toast.show();
                    }
                    else
                        new GetItemFromEAN(eanCode).execute();
                } else {
                    if(autoBuy)
                        showItemChoiceDialog(eanCode);
                    else
                    {
                        for (int i = 0; i < resList.size(); i++)
                            processItem(eanCode, resList.get(i));
                    }
                }
                // Reached on every path above, so the delay is scheduled even when a web lookup is
                // still running. If anything above throws, this is skipped and the error dialog is
                // shown instead, and the receiver then stays unregistered until onResume registers
                // a new one.
                delayNextRead();

            } catch (Exception e) {
                startErrorDialog(BarcodeScannerActivity.this, setText("error_3"), setText("bcr_4"), false);
            }
        }

        /**
         * Plays a 200 ms beep at full notification volume and releases the generator on the main
         * thread once that time has passed.
         */
        private void playTone() {
            Log.d(TAG, "playTone");
            try {
                // A one-element array lets the delayed runnable clear the reference to the
                // generator from within the anonymous class.
                final ToneGenerator[] toneGenerator = {new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)};
                toneGenerator[0].startTone(ToneGenerator.TONE_PROP_BEEP, 200);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (toneGenerator[0] != null) {
                            Log.d(TAG, "ToneGenerator released");
                            toneGenerator[0].release();
                            toneGenerator[0] = null;
                        }
                    }
                }, 200);
            } catch (Exception e) {
                // Failures to create or play the tone are only logged, so a missing sound never
                // interrupts handling of the scan.
                Log.d(TAG, "Exception while playing sound:" + e);
            }
        }
    }
}
