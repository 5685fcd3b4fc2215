/*
 * Collects available translations. Each Translation element yields a Translations object, filled
 * from its Name, File and Code children and added to the list when it closes. The list is created
 * with the handler and returned as is.
 */
package com.caltetec.e_seller.ParsingHandlers;

import com.caltetec.e_seller.ModelClasses.Translations;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseTranslationsXmlHandler extends DefaultHandler 
{
	String currentValue = "";
	StringBuilder builder;
	/**
	 * Created once per handler, so parsing twice with the same instance appends to the earlier
	 * results.
	 */
	ArrayList<Translations> translationsList = new ArrayList<>();
	
	Translations trans;
	
	
	public void startElement (String uri, String localName,
            String qName, Attributes attributes) throws SAXException
	{
		builder = new StringBuilder();
		
		
		if (localName.equalsIgnoreCase("Translation"))
		{
			// trans is replaced at each Translation start, so field values go to the latest
			// record.
			trans = new Translations();
		}
	}
	
	public ArrayList<Translations> getTranslations()
	{
		return translationsList;
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		
		if (localName.equalsIgnoreCase("Translation")) 
		{
			translationsList.add(trans);
		}
		else if (localName.equalsIgnoreCase("Name")){
			// Name, File and Code are taken wherever they close, so they must follow a Translation
			// start tag for trans to be set.
			trans.name = builder.toString().trim();
		}
		else if (localName.equalsIgnoreCase("File")) {
			trans.fileName = builder.toString().trim();
		}
		else if (localName.equalsIgnoreCase("Code")) {
			trans.code = builder.toString().trim();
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
