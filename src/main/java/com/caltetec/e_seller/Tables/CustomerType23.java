/*
 * Plain customer type record of public fields, all strings except the boolean bonus, with no
 * constructor or methods of its own.
 */
package com.caltetec.e_seller.Tables;

public class CustomerType23
{
	public String type;
	public String label;
	public String projectType;
	public String priceList;
	public String customerAgreement;
	public String customerCategory;
	public boolean bonus;
	public String paymentTermsCustomer;
	public String deliveryTermsCustomer;
	public String numberSeries;
	public String info1;
	public String info2;
	public String currencyCode;
	public String langCode;
	public String date;
	public String transportCustomer;
	
}
