/*
 * Shows a saved shopping cart's details and items in a dialog and lets the user edit, select or
 * delete that cart. onCreate finds the views and labels the buttons. popViews then fills the info
 * fields from chosenCart, and initScView builds the item rows. The edit/save button toggles
 * editMode; leaving edit mode writes the fields back into chosenCart, saves them to the database
 * and, when this is the application's current cart, replaces that cart too. The delete button
 * cancels editing while editMode is on and deletes the cart otherwise, setting shouldUpdate before
 * dismissing.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItemListPopulator;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.ArrayList;
import java.util.Objects;

public class ShoppingCartInfoDialog extends Dialog implements View.OnClickListener {

    CardView articlesLayout;
    Activity context;
    ShoppingCartObject chosenCart;
    /**
     * Reset to false in onCreate and set to true only after the cart has been deleted; public so
     * the owner can read it once the dialog closes.
     */
    public boolean shouldUpdate;
    /**
     * Whether the info fields are shown for editing; flipped by the edit/save button and forced
     * back to false when editing is cancelled.
     */
    boolean editMode;
    ImageView backButton;
    LinearLayout listView, orderInfoTitleLayout;
    ShoppingCartItemListPopulator listPop;
    LayoutInflater inflater;
    View view;
    Button deleteCartButton, chooseButton, editSaveButton;
    Intent homeIntent;
    TextView title;
    View vDate, vCompanyName, vOrgNbr, vContact, vCartName, vComment, vOwnOrderNbr, vDelDate, vMessage;

    public ShoppingCartInfoDialog(Activity context, ShoppingCartObject chosenCart, boolean editMode) {
        super(context);

        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingcart_info_layout);

        this.context = context;
        this.chosenCart = chosenCart;
        this.editMode = editMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any failure while wiring the views, including a context that is not a BaseActivity,
        // prints the trace and closes the dialog instead of leaving a half-built one on screen.
        try {
            super.onCreate(savedInstanceState);

            homeIntent = new Intent(context, HomePage.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            shouldUpdate = false;
            inflater = getLayoutInflater();
            title = findViewById(R.id.shoppingcart_title);
            backButton = findViewById(R.id.shoppingcart_back_button);
            listView = findViewById(R.id.shoppingcart_info_listview);

            vDate = findViewById(R.id.sc_date_view);
            vCompanyName = findViewById(R.id.sc_companyname_view);
            vOrgNbr = findViewById(R.id.sc_orgnbr_view);
            vContact = findViewById(R.id.sc_contact_view);
            vCartName = findViewById(R.id.sc_cartname_view);
            vComment = findViewById(R.id.sc_comment_view);
            vOwnOrderNbr = findViewById(R.id.sc_ownordernbr_view);
            vDelDate = findViewById(R.id.sc_deldate_view);
            vMessage = findViewById(R.id.sc_msg_view);

            articlesLayout = findViewById(R.id.shoppingcart_articles_layout);
            deleteCartButton = findViewById(R.id.shoppingcart_info_delete);
            editSaveButton = findViewById(R.id.shoppingcart_info_edit_or_save);
            orderInfoTitleLayout = findViewById(R.id.sc_info_orderinfo_title_layout);

            // The title is shown only where the is_tablet resource is true; elsewhere GONE removes
            // it from the layout.
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                title.setVisibility(View.VISIBLE);
                title.setText(((BaseActivity) context).setText("cart_23"));
            } else {
                title.setVisibility(View.GONE);
            }
            backButton.setVisibility(View.GONE);
            deleteCartButton.setText(((BaseActivity) context).setText("remove"));
            // The label matches the mode the dialog was opened in; onClick relabels the button on
            // every toggle.
            if (editMode) {
                editSaveButton.setText(((BaseActivity) context).setText("save"));
            } else {
                editSaveButton.setText(((BaseActivity) context).setText("edit"));
            }


            chooseButton = findViewById(R.id.shoppingcart_info_choose);
            chooseButton.setText(((BaseActivity) context).setText("select"));
            chooseButton.setOnClickListener(this);
            editSaveButton.setOnClickListener(this);
            deleteCartButton.setOnClickListener(this);

            // popViews fills the fields and sets which sections are visible, then initScView
            // renders chosenCart's items into listView.
            popViews(editMode);
            initScView(chosenCart.shoppingCartItems);

        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    public void initScView(ArrayList<ShoppingCartItem> shoppingCartItems) {

        // Each call creates a fresh populator for listView and replaces the reference kept in
        // listPop.
        listPop = new ShoppingCartItemListPopulator(context, listView, shoppingCartItems, inflater, false);
        listPop.populateRows();
    }

    // Every field is checked, even after a change has been found
    public boolean checkEdit() {
        boolean edited = false;
        // The fieldInfoChanged call sits to the left of ||, so it runs for every field; with
        // edited first, || would short-circuit and skip the calls after the first change.
        edited = ((BaseActivity) context).fieldInfoChanged(vDate) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vCompanyName) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vOrgNbr) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vContact) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vCartName) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vComment) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vOwnOrderNbr) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vDelDate) || edited;
        edited = ((BaseActivity) context).fieldInfoChanged(vMessage) || edited;

        return edited;
    }

    /**
     * Called on open and after every mode change. It rebuilds all nine info fields for the given
     * editMode and recomputes which sections and buttons are visible.
     */
    public void popViews(boolean editMode) {

        // Starts false, and each order-info call below ORs its result in with the call placed
        // first, so every field is still filled.
        Boolean listChanged = false;
        ((BaseActivity) context).addInfoField(vDate, ((BaseActivity) context).setText("date"), chosenCart.date, editMode, false, 1);
        ((BaseActivity) context).addInfoField(vCompanyName, ((BaseActivity) context).setText("cust_reg_1"), chosenCart.customerName, editMode, true, 1);
        ((BaseActivity) context).addInfoField(vOrgNbr, ((BaseActivity) context).setText("info_52"), chosenCart.orgNbr, editMode, true, 1);
        ((BaseActivity) context).addInfoField(vContact, ((BaseActivity) context).setText("cust_22"), chosenCart.contactName, editMode, true, 1);
        ((BaseActivity) context).addInfoField(vCartName, ((BaseActivity) context).setText("cart_5"), chosenCart.name, editMode, true, 1);
        ((BaseActivity) context).addInfoField(vComment, ((BaseActivity) context).setText("info_35"), chosenCart.comment, editMode, true, 1);

        // Order info fields are always filled in; the title shows if any of them has content
        listChanged = ((BaseActivity) context).addInfoField(vOwnOrderNbr, ((BaseActivity) context).setText("info_6"), chosenCart.ownOrderNbr, editMode, true, 1) || listChanged;
        listChanged = ((BaseActivity) context).addInfoField(vDelDate, ((BaseActivity) context).setText("choice_10"), chosenCart.wishedDelDate, editMode, true, 2) || listChanged;
        listChanged = ((BaseActivity) context).addInfoField(vMessage, ((BaseActivity) context).setText("info_8"), chosenCart.message, editMode, true, 1) || listChanged;
        if (listChanged) orderInfoTitleLayout.setVisibility(View.VISIBLE);
        else orderInfoTitleLayout.setVisibility(View.GONE);

        // Both a null and an empty item list hide the articles card; any items show it.
        if (chosenCart.shoppingCartItems == null || chosenCart.shoppingCartItems.isEmpty()) {
            articlesLayout.setVisibility(View.GONE);
        } else {
            articlesLayout.setVisibility(View.VISIBLE);
        }

        // When this cart's id matches the application's current cart, choose is hidden; two null
        // ids also count as a match. Otherwise choose is shown only outside edit mode, and in edit
        // mode its visibility is left as onClick set it.
        if (Objects.equals(chosenCart.cartId, ((AplicationInfo) context.getApplication()).getShoppingCart().cartId)) {
            chooseButton.setVisibility(View.GONE);
        } else if (!editMode) {
            chooseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.shoppingcart_info_edit_or_save:
                // Leaving edit mode: the edited values are copied from the field views into
                // chosenCart, except the date, which is not read back.
                if (editMode) {
                    chooseButton.setVisibility(View.VISIBLE);
                    deleteCartButton.setText(((BaseActivity) context).setText("remove"));
                    chosenCart.customerName = ((BaseActivity) context).getEditFields(vCompanyName);
                    chosenCart.orgNbr = ((BaseActivity) context).getEditFields(vOrgNbr);
                    chosenCart.contactName = ((BaseActivity) context).getEditFields(vContact);
                    chosenCart.name = ((BaseActivity) context).getEditFields(vCartName);
                    chosenCart.comment = ((BaseActivity) context).getEditFields(vComment);
                    chosenCart.ownOrderNbr = ((BaseActivity) context).getEditFields(vOwnOrderNbr);
                    chosenCart.wishedDelDate = ((BaseActivity) context).getEditFields(vDelDate);
                    chosenCart.message = ((BaseActivity) context).getEditFields(vMessage);

                    ((BaseActivity) context).applicationDb.updateShoppingCartWithId(chosenCart);

                    // After the save by id, the in-memory current cart is swapped for chosenCart
                    // only when the ids match, so editing another saved cart leaves the active
                    // cart as it was.
                    if (Objects.equals(chosenCart.cartId, ((AplicationInfo) context.getApplication()).getShoppingCart().cartId)) {
                        ((AplicationInfo) context.getApplication()).setShoppingCart(chosenCart);
                    }
                } else {
                    // Entering edit mode: the delete button becomes the cancel action, and choose
                    // stays hidden until editing ends.
                    deleteCartButton.setText(((BaseActivity) context).setText("cancel"));
                    chooseButton.setVisibility(View.GONE);
                }
                // The flip comes after both branches so each one acts on the old mode; popViews
                // then redraws the fields in the new mode.
                editMode = !editMode;

                editSaveButton.setText(editMode ? ((BaseActivity) context).setText("save") : ((BaseActivity) context).setText("edit"));
                popViews(editMode);

                break;

            case R.id.shoppingcart_info_choose:
                // Looks up the cart's stored customer and contact by their keys, then hands them
                // with the cart to the activity, which makes the selection.
                Customer customer = ((BaseActivity) context).applicationDb.getCustomer(chosenCart.customer);
                Contact contactWithContactNbr = ((BaseActivity) context).applicationDb.getContactWithContactNbr(chosenCart.contact);
                ((BaseActivity) context).chooseCartPressed(chosenCart, customer, contactWithContactNbr);
                break;

            case R.id.shoppingcart_info_delete:
                // In edit mode this button is the cancel action; on this path nothing typed is
                // written to chosenCart or the database.
                if (editMode) {
                    // With unsaved changes a confirmation appears. Its positive button drops the
                    // edits and leaves edit mode. The negative button has no listener, so it only
                    // closes the alert and editing continues.
                    if (checkEdit()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final AlertDialog dialog = builder.setTitle(((BaseActivity) context).setText("choice_26"))
                                .setPositiveButton(((BaseActivity) context).setText("ignore"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteCartButton.setText(((BaseActivity) context).setText("remove"));
                                        editSaveButton.setText(((BaseActivity) context).setText("edit"));
                                        chooseButton.setVisibility(View.VISIBLE);
                                        editMode = false;
                                        popViews(editMode);
                                    }
                                }).setNegativeButton(((BaseActivity) context).setText("cancel"), null).show();
                    } else {
                        // Nothing was changed, so edit mode ends at once with the same resets as
                        // the confirmed path.
                        deleteCartButton.setText(((BaseActivity) context).setText("remove"));
                        editSaveButton.setText(((BaseActivity) context).setText("edit"));
                        chooseButton.setVisibility(View.VISIBLE);
                        editMode = false;
                        popViews(editMode);
                    }
                } else {


                    // Customer and contact are read when the button is pressed, before the alert
                    // is shown. They are used only if the cart being deleted is the current one.
                    Customer cartCustomer = ((AplicationInfo) context.getApplication()).getCustomer();
                    Contact cartContact = ((AplicationInfo) context.getApplication()).getContact();
                    new AlertDialog.Builder(context)
                            .setMessage("Vill du t\u00f6mma aktuell varukorg?")
                            .setTitle("\u00c4r du s\u00e4ker?")
                            .setPositiveButton(((BaseActivity) context).setText("yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deleting the active cart first replaces it with a newly
                                    // created cart for that customer and contact, so the
                                    // application does not keep the deleted cart as current.
                                    if (Objects.equals(chosenCart.cartId, ((AplicationInfo) context.getApplication()).getShoppingCart().cartId)) {
                                        ((AplicationInfo) context.getApplication()).createNewShoppingCart(cartCustomer, cartContact);
                                    }
                                    // shouldUpdate is set before dismiss, so a dismiss listener
                                    // already sees it as true.
                                    shouldUpdate = true;
                                    ((BaseActivity) context).applicationDb.deleteShoppingCart(chosenCart);
                                    dismiss();
                                }
                            })
                            .setNegativeButton("Avbryt", null)
                            .show();
                }
                break;
            default:
                break;
        }
    }
}
