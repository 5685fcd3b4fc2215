/*
 * Extracts a customer code and a status from a customer registration reply. Each value is the
 * trimmed text of the last matching element.
 */
package com.caltetec.e_seller.ParsingHandlers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseRegisterCustomerHandler extends DefaultHandler 
{
	String currentValue = "";
	StringBuilder builder;
	String status = null;
	String custCode = null;
	
	
	public void startElement (String uri, String localName,
            String qName, Attributes attributes) throws SAXException
	{
		// Each start tag resets the buffer, so an end tag sees only its own element's text.
		builder = new StringBuilder();
	}
	
	public String getCustCode()
	{
		return this.custCode;
	}
	
	public String getStatus()
	{
		return this.status;
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Customer and ContactNo feed the same field, so getCustCode returns whichever of the two
		// closed later.
		if (localName.equalsIgnoreCase("Customer") || localName.equalsIgnoreCase("ContactNo") )
		{
			try
			{
				custCode = builder.toString().trim();
			}
			catch (Exception e)
			{
				// If reading fails, the code is cleared rather than left with an earlier value.
				custCode = null;
			}
		} 
		else if (localName.equalsIgnoreCase("StatusCode"))
		{
			try
			{
				status = builder.toString().trim();
			}
			catch (Exception e)
			{
				status = null;
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void  characters(char[] ch,  int  start,  int  length)
			   throws SAXException
	{
		String cdata_element = new  String(ch, start, length);
		this.builder.append(cdata_element);
	}
}
