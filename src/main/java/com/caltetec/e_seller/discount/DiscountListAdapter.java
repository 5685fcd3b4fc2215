/*
 * Shows each cart item as a row with name, article code, price, image and a checkbox, and reports
 * every checkbox change to the listener given at construction. The row list is the caller's own
 * list object, so a reorder there shows after a data-set change. Checked state lives in one
 * SparseBooleanArray keyed by adapter position, and each change passes the whole list together
 * with that same array. The context must be a BaseActivity, because it is cast for the database
 * lookup and for image loading.
 */
package com.caltetec.e_seller.discount;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;

public class DiscountListAdapter extends RecyclerView.Adapter<DiscountListAdapter.RecyclerViewHolder> {
    private Context context;
    /**
     * Maps a position to its checked flag; positions never set read as false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private ItemSelectedChangeListener itemSelectedChangeListener;
    ArrayList<ShoppingCartItem> cartItems;
    /**
     * Catalogue items looked up once in the constructor, in the cart order of that moment.
     */
    ArrayList<Item> itemList;


    public DiscountListAdapter(Context context, ArrayList<ShoppingCartItem> shoppingCartItems, ItemSelectedChangeListener changeListener) {
        this.cartItems = shoppingCartItems;
        this.context = context;
        this.itemSelectedChangeListener = changeListener;

        mSelectedItemsIds = new SparseBooleanArray();
        itemList = new ArrayList<>();
        for (ShoppingCartItem cartItem : shoppingCartItems) {
            // One database lookup per cart item happens here, at construction.
            itemList.add(((BaseActivity) context).applicationDb.getItemFromShoppingCartItem(cartItem));
        }
    }

    @NonNull
    @Override
    public DiscountListAdapter.RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.discount_list_item, parent, false);

        holder = new DiscountListAdapter.RecyclerViewHolder(view);
        return holder;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView articleName;
        private TextView price;
        private CheckBox checkBox;
        private ImageView imageView;

        RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView= itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.tvName);
            articleName = itemView.findViewById(R.id.tvItemCode);
            price = itemView.findViewById(R.id.tvPrice);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final DiscountListAdapter.RecyclerViewHolder holder, int position) {
        holder.name.setText(cartItems.get(position).name);
        holder.articleName.setText(cartItems.get(position).artCode);
        holder.price.setText(cartItems.get(position).price + "");
        // The checkbox state is set from the position's flag, so a position never touched shows
        // unchecked.
        holder.checkBox.setChecked(mSelectedItemsIds.get(position));


        // A reference containing http is passed as a URL and any other non-empty one as an image
        // id; with no reference, both are passed as empty strings.
        if (cartItems.get(position).imgUUid != null && !cartItems.get(position).imgUUid.isEmpty()) { //If have image to show
            if (cartItems.get(position).imgUUid != null && cartItems.get(position).imgUUid.contains("http")) { //The image reference is a link
                ((BaseActivity) context).setImageToView(null, null, cartItems.get(position).imgUUid, "", holder.imageView);
            } else  //Otherwise pass it as an image id
                ((BaseActivity) context).setImageToView(null, null, "", cartItems.get(position).imgUUid, holder.imageView);
        } else {
            itemList.get(position);
            ((BaseActivity) context).setImageToView(null, null, "", "", holder.imageView);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean b) {
                // Selection is keyed by adapter position, not by item; DiscountDialog moves the
                // flags with the items when it sorts. getAdapterPosition can return NO_POSITION
                // (-1) while the list is changing.
                mSelectedItemsIds.append(holder.getAdapterPosition(), b);
                // The same array object is sent every time, so the receiver keeps seeing later
                // changes through it.
                itemSelectedChangeListener.itemCheckedChange(cartItems, mSelectedItemsIds);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return cartItems != null ? cartItems.size() : 0;
    }
}
