/*
 * Holds the header of a cart or order as public fields, mostly strings: fees, an order flag, order
 * and address codes, six lev lines, message, salesman, payment and delivery choices. It also keeps
 * int indexes for country, delivery and payment, plus levAdress.
 */
package com.caltetec.e_seller.ModelClasses;

public class CartHead {

    public String freightFee;
    public String handlingFee;




    public boolean order;
    public String ownOrderNbr;
    public String adressCode;

    public String fakCountry;

    public String fakGatuadress;
    public String fakPostadress;
    public String fkMottagare;
    public String CustomerDiscount;
    public String offer;
    public String delWeek;



    public String lev1, lev2, lev3, lev4, lev5, lev6;
    public String message;

    public String salesmanSign;
    public String paymentType;
    public String deliveryType;

    public String countryCode;
    public String delAddressType;
    public String email;

    public int countryIndex;

    public int delivIndex;
    public int payIndex;

    public int levAdress;



}
