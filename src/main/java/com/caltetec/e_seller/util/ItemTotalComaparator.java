package com.caltetec.e_seller.util;

import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.Comparator;

/**
 * Orders cart rows by their row total excluding VAT (amount), lowest first.
 */
public class ItemTotalComaparator implements Comparator<ShoppingCartItem> {
    @Override
    public int compare(ShoppingCartItem first, ShoppingCartItem second) {
        // Double.compare gives a consistent order, with NaN after every number.
        return Double.compare(first.amount, second.amount);
    }
}
