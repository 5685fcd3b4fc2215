/*
 * Describes one payment method as strings, including code, fee, fee with VAT, limit and type,
 * together with a list of deliveries.
 */
package com.caltetec.e_seller.ModelClasses;

import java.util.ArrayList;

public class Payment {
    public String code;
    public String code1;
    public String paymentCheck;
    public String paymentFee;
    public String paymentFeeVat;
    public String paymentLimit;
    public String PaymentType;
    public String paymentName;


    public ArrayList<Delivery> deliveries;
}
