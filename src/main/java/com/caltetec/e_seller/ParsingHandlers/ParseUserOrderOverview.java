/*
 * SAX handler that collects Order summaries, one per T30 element, from an order list response.
 * startDocument creates a new list, startElement resets the text buffer and opens an Order on T30,
 * characters fills the buffer, and endElement stores the buffered text in the field of the open
 * order that the closing tag selects. Each order joins the list only when its T30 closes, and the
 * StatusCode text is kept apart from the orders.
 */
package com.caltetec.e_seller.ParsingHandlers;

import com.caltetec.e_seller.ModelClasses.Order;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  Получить список заказов текущего пользователя
 */
public class ParseUserOrderOverview extends DefaultHandler
{
	private ArrayList<Order> 	orderList;
	private Order 				order;
	StringBuilder 				builder;

	public ArrayList<Order> getOrderList()  { return orderList; }
	
	String	statusCode;
	public String getStatusCode()  			{ return statusCode; }

	@Override
	public void startDocument() throws SAXException 
	{
		// A new list for each document, so a reused handler returns only the orders from its
		// latest parse.
		orderList = new ArrayList<Order>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// Cleared on every start tag so the buffer holds only the current element's text.
		builder = new StringBuilder();
		if(localName.equalsIgnoreCase("T30")) 
			order = new Order(); 
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		// Adding and then clearing the order means field tags met outside a T30 element are
		// ignored.
		if(localName.equalsIgnoreCase("T30") && order!=null) {
			orderList.add(order);
			order = null;
		}
		else
		if(localName.equalsIgnoreCase("D3003") && order!=null)
			order.orderNbr = builder.toString();
		else
		if(localName.equalsIgnoreCase("D3004") && order!=null) {
			String x = builder.toString(); 
			// "1" or "true" marks the order as an offer; any other value does not.
			order.offer = x.trim().equals("1") || x.trim().equalsIgnoreCase("true");
		}
		else
		if(localName.equalsIgnoreCase("D3081") && order!=null) {} 
		else
		if(localName.equalsIgnoreCase("D3112") && order!=null) 
			order.orderDate = builder.toString();
		else
		if(localName.equalsIgnoreCase("D3014") && order!=null) 
			order.yourOrderNbr = builder.toString();
		else
		if(localName.equalsIgnoreCase("D16805") && order!=null) {} 
		else
		if(localName.equalsIgnoreCase("D3113") && order!=null) {} 
		else
		if(localName.equalsIgnoreCase("D3211") && order!=null) {
			try {
				// Empty or non-numeric sums become 0; "1 200", for example, fails to parse and
				// gives 0.
				order.orderSumExVat = Double.parseDouble(builder.toString());
			} catch(Exception e) {
				order.orderSumExVat = 0D;
			}
		}	
		else
		if(localName.equalsIgnoreCase("D10004") && order!=null) {
			try {
				order.orderSumInVat = Double.parseDouble(builder.toString());
			} catch(Exception e) {
				order.orderSumInVat = 0D;
			}
		} 
		else
		if(localName.equalsIgnoreCase("D3163") && order!=null) 
			order.currency = builder.toString(); 
		else
		if(localName.equalsIgnoreCase("D10084") && order!=null) {} 
		else
		if(localName.equalsIgnoreCase("StatusCode")) 
			statusCode = builder.toString(); 
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		String value = new String(ch, start, length);
		// Text may arrive in several chunks for one element, so each chunk is appended.
		builder.append(value);
	}
}
