/*
 * Plain holder for a named link with its numeric link id and a related item id.
 */
package com.caltetec.e_seller.ItemDetail;

public class ItemLink {
    public String link, name, ItemId;
    public int linkId;
}
