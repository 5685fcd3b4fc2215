/*
 * Plain customer status record of public fields, with two boolean flags.
 */
package com.caltetec.e_seller.Tables;

public class CustomerStatus16850
{
	public String code;
	public String text;
	public String level;
	public boolean deregistered;
	public boolean cleaned;
	public String date;
}
