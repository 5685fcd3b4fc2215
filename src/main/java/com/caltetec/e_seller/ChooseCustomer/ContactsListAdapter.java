/*
 * Feeds an AdapterView with contact rows from the list given to the constructor. The list is kept
 * by reference, so changes the caller makes to it appear once the view refreshes. getView uses the
 * holder pattern: a new row is inflated and its holder stored as the view's tag, while a recycled
 * row gets its holder back from the tag. Each row shows the name, a cart count with a label, and a
 * checkmark for the contact the application holds as current.
 */
package com.caltetec.e_seller.ChooseCustomer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class ContactsListAdapter extends BaseAdapter {
    ArrayList<Contact> contactList;
    private LayoutInflater mInflater;
    Activity activity;


    public ContactsListAdapter(Activity activity, ArrayList<Contact> contactList) {
        this.activity = activity;
        this.contactList = contactList;
    }


    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its contact when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ContactHolder contactHolder;

            if (convertView == null) {
                // The inflater is fetched only when a fresh row must be inflated, and recycled
                // rows skip this step.
                mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.contact_list_content, parent, false);
                contactHolder = new ContactHolder(view);
                view.setTag(contactHolder);
            } else {
                view = convertView;
                contactHolder = (ContactHolder) convertView.getTag();
            }

            Contact mContact = contactList.get(position);

            contactHolder.textName.setText(mContact.firstName+" "+mContact.lastName);

            // The activity must be a BaseActivity. The count comes from its database for this
            // contact number, followed by the text for the key cart_15.
            contactHolder.textAmount.setText(((BaseActivity)activity).applicationDb.getAmountOfShoppingCarts(mContact.contactNbr)+" "+((BaseActivity)activity).setText("cart_15"));

            // Any exception while reading the current contact, such as none being set, is
            // swallowed and leaves the checkmark visibility unchanged.
            try {
                if(((AplicationInfo) activity.getApplication()).getContact().contactNbr.equals(mContact.contactNbr)) {
                    contactHolder.checkmark.setVisibility(ImageView.VISIBLE);
                } else {
                    contactHolder.checkmark.setVisibility(ImageView.GONE);
                }
            } catch (Exception e){

            }


        return view;
    }


    /**
     * Looks up the three child views once per inflated row, so rebinding avoids repeated
     * findViewById calls.
     */
    public class ContactHolder {
        public TextView textName;
        public TextView textAmount;
        public ImageView checkmark;

        public ContactHolder(View convertView) {
            textName = (TextView) convertView.findViewById(R.id.contactlist_name);
            textAmount = (TextView)convertView.findViewById(R.id.contactlist_amount);
            checkmark = (ImageView)convertView.findViewById(R.id.contactlist_checkmark);
        }
    }


}
