/*
 * Shows the shopping cart screen by placing a ShoppingCartFragment inside the activity's nested
 * scroll view and wiring the toolbar menu to the application-wide cart. The menu shows or hides
 * the customer, discount and clear actions from the cart contents, the login state and a resource
 * flag. Its actions open the customer chooser, open the discount dialog, or clear the cart after a
 * confirmation. On back, the static result list is handed to BarcodeScannerActivity, and
 * deleteItem calls are passed on to the fragment.
 */
package com.caltetec.e_seller.ShoppingCart;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BarcodeScanner.BarcodeScannerActivity;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.discount.DiscountDialog;

import java.util.ArrayList;

public class ShoppingCartActivity extends BaseActivity {
    private final String TAG = ShoppingCartActivity.class.getName();
    public ProgressBar pb;
    public ShoppingCartFragment scFragment;
    /**
     * Static, so it outlives any single instance of the activity; onBackPressed moves it into
     * BarcodeScannerActivity.resList and then clears it here.
     */
    public static ArrayList<Item> resList;

    MenuItem delCart;
    MenuItem chooseCustomer;
    MenuItem clearCartButton;
    MenuItem rabattCartButtton;
    Toolbar toolbar;
    LayoutInflater inflater;
    FragmentManager fragManager;
    FragmentTransaction transaction;
    ShoppingCartItemListPopulator listPop;

    CardView artListCardView;
    CardView noArtCarView;

    TextView totalExVat;
    TextView totalInVat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        toolbar = (Toolbar) findViewById(R.id.shoppingcart_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fragManager = getFragmentManager();
        transaction = fragManager.beginTransaction();
        scFragment = ShoppingCartFragment.newInstance();

        pb = (ProgressBar) findViewById(R.id.shoppingcart_toolbar_progress_bar);

        // The transaction is built whatever happens, but it is committed only while the activity
        // is not finishing, so an activity that is already closing gets no fragment.
        if (!isFinishing()) {
            transaction.add(R.id.shoppingcart_nested_scrollview, scFragment,"");
            transaction.commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"OnResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shoppingcart_menu, menu);

        delCart = menu.findItem(R.id.menu_list_layout);
        clearCartButton = menu.findItem(R.id.shoppingcart_menu_empty);
        // The clear action shows only when the application cart has items; it is checked each time
        // the menu is built, and the clear-cart dialog hides it again after emptying the cart.
        clearCartButton.setVisible(!((AplicationInfo) getApplication()).getShoppingCart().shoppingCartItems.isEmpty());
        rabattCartButtton = menu.findItem(R.id.shoppingcart_rabatt);
        // The discount action is hidden when the is_e_seller_customer boolean resource is true.
        rabattCartButtton.setVisible(!getResources().getBoolean(R.bool.is_e_seller_customer));

        chooseCustomer = menu.findItem(R.id.shoppingcart_menu_choose_cutomer);

        // Choosing a customer is offered only when no customer is logged in.
        chooseCustomer.setVisible(!((AplicationInfo) getApplication()).isCustomerLoggedin());

        setTitle(R.string.cart_23);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The list is handed over once and then set to null, so a later back press does not
        // overwrite BarcodeScannerActivity.resList again.
        if (resList != null) {
            BarcodeScannerActivity.resList = resList;
            resList = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored, and the method returns true for every item, including
        // ids that no case matches.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.shoppingcart_menu_choose_cutomer:
                Intent intent = new Intent(this, ChooseCustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.shoppingcart_rabatt:
                DiscountDialog ndf = new DiscountDialog();
                ndf.activity = ShoppingCartActivity.this;
                ndf.show(getSupportFragmentManager(),"discountDialog");
                break;
            case R.id.shoppingcart_menu_empty:
                new AlertDialog.Builder(this)
                        .setTitle("Är du säker?")
                        .setMessage("Vill du tömma aktuell varukorg?")
                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((AplicationInfo)getApplication()).getShoppingCart().clearCart();
                                scDeletedBroadcast("","","",true);
                                scFragment.deleteItem(null);
                                clearCartButton.setVisible(false);
                            }})
                        .setNegativeButton("Avbryt", null).show();
                break;
        }
        return true;
    }

    public void deleteItem(ShoppingCartItem item) {
        // scFragment is only assigned in onCreate, so calls that arrive before then are ignored.
        if (scFragment != null)
            scFragment.deleteItem(item);
    }
}
