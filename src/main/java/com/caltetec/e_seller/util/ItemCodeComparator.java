package com.caltetec.e_seller.util;

import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.Comparator;

/**
 * Orders cart rows by article code, without regard to case; rows without a code come first.
 */
public class ItemCodeComparator implements Comparator<ShoppingCartItem> {
    @Override
    public int compare(ShoppingCartItem first, ShoppingCartItem second) {
        if (first.artCode == null || second.artCode == null) {
            // Example: a null code against "A" gives 0 - 1 = -1, so the null comes first. Two
            // nulls give 0.
            return (first.artCode == null ? 0 : 1) - (second.artCode == null ? 0 : 1);
        }
        return first.artCode.compareToIgnoreCase(second.artCode);
    }
}
