/*
 * Pairs a country's display name with its code.
 */
package com.caltetec.e_seller.ModelClasses;

public class Country {
    public String name;
    public String code;
}
