/*
 * Plain record; PositionTableAdapter shows position in one view and label in another.
 */
package com.caltetec.e_seller.Tables;

public class Position311
{
	public String position;
	public String label;
	public String date;
}
