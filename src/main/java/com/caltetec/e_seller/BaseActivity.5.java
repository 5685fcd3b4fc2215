package com.caltetec.e_seller;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.BarcodeScanner.BarcodeScannerActivity;
import com.caltetec.e_seller.BuyDialog.BuyActivity;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.DbViewer.DbViewerActivity;
import com.caltetec.e_seller.Dialogs.ChangePictureDialog;
import com.caltetec.e_seller.Dialogs.DbMaintenanceDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * Shared parent for the app's screens: it builds and handles the action bar menu, loads and stores
 * product and category images, and provides slide animations. Subclasses on tablets must set
 * shoppingCartDrawer, shoppingCartLinearLayout and applicationDb before the menu or the image
 * methods use them.
 */
public abstract class BaseActivity extends AppCompatActivity {

        private Menu activityMenu;
        public LinearLayout shoppingCartLinearLayout;
        public DrawerLayout shoppingCartDrawer;
        public ApplicationDb applicationDb;
        public boolean homepage = false;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {

                getMenuInflater().inflate(R.menu.action_bar, menu);
                // Kept so the menu can be reached after creation.
                activityMenu = menu;
                final View statusView = this.getWindow().getDecorView();
                MenuItem menucustomer = menu.findItem(R.id.menu_customer);
                //Set Action bar text for customer and contact
                        if (((AplicationInfo) getApplication()).getContact() != null && !getResources().getBoolean(R.bool.is_e_seller_customer)) {
                                menucustomer.setTitle(((AplicationInfo) getApplication()).getContact().firstName);
                        } else if (((AplicationInfo) getApplication()).getCurentUser() != null && getResources().getBoolean(R.bool.is_e_seller_customer)) {
                                menucustomer.setTitle(((AplicationInfo) getApplication()).getCurentUser().name);
                        } else {
                                menucustomer.setTitle(setText("cust_2"));
                        }
                        //Shopping cart
                        MenuItem mi = menu.findItem(R.id.shopping_cart);
                        mi.setTitle(setText("nav_3"));
		//Barcodescanner
                MenuItem barcodescanner = menu.findItem(R.id.menu_scan);
                barcodescanner.setTitle(setText("bcr_1"));
		//Offlinemode icon
                MenuItem offlinemodeiiconitem =  menu.findItem(R.id.menu_offlinemode_icon);
                offlinemodeiiconitem.setTitle(setText("om_16"));
                //ChooseCustomer
                MenuItem choosecustomer = menu.findItem(R.id.menu_choose_customer);
                choosecustomer.setTitle(setText("cust_1"));
                //Maintenance
                MenuItem maintenance = menu.findItem(R.id.menu_maintenance);
                maintenance.setTitle(setText("maint_1"));
                //Change Picture
                MenuItem changePicture = menu.findItem(R.id.menu_change_picture);
                changePicture.setTitle(setText("nav_6"));
                //pyramid edition
                MenuItem pe= menu.findItem(R.id.menu_pe);
                pe.setTitle(setText("pe_1"));

                if (((AplicationInfo)getApplication()).getPyramidVersion() >= 4.13 && !getResources().getBoolean(R.bool.is_e_seller_customer)) {
                }

                //Show or hide menu items depending on offline or active mode
                if (((AplicationInfo) getApplication()).offlineModeActivated()) {
                        offlinemodeiiconitem.setVisible(true);
                        barcodescanner.setVisible(false);
                        changePicture.setVisible(false);
                        pe.setVisible(false);
                } else {
                        offlinemodeiiconitem.setVisible(false);
                        barcodescanner.setVisible(true);
                        changePicture.setVisible(true);
                        // The phone edition entry is hidden while a customer is logged in.
                        if(((AplicationInfo) getApplication()).isCustomerLoggedin()){
                                pe.setVisible(false);
                        }else
                                pe.setVisible(true);
                }

                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

                // The superclass result is ignored. Every id, handled or not, returns true.
                super.onOptionsItemSelected(item);
                final Intent goToHome = new Intent(BaseActivity.this, HomePage.class);
                // Clearing the task makes the home page the only activity left, so back cannot
                // return to the screens of a customer who has logged out (quick choice entry 4).
                goToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                switch (item.getItemId()) {

                        case R.id.shopping_cart:

                                // Tablets show the cart in a side drawer, and phones open a
                                // separate screen.
                                if(getResources().getBoolean(R.bool.is_tablet)) {
                                        if (shoppingCartDrawer.isDrawerOpen(shoppingCartLinearLayout)) {
                                                shoppingCartDrawer.closeDrawers();
                                        } else {
                                                shoppingCartDrawer.openDrawer(shoppingCartLinearLayout);
                                                // update the shopping cart view
                                                updateShoppingcart();
                                                refreshShoppingCartList();
                                        }
                                }
                                else{
                                        Intent shoppingcartintent = new Intent(BaseActivity.this, ShoppingCartActivity.class);
                                        startActivity(shoppingcartintent);
                                }

                                return true;
                        case R.id.ab_search:
                                Intent searchIntent = new Intent(this, SearchActivity.class);
                                startActivity(searchIntent);
                                return true;
                        case R.id.menu_choose_customer:
                                Intent chooseCustomerintent = new Intent(BaseActivity.this, ChooseCustomerActivity.class);
                                startActivity(chooseCustomerintent);
                                return true;
                        case R.id.menu_offlinemode_icon:
                                AlertDialog.Builder offlineDialog = new AlertDialog.Builder(this);
                                offlineDialog
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .setTitle(setText("om_9"))
                                        .setMessage(setText("om_10"))
                                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        ((AplicationInfo) getApplication()).setOfflineMode(false, BaseActivity.this);
                                                }
                                        }).setNegativeButton(setText("no"), null).show();


                                return true;
                        case R.id.menu_maintenance:
                                        final DbMaintenanceDialog dbm = new DbMaintenanceDialog(BaseActivity.this);
                                        dbm.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                        // The home page is restarted only when the
                                                        // maintenance dialog reports that data was cleaned.
                                                        if(dbm.wasCleaned()){
                                                                final Intent mainIntent = new Intent(BaseActivity.this, HomePage.class);
                                                                startActivity(mainIntent);
                                                                Toast.makeText(BaseActivity.this, setText("maint_2"), Toast.LENGTH_LONG).show();
                                                        }
                                                }
                                        });
                                        dbm.show();
                                        return true;
                        case R.id.menu_change_picture:
                                final ChangePictureDialog cpDialog = new ChangePictureDialog(this);
                                cpDialog.setCanceledOnTouchOutside(true);
                                cpDialog.show();
                                return true;
                        case R.id.db_viewer:
				/* For in database viewing */
                                final Intent dbViewer = new Intent(this, DbViewerActivity.class);
                                startActivity(dbViewer);
                                return true;
                        case R.id.menu_pe:
                                PackageManager pm = getPackageManager();
                                // Opens the separate app if it is installed. Otherwise the store
                                // page is opened in the store app, which is pinned with
                                // setPackage.
                                Intent openPEIntent = pm.getLaunchIntentForPackage("se.caltetec.pyramidphoneedition");
                                if (openPEIntent != null) {
                                        startActivity(openPEIntent);
                                }else{
                                        Intent browserIntent = new Intent( Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=se.caltetec.pyramidphoneedition"));
                                        browserIntent.setPackage("com.android.vending");
                                        startActivity(browserIntent);
                                }
                                return true;
                        case R.id.menu_customer:
                                // With a customer chosen, a quick choice list is shown. Without
                                // one, the customer picker opens. The title also reads the current
                                // contact's names.
                                if (((AplicationInfo) getApplication()).getCustomer() != null) {
                                        int array;
                                        // Contact users get a different item array. The case
                                        // numbers below follow the positions in these arrays.
                                        if (((AplicationInfo) getApplication()).isContactUser())
                                                array = R.array.customer_quiickchoice_dialog_cont;
                                        else
                                                array = R.array.customer_quiickchoice_dialog;
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                        dialog.setTitle(((AplicationInfo) getApplication()).getCustomer().customerName + " - " + ((AplicationInfo) getApplication()).getContact().firstName + " " + ((AplicationInfo) getApplication()).getContact().lastName);
                                        dialog.setItems(array, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        switch (which) {
                                                                case 0:
                                                                        Intent again = new Intent(BaseActivity.this, CustomerInfoActivity.class);
                                                                        startActivity(again);
                                                                        break;
                                                                case 1:
                                                                        Intent choicintent = new Intent(BaseActivity.this, ContactInfoActivity.class);
                                                                        choicintent.putExtra("contact", ((AplicationInfo) getApplication()).getContact().contactNbr);
                                                                        choicintent.putExtra("customer", ((AplicationInfo) getApplication()).getCustomer().customerCode);
                                                                        startActivity(choicintent);
                                                                        break;
                                                                case 2:
                                                                        Intent overview = new Intent(BaseActivity.this, CustomerOverviewActivity.class);
                                                                        startActivity(overview);
                                                                        break;
                                                                case 3:
                                                                        Intent chose = new Intent(BaseActivity.this, ChooseCustomerActivity.class);
                                                                        startActivity(chose);
                                                                        break;
                                                                case 4:
                                                                        ((AplicationInfo) getApplication()).logoutCustomer();
                                                                        startActivity(goToHome);
                                                                        break;

                                                        }
                                                }
                                        });
                                        dialog.show();
                                } else {
                                        final Intent intent = new Intent(this, ChooseCustomerActivity.class);
                                        startActivity(intent);
                                }
                                return true;
                        case android.R.id.home:
                                // On the home page, up does nothing, so it never leaves the root
                                // screen.
                                if (!homepage) {
                                        onBackPressed();
                                }
                                return true;
                        case R.id.menu_scan:
                                Intent barCodeIntent = new Intent(this, BarcodeScannerActivity.class);
                                startActivity(barCodeIntent);
                                return true;
                }

                return true;
        }

    /**
     *
     * Get bitmap from URl
     */
    public Bitmap getImgFromUrl(String urlValue) {
        Bitmap bmp = null;
        // Skips values that carry no file name, such as a base path ending in "/" or a path built
        // from a null name ending in "null". An empty string also returns null without any network
        // call.
        if(!urlValue.endsWith("/") && !urlValue.endsWith("null") && !urlValue.equals("")) {
            if (urlValue.contains(" ")) {
                // Encodes spaces so URL accepts the path. For example, "img/red shirt.jpg" becomes
                // "img/red%20shirt.jpg". Other characters are left as they are.
                urlValue = urlValue.replace(" ", "%20");
            }
            URL url = null;
            try {
                url = new URL(urlValue);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                // Blocking network read, so it must run off the main thread. Any failure leaves
                // bmp null, and callers receive null.
                bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

        /*
         * Saves the image in the ESeller folder under a new uuid and stores that
         * uuid in the db. Returns null if there is no bitmap or the folder can't be created.
         */
        public UUID saveBitmap(String idOrArtNr, Bitmap bitmap, boolean item) {
                // Returns the UUID that names the new file, or null when the bitmap is null or the
                // ESeller folder cannot be created. The db is updated only when a UUID is
                // returned.
                File myDir = null;
                boolean success;
                UUID randomUUID = null;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                if (bitmap != null) {
                        myDir = new File(Environment.getExternalStorageDirectory() + "/ESeller");
                        if (!myDir.exists()) {
                                success = myDir.mkdir();
                        } else {
                                success = true;
                        }
                        if (success) {
                                // JPEG at quality 40 keeps stored images small. The bytes are
                                // buffered in memory before any file is created.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                                randomUUID = UUID.randomUUID();
                                // The file name is the bare UUID with no extension.
                                // getThumbnailFromDevice and setImageToView rebuild the same path
                                // from that UUID, so all three must keep the same folder and
                                // naming.
                                File destination = new File(myDir + File.separator + "" + randomUUID.toString());
                                try {
                                        destination.createNewFile();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                                FileOutputStream fo = null;
                                try {
                                        fo = new FileOutputStream(destination);
                                } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                }
                                try {
                                        fo.write(stream.toByteArray());
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                                try {
                                        fo.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }

                                //Update db
                                if (item) {
                                        applicationDb.updateItemWithImage(idOrArtNr, randomUUID.toString());
                                } else {
                                        int iId = Integer.parseInt(idOrArtNr);
                                        applicationDb.updateCategoryWithImage(randomUUID.toString(), iId);
                                }
                        }
                }
                return randomUUID;
        }

        /**
         *
         * Get bitmap from file device
         */
        public Bitmap getThumbnailFromDevice(String uuid, int thumbnailSize) {
                Bitmap bitMapThumbnail = null;
                try {
                        // Path must match the one saveBitmap writes to.
                        String filePath = Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + uuid;
                        // First decode with inJustDecodeBounds=true to check dimensions
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This first pass only reads the width and height into options. No pixels
                        // are allocated, so a large file costs nothing before the sample size is
                        // known.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // The sample size is the smaller of the two integer ratios, so neither
                        // side falls below thumbnailSize. For example, a 1200x800 image with
                        // thumbnailSize 200 gives min(6, 4) = 4. The decoder rounds this down to a
                        // power of two, and a ratio of 0 (image smaller than the thumbnail) is
                        // treated as 1. A thumbnailSize of 0 throws ArithmeticException, which is
                        // caught, so null is returned.
                        int widthHeightRatio = Math.min(width / thumbnailSize, height / thumbnailSize);
                        // This must be reset, or the second decode would again return no bitmap.
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = widthHeightRatio;
                        options.inPurgeable = true;
                        bitMapThumbnail = BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return bitMapThumbnail;
        }

        /**
         *
         * Loads the image into the view from the device, or else from the url
         * and then saves it on the device
         */
        public void setImageToView(Category cat, Item item, String externalUrl, String internalUrl, ImageView imageView) {
                // Every failure is swallowed, so a bad path or URL leaves the view unchanged
                // rather than crashing the list.
                try{
                        // A stored local file name takes priority, so an image saved once is never
                        // downloaded again for display.
                        if (internalUrl != null && !internalUrl.equals("")) {
                                File f = new File(Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + internalUrl);
                                Picasso.with(this)
                                        .load(f)
                                        .into(imageView);

                        } else if (externalUrl != null && !externalUrl.isEmpty() && !externalUrl.endsWith("/")) {

                                // Shows the remote image at once, while the background task below
                                // fetches it again to save it on the device.
                                Picasso.with(this)
                                        .load(externalUrl)
                                        .into(imageView);
				/* Get img and save to db */
                                if(item != null) {
                                        new AsyncCallGetImage(item, externalUrl).execute();
                                }else if(cat != null){
                                        new AsyncCallGetImage(cat, externalUrl).execute();
                                }
                        } else {
                                // Placeholder when neither a local name nor a usable URL exists.
                                Picasso.with(this)
                                        .load(R.drawable.ic_contact_picture_2)
                                        .into(imageView);

                        }
                }catch(Exception e){e.printStackTrace();}

        }

        /**
         * Check variant
         *
         * @return 0 if the item is no variant article, 1 if it has no dimensions,
         *         2 for one dimension and 3 for two dimensions
         */
        public int varArtControll(Item item) {
                // Anything other than a non-empty varArt that isn't "false" counts as a plain
                // article (0). A variant article without dim1 is 1. Otherwise the db label record
                // decides between two dimensions (3) and one (2).
                if (item.varArt == null || item.varArt.isEmpty() || item.varArt.equalsIgnoreCase("false"))
                { 
                        return 0;
                } else if (item.dim1 == null || item.dim1.isEmpty())
                {
                        return 1;
                } else {
                        // Needs applicationDb to be set and a label record for artCode.
                        if (applicationDb
                                        .getVarLabelsWithId(item.artCode).twoDimensions){
                                return 3;
                        }else{
                        return 2; }
                }
        }

        /**************************************************************************************
         * Starts the buy dialog on tablets when the user settings allow it,
         * returns whether it was started
         **************************************************************************************/
        public boolean startBuyDialog(Item item, VarArt var, View viewItem, String title){
                // Only a setting value of exactly 1 enables the dialog, and only on tablets. In
                // every other case false is returned so the caller can use its own flow.
                if(((AplicationInfo) getApplication()).getUserSettings().showBuyDialog == 1) {
                        if (getResources().getBoolean(R.bool.is_tablet)) {
                                Intent intent = new Intent(this, BuyActivity.class);
                                intent.putExtra("itemId", item.iId);
                                //the var item label is the last word of the item title
                                if (item.varArt != null) {
                                        if (item.varArt.equalsIgnoreCase("true")) {
                                                // The label is the text after the last space. For
                                                // example, "Shirt Red XL" gives "XL". A single-word
                                                // title adds no label.
                                                if (item.title.contains(" "))
                                                        intent.putExtra("varItemLabel", item.title.substring((item.title.lastIndexOf(" ") + 1)));
                                        }
                                }
                                if (var != null)
                                        intent.putExtra("varArtCode", var.artNumber);
                                //for what to be set in quantity
                                intent.putExtra("qnty", 0);
                                intent.putExtra("rowIndex", title);
                                // The buy screen scales up from the top-left corner of the tapped
                                // view, with a zero-size start rectangle.
                                ActivityOptions options =
                                        ActivityOptions.makeScaleUpAnimation(viewItem, 0,
                                                0, 0, 0);
                                startActivity(intent, options.toBundle());
                                return true;
                        }
                }
                return false;
                }


        /**
         *
         * Animation helpers
         */
       
        public Animation inFromRightAnimation() {

                // Starts one parent width to the right, off screen, and slides in to rest. All the
                // helpers that use 250 take a quarter second with an accelerating curve.
                Animation inFromRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, +1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                inFromRight.setDuration(250);
                inFromRight.setInterpolator(new AccelerateInterpolator());
                return inFromRight;
        }

        
        public Animation outToRightAnimation() {
                Animation outtoRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, +1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                outtoRight.setDuration(250);
                outtoRight.setInterpolator(new AccelerateInterpolator());
                return outtoRight;
        }

        
        public Animation outToLeftAnimation() {
                Animation outtoLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                outtoLeft.setDuration(250);
                outtoLeft.setInterpolator(new AccelerateInterpolator());
                return outtoLeft;
        }
        
        public Animation inFromLeftAnimation() {
            Animation inFromLeft = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromLeft.setDuration(250);
            inFromLeft.setInterpolator(new AccelerateInterpolator());
            return inFromLeft;
    }
        
        public Animation slideLeftAnimation()
        {
            // Starts at 60% of the parent width and runs for 400 ms.
            Animation outtoRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.6f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            outtoRight.setDuration(400);
            outtoRight.setInterpolator(new AccelerateInterpolator());
            return outtoRight;
        }
        
        public Animation slideRightAnimation()
        {
            // Mirror of slideLeftAnimation, starting 60% of the width to the left.
            Animation inFromRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -0.6f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromRight.setDuration(400);
            inFromRight.setInterpolator(new AccelerateInterpolator());
            return inFromRight;
        }
        
        public Animation inFromTopAnimation() {
                Animation inFromRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                inFromRight.setDuration(250);
                inFromRight.setInterpolator(new AccelerateInterpolator());
                return inFromRight;
        }
        
        public Animation inFromBotAnimation() {
                Animation inFromRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                inFromRight.setDuration(250);
                inFromRight.setInterpolator(new AccelerateInterpolator());
                return inFromRight;
        }
        
        
        public Animation outToBotAnimation() {
                Animation outToRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f);
                outToRight.setDuration(250);
                outToRight.setInterpolator(new AccelerateInterpolator());
                return outToRight;
        }
        
        
        public Animation outToTopAnimation() {
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        public Animation moveDownAnimation() {
                // Measured against the view's own height, so it slides in from one height above
                // its resting place.
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        /**
         * Same as moveDownAnimation but from one own height below, with the duration in
         * milliseconds set by the caller.
         */
        public Animation moveUpAnimation(int duration) {
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(duration);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        public Animation moveLeftAnimation() {
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        public Animation moveRightAnimation() {
                // Only the start X is relative to the parent, one parent width to the left. The
                // other values are relative to the view itself.
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
}
