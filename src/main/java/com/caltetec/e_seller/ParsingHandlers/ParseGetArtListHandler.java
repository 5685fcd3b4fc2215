/*
 * Parses a SAX stream of article-list XML into main items, cross-sell items, one category, image
 * entries and a status code. startElement resets the text buffer and opens a record for T223
 * (item), Cross (cross item), T228/T229 (category) or Images. characters appends text, and
 * endElement stores it in whichever record is open, preferring the main item over the cross item.
 * Closing T223 or Cross adds the record to its list. endDocument then fills a missing category
 * image, and getCategory is read after parsing to append item ids to the category.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.ItemInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGetArtListHandler extends DefaultHandler {
	
	/**
	 * Replaced with a new list at each T223 start. It gathers the article-code entry and
	 * label/value pairs for the open main item, and is attached to that item when T223 closes.
	 */
	public ArrayList<ItemInfo> infoList;
	/**
	 * Non-null only between a T223 start and end tag; crossItem likewise for Cross. Field branches
	 * write to item when it is set, otherwise to crossItem, otherwise nowhere.
	 */
	private Item item = null;
	private Item crossItem = null;
	private Category cat = null;
	/**
	 * Set from cat when a T228/T229 element closes; getCategory reads it and fails if no such
	 * element was closed.
	 */
	private Category returnCat = null;
	/**
	 * True only inside T228/T229, and gates most category text fields; D22808 is not gated by it.
	 */
	private boolean getCat = false;
	private ArrayList<Item> itemsList;
	private ArrayList<Item> crossItemList;
	/**
	 * Prefix joined to D10081 text to form itemInfoImg.
	 */
	public String url;
	/**
	 * Copied into categoryRefs of each main item; cross items get an empty string instead.
	 */
	public String catRef;
	public String statusCode;
	/**
	 * Recreated at every start tag, so it holds only text since the most recently opened element;
	 * a parent's text before a child element is discarded.
	 */
	private StringBuilder builder;
	public ArrayList<ImageHolder> imgHolderList;
	public ImageHolder imgHolder;
	
	/**
	 * One image entry inside an Images element, filled by its ArtCode, Dim1, Image, ImageText and
	 * AltTag children and consumed when Images closes.
	 */
	public class ImageHolder
	{
		String artCode;
		String dim1;
		String img;
		String imgText;
		String altTag;
	}
	
	public ParseGetArtListHandler(String catRef, String url) {
		this.url = url;
		this.catRef = catRef;
	}
	
	public ArrayList<Item> getItemsList() {
		return itemsList;
	}
	public ArrayList<Item> getCrossItemsList() {
		return crossItemList;
	}
	/**
	 * Appends each main item's iId followed by "ÿ" to items, and each cross item's iId to
	 * crossSellingArts. Example: ids "1001XL" and "2002" give "1001XLÿ2002ÿ". Values are appended
	 * to what is already there, so a second call repeats the ids.
	 */
	public Category getCategory() {
		for (int i = 0; i < itemsList.size(); i++) {
			if(returnCat.items == null) {
				returnCat.items = itemsList.get(i).iId + "ÿ";
			}
			else {
				returnCat.items += itemsList.get(i).iId + "ÿ";
			}
		}
		for (int i = 0; i < crossItemList.size(); i++) {
			if(returnCat.crossSellingArts == null) {
				returnCat.crossSellingArts = crossItemList.get(i).iId + "ÿ";
			}
			else {
				returnCat.crossSellingArts += crossItemList.get(i).iId + "ÿ";
			}
		}
		return returnCat;
	}
	
	public String getStatusCode() {
		return statusCode;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// Lists are created per document, so they are null before parsing starts and empty if the
		// XML has no T223 or Cross.
		itemsList = new ArrayList<Item>();
		crossItemList = new ArrayList<Item>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Without a category image, fall back to the first item that has one
		if(cat != null) {
			if(cat.imgName == null || cat.imgName.isEmpty()) {
				for (int i = 0; i < itemsList.size(); i++) {
					// A urlImg of "null" in any letter case counts as missing, like null or empty.
					if(itemsList.get(i).urlImg != null && !itemsList.get(i).urlImg.isEmpty() && !itemsList.get(i).urlImg.equalsIgnoreCase("null")) {
						cat.imgName = itemsList.get(i).getImgName();
						cat.gotImg = 1;
						break;
					}
				}
				// gotImg stays unset when no item had an image, so imgName becomes "" rather than
				// null. Example: items with urlImg null then "a.jpg" take the second item's
				// getImgName() and set gotImg to 1.
				if(cat.gotImg != 1)
					cat.imgName = "";
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing here keeps text from earlier elements out of the next field value.
		builder = new StringBuilder();
		
		if(localName.equalsIgnoreCase("T223")) {
			item=new Item();
			infoList = new ArrayList<ItemInfo>();
		}
		else if(localName.equalsIgnoreCase("Cross")) {
			crossItem=new Item();
		}
		else if(localName.equalsIgnoreCase("T228") || localName.equalsIgnoreCase("T229")) {
			cat = new Category();
			getCat = true;
		}
		else if(localName.equalsIgnoreCase("Images")) {
			imgHolder = new ImageHolder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Fills fields the XML does not supply, attaches infoList and builds iId from artCode plus
		// dim1, e.g. "1001" + "XL" gives "1001XL".
		if(localName.equalsIgnoreCase("T223") && item != null)
		{
			item.accessories = "";
			item.crossItems = "";
			item.categoryRefs = catRef;
			item.imageUuid = "";
			item.nextDelivery = "";
			item.rowText = "";
			item.saleAmount = 0;
			item.saleAmountVat = 0;
			item.saleProcent = 0;
			item.itemInfo = infoList;
			item.iId = item.artCode + item.dim1;
			itemsList.add(item);
			// Clearing item lets later field tags fall through to crossItem or be ignored.
			item=null;
		}
		else if(localName.equalsIgnoreCase("Cross") && crossItem != null) {
			crossItem.accessories = "";
			crossItem.crossItems = "";
			crossItem.categoryRefs = "";
			crossItem.imageUuid = "";
			crossItem.nextDelivery = "";
			crossItem.rowText = "";
			crossItem.saleAmount = 0;
			crossItem.saleAmountVat = 0;
			crossItem.saleProcent = 0;
			// Cross items get their own one-entry info list holding only the article code, not the
			// shared infoList.
			ArrayList<ItemInfo> infoList = new ArrayList<ItemInfo>();
			ItemInfo itInfo = new ItemInfo();
			itInfo.title = "Artikelkod";
			itInfo.value = crossItem.artCode;
			infoList.add(itInfo);
			crossItem.itemInfo = infoList;
			crossItem.iId = crossItem.artCode + crossItem.dim1;
			crossItemList.add(crossItem);
			crossItem=null;
		}
		else if(localName.equalsIgnoreCase("D22305") || localName.equalsIgnoreCase("D10088")) {
			try {
			// Spaces in the image path become %20 so it can be used as a URL.
			if(item != null)
				item.setImgUrl(builder.toString().trim().replace(" ", "%20"));
			else if(crossItem != null) {
				crossItem.setImgUrl(builder.toString().trim().replace(" ", "%20"));
			}
			}
			catch(Exception e) {}
		}
		else if(localName.equalsIgnoreCase("D22301")) {
			if(item != null) { 
				// The article code is also added as an "Artikelkod" info entry, so entry order
				// follows the order of tags in the XML.
				item.artCode = builder.toString().trim();
				ItemInfo itInfo = new ItemInfo();
				itInfo.title = "Artikelkod";
				itInfo.value = item.artCode;
				infoList.add(itInfo);
			}
			else if(crossItem != null) {
				crossItem.artCode = builder.toString().trim();
			}
		}
		else if(localName.equalsIgnoreCase("D22302")) {
			try {
			if(item != null)
				item.title = Html.fromHtml(builder.toString().trim()).toString();
			else if(crossItem != null) {
				crossItem.title = Html.fromHtml(builder.toString().trim()).toString();
			}
			}
			catch(Exception e) {}
		}
		else if(localName.equalsIgnoreCase("d10001") || localName.equalsIgnoreCase("D12813")) {
			// Empty text leaves the price as it was; text that fails to parse sets it to 0.
			if(builder.toString() !=null && !builder.toString().equals(""))
			{
				if(item != null) { 
					try {
						item.priceExVAT = Double.parseDouble(builder.toString().trim());
					}
					catch(Exception e) {
						item.priceExVAT = 0;
					};
				}
				else if(crossItem != null) {
					try {
						crossItem.priceExVAT = Double.parseDouble(builder.toString().trim());
					}
					catch(Exception e) {
						crossItem.priceExVAT = 0;
					};
				}
			}
		}
		else if(localName.equalsIgnoreCase("d10003") || localName.equalsIgnoreCase("D12814")) {
			if(builder.toString() !=null && !builder.toString().equals(""))
			{
				if(item != null) { 
					try {
						item.priceInVAT = Double.parseDouble(builder.toString().trim());
					}
					catch(Exception e) {
						item.priceInVAT = 0;
					};
				}
				else if(crossItem != null) {
					try {
						crossItem.priceInVAT = Double.parseDouble(builder.toString().trim());
					}
					catch(Exception e) {
						crossItem.priceInVAT = 0;
					};
				}
			}
		}
		else if(localName.equalsIgnoreCase("d10004") || localName.equalsIgnoreCase("D12815")) {
			if(builder.toString() !=null && !builder.toString().equals(""))
			{
				if(item != null) { 
					try {
						item.basePriceExVAT = Double.parseDouble(builder.toString());
					}
					catch(Exception e) {
						item.basePriceExVAT = 0;
					};
				}
				else if(crossItem != null) {
					try {
						crossItem.basePriceExVAT = Double.parseDouble(builder.toString());
					}
					catch(Exception e) {
						crossItem.basePriceExVAT = 0;
					};
				}
			}
		}
		else if(localName.equalsIgnoreCase("d10005") || localName.equalsIgnoreCase("D12816")) {
			if(builder.toString() !=null && !builder.toString().equals(""))
			{
				if(item != null) { 
					try {
						item.basePriceInVAT = Double.parseDouble(builder.toString());
					}
					catch(Exception e) {
						item.basePriceInVAT = 0;
					};
				}
				else if(crossItem != null) {
					try {
						crossItem.basePriceInVAT = Double.parseDouble(builder.toString());
					}
					catch(Exception e) {
						crossItem.basePriceInVAT = 0;
					};
				}
			}
		}
		else if(localName.equalsIgnoreCase("varart")) {
			if(item != null) {
				try {
					item.varArt = builder.toString();
				}
				catch(Exception e) {
					item.varArt = "false";
				}
			}
			else if(crossItem != null) {
				try {
					crossItem.varArt = builder.toString();
				}
				catch(Exception e) {
					crossItem.varArt = "false";
				}
			}
		}
		else if(localName.equalsIgnoreCase("D10081")) { 
			if(item != null) {
				try {
					item.itemInfoImg = url + builder.toString();
				}
				catch(Exception e) {
					item.itemInfoImg = "";
				}
			}
			else if(crossItem != null) {
				try {
					crossItem.itemInfoImg = url + builder.toString();
				}
				catch(Exception e) {
					crossItem.itemInfoImg = "";
				}
			}
		}
		else if(localName.equalsIgnoreCase("BuyArt")) {
			if(item != null) {
				try {
					// Only the exact strings "1" or "true" give true; "TRUE" or "yes" give false.
					item.buyArt = builder.toString().trim().equals("1") || builder.toString().trim().equals("true") ? true : false;
				}
				catch(Exception e) {
					item.buyArt = false;
				}
			}
			else if(crossItem != null) {
				try {
					crossItem.buyArt = builder.toString().trim().equals("1") || builder.toString().trim().equals("true") ? true : false;
				}
				catch(Exception e) {
					crossItem.buyArt = false;
				}
			}
		}
		else if(localName.equalsIgnoreCase("stockbalance")) {
			if(builder.toString() != null && !builder.toString().equals("")) {
				if(item != null) {
						try {
							item.stockBalance = builder.toString().trim();
						}
						catch(Exception e) {
						
					}
				}
				else if(crossItem != null) {
						try {
							crossItem.stockBalance = builder.toString().trim();
						}
						catch(Exception e) {
						
					}
				}
			}
		}
		else if(localName.equalsIgnoreCase("DefQuant")) {
			// Empty text keeps the current value; unparsable text sets the default quantity to 1.
			if(builder.toString() != null && !builder.toString().equals("")) {
				if(item != null) {
					try {
						item.defQuant = Integer.parseInt(builder.toString().trim());
					}
					catch(Exception e) {
						item.defQuant = 1;
					}
				}
				else if(crossItem != null) {
					try {
						crossItem.defQuant = Integer.parseInt(builder.toString().trim());
					}
					catch(Exception e) {
						crossItem.defQuant = 1;
					}
				}
			}
		}
		else if(localName.equalsIgnoreCase("minincart")) {
			if(item != null) {
				try {
					// Empty or unparsable text sets the limit to 0, since there is no empty check
					// here.
					item.minInCart = Double.parseDouble(builder.toString().trim());
				}
				catch (Exception e) {
					item.minInCart = 0;
				}
			}
			else if(crossItem != null) {
				try {
					crossItem.minInCart = Double.parseDouble(builder.toString().trim());
				}
				catch (Exception e) {
					crossItem.minInCart = 0;
				}
			}
		}
		else if(localName.equalsIgnoreCase("maxincart")) {
			if(item != null) {
				try {
					item.maxInCart = Double.parseDouble(builder.toString().trim());
				}
				catch (Exception e) {
					item.maxInCart = 0;
				}
			}
			else if(crossItem != null) {
				try {
					crossItem.maxInCart = Double.parseDouble(builder.toString().trim());
				}
				catch (Exception e) {
					crossItem.maxInCart = 0;
				}
			}
		}
		else if(localName.equalsIgnoreCase("CheckBalance")) {
			if(item != null) {
				try {
					// "3" maps to "Nej" and "2" to "Ja"; any other value leaves checkBalance
					// unchanged.
					if(builder.toString().trim().equalsIgnoreCase("3"))
					{
						item.checkBalance = "Nej";
					}
					else if (builder.toString().trim().equalsIgnoreCase("2")) {
						item.checkBalance = "Ja";
					}
				}
				catch(Exception e) {
					
				}
			}
			else if(crossItem != null) {
				try {
					if(builder.toString().trim().equalsIgnoreCase("3"))
					{
						crossItem.checkBalance = "Nej";
					}
					else if (builder.toString().trim().equalsIgnoreCase("2")) {
						crossItem.checkBalance = "Ja";
					}
				}
				catch(Exception e) {
					
				}
			}
		}
		else if(localName.equalsIgnoreCase("EANCode")) {
			if(item != null) {
				try {
					item.eanCode = builder.toString().trim();
				}
				catch(Exception e) {
					item.eanCode = "";
				}
			}
			else if(crossItem != null) {
				try {
					crossItem.eanCode = builder.toString().trim();
				}
				catch(Exception e) {
					crossItem.eanCode = "";
				}
			}
		}
		else if(localName.equalsIgnoreCase("Dim1")) {
			if(item != null) {
				try {
					item.dim1 = builder.toString().trim();
				}
				catch(Exception e) {
					item.dim1 = "";
				}
			}
			else if(crossItem != null) {
				try {
					crossItem.dim1 = builder.toString().trim();
				}
				catch(Exception e) {
					crossItem.dim1 = "";
				}
			}
		}
		else if(localName.equalsIgnoreCase("D22311") ||  localName.equalsIgnoreCase("D22312") || localName.equalsIgnoreCase("D22313") || localName.equalsIgnoreCase("D22321")
				|| localName.equalsIgnoreCase("D22322") || localName.equalsIgnoreCase("D22323") || localName.equalsIgnoreCase("D22324") || localName.equalsIgnoreCase("D22325")
				|| localName.equalsIgnoreCase("D22326") || localName.equalsIgnoreCase("D22327")) {
			if(item != null) {
		    	try {
		    		ItemInfo itInfo = new ItemInfo();
		    		// Each pair is "label" + "ÿ" + "value", e.g. "Colorÿred" gives title "Color"
		    		// and value "red". Text with no separator or more than one is dropped, and
		    		// cross items never get these pairs.
		    		String[] val = builder.toString().trim().split("ÿ");
		    		if(val.length == 2) {
		    			itInfo.title = val[0];
		    			itInfo.value = val[1];
		    			infoList.add(itInfo);
		    		}
		    	}
		    	catch(Exception e) {
		    		
		    	}
			}
		}
		else if(localName.equalsIgnoreCase("Images")) {
			try{
				// The first main item whose artCode matches gets the image in its first empty slot
				// of three. If all three are filled the image is dropped, and the loop stops at
				// that first match. Dim1 is not compared.
				for(Item obj: itemsList) {
					if(obj.artCode.equals(imgHolder.artCode)) {
						if(obj.firstImgUrl == null || obj.firstImgUrl.isEmpty()) {
							obj.firstImgUrl = imgHolder.img;
							obj.firstImgText = imgHolder.imgText;
							break;
						}
						else if(obj.secondImg == null || obj.secondImg.isEmpty()) {
							obj.secondImg = imgHolder.img;
							obj.secondImgText = imgHolder.imgText;
							break;
						}
						else if(obj.thirdImg == null || obj.thirdImg.isEmpty()) {
							obj.thirdImg = imgHolder.img;
							obj.thirdImgText = imgHolder.imgText;
							break;
						}
						else
							break;
					}
				}
			}
			catch(Exception e) {
				// Any failure while matching discards the held image entry.
				imgHolder = null;
			}
		}
		else if(localName.equalsIgnoreCase("ArtCode")) {
			// Assumes an Images element is open, so imgHolder has been created.
			imgHolder.artCode = builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase("Dim1")) {
			imgHolder.dim1 = builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase("Image")) {
			imgHolder.img = builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase("ImageText")) {
			imgHolder.imgText = builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase("AltTag")) {
			imgHolder.altTag = builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase("D22905") && getCat) {
			try {
				cat.ActionBarText = builder.toString().trim();
			}
			catch(Exception e) {
				
			}
		}
		else if(localName.equalsIgnoreCase("D22918") && getCat) {
			try {
				// gotImg = 1 marks the category image as found, so endDocument keeps it instead of
				// borrowing an item image.
				cat.imgName = builder.toString().trim().replace(" ", "%20");
				cat.gotImg = 1;
			}
			catch(Exception e) {
				
			}
		}
		else if((localName.equalsIgnoreCase("D22921") && getCat) || (localName.equalsIgnoreCase("D22925") && getCat)) {
			
		}
		else if(localName.equalsIgnoreCase("TxtGen") && getCat) {
			try {
	    		cat.infoText = builder.toString().trim();
	    	}
	    	catch(Exception e) {
	    		
	    	}
		}
		else if((localName.equalsIgnoreCase("TxtCrossGen") && getCat) || (localName.equalsIgnoreCase("StdView") && getCat) || (localName.equalsIgnoreCase("SEODesc") && getCat)) {
			
		}
		else if(localName.equalsIgnoreCase("D22808")) {
			// Unlike D22918, this path is stored without %20 encoding and does not require getCat.
			try {
				cat.imgName = builder.toString().trim();
				cat.gotImg = 1;
			}
			catch(Exception e) {
				
			}
		}
		else if(localName.equalsIgnoreCase("T228") || localName.equalsIgnoreCase("T229")) {
			// returnCat and cat refer to the same object, so the image fallback in endDocument
			// also changes the returned category when it was the last one parsed.
			returnCat = cat;
			getCat = false;
		}
		else if(localName.equalsIgnoreCase("StatusCode")) {
			statusCode = builder.toString().trim();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node over several calls, so chunks are appended rather than
		// assigned.
		String chars = new String(ch, start, length);
		builder.append(chars);
	}
}
