/*
 * Collects a customer's address lines and discounts: six lev lines with a country code, four Fad
 * lines with a country code and name, three discounts and further addresses. Every string starts
 * empty, every discount at 0.0 and the list empty.
 */
package com.caltetec.e_seller.ModelClasses;

import java.util.ArrayList;

public class CustomerInfo {
    public String levCode = "";
    public String lev1 = "";
    public String lev2 = "";
    public String lev3 = "";
    public String lev4 = "";
    public String lev5 = "";
    public String lev6 = "";

    public String levCountryCode = "";

    public String Fad1 = "";
    public String Fad2 = "";
    public String Fad3 = "";
    public String Fad4 = "";

    public String FadCountryCode = "";
    public String FadCountry = "";

    public Double customerDiscount = 0.0;
    public Double customerDiscountInVat = 0.0;
    public Double customerDiscountExVat = 0.0;

    public ArrayList<CustomerAddress> customerAddresses = new ArrayList<>();
}
