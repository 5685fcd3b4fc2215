/*
 * Customer category record; Tables finds it by code and reads its properties letters and
 * priceList.
 */
package com.caltetec.e_seller.Tables;

public class CustomerCategory19950
{
	public String code;
	public String label;
	public boolean privatePerson;
	public String term;
	public String navTree;
	public String varDisplay;
	public double threshold;
	public String priceList;
	public String properties;
	public String date;
}
