/*
 * Callback receiving a chosen list position; SelectInListDialog passes -1 for its first row.
 */
package com.caltetec.e_seller.activities;

public interface SelectedItemAction {
    void selectedItemIndex(int selectedItemIndex);
}
