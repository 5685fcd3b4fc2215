/*
 * Holds one label row: its text, an image name or "noImg", its 1-based position and its enabled
 * flag.
 */
package com.caltetec.e_seller.BuyDialog;

public class VarLabelsAdapterItem {
    public String label, img, dimensionLabel;
    public int pos;
    public boolean enable = false;

    public VarLabelsAdapterItem(){}
}
