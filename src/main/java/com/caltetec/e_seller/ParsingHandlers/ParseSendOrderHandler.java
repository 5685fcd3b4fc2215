/*
 * Reads an order-sending reply. An ElineSendOrder element creates an Order, and while that element
 * is open, OrderNo and StatusCode fill the order. StatusCode is also copied to the handler's own
 * status, whether it appears inside or outside the order element.
 */
package com.caltetec.e_seller.ParsingHandlers;

import com.caltetec.e_seller.ModelClasses.Order;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseSendOrderHandler extends DefaultHandler 
{
	Order order;
	String statusCode;
	String currentValue = "";
	StringBuilder builder;
	/**
	 * True only between the ElineSendOrder start and end tags. The order itself stays available
	 * after the end tag.
	 */
	boolean getOrder = false;
	
	
	public Order getOrder()
	{
		return this.order;
	}
	public String getStatusCode()
	{
		return this.statusCode;
	}
	
	public void startElement (String uri, String localName,
            String qName, Attributes attributes) throws SAXException
	{
		builder = new StringBuilder();

        if (localName.equalsIgnoreCase("ElineSendOrder"))
        {
        	order = new Order();
        	getOrder = true;
        }
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		 if (localName.equalsIgnoreCase("ElineSendOrder") && getOrder)
		 {
			getOrder = false;
		 }
		 else if (localName.equalsIgnoreCase("OrderNo") && getOrder)
		 {
			 try 
			 {
			            order.orderNbr = builder.toString().trim();
			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
		 else if (localName.equalsIgnoreCase("StatusCode") && getOrder)
		 {
			  try 
			  {
			             // Only StatusCode elements inside the order element reach this branch.
			             order.statusCode = builder.toString().trim();
			  }
			  catch (Exception e)
			  {
				  e.printStackTrace();
			  }
		 }
		 // This is a separate if, not part of the chain above. A StatusCode inside the order
		 // therefore sets both order.statusCode and this.statusCode.
		 if (localName.equalsIgnoreCase("StatusCode"))
		 {
			   this.statusCode = builder.toString().trim();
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
