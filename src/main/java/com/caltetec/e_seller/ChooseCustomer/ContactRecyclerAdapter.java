/*
 * Backs a RecyclerView of contacts in which some positions are header rows. Contact rows come from
 * contact_list_content and show the name, a shopping-cart count with a label, and a checkmark when
 * the contact matches the one the application object holds as current. Header rows come from
 * overview_detail_list_header. The kind of each row depends on its position: addSeparatorItem
 * records the index in a set that getItemViewType checks, and onCreateViewHolder and
 * onBindViewHolder both rely on that set. The context passed in must be a BaseActivity, and a
 * ChooseCustomerActivity for taps, because both are reached through casts.
 */
package com.caltetec.e_seller.ChooseCustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactRecyclerAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    private ArrayList<Contact> contactList = new ArrayList<>();
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_SEPARATOR_CONTACT = 1;

    /**
     * Holds the raw indices of header rows as boxed Integers, and contains in getItemViewType
     * autoboxes the position. Only addSeparatorItem fills the set, and removeItem and addItem do
     * not shift it, so it matches the list only while no rows are added or removed before a
     * recorded index.
     */
    private TreeSet mSeparatorsSet = new TreeSet();

    Context context;

    public ContactRecyclerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Removes the row and notifies only that position, so RecyclerView can animate the removal.
     */
    public void removeItem(int position) {
        contactList.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(Contact contact, int position) {
        contactList.add(position, contact);
        notifyItemInserted(position);
    }

    /**
     * Inserts a header row and records its index before notifyItemInserted, so the type lookup
     * during the next layout already sees it.
     */
    public void addSeparatorItem(Contact contact, int position) {
        contactList.add(position, contact);
        mSeparatorsSet.add(position);
        notifyItemInserted(position);
    }

    public Contact getContact(int position) {
        return contactList.get(position);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Header rows are left as inflated, and only contact rows are filled in.
        if (!holder.isSep) {

            final Contact temp = contactList.get(position);

            holder.textName.setText(temp.firstName+" "+temp.lastName);

            // The cart count comes from the activity's database for this contact number. The text
            // BaseActivity.setText returns for the key cart_15 follows it.
            holder.textAmount.setText(((BaseActivity)context).applicationDb.getAmountOfShoppingCarts(temp.contactNbr)+" "+((BaseActivity)context).setText("cart_15"));

            // The listener captures temp, so a tap reports the contact bound at that moment. The
            // listener is replaced on every bind, so a recycled row never reports an earlier
            // contact.
            holder.baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChooseCustomerActivity)context).contactPressed(temp);
                }
            });


            // If the application's current contact or its number cannot be read, the exception is
            // swallowed and the checkmark visibility stays as it was.
            try {
                // The match is by contactNbr, not by object identity.
                if(((AplicationInfo) ((BaseActivity)context).getApplication()).getContact().contactNbr.equals(temp.contactNbr)) {
                    holder.checkmark.setVisibility(ImageView.VISIBLE);
                } else {
                    holder.checkmark.setVisibility(ImageView.GONE);
                }
            } catch (Exception e){

            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR_CONTACT : TYPE_CONTACT;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;

        switch (viewType){
            case TYPE_CONTACT:
                View view = inflater.inflate(R.layout.contact_list_content, parent, false);
                myViewHolder = new MyViewHolder(view);
                myViewHolder.baseLayout = view.findViewById(R.id.contactlist_baseview);
                myViewHolder.textName = (TextView) view.findViewById(R.id.contactlist_name);
                myViewHolder.textAmount = (TextView)view.findViewById(R.id.contactlist_amount);
                myViewHolder.checkmark = (ImageView)view.findViewById(R.id.contactlist_checkmark);
                myViewHolder.isSep = false;
                break;
            case TYPE_SEPARATOR_CONTACT:
                view = inflater.inflate(R.layout.overview_detail_list_header, parent, false);
                myViewHolder = new MyViewHolder(view);
                myViewHolder.textName = view.findViewById(R.id.overview_header_tv );
                myViewHolder.isSep = true;
                // The header view is disabled so it does not react as a pressable row.
                view.setEnabled(false);
                break;
        }

        return myViewHolder;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout baseLayout;
        public TextView textName;
        public TextView textAmount;
        public ImageView checkmark;

        public boolean isSep;

        public MyViewHolder(View view) {
            super(view);

        }
    }


}
