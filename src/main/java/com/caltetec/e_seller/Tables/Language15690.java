/*
 * Plain language record; LangTableAdapter shows only its code and label.
 */
package com.caltetec.e_seller.Tables;

public class Language15690
{
	public String code;
	public String label;
	public String internationalCode;
	public boolean eLine;
	public String date;
}
