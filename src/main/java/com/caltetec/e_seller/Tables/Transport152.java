package com.caltetec.e_seller.Tables;

/**
 * Transport row; TransportTableAdapter shows label and transportWay.
 */
public class Transport152
{
	public String transportWay;
	public String label;
	public String transportMethod;
	public String date;
}
