/*
 * Price list record; Tables.getPriceListFromCustomerCat matches categories to it by priceList.
 */
package com.caltetec.e_seller.Tables;

public class Price109
{
	public String priceList;
	public String label;
	public String properties;
	public String date;
}
