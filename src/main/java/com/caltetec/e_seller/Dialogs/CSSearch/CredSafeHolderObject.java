/*
 * Plain record of one company search result, with every field starting as an empty string rather
 * than null.
 */
package com.caltetec.e_seller.Dialogs.CSSearch;

public class CredSafeHolderObject {
    
    public String companyName = "";
    public String orgNbr = "";
    public String adress = "";
    public String postNbr = "";
    public String ort = "";
    public String country = "";
    public String companyForm = "";
}
