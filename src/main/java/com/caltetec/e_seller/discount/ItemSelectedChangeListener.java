/*
 * Callback through which the discount list reports the item list and its checked positions after
 * each checkbox change.
 */
package com.caltetec.e_seller.discount;

import android.util.SparseBooleanArray;

import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;

public interface ItemSelectedChangeListener {
    void itemCheckedChange(ArrayList<ShoppingCartItem> items, SparseBooleanArray selectedItems);

}
