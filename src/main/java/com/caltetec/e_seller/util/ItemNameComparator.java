package com.caltetec.e_seller.util;

import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.Comparator;

/**
 * Orders cart rows by name, A to Z without regard to case; rows without a name come first.
 */
public class ItemNameComparator implements Comparator<ShoppingCartItem> {
    @Override
    public int compare(ShoppingCartItem first, ShoppingCartItem second) {
        if (first.name == null || second.name == null) {
            // Example: a null name against "B" gives 0 - 1 = -1, so the null sorts first. Two
            // nulls are equal.
            return (first.name == null ? 0 : 1) - (second.name == null ? 0 : 1);
        }
        return first.name.compareToIgnoreCase(second.name);
    }
}
