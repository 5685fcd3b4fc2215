/*
 * Plain currency record with public fields; CurrencyTableAdapter displays only code and label, and
 * rounding, decimals and scale are held as numbers.
 */
package com.caltetec.e_seller.Tables;

public class Currency156
{
	public String code;
	public String label;
	public boolean euroCurrency;
	public String euroRate;
	public boolean deregistered;
	public String isoCode;
	public double rounding;
	public int decimals;
	public double scale;
	public String highestBillingAmount;
	public String properties;
	public String buyingRate;
	public String sellingRate;
	public String bankRate;
	public String date;
}
