/*
 * One price level with its price and its VAT price.
 */
package com.caltetec.e_seller.ModelClasses;

public class ScaledPrice {

    public String level;
    public Double price;
    public Double priceVat;
}
