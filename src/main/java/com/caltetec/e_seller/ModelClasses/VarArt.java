/*
 * Holds one article variant with its prices, discount, grid position, stock and image.
 */
package com.caltetec.e_seller.ModelClasses;

public class VarArt {
    public String id;
    public String artCat;
    public String artNumber;
    public double basePriceExVat;
    public double basePriceInkVat;
    public double price;
    public double priceVat;
    public double discProcent;
    public double discExVat;
    public double discInkVat;
    public String parentItem;
    public String viewId;
    public String posHor;
    public String posVert;
    public String nextDelivery;
    public String name;
    public int defQuant;
    public String imgUUID;
    public boolean checkPackage;
    public boolean artBuy;
    public String stockBalance;
    public int stockIcon;


    /**
     * True only when both base prices exceed the current prices; a base of 100 and 125 against 80
     * and 100 is discounted, but a base of 100 against a price of 100 is not.
     */
    public boolean isDiscounted(){
        return basePriceExVat>price && basePriceInkVat>priceVat;
    }

}
