/*
 * Plain holder for one order row in a list, pre-checked by default.
 */
package com.caltetec.e_seller.Dialogs;

public class OrderDialogListObject {
	public String orderNbr;
	public String date;
	public String ownOrderNbr;
	public String currency;
	public String total;
	public boolean checked = true;
}
