package com.caltetec.e_seller.ModelClasses;

/**
 * Category node; ids and flags stay as the raw strings they were given.
 */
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
     * Every compared field must be non-null on both sides or this throws NullPointerException.
     * gotImg and cId are left out of the comparison.
     */
    public boolean equals(Category c){
        if(!imgName.equals(c.imgName))return false;
        if(!this.ActionBarText.equals(c.ActionBarText))return false;
        if(!this.custCatList.equals(c.custCatList))return false;
        if(!this.flags.equals(c.flags))return false;
        if(!this.idGroup.equals(c.idGroup))return false;
        if(!this.idParent.equals(c.idParent))return false;
        if(!this.idSeq.equals(c.idSeq))return false;
        if(!this.imgName.equals(c.imgName))return false;
        if(!this.imgUrl.equals(c.imgUrl))return false;
        if(!this.imgUUIdRef.equals(c.imgUUIdRef))return false;
        if(!this.infoText.equals(c.infoText))return false;
        if(!this.items.equals(c.items))return false;
        if(!this.langCode.equals(c.langCode))return false;
        if(!this.title.equals(c.title))return false;
        if(!this.treeName.equals(c.treeName))return false;
        if(!this.url.equals(c.url))return false;
        if(!this.viewArg.equals(c.viewArg))return false;
        if(!this.viewId.equals(c.viewId))return false;
        if(!this.viewType.equals(c.viewType))return false;
        if(!this.viewProp.equals(c.viewProp))return false;
        return true;
    }
}
