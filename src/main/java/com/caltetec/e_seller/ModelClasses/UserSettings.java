/*
 * Holds settings for server, language, pricing, search, scanning and layout. Defaults: serverNbr
 * "0", serverId 1, language 1, stdPrice empty, scanTime 2500 and layout 0; the other ints start at
 * 0.
 */
package com.caltetec.e_seller.ModelClasses;

public class UserSettings {
    public int showSignature;
    public String serverName;
    public String serverNbr = "0";
    public int serverId = 1;

    public int language = 1;
    public String stdPrice = "";
    public String companyNumber;

    public String serverUrl;
    public String searchFilter = "nce";

    public int scanTime = 2500;
    public int regCustomerChoise;
    public String phoneEditionUrl;
    public int showBuyDialog;
    public int addCartItemsToNewRow;
    public int priceFormat;

    public int layout = 0;
}
