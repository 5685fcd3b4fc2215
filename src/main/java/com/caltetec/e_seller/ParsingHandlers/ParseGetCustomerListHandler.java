/*
 * Collects customer records from a SAX stream of an XML reply. Each T20 element becomes one
 * Customer, filled from its D2001, D2021, D2041, D2027 and D2029 children, and is appended to the
 * list when the T20 closes. A StatusCode element anywhere in the document sets the status string.
 * The getters are meant to be read after the parse, and the list exists only once startDocument
 * has run.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Customer;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGetCustomerListHandler extends DefaultHandler
{
	private ArrayList<Customer> customerList;
	private String statusCode;
	/**
	 * Record being filled. It is null outside a T20, so field elements that appear outside a
	 * record are ignored.
	 */
	Customer customer = null;
	/**
	 * Holds the text of the element opened most recently. It is replaced at every start tag, so an
	 * end tag sees only the text that follows the last start tag inside it.
	 */
	StringBuilder builder;
	
	public ArrayList<Customer> getCustomersList() 
	{
		return this.customerList;
	}
	
	public String getStatusCode() 
	{
		return this.statusCode;
	}
	
	public void startDocument () throws SAXException
	{
	    // The list is created fresh for each parse, so one handler instance does not carry
	    // customers over between documents.
	    customerList = new ArrayList<>();
	}

	public void startElement (String uri, String localName,
	                                String qName, Attributes attributes) throws SAXException
	{
			builder = new StringBuilder();

	        if (localName.equalsIgnoreCase("T20"))
	        {
	        	customer = new Customer();
	        }
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		   if (localName.equalsIgnoreCase("T20") && customer!= null)
		   {
			   customerList.add(customer);
	           customer = null;
		   }
		   else if (localName.equalsIgnoreCase("D2001") && customer != null)
		   {
			   try 
			   {
			           // The code is kept as raw trimmed text. The name, phone and address fields
			           // below go through Html.fromHtml, so entities such as &amp; become plain
			           // characters.
			           customer.customerCode = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D2021") && customer != null)
		   {
			   try 
			   {
				   
				   customer.customerName = Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D2041") && customer != null)
		   {
			   try 
			   {
				   customer.customerPhone =  Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D2027") && customer != null)
		   {
			   try 
			   {
			          customer.gatuAdress = Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D2029") && customer != null)
		   {
			   try 
			   {
			           customer.gatuPostAdress =Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("StatusCode"))
		   {
			   // This branch has no record guard, so a later StatusCode overwrites an earlier one.
			   this.statusCode = builder.toString().trim();
		   }
	}
	
	@Override
	public void  characters(char[] ch,  int  start,  int  length)
			   throws SAXException
	{
		String cdata_element = new  String(ch, start, length);
		// The parser may deliver one element's text in several chunks, so each chunk is appended
		// rather than assigned.
		this.builder.append(cdata_element);
	}
}
