/*
 * Reads a login reply through SAX into one TabUser and a status string. The UserProperties element
 * creates the user, and its child elements then fill fields by tag name. The Currency value is
 * also written to shared preferences. The Contact value turns the user into a customer contact
 * whose sign comes from the application's temporary user name. Either StatusCode or faultcode sets
 * the status, so a normal reply and a fault reply both leave a value for getStatus. The Activity
 * passed in supplies both the preferences and the application object.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.ModelClasses.TabUser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseLoginHandler extends DefaultHandler
{
	/**
	 * Set by StatusCode or faultcode, whichever closes last.
	 */
	String loginStatus;
	/**
	 * Null until a UserProperties start tag arrives, so field tags before it are ignored.
	 */
	TabUser user;
	String currentValue = "";
	StringBuilder builder;
	Activity context;
	
	
	/**
	 * The Activity is needed later by endElement, for getSharedPreferences and getApplication.
	 */
	public ParseLoginHandler(Activity context)
	{
		this.context = context;
	}
	
	public String getStatus()
	{
		return this.loginStatus;
	}
	
	public TabUser getUser()
	{
		return this.user;
	}
	
	public void startElement (String uri, String localName,
	                                String qName, Attributes attributes) throws SAXException
	{
			builder = new StringBuilder();

	        if (localName.equalsIgnoreCase("UserProperties"))
	        {
	        	user = new TabUser();
	        }
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		   if (localName.equalsIgnoreCase("Signature") && user != null)
		   {
			   try 
			   {
				   // Signature and Contact both write sign and customerUser, so whichever of the
				   // two closes later decides them. Signature gives its own text and false;
				   // Contact gives tempUserName and true.
				   user.sign = builder.toString().trim();
				   //a signature marks a user that is not a customer contact
				   user.customerUser = false;
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("Name") && user!= null)
		   {
			   try 
			   {
				   user.name = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("Email") && user != null)
		   {
			   try 
			   {
				   
				   user.mail = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("Currency") && user != null)
		   {
			   try 
			   {
				   user.currency = builder.toString().trim();
				   
				   //store currency name in shared preferences
				   SharedPreferences prefs = context.getSharedPreferences(
					      "systemCurrencyStore", Context.MODE_PRIVATE); 
				   
				   // apply updates the in-memory preferences at once and writes to disk in the
				   // background, so the parse does not wait for the file. The value goes under key
				   // currency in the private file systemCurrencyStore.
				   SharedPreferences.Editor editor = prefs.edit();
					   					    
				   editor.putString("currency", user.currency);
				   editor.apply();
				   
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("Version") && user != null)
		   {
			   try 
			   {
				   user.pyVersion = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("CustCategory") && user != null)
		   {
			   try 
			   {
			           user.custCat = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("Contact") && user != null)
		   {
			   try 
			   {
			           user.contactCode = builder.toString().trim();
			           // The cast requires the application object to be an AplicationInfo. If the
			           // cast fails, the exception is caught below, leaving contactCode set but
			           // sign and customerUser unchanged.
			           user.sign = ((AplicationInfo) context.getApplication()).tempUserName;
			           user.customerUser = true;
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("Customer") && user != null)
		   {
			   try 
			   {
			           user.customerCode = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("NoFunctionAuthority") && user != null)
		   {
			   try 
			   {
			           user.functionAuthority = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("Modules") && user != null)
		   {
			   try 
			   {
			          user.modules = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
			   
		   }
		   else if (localName.equalsIgnoreCase("StatusCode"))
		   {
			   try 
			   {
			          // StatusCode is read regardless of whether a user exists, so a reply without
			          // UserProperties still yields a status.
			          loginStatus = builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("faultcode"))
		   {
			   try 
			   {
			          loginStatus =  builder.toString().trim();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		  
		   }
	}
	
	@Override
	public void  characters(char[] ch,  int  start,  int  length)
			   throws SAXException
	{
		String cdata_element = new  String(ch, start, length);
		// Text can arrive in several chunks for one element, so each chunk is appended.
		this.builder.append(cdata_element);
	}
}
