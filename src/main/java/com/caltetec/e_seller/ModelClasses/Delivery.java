package com.caltetec.e_seller.ModelClasses;

import java.util.ArrayList;

/**
 * Delivery method from the cart answer; fees stay strings, and it carries the payment methods
 * allowed with it.
 */
public class Delivery {
    public String deliveryCode;
    public String deliveryCode1;
    public String deliveryName;
    public String deliveryFee;
    public String deliveryFeeVat;

    /**
     * Starts as an empty list, so a delivery without payment methods has none rather than null.
     */
    public ArrayList<Payment> payments = new ArrayList<Payment>();
}
