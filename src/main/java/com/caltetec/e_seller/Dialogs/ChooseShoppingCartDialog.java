/*
 * Builds a cart picker around a ListView of the contact's carts, where each tapped row hands its
 * cart, the customer and the contact back to the activity. The customer is settled in the
 * constructor before any listener is created, so both click handlers read the same value through
 * the outer fields. With no contact the list is empty and there is no new-cart button, and a
 * customer still missing after the lookup also hides that button.
 */
package com.caltetec.e_seller.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObjectListAdapter;

import java.util.ArrayList;

/**
 * Lists the contact's saved carts that are not yet ordered. Tapping one makes it the active cart
 * through BaseActivity.chooseCartPressed; the other button starts a new cart for the contact
 * through BaseActivity.newCartPressed. The context must be a BaseActivity.
 */
public class ChooseShoppingCartDialog extends AlertDialog {
    private final BaseActivity activity;
    private final Contact contact;
    /**
     * Not final because the constructor may replace a null customer with one read from the
     * database.
     */
    private Customer customer;
    private final ArrayList<ShoppingCartObject> carts;

    /**
     * Without a customer the contact's own customer is read from the database.
     */
    public ChooseShoppingCartDialog(Context context, Contact contact) {
        this(context, contact, null);
    }

    public ChooseShoppingCartDialog(Context context, Contact contact, Customer customer) {
        super(context);
        this.activity = (BaseActivity) context;
        this.contact = contact;
        this.customer = customer;
        // The lookup runs only when a contact exists, and its result may still be null, which
        // hides the new-cart button below.
        if (this.customer == null && contact != null) {
            this.customer = activity.applicationDb.getCustomer(contact.customer);
        }
        // With no contact the list is empty rather than null, so the adapter shows zero rows
        // instead of failing on a missing list.
        if (contact != null) {
            carts = activity.applicationDb.getShoppingCartsFromContact(contact.contactNbr);
        } else {
            carts = new ArrayList<>();
        }

        setTitle(activity.setText("cart_20"));

        ListView cartList = new ListView(context);
        cartList.setAdapter(new ShoppingCartObjectListAdapter(context, carts));
        cartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, then the cart at the tapped position is passed on; the
                // position indexes carts directly because the adapter was given this same list.
                dismiss();
                activity.chooseCartPressed(carts.get(position), ChooseShoppingCartDialog.this.customer, ChooseShoppingCartDialog.this.contact);
            }
        });
        setView(cartList);

        // newCartPressed receives both the customer and the contact, so the button is added only
        // when both are known.
        if (contact != null && this.customer != null) {
            setButton(BUTTON_NEUTRAL, activity.setText("cart_3"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.newCartPressed(ChooseShoppingCartDialog.this.customer, ChooseShoppingCartDialog.this.contact);
                }
            });
        }
        // A button with a null listener still dismisses the AlertDialog when pressed, so cancel
        // needs no handler.
        setButton(BUTTON_NEGATIVE, activity.setText("cancel"), (DialogInterface.OnClickListener) null);
    }
}
