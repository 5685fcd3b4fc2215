/*
 * Holds eleven lookup lists plus string settings, and answers questions about a customer category.
 * The four query methods other than getCustomerCat all call it to find the category by code. They
 * then read letters in its properties string or match its priceList against the price lists. An
 * unknown category or null properties gives each method a fixed default: 1, false, true or null.
 */
package com.caltetec.e_seller.Tables;

import java.util.ArrayList;

public class Tables
{
	/**
	 * These are not set by the constructor, so they stay null until assigned directly.
	 */
	public String minTotal;
	public String eOrderLimit;
	public String maxBalance;
	public String disPlayProperties;
	public String ballanceProperties;
	public String eMarketTitle;
	public String checkOutProperties;
	public String minBalance;
	public String mailProperties;
	public String deliveryAdressProperties;
	public String checkOutRowOrder;
	
	public ArrayList<Currency156> currencyList;
	public ArrayList<CustomerCategory19950> customerCatList;
	public ArrayList<Payment150> paymentList;
	public ArrayList<Price109> priceList;
	public ArrayList<Country2480>countryList;
	public ArrayList<Position311> positionList;
	public ArrayList<Transport152> transportList;
	public ArrayList<CustomerStatus16850> customerStatusList;
	public ArrayList<Language15690> languageList;
	public ArrayList<Delivery151> deliveryList;
	public ArrayList<CustomerType23> customerTypeList;
	public Tables(ArrayList<Currency156> currencyList,	
			ArrayList<Country2480>countryList,
			ArrayList<CustomerCategory19950> customerCatList,
			ArrayList<CustomerStatus16850> customerStatusList,
			ArrayList<CustomerType23> customerTypeList,
			ArrayList<Delivery151> deliveryList,			
			ArrayList<Language15690> languageList,	
			ArrayList<Payment150> paymentList,
			ArrayList<Position311> positionList,			
			ArrayList<Price109> priceList,			
			ArrayList<Transport152> transportList)
	{
		
		// Keeps the caller's lists, not copies. The query methods need customerCatList to be
		// non-null, and getPriceListFromCustomerCat needs priceList too.
		this.currencyList = currencyList;
		this.countryList = countryList;
		this.customerCatList = customerCatList;
		this.customerStatusList = customerStatusList;
		this.customerTypeList = customerTypeList;
		this.deliveryList = deliveryList;
		this.languageList = languageList;
		this.paymentList = paymentList;
		this.positionList = positionList;
		this.priceList = priceList;
		this.transportList = transportList;		
	}
	public CustomerCategory19950 getCustomerCat(String customerCat)
	{
		// Returns the first match, so duplicate codes resolve to the earlier entry; no match or an
		// empty list gives null.
		for(int i=0;i<customerCatList.size();i++)
		{
			if(customerCatList.get(i).code.equals(customerCat))
			 return customerCatList.get(i);
		}
		return null;		
	}
	public int getViewPriceFormat(String customerCat)
	{
		int format = 1;
		CustomerCategory19950 cust = getCustomerCat(customerCat);
		if(cust != null && cust.properties != null)
		{
			// "I" takes precedence: "EI" gives 2, while "E" alone, no letter, or no category gives
			// 1.
			if(cust.properties.contains("I"))
				format = 2;
			else if(cust.properties.contains("E"))
				format = 1;
		}
		return format;
	}
	public boolean showStockBallanceSymbol(String customerCat)
	{
		CustomerCategory19950 cust = getCustomerCat(customerCat);		
		if(cust != null && cust.properties!= null)
		{
			// Either letter suffices; for example, "LX" gives true.
			if(cust.properties.contains("L"))
				return true;			
			if(cust.properties.contains("Y"))
				return true;
		}
		return false;
	}
	public boolean showPrices(String customerCat)
	{
		boolean showPrices = true;
		CustomerCategory19950 cust = getCustomerCat(customerCat);
		if(cust != null && cust.properties != null)
		{
			// So "LX" hides prices while still showing the stock symbol.
			if(cust.properties.contains("X"))
				showPrices = false;		
		}
		return showPrices;
	}
	public Price109 getPriceListFromCustomerCat(String customerCat)
	{
		CustomerCategory19950 cust = getCustomerCat(customerCat);
		for(int i=0;i<this.priceList.size();i++)
		{
			// A null category, a null category priceList, no match and an empty list all end in
			// null.
			if(cust != null && cust.priceList != null && cust.priceList.equals(this.priceList.get(i).priceList))
			{
				return this.priceList.get(i);
			}
		}
		return null;
	}
	
}
