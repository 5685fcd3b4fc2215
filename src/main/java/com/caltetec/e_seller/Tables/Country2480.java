/*
 * Plain record of country settings held as public string fields; CountryTableAdapter shows only
 * code and label.
 */
package com.caltetec.e_seller.Tables;

public class Country2480
{
	public String code;
	public String label;
	public String euMember;	
	public String eLineVatCodeCompany;
	public String eLineVAtCodePrivate;
	public String priceDisplayEline;
	public String availableEline;
	public String currencyCode;
	public String langCode;
	public String date;
	public String countryInfo;	
}
