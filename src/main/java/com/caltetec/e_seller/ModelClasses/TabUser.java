/*
 * Holds one user's profile and login data: identity, contact and customer codes, currency,
 * category, properties, version and access strings. id defaults to 1, and modules and
 * functionAuthority default to empty strings.
 */
package com.caltetec.e_seller.ModelClasses;

public class TabUser {
    public int id = 1;
    public String userName;
    public String sign;
    public String name;
    public String contactCode;
    public String mail;
    public boolean autoLogin;
    public String password;
    public String date;
    public boolean customerUser;
    public String customerCode;
    public String currency;
    public String custCat;
    public String userProperties;
    public String pyVersion;
    public String pass;

    public String modules = "";
    public String functionAuthority = "";
    public boolean isOffline;


    /**
     * Only assigns the field; no conversion or check happens.
     */
    public void setSystemCurrency(String currency){
        this.currency = currency;
    }
}
