/*
 * Pairs a title with a value for one line of article information.
 */
package com.caltetec.e_seller.ModelClasses;

public class ItemInfo {
    public String title;
    public String value;
}
