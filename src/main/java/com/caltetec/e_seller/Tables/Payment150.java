/*
 * Plain payment record of public fields: cashDiscountDays and paymentTime are ints,
 * cashDiscountProcent is a double, and the rest are strings or booleans.
 */
package com.caltetec.e_seller.Tables;

public class Payment150
{
	public String label;
	public String condition;
	public boolean includedInTheCredit;
	public boolean freeDeliveryMonth;
	public boolean reskontra;
	public int cashDiscountDays;
	public double cashDiscountProcent;
	public boolean cashDiscountShipping;
	public String expirationDateCalculation;
	public int paymentTime;
	public String internationalCode;
	public String date;
	
}
