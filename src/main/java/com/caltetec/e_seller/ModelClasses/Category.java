/*
 * Holds one node of a category tree as public string fields: group, parent and sequence ids, title
 * and tree name, language code, image references, view settings, and item and cross-selling lists.
 * gotImg starts at 0 and cId at its int default. equals compares two categories field by field and
 * stops at the first difference. It does no parsing; other code fills the fields and reads them
 * back.
 */
package com.caltetec.e_seller.ModelClasses;

import java.util.Objects;

public class Category {
    public String custCatList;
    public String flags;
    public String ActionBarText;

    public String idGroup;

    public String idParent;

    public String idSeq;
    public String imgName;
    public String items;

    public String langCode;

    public String imgUUIdRef;

    public String crossSellingArts;

    public String title;
    public String treeName;

    public String url;
    public String viewType;

    public String viewId;
    public String viewProp;
    public String viewArg;
    public String imgUrl;
    public String infoText;
    public int gotImg=0;
    public int cId;



    /**
     * Overloads equals instead of overriding Object.equals, so collections and HashMap ignore it.
     * A field that is null on both sides counts as equal. gotImg and cId are left out of the
     * comparison.
     */
    public boolean equals(Category c){
        // Checks run in sequence and return false at the first mismatch, so true means every
        // listed field matched; imgName is simply checked twice.
        if(!Objects.equals(imgName, c.imgName))return false;
        if(!Objects.equals(this.ActionBarText, c.ActionBarText))return false;
        if(!Objects.equals(this.custCatList, c.custCatList))return false;
        if(!Objects.equals(this.flags, c.flags))return false;
        if(!Objects.equals(this.idGroup, c.idGroup))return false;
        if(!Objects.equals(this.idParent, c.idParent))return false;
        if(!Objects.equals(this.idSeq, c.idSeq))return false;
        if(!Objects.equals(this.imgName, c.imgName))return false;
        if(!Objects.equals(this.imgUrl, c.imgUrl))return false;
        if(!Objects.equals(this.imgUUIdRef, c.imgUUIdRef))return false;
        if(!Objects.equals(this.infoText, c.infoText))return false;
        if(!Objects.equals(this.items, c.items))return false;
        if(!Objects.equals(this.langCode, c.langCode))return false;
        if(!Objects.equals(this.title, c.title))return false;
        if(!Objects.equals(this.treeName, c.treeName))return false;
        if(!Objects.equals(this.url, c.url))return false;
        if(!Objects.equals(this.viewArg, c.viewArg))return false;
        if(!Objects.equals(this.viewId, c.viewId))return false;
        if(!Objects.equals(this.viewType, c.viewType))return false;
        if(!Objects.equals(this.viewProp, c.viewProp))return false;
        return true;
    }
}
