/*
 * Holds the checkout reference data for a cart: delivery, payment and country options, bonus
 * article rows and customer info. The set methods replace a list reference, while the add methods
 * append to the current list. The getters return the live lists, so callers' changes alter this
 * object. The three bonus methods each sum one field over bonusArts.
 */
package com.caltetec.e_seller.ShoppingCart;

import com.caltetec.e_seller.ModelClasses.Country;
import com.caltetec.e_seller.ModelClasses.CustomerInfo;
import com.caltetec.e_seller.ModelClasses.Delivery;
import com.caltetec.e_seller.ModelClasses.Payment;

import java.util.ArrayList;

public class ShoppingCartInfo {

    private ArrayList<Delivery> deliveryList = new ArrayList<>();
    private ArrayList<Payment> paymentList = new ArrayList<>();
    private ArrayList<Country> countryList = new ArrayList<>();
    private ArrayList<ShoppingCartItem> bonusArts = new ArrayList<>();
    /**
     * Starts as an empty CustomerInfo so that addCustomerInfo has an address list to carry over on
     * its first call.
     */
    private CustomerInfo custInfo = new CustomerInfo();

    public ShoppingCartInfo() {}

    public void addDelivery(Delivery delivery) {
        deliveryList.add(delivery);
    }
    public void setDeliveryList(ArrayList<Delivery> delList) {
        deliveryList = delList;
    }
    public void addPayment(Payment pay) {
        paymentList.add(pay);
    }
    public void setPaymentList(ArrayList<Payment> payList) {
        paymentList = payList;
    }
    public ArrayList<Delivery> getDelList() {
        return deliveryList;
    }
    public ArrayList<Payment> getPayList() {
        return paymentList;
    }
    /**
     * If the incoming info has no addresses, the previous addresses are kept: new info with an
     * empty list takes over the old list. info and its customerAddresses must be non-null, or
     * isEmpty throws.
     */
    public void addCustomerInfo(CustomerInfo info) {

        if(custInfo != null) {
            if(info.customerAddresses.isEmpty()) {
                info.customerAddresses = custInfo.customerAddresses;
            }
        }
        custInfo = info;
    }
    public CustomerInfo getCustomerInfo() {
        return custInfo;
    }

    public void setCountryList(ArrayList<Country> countries) {
        countryList =  countries;
    }
    public void addCountry(Country country) {
        countryList.add(country);
    }
    public ArrayList<Country> getCountryList() {
        return countryList;
    }
    public void setBonusArtList(ArrayList<ShoppingCartItem> arts) {
        bonusArts = arts;
    }
    public ArrayList<ShoppingCartItem> getBonusArts() {
        return bonusArts;
    }
    /**
     * Sums costTot over every bonus row; an empty list gives 0. getBonusArtsPrice and
     * getBonusArtsPriceVat do the same with amount and amountVat.
     */
    public double getBonusArtsCost() {

        double totalCostOfBonusArts = 0;
        for(ShoppingCartItem arts : bonusArts) {
            totalCostOfBonusArts += arts.costTot;
        }
        return totalCostOfBonusArts;
    }

    public double getBonusArtsPrice() {

        double priceEx = 0;
        for(ShoppingCartItem arts : bonusArts) {
            priceEx += arts.amount;
        }
        return priceEx;
    }
    public double getBonusArtsPriceVat() {

        double priceVat = 0;
        for(ShoppingCartItem arts : bonusArts) {
            priceVat += arts.amountVat;
        }
        return priceVat;
    }

}
