package com.caltetec.e_seller;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartFragment;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.discount.DiscountDialog;

public abstract class BaseActivity extends AppCompatActivity {

    // shoppingcart
    public LinearLayout shoppingCartLinearLayout;
    public ShoppingCartFragment scFragment;

    // The shoppingcart representation
    public ShoppingCartObject shoppingCart;

    public FragmentTransaction transaction;
    public FragmentManager fragManager;

    // The database connection
    public ApplicationDb applicationDb;

    // Layout variables
    public ImageView shoppingcartClose, shoppingcartMore;
    public DrawerLayout shoppingCartDrawer;
    public ProgressBar shoppingcartProgressBar;

    // The activity menu
    private Menu activityMenu;

    public void setupShoppingcart() {
        try {
            fragManager = getFragmentManager();
            transaction = fragManager.beginTransaction();

            shoppingcartClose = (ImageView) findViewById( R.id.shopping_cart_tab_collapse );
            shoppingcartMore =  (ImageView) findViewById( R.id.shoppingcart_overflow_button );
            shoppingCartDrawer = (DrawerLayout) findViewById( R.id.shoppingcart_drawer );
            shoppingCartLinearLayout = (LinearLayout) findViewById( R.id.shoppingcart_drawer_layout );
            shoppingcartProgressBar = (ProgressBar) findViewById( R.id.shopping_cart_tab_progressbar );

            // A fragment already attached in the wrapper, for example after a configuration
            // change, is reused instead of adding a second one on top of it.
            Fragment fragment = fragManager.findFragmentById( R.id.shoppingcart_drawer_layout_wrapper );

            if (fragment != null && fragment instanceof ShoppingCartFragment) {
                scFragment = (ShoppingCartFragment) fragment;
                try {
                    // Failures while filling the reused fragment are swallowed so the drawer
                    // buttons below still get their listeners.
                    updateShoppingcart();
                } catch (Exception e) {
                }
            } else {
                scFragment  = ShoppingCartFragment.newInstance();
                // A transaction is only committed while the activity is not finishing, because
                // committing during teardown can throw.
                if( !isFinishing() ) {
                    transaction.add( R.id.shoppingcart_drawer_layout_wrapper, scFragment, "");
                    transaction.commit();
                }
            }

            shoppingcartClose.setClickable( true );
            shoppingcartClose.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoppingCartDrawer.closeDrawers();
                }
            });

            shoppingcartMore.setClickable( true );
            shoppingcartMore.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(BaseActivity.this, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.shoppingcart_menu, popup.getMenu());

                    // A logged-in customer gets the edit entry instead of choose customer; exactly
                    // one of the two is ever visible.
                    if(((AplicationInfo) getApplication()).isCustomerLoggedin()){
                        popup.getMenu().findItem(R.id.shoppingcart_menu_choose_cutomer).setVisible(false);
                        popup.getMenu().findItem(R.id.shoppingcart_menu_edit).setVisible(true);
                    }
                    else {
                        popup.getMenu().findItem(R.id.shoppingcart_menu_choose_cutomer).setVisible(true);
                        popup.getMenu().findItem(R.id.shoppingcart_menu_edit).setVisible(false);
                    }

                    // Emptying and discount are offered only when the cart has at least one item,
                    // and a null item list is treated as empty.
                    if (shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty())
                        popup.getMenu().findItem(R.id.shoppingcart_menu_empty).setVisible(false);
                    else
                        popup.getMenu().findItem(R.id.shoppingcart_menu_empty).setVisible(true);

                    if (shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty())
                        popup.getMenu().findItem(R.id.shoppingcart_rabatt).setVisible(false);
                    else
                        popup.getMenu().findItem(R.id.shoppingcart_rabatt).setVisible(true);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.shoppingcart_menu_edit:
                                    // Popup with the shopping cart info
                                    ShoppingCartInfoDialog dialog = new ShoppingCartInfoDialog(BaseActivity.this, shoppingCart, true);
                                    dialog.show();
                                    // Update the activity when dismissed
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Update activity variable and refresh shoppingcart list
                                            shoppingCart = applicationDb.getShoppingCartWithId(shoppingCart.cartId);
                                            updateShoppingcart();
                                        }
                                    });
                                    break;
                                case R.id.shoppingcart_menu_empty:
                                    new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this)
                                            .setTitle( "Är du säker?" )
                                            .setMessage("Tömma aktuell varukorg")
                                            .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((AplicationInfo) getApplication()).getShoppingCart().clearCart();
                                                    scDeletedBroadcast("", "", "", true);
                                                    // Refresh Shopping cart list
                                                    scFragment.showNoArticlesLayout();
                                                    scFragment.updateBackGroundActivity();
                                                }
                                            })
                                            .setNegativeButton(setText("no"), null)
                                            .show();
                                    break;
                                case R.id.shoppingcart_menu_choose_cutomer:
                                    Intent intent = new Intent(BaseActivity.this, ChooseCustomerActivity.class);
                                    startActivity(intent);
                                    break;
                                case R.id.shoppingcart_rabatt:
                                    DiscountDialog discountDialog = new DiscountDialog();
                                    discountDialog.activity = BaseActivity.this;
                                    discountDialog.show(getSupportFragmentManager(), "discountDialog");
                                    break;
                                default:
                                    break;
                            }
                            // Returning false reports the click as not consumed for every entry.
                            return false;
                        }
                    });

                    popup.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /* SHOPPING CART FUNCTIONALITY */
    /*****************************************************************************/
    public void refreshShoppingCartList() {
        scFragment.refreshShoppingCartList();
    }

    public void updateShoppingcart() {
        // A null or empty item list shows the empty layout; otherwise the list card is shown and
        // the empty card hidden.
        if(shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty()){
            scFragment.showNoArticlesLayout();
        }else{
            scFragment.artListCardView.setVisibility(View.VISIBLE);
            scFragment.noArtCarView.setVisibility(View.GONE);
        }

        scFragment.cartName.setText(shoppingCart.name);
        scFragment.cartComment.setText(shoppingCart.comment);
        // The same total is passed as both price arguments of formatPrice for each field.
        scFragment.totalExVat.setText( formatPrice(shoppingCart.getShoppingCartPrice(), shoppingCart.getShoppingCartPrice(), true, true));
        scFragment.totalInVat.setText(  formatPrice(shoppingCart.getShoppingCartPriceInVat(), shoppingCart.getShoppingCartPriceInVat(), true, true));
    }

    /**
     * The delete broadcast goes out before the item is removed, so receivers still see it in the
     * cart.
     */
    public void deleteShoppingCartItem( ShoppingCartItem item ) {
        // Event
        scDeletedBroadcast(item.itemId, item.lockedRowId, item.varItemCode, false);

        // Remove the scItem
        shoppingCart.deleteItem( item );

        // Update active shopping cart
        ((AplicationInfo) getApplication()).updateActiveShoppingCart();

        // The drawer list is updated directly only on tablets.
        if(getResources().getBoolean(R.bool.is_tablet)) { // Tablet mode
            deleteItemFromShoppingCartDrawer(item);
        }
    }

    /**
     * Does nothing if the cart fragment has not been created yet.
     */
    public void deleteItemFromShoppingCartDrawer(ShoppingCartItem item) {
        if(scFragment != null){
            scFragment.deleteItem(item);
        }
    }

    /* OFFLINE SHOPPING CART */
    /*****************************************************************************/
    public void offlineAddToCart(
            ShoppingCartItem scItem,
            Item offlineItem,
            VarArt offlineVarItem,
            int quant,
            String listPrice,
            String selectedPrice,
            String itemType
    ) {
        String orgId = "";
        Double itemPriceExVat = 0.0;
        Double itemPriceInVat = 0.0;
        Double unitPriceExVat = 0.0;
        Double unitPriceInVat = 0.0;
        String itemTitle = "";
        String itemArtNo = "";
        // Image id "1" is kept only if no branch below sets an image.
        String urlImg = "1";
        boolean isVar = false;

        // A variant takes precedence over offlineItem, so an item passed together with a variant
        // is ignored. Totals are unit price times quant; 12.5 at quant 4 gives 50.0.
        if (offlineVarItem != null) {

            itemPriceExVat = offlineVarItem.price * quant;
            itemPriceInVat = offlineVarItem.priceVat * quant;

            orgId = offlineVarItem.parentItem;
            itemArtNo = offlineVarItem.artNumber;
            itemTitle = offlineVarItem.name;

            unitPriceExVat = offlineVarItem.price;
            unitPriceInVat = offlineVarItem.priceVat;

            urlImg = offlineVarItem.imgUUID;

            isVar = true;

        } else {

            // With neither a variant nor an item given, the item is looked up from the cart row;
            // if the lookup fails, the cart row's own name, prices and image are used and the
            // method returns early.
            if (offlineItem == null) {
                offlineItem = applicationDb.getItemFromShoppingCartItem(scItem);
                if (offlineItem == null) {
                    // If not in database add to cart anyway

                    // Root
                    itemTitle = scItem.name;
                    itemArtNo = scItem.artCode;
                    // A variant code of null, empty or the literal "none" marks a root item;
                    // anything else counts as a variant.
                    isVar = (scItem.varItemCode == null || scItem.varItemCode.equals("none") || scItem.varItemCode.isEmpty()) ? false : true;
                    orgId = scItem.varItemCode;
                    urlImg = scItem.imgUUid;

                    // Prices
                    unitPriceExVat = scItem.price;
                    unitPriceInVat = scItem.priceVat;
                    itemPriceExVat = scItem.price * quant;
                    itemPriceInVat = scItem.priceVat * quant;

                    // Add to cart with information from scItem
                    addToCartAndBroadcast(
                            "1",
                            itemTitle,
                            itemArtNo,
                            quant,
                            isVar,
                            orgId,
                            "" + unitPriceExVat,
                            "" + unitPriceInVat,
                            "" + itemPriceExVat,
                            "" + itemPriceInVat,
                            "-",
                            "-",
                            "-",
                            0.0,
                            0.0,
                            urlImg,
                            listPrice,
                            selectedPrice,
                            itemType);

                    // Returning here keeps the later block from reading fields of the still-null
                    // offlineItem.
                    return;
                }
            }

            orgId = offlineItem.artCode;
            itemArtNo = offlineItem.artCode;
            itemTitle = offlineItem.title;

            unitPriceExVat = offlineItem.priceExVAT;
            unitPriceInVat = offlineItem.priceInVAT;

            urlImg = offlineItem.urlImg;

            try {
                if (offlineItem.scaledPrices == null || offlineItem.scaledPrices.isEmpty()) {
                    itemPriceExVat = offlineItem.priceExVAT * quant;
                    itemPriceInVat = offlineItem.priceInVAT * quant;
                } else {
                    double scPriceExVat = offlineItem.priceExVAT;
                    double scPriceInVat = offlineItem.priceInVAT;

                    // Tiers are visited in list order and a later tier whose level is met
                    // overrides an earlier one, so the last met tier wins; with tiers at 10 and 50
                    // and quant 60, the 50 tier price is used. The total is recalculated on every
                    // pass, so it ends up matching the final chosen tier.
                    for (int i = 0; i < offlineItem.scaledPrices.size(); i++) {

                        // A tier level that is not a number throws here, and the catch below falls
                        // back to the plain unit price times quant for both totals.
                        double wantedQuant = Double.parseDouble(offlineItem.scaledPrices.get(i).level);

                        // The logic
                        if (quant >= wantedQuant) {
                            scPriceExVat = offlineItem.scaledPrices.get(i).price;
                            scPriceInVat = offlineItem.scaledPrices.get(i).priceVat;
                        }

                        // Total price for the quantity at the current scaled unit price
                        itemPriceExVat = scPriceExVat * quant;
                        itemPriceInVat = scPriceInVat * quant;
                    }
                }
            } catch (Exception ex) {
                itemPriceExVat = offlineItem.priceExVAT * quant;
                itemPriceInVat = offlineItem.priceInVAT * quant;
            }
        }

        // Add to cart
        addToCartAndBroadcast(
                "1",
                itemTitle,
                itemArtNo,
                quant,
                isVar,
                orgId,
                "" + unitPriceExVat,
                "" + unitPriceInVat,
                "" + itemPriceExVat,
                "" + itemPriceInVat,
                "-",
                "-",
                "-",
                0.0,
                0.0,
                urlImg,
                listPrice,
                selectedPrice,
                itemType);

    }

    /* NEW SHOPPING CART */
    /*****************************************************************************/

    public void newCartPressed(final Customer customer, final Contact contact) {
        // Check if there is already a shopping cart active
        if(!((AplicationInfo) getApplication()).getShoppingCart().shoppingCartItems.isEmpty() && !((AplicationInfo) getApplication()).isCustomerLoggedin()){
            final CharSequence[] choises = {
                    setText("cart_2"),
                    setText("cart_3"),
                    setText("cancel")
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(choises, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Intent intent = new Intent(BaseActivity.this, HomePage.class);
                    // CLEAR_TASK together with NEW_TASK-less startActivity clears the back stack
                    // so Back does not return to the old cart screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // The tapped choice is found by comparing its text with the translated labels,
                    // so the labels must stay distinct.
                    if (choises[item].equals(setText("cart_2"))) {
                        // Make network call to get the contacts
                        startAsyncContactTask(contact);
                        // Bind the customer to the active shopping cart
                        ((AplicationInfo) getApplication()).bindCustomerToActiveShoppingCart(customer, contact);
                        // Update customer lastactivedate
                        applicationDb.updateCustomerDate(customer.customerCode);

                        // Start activity
                        startActivity(intent);

                    } else if (choises[item].equals(setText("cart_3"))) {
                        // Make network call to get the contacts
                        startAsyncContactTask(contact);

                        // Check if there is shoppingcart active
                        ShoppingCartObject activeCart = ((AplicationInfo) getApplication()).getShoppingCart();

                        // Check if a shoppingcart is active
                        if (!((AplicationInfo) getApplication()).isCustomerLoggedin() && activeCart != null && !activeCart.shoppingCartItems.isEmpty()) {
                            // Warn if there is a shopping cart active
                            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
                            alertDialog.setTitle(setText("info_51"));
                            alertDialog.setMessage(setText("choice_23"));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, setText("yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Start new shopping cart
                                    lostShoppingCartWarning(null, customer, contact);
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, setText("no"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing
                                }
                            });
                            alertDialog.show();
                        } else {
                            // Start new
                            ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                            applicationDb.updateCustomerDate(customer.customerCode);
                            startActivity(intent);
                            Toast.makeText(BaseActivity.this, contact.firstName + " " + contact.lastName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
                        }
                    } else if (choises[item].equals(setText("cancel"))) {
                        // Do nothing
                    } else {
                        // Do nothing
                    }
                }
            }).show();
        }else{
            lostShoppingCartWarning(null, customer, contact);
        }
    }

    public void chooseCartPressed(final ShoppingCartObject chosenCart, final Customer customer, final Contact contact) {
        lostShoppingCartWarning(chosenCart, customer, contact);
    }

    /**
     * With chosenCart null a new cart is created and the app returns to a fresh HomePage task;
     * otherwise the customer is bound to chosenCart under a progress dialog. Either way the
     * customer's last active date is updated.
     */
    public void lostShoppingCartWarning(final ShoppingCartObject chosenCart, final Customer customer, final Contact contact) {
        // The active shopping cart
        ShoppingCartObject activeCart = ((AplicationInfo) getApplication()).getShoppingCart();

        // A confirmation is required only when an unbound cart with items would be replaced;
        // declining leaves everything unchanged.
        if (!((AplicationInfo) getApplication()).isCustomerLoggedin() && activeCart != null && !activeCart.shoppingCartItems.isEmpty()) {
            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
            alertDialog.setTitle(setText("info_51"));
            alertDialog.setMessage(setText("choice_23"));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, setText("yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (chosenCart != null) {
                        // The progress dialog is opened here but not dismissed in this class.
                        startProgressDialog();
                        // Make network call to get the contacts
                        startAsyncContactTask(contact);
                        // Bind customer to shoppingcart
                        ((AplicationInfo) getApplication()).bindCustomerToShoppingCart(customer, contact, chosenCart);
                        applicationDb.updateCustomerDate(customer.customerCode);
                    } else {
                        Intent intent = new Intent(BaseActivity.this, HomePage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                        applicationDb.updateCustomerDate(customer.customerCode);
                        startActivity(intent);
                        Toast.makeText(BaseActivity.this, contact.firstName + " " + contact.lastName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
                    }
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, setText("no"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } else {
            if (chosenCart != null) {
                startProgressDialog();
                // Make network call to get the contacts
                startAsyncContactTask(contact);

                // Bind customer to shoppingcart
                ((AplicationInfo) getApplication()).bindCustomerToShoppingCart(customer, contact, chosenCart);
                applicationDb.updateCustomerDate(customer.customerCode);
            } else {
                Intent intent = new Intent(BaseActivity.this, HomePage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                applicationDb.updateCustomerDate(customer.customerCode);
                startActivity(intent);
                Toast.makeText(BaseActivity.this, contact.firstName + " " + contact.lastName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
            }
        }
    }



    /* CHECK NETWORK CONNECTION */
    /************************************************************/
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network counts as available only when one exists and is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /* TOGGLE OFF MODE */
    /************************************************************/
    public void toggleOfflineModeIcon() {
        // Only the show branch catches errors; if the menu is not yet inflated, the hide branch
        // throws a NullPointerException.
        if (((AplicationInfo) getApplication()).offlineModeActivated()) {
            try {
                activityMenu.findItem(R.id.menu_offlinemode_icon).setVisible(true);
            } catch (Exception ex) {}
        } else {
            activityMenu.findItem(R.id.menu_offlinemode_icon).setVisible(false);
        }
    }

    public void startOfflineModeDialog(final Intent intent) {
        new AlertDialog.Builder(this)
                .setTitle( setText("error_5") )
                .setMessage( setText("om_11") )
                .setPositiveButton( setText("yes"), new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which)
                    {
                        ((AplicationInfo) getApplication()).setOfflineMode(true, BaseActivity.this);
                        startActivity(intent);
                    }
                })
                .setNegativeButton( setText("no"), new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {
                        Intent newIntent = new Intent(BaseActivity.this, HomePage.class);
                        // REORDER_TO_FRONT brings an existing HomePage forward instead of creating
                        // another one.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(newIntent);
                    }
                })
                .show();
    }



    /* CHECK CONNECTION (this method runs an async task) */
    /*****************************************************************************/
    public void checkConnection() {
        new AsyncCheckConnection().execute(new String[0]);
    }


    /**
     * Each call to startProgressDialog replaces this reference, so only the most recent dialog can
     * be reached through it.
     */
    ProgressDialog progressDialog;

    public void startProgressDialog() {
        progressDialog = new ProgressDialog(BaseActivity.this);
        progressDialog.setTitle(setText("load_2"));
        // Touches outside the dialog do not close it, so it stays up until the code dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(setText("load_1"));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

}
