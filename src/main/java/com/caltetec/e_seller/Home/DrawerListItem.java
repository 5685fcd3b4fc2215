/*
 * Holds one drawer entry, either a category or an item as isCat tells, with its display name,
 * thumbnail id, identifiers and parent value used for back-stack handling.
 */
package com.caltetec.e_seller.Home;

public class DrawerListItem {

    boolean isCat; //cat or item
    String view;
    String name;
    String imgUuid;
    String id;
    String groupIdorArtCode;
    String parent;

    public DrawerListItem(boolean isCat,
            String view,
            String name, 
            String imgUuid,
            String id,
            String groupIdorArtCode,
            String parent) {
        this.isCat = isCat;
        this.view = view;
        this.name = name;
        this.imgUuid = imgUuid;
        this.id = id;
        this.groupIdorArtCode = groupIdorArtCode;
        this.parent = parent;
    }
}
