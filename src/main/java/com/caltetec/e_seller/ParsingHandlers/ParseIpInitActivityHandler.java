/*
 * Builds three lists from one SAX parse of an XML reply. T31490 elements become Folder objects,
 * T31470 elements become Subfolder objects and T26 elements become Person objects. Each is filled
 * from its own D-coded children and appended when its element closes. ActivityCode and StatusCode
 * are taken wherever they appear. The list getters return null until startDocument has created the
 * lists, and they return the full result once the parse ends. Field text is trimmed and decoded
 * with Html.fromHtml, while the two codes are only trimmed.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Folder;
import com.caltetec.e_seller.ModelClasses.Person;
import com.caltetec.e_seller.ModelClasses.Subfolder;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseIpInitActivityHandler extends DefaultHandler 
{
	/**
	 * These are the objects under construction. Each is null outside its own record element, and
	 * that is how a field tag is tied to the right record. Every field branch checks for null, so
	 * a field tag that appears outside its record is dropped.
	 */
	Folder folder = null;
	Subfolder subfolder = null;
	Person person = null;
	String activityCode, statusCode;
	/**
	 * Reset at every start tag, so it holds only the text of the innermost element that is
	 * currently closing.
	 */
	StringBuilder builder;
	ArrayList<Person> personList;
	ArrayList<Folder> folderList;
	ArrayList<Subfolder> subfolderList;
	
	
	public ArrayList<Subfolder> getSubfolderList()
	{
		return this.subfolderList;
	}
	
	public ArrayList<Folder> getFolderList()
	{
		return this.folderList;
	}
	
	public ArrayList<Person> getPersonList()
	{
		return this.personList;
	}
	
	public String getStatusCode()
	{
		return this.statusCode;
	}
	public String getActivityCode()
	{
		return this.activityCode;
	}
	
	public void startDocument () throws SAXException
	{
		// All three lists are recreated here, so each parse starts empty even when the handler
		// instance is reused.
		folderList = new ArrayList<>();
		subfolderList = new ArrayList<>();
		personList = new ArrayList<>();
	}

	public void startElement (String uri, String localName,
	                                String qName, Attributes attributes) throws SAXException
	{
			builder = new StringBuilder();

	        if (localName.equalsIgnoreCase("T31490"))
	        {
	        	folder = new Folder();
	        }
	        else if (localName.equalsIgnoreCase("T31470"))
	        {
	        	subfolder = new Subfolder();
	        }
	        else if (localName.equalsIgnoreCase("T26"))
	        {
	        	person = new Person();
	        }
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		   if (localName.equalsIgnoreCase("T31490") && folder!= null)
		   {
			   // Clearing the reference after adding means fields met before the next T31490 start
			   // cannot alter the folder already in the list.
			   folderList.add(folder);
			   folder = null;
		   }
		   else if (localName.equalsIgnoreCase("T31470") && subfolder != null)
		   {
			   try 
			   {
				   subfolderList.add(subfolder);
				   subfolder = null;
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("T26") && person != null)
		   {
			   try 
			   {
				   personList.add(person);
				   person = null;
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D31490") && folder != null)
		   {
			   try 
			   {
				   
				   // Folder and Subfolder each take a folder value (D31490 or D31470) and a name
				   // (D31491 or D31471). Nothing here nests a Subfolder inside a Folder: the two
				   // lists stay flat and share only the folder value.
				   folder.folder = Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D31491") && folder != null)
		   {
			   try 
			   {
				   folder.name =  Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D31470") && subfolder != null)
		   {
			   try 
			   {
				   subfolder.folder = Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D31471") && subfolder != null)
		   {
			   try 
			   {
			           subfolder.name = Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   
		   else if (localName.equalsIgnoreCase("D2601") && person != null)
		   {
			   try 
			   {
				   // A person gets its signature from D2601 and its name from D2621.
				   person.signature = Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("D2621") && person != null)
		   {
			   try 
			   {
			          person.name =  Html.fromHtml(builder.toString().trim()).toString();
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
		   }
		   else if (localName.equalsIgnoreCase("ActivityCode"))
		   {
			   // ActivityCode and StatusCode have no record guard, so a later occurrence
			   // overwrites an earlier one.
			   this.activityCode = builder.toString().trim();
		   }
		   else if (localName.equalsIgnoreCase("StatusCode"))
		   {
			   this.statusCode = builder.toString().trim();
		   }
		   
	}
	
	@Override
	public void  characters(char[] ch,  int  start,  int  length)
			   throws SAXException
	{
		String cdata_element = new  String(ch, start, length);
		// The parser may split one element's text into several chunks, so each chunk is appended.
		this.builder.append(cdata_element);
	}
	
}
