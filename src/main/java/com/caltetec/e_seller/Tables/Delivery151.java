/*
 * Plain delivery record; DeliveryTableAdapter shows its label and condotions fields.
 */
package com.caltetec.e_seller.Tables;

public class Delivery151
{
	public String condotions;
	public String label;
	public String internationalCode;
	public boolean payedBySender;
	public String shippingPayer;
	public String date;
}
