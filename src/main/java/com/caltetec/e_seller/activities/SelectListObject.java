/*
 * Data holder for SelectInListDialog: option strings, the preselected index, and optional
 * first-row and separator texts.
 */
package com.caltetec.e_seller.activities;

import java.util.ArrayList;

public class SelectListObject {

    public ArrayList<String> listObjects;
    public int indexSelected;

    public String listSeparatorTitle, listSeparatorSubtitle;
    public String firstRowText;

    /**
     * Leaves the first-row and separator texts null, so the dialog hides both.
     */
    public SelectListObject(int indexSelected) {
        this.indexSelected = indexSelected;
        this.listObjects = new ArrayList<>();
    }

    private SelectListObject(String listSeparatorTitle, String listSeparatorSubtitle) {
        this.listSeparatorTitle = listSeparatorTitle;
        this.listSeparatorSubtitle = listSeparatorSubtitle;
    }

    private SelectListObject(String firstRowText, String listSeparatorTitle, String listSeparatorSubtitle) {
        this(listSeparatorTitle, listSeparatorSubtitle);
        this.firstRowText = firstRowText;
    }

    /**
     * Chains through the private constructors to set the texts, then creates an empty list; -1 as
     * the index marks the first row as preselected.
     */
    public SelectListObject(String firstRowText, String listSeparatorTitle, String listSeparatorSubtitle, int indexSelected) {
        this(firstRowText, listSeparatorTitle, listSeparatorSubtitle);
        this.listObjects = new ArrayList<>();
        this.indexSelected = indexSelected;
    }
}
