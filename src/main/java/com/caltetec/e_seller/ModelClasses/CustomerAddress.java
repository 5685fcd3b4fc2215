/*
 * Holds one customer address, with every field starting as an empty string rather than null.
 */
package com.caltetec.e_seller.ModelClasses;

public class CustomerAddress {
    public String levCode = "";
    public String city  = "";
    public String company  = "";
    public String street  = "";
    public String streetPostAddress  = "";
    public String utdAddress  = "";
    public String extra1  = "";
    public String extra2  = "";
    public String country  = "";
}
