/*
 * Collects named string resources from XML laid out as string and string-array elements. Each
 * element with a name attribute becomes a name/value entry; an array's value is its item texts
 * joined into one string. Entries are appended in document order. The list is created with the
 * handler, so reusing an instance adds to the same list.
 */
package com.caltetec.e_seller.ParsingHandlers;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseTranslateHandler extends DefaultHandler 
{
	String currentValue = "";
	StringBuilder builder;
	boolean isArray;
	ArrayList<Map.Entry<String, String>> wordsList = new ArrayList<>();
	
	AbstractMap.SimpleEntry<String, String> word = null;
	/**
	 * Accumulates the item texts of the array currently open, and is emptied after each array.
	 */
	String arrayItems = "";
	
	public void startElement (String uri, String localName,
            String qName, Attributes attributes) throws SAXException
	{
		builder = new StringBuilder();
		
		
		if ((localName.equals("string-array")|| localName.equals("string"))
				&& attributes.getValue("name") != null)
		{
			// The value starts empty and is filled at the matching end tag.
			word = new AbstractMap.SimpleEntry<String, String>(attributes.getValue("name"), "");
		}
	}
	
	public ArrayList<Map.Entry<String, String>> getTranslations()
	{
		return wordsList;
	}
	
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		 if (localName.equalsIgnoreCase("string") && word != null)
		 {
			 // The string end tag is matched ignoring case, while string-array uses exact equals
			 // in both methods.
			 word.setValue(builder.toString().trim());
			 wordsList.add(word);
		 }
		 else if (localName.equalsIgnoreCase("item") && word != null)
		 {
			 // array items are joined with \u00ff as separator
			 if (arrayItems.isEmpty())
				 arrayItems = builder.toString().trim();
			 else
				 arrayItems += "\u00ff" + builder.toString().trim();
			 		
		 }
		 else if (localName.equals("string-array"))
		 {
			 // For example, items "a", "b" and "c" give "a" + separator + "b" + separator + "c".
			 // arrayItems is then reset so the next array starts empty.
			 word.setValue(arrayItems);
			 arrayItems = "";
			 wordsList.add(word);
			 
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
