/*
 * Holds one customer record, mostly as strings, with the discount as a double and an int id.
 * Customers sort by their date field, parsed with the shared AplicationInfo.dateFormat, so that
 * the newest comes first. Two customers that both lack a date tie at 0 without any parsing.
 */
package com.caltetec.e_seller.ModelClasses;

import com.caltetec.e_seller.AplicationInfo;

import java.text.ParseException;
import java.util.Date;

public class Customer implements Comparable<Customer>{

    public String ansvarig;
    public String countryCode;
    public String countryName;
    public String currencyCode;
    public String customerCode;
    public double customerDicount;
    public String customerPhone;
    public String date;
    public String email;
    public String emailInvoice;
    public boolean showEmailInvoice;
    public String faxNbr;
    public String langCode;
    public String orgNbr;
    public String seller;
    public int id;


    public String customerName;
    public String customerStatus;
    public String gatuAdress;
    public String gatuPostAdress;
    public String modeOfTransport;
    public String postAdress;
    public String priceList;
    public String termsOfDelivery;
    public String termsOfPayment;
    public String utdadress;
    public String vatNbr;

    @Override
    public int compareTo(Customer o) {
        // Dates are parsed only if at least one side has a non-empty date; otherwise the else
        // branch returns 0 at once.
        if((this.date!=null && !this.date.isEmpty()) || (o!=null && (o.date!=null && !o.date.isEmpty()))){
            Date d1 = null;
            Date d2 = null;

            try {
                d1 = AplicationInfo.dateFormat.parse(this.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                d2 = AplicationInfo.dateFormat.parse(o.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // d1 or d2 stays null after a parse failure or missing date; those sort last.
            // Equal dates return 0.
            if(d1 == null || d2 == null){
                return d1 == null ? (d2 == null ? 0 : 1) : -1;
            }
            // The arguments are reversed, so a later date returns a negative value and sorts
            // first; a list of customers from different days ends with the oldest.
            return d2.compareTo(d1);
        }else{
            return 0;
        }

    }
}
