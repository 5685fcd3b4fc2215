/*
 * Holds one order header: cart, contact and customer codes, lev delivery lines, payment and
 * status, fees and VAT totals. orderDate is a six-digit yyMMdd string that getOrderDate parses on
 * demand, and compareTo uses it to sort the newest first.
 */
package com.caltetec.e_seller.ModelClasses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Order implements Comparable<Order>{
    public String cartCode;
    public String cartName;
    public String contactCode;
    public String contactName;
    public String currency;
    public String customerCode;
    public String customerName;
    public String delivWay;
    public String lev1;
    public String lev2;
    public String lev3;
    public String lev4;
    public String lev5;
    public String lev6;
    public String lev7;
    public String message;
    public String orderDate;
    public String orderNbr;
    public String orgNbr;
    public String payMethod;
    public String yourOrderNbr;
    public String statusCode;

    public String seller;
    public double delivFee;
    public double serviceFee;
    public double orderSumExVat;
    public double orderSumInVat;
    public double vatAmount;
    public double total;
    public double customerDiscount=0.0;
    public double customerDiscountVat=0.0;

    public boolean offer;

    /**
     * A SimpleDateFormat field is not thread-safe, so each Order keeps its own. "MM" parses
     * the month.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyMMdd");


    /**
     * Returns null when orderDate is null or doesn't match yyMMdd, after printing the parse error,
     * so callers must handle null.
     */
    public Date getOrderDate(){
        Date date = null;
        try {
            if (orderDate != null) date = format.parse(orderDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public int compareTo(Order o) {
        // An order whose date is missing or doesn't parse sorts after orders with a date.
        Date mine = this.getOrderDate();
        Date theirs = o.getOrderDate();
        if (mine == null || theirs == null) return mine == theirs ? 0 : (mine == null ? 1 : -1);
        // The arguments are reversed, so of two orders a month apart the later one compares as
        // negative and comes first.
        return theirs.compareTo(mine);
    }
}
