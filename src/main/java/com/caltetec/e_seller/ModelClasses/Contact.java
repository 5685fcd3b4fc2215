/*
 * Holds one contact: name, street and post address, phone numbers, e-mail, language and currency
 * codes, plus the shopping carts attached to it.
 */
package com.caltetec.e_seller.ModelClasses;

import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.ArrayList;

public class Contact {

    /**
     * customerCat and contactNbr start as empty strings, while the other strings start null.
     */
    public String customerCat="";
    public boolean fullCollect=false;
    public int id;
    public String country;
    public String countryName;
    public String customer;
    public String gatuAddress;
    public String gatuPostAddress;
    public String contactNbr="";
    public String currencyCode;
    public String deliveryAddress;
    public String eMail;
    public String firstName;
    public String lastName;
    public String languageCode;
    public String mobileNbr;
    public String phoneNbr;
    public String phoneNbrVxl;
    public String position;
    public String postAddress;

    /**
     * Created empty for each Contact, so the list is non-null before any cart is added.
     */
    public ArrayList<ShoppingCartObject> shoppingCarts = new ArrayList<>();



}
