/*
 * Turns a navigation tree reply into Category objects. Each Tree element starts one, its
 * lower-case child tags fill the fields, and when the Tree closes the image URL is built and the
 * category is appended. StatusCode sets the status wherever it appears. Most values are stored
 * untrimmed; only the text value is trimmed and HTML-decoded.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Category;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseNavTreeHandler extends DefaultHandler
{
	/**
	 * Prefix parts for image URLs. They are joined to the picture name without any separator being
	 * added.
	 */
	String serverName, imgSize;

	Category cat = null;
	private ArrayList<Category> catList;
	private Map categories;
	StringBuilder builder;
	String statusCode;
	
	
	public ParseNavTreeHandler(String serverName, String imgSize)
	{
		this.serverName = serverName;
		this.imgSize = imgSize;
	}
	
	public ArrayList getCatList() 
	{
		return this.catList;
	}
	
public String getStatusCode() 
{
	return this.statusCode;
}
	public void startDocument () throws SAXException
	{
	    // Created at each document start, so getCatList returns null before parsing and a fresh
	    // list per parse.
	    catList  = new ArrayList<>();
	}

	public void startElement (String uri, String localName,
	                                String qName, Attributes attributes) throws SAXException
	{
			builder = new StringBuilder();

	        if (localName.equalsIgnoreCase("Tree"))
	        {
	        	cat = new Category();
	        }
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		   if (localName.equalsIgnoreCase("Tree") && cat!= null)
		   {
			   cat.items = "";
			   // The URL is built from the three parts as they stand. For example, serverName
			   // "S/", imgSize "120/" and imgName "a.png" give "S/120/a.png". The items field is
			   // cleared for every category here.
			   cat.imgUrl = serverName + imgSize +  cat.imgName;
			   catList.add(cat);
	           cat = null;
		   }
		   else if (localName.equalsIgnoreCase("treename") && cat != null)
		   {
			   // Untrimmed, so whitespace around the value in the XML is kept in the field.
			   cat.treeName = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("idparent") && cat != null)
		   {
			   cat.idParent = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("idgroup") && cat != null)
		   {
			   cat.idGroup = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("flags") && cat != null)
		   {
			   cat.flags = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("viewtype") && cat != null)
		   {
			   cat.viewType = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("viewprop") && cat != null)
		   {
			   cat.viewProp = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("viewid") && cat != null)
		   {
			   cat.viewId = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("viewarg") && cat != null)
		   {
			   cat.viewArg = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("text") && cat != null)
		   {
			   cat.title =  Html.fromHtml(builder.toString().trim()).toString();
		   }
		   else if (localName.equalsIgnoreCase("url") && cat != null)
		   {
			   cat.url = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("langcode") && cat != null)
		   {
			   cat.langCode = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("custcatlist") && cat != null)
		   {
			   cat.custCatList = builder.toString();
		   }
		   else if (localName.equalsIgnoreCase("viewpicture") && cat != null)
		   {
			   cat.imgName = builder.toString();
			   // gotImg is set to 1 only when the picture name is non-empty. Otherwise it keeps
			   // the value Category starts with.
			   if (cat.imgName !=null && !cat.imgName.isEmpty())
				   cat.gotImg = 1;
		   }
		   else if (localName.equalsIgnoreCase("StatusCode"))
		   {
			   // Stored without trimming, unlike the status codes in the other handlers.
			   this.statusCode = builder.toString();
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
