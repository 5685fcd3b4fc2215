/*
 * One cart row: article identity, quantity, unit and line prices ex and in VAT, discount, cost,
 * optional own prices and last-added values. The full constructor normalizes the variant code and
 * sets itemId to the article code.
 */
package com.caltetec.e_seller.ShoppingCart;

public class ShoppingCartItem {

    /**
     * Only itemId gets the "" initializer; the other four strings start as null.
     */
    public String artCode,name,imgUUid,varItemCode,itemId = "";
    public String priceType = "",priceId = "", basePriceId = "";
    public int itemQnty,lastAddedQnty = 0;
    /**
     * A value of -1 in ownItemPrice or ownItemPriceVat marks a row with no own price;
     * ShoppingCartListAdapter checks for it.
     */
    public double price,priceVat,amount,disc,costTot, ownItemPrice = -1, ownItemPriceVat = -1;
    public double basePrice = 0.0,basePriceVat = 0.0;
    public int ownItemPriceType = 0;
    public double amountVat, lastAddedAmount, lastAddedAmountVat;
    public boolean isUpdated = false;
    public boolean specialPriceRow;
    public String artTextInput = null;
    public String lockedRowId = null;


    public ShoppingCartItem() {
    }
    public ShoppingCartItem(String code, int qnty, String sName, String img, double amount, double amountVat, String varCode, double pr, double prVat, double costTot, double discount) {
        this.artCode = code;
        this.itemQnty = qnty;
        this.name = sName;
        this.imgUUid = img;
        this.price = pr;
        this.varItemCode = varCode;
        this.priceVat = prVat;
        this.amount = amount;
        this.amountVat = amountVat;
        // A null or empty code, and "none" or "null" in any letter case, all become "none".
        if (varCode == null || varCode.equalsIgnoreCase("none") || varCode.equalsIgnoreCase("null") || varCode.isEmpty()) {
            this.varItemCode = "none";
        }
        this.disc = discount;
        this.costTot = costTot;
        this.itemId = this.artCode;
    }

    public void setArdId() {
        itemId = artCode;
    }

    public void setArtText(String text) {
        artTextInput = text;
    }

    /**
     * Gives the VAT part of the in-VAT price as a fraction: price 80 and priceVat 100 give 1 - 0.8
     * = 0.2.
     */
    public double GetVatShare() {
        return (1 - (price / priceVat));
    }
}
