/*
 * Builds an article model from a SAX event stream. On each end event the tag name is matched
 * case-insensitively, and the text gathered since the latest start event is converted and stored
 * in the main Item, a variant row, a link, a scaled price, an accessory or cross-sell item, or the
 * status code. The parser state is a few flags plus "current object" fields: a start event creates
 * an object, later end events fill it, and its closing tag files it in a list and clears the
 * field. startDocument must run first because it creates the lists, and endDocument folds
 * accessory ids, cross-sell ids and scaled prices into the main Item before the caller reads the
 * results through the getters.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ItemDetail.ItemLink;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.ItemInfo;
import com.caltetec.e_seller.ModelClasses.ScaledPrice;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ModelClasses.VarLabels;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each instance holds the state of one parse. startDocument replaces the lists, but the
 * current-object fields, the info holders and the last artCode keep whatever an earlier parse left
 * in them.
 */
public class ParseGetArticleHandler extends DefaultHandler
{
	/**
	 * Main article, created when a T223 element starts. It stays null until then, so getItem and
	 * the main-item branches depend on a T223 element having started.
	 */
	private Item item;
	/**
	 * Accessory under construction. It is non-null only between an Accessories start and its end,
	 * and that non-null state is what routes end events to the accessory branches.
	 */
	private Item accItem;
	/**
	 * Cross-sell item under construction, with the same lifecycle as accItem but bounded by Cross
	 * elements.
	 */
	private Item crossItem;
	/**
	 * Variant row under construction, from a VARROW start until its VarRow end files it in
	 * varArtList.
	 */
	private VarArt varArt;
	/**
	 * Built when VarHead ends, and used to name each variant row that ends afterwards.
	 */
	private VarLabels varLabels;
	/**
	 * Set from a T223 start until its end. Every main-item branch in endElement tests it.
	 */
	private boolean getItemInfo;
	/**
	 * Set from a VARHEAD start until its end, so LabelVert and LabelHor text is taken only inside
	 * that element.
	 */
	private boolean getVarLabelInfo;
	
	/**
	 * Holders for the optional info rows. An "element" start creates each holder with its title,
	 * and the matching value element later adds it to infoList. They are only ever reassigned,
	 * never cleared, so a holder from an earlier element survives until replaced.
	 */
	private ItemInfo D311;
	private ItemInfo D312;
	private ItemInfo D313;
	private ItemInfo D321;
	private ItemInfo D322;
	private ItemInfo D323;
	private ItemInfo D324;
	private ItemInfo D325;
	private ItemInfo D326;
	private ItemInfo D327;	
	/**
	 * Title taken from the TextInput "element" definition and copied to the item when a textinput
	 * element ends, so the definition has to arrive first.
	 */
	private String textInputTitle;
	
	/**
	 * Latest article code. It is copied into each variant row, link and VarLabels when those are
	 * created, so D22301 must end before them to give them this article's code.
	 */
	private String artCode;
	/**
	 * Set by any StatusCode element in any context. If there are several, the last one wins.
	 */
	private String statusCode;
	/**
	 * Label texts collected inside VarHead. If a label is missing, the value from earlier input
	 * remains.
	 */
	private String vlHor;
	private String vlVer;
	/**
	 * Current link, created at each LINKS start and appended to itemLinks at the matching end.
	 */
	private ItemLink link;
	/**
	 * Current scaled price. Its non-null state routes Level, Price and PriceVat to it, and it is
	 * reset to null once filed.
	 */
	private ScaledPrice scaledPrice;
	/**
	 * Result lists, created fresh by startDocument and filled as their closing tags arrive.
	 */
	private ArrayList<VarArt> varArtList;
	private ArrayList<ItemLink> itemLinks;
	private ArrayList<Item> accItemList;
	private ArrayList<Item> crossItemList;
	private ArrayList<ItemInfo> infoList;
	private ArrayList<ScaledPrice> scaledPrices;
	/**
	 * Replaced at every start event, so at an end event it holds all text received since the most
	 * recent start. For a leaf element that is its full text, even when the parser delivers the
	 * text in several characters calls.
	 */
	private StringBuilder builder;
	
	/**
	 * Overwrites the item's iId with the caller's id and returns the handler's own Item instance
	 * rather than a copy.
	 */
	public Item getItem(String iId) {
		item.iId = iId;
		return item;
	}
	public String getStatusCode(){return statusCode;}
	public ArrayList<VarArt> getVarArtList() { return varArtList; }
	public VarLabels getVarLabels() { return varLabels; }
	public ArrayList<ItemLink> getLinks() { return itemLinks; }
	public ArrayList<Item> getAccItems() { return accItemList; }
	public ArrayList<Item> getCrossItems() {return crossItemList;}
	
	/**
	 * Leaves the lists null. They exist only after startDocument, so the getters return null if no
	 * document has been parsed.
	 */
	public ParseGetArticleHandler() {
		item = null;
		accItem = null;
		crossItem = null;
		varArt = null;
		varLabels = null;
		getItemInfo = false;
		getVarLabelInfo = false;
	}
	
	/**
	 * Runs before any element event, so every later add in endElement has a list to write to.
	 */
	@Override
	public void startDocument() throws SAXException {
		varArtList = new ArrayList<VarArt>();
		itemLinks = new ArrayList<ItemLink>();
		accItemList = new ArrayList<Item>();
		crossItemList = new ArrayList<Item>();
		infoList = new ArrayList<ItemInfo>();
		scaledPrices = new ArrayList<ScaledPrice>();
	}
	
	/**
	 * Joins the collected ids into single strings, each id followed by the character with code
	 * 255. For example, accessories with ids "A1" and "B2" give "A1", char 255, "B2", char 255.
	 */
	@Override
	public void endDocument() throws SAXException {
		// With no T223 element there is no item to attach the lists to, and the collected data is
		// reachable only through the getters.
		if (item != null) {
			item.accessories = "";
			for (int i = 0; i < accItemList.size(); i++)
				item.accessories += accItemList.get(i).iId + (char) 255 + ""; 
			
			item.crossItems = "";
			for (int i = 0; i < crossItemList.size(); i++)
				item.crossItems += crossItemList.get(i).iId + (char) 255 + "";
			
			// Hands over the list itself, so the item and the handler share one scaled-price list.
			item.scaledPrices = scaledPrices;
		}
	}
	
	/**
	 * Start events only create the container objects and set the flags; the values themselves are
	 * assigned in endElement.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A new buffer per start tag keeps text from a previous sibling or parent out of this
		// element's value.
		builder = new StringBuilder();
		// A second T223 would replace the item, while infoList and the other lists keep their
		// earlier entries.
		if (localName.equalsIgnoreCase("T223")) { //ITEM
			item = new Item();
			getItemInfo = true;
		}
		else if (localName.equalsIgnoreCase("element")) { //element in iteminfo
			// Attributes are read by position: index 0 is the key and index 4 the title. SAX
			// returns null for an index that is not there, so a short attribute list throws inside
			// this try, is swallowed, and the element is ignored.
			try {
				if (attributes.getValue(0).equalsIgnoreCase("D22311")) {
					// An empty title creates no holder, so the matching value element is ignored
					// unless an older holder for that key still exists.
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D311 = new ItemInfo();
						D311.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22312")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D312 = new ItemInfo();
						D312.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22313")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D313 = new ItemInfo();
						D313.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22321")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D321 = new ItemInfo();
						D321.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22322")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D322 = new ItemInfo();
						D322.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22323")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D323 = new ItemInfo();
						D323.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22324")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D324 = new ItemInfo();
						D324.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22325")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D325 = new ItemInfo();
						D325.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22326")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D326 = new ItemInfo();
						D326.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("D22327")) {
					if (!attributes.getValue(4).equalsIgnoreCase("")) {
						D327 = new ItemInfo();
						D327.title = attributes.getValue(4);
					}
				} else
				if (attributes.getValue(0).equalsIgnoreCase("TextInput")) {
					// Stored as given, even when empty, unlike the info titles above.
					textInputTitle = attributes.getValue(4);
				}
				
			}	
			catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("VARHEAD")) { //varlabels
			// Only opens the label section. The labels are read in endElement, and VarLabels is
			// built when VarHead ends.
			getVarLabelInfo = true;
		}
		else if (localName.equalsIgnoreCase("VARROW")) { //varrow
			// The row starts with viewId and parentItem set to the article code known at this
			// point.
			varArt = new VarArt();
			varArt.viewId = artCode;
			varArt.parentItem = artCode;
		}
		else if (localName.equalsIgnoreCase("LINKS")) { //links
			// The link is tagged with the current article code before its name and url arrive.
			link = new ItemLink();
			link.ItemId = artCode;
		}
		else if (localName.equalsIgnoreCase("Accessories")) { //accessories
			// A fresh Item per accessory. It is filled by the accessory branches and filed when
			// Accessories ends.
			accItem = new Item();
		}
		else if (localName.equalsIgnoreCase("Cross")) { //cross sells
			crossItem = new Item();
		}
		else if (localName.equalsIgnoreCase("ScaledPrices")) { //scaled prices
			// While this object is non-null, Level, Price and PriceVat end events go to the
			// scaled-price branches.
			scaledPrice = new ScaledPrice();
		}
	}
	
	/**
	 * The first matching branch in this chain wins. Main-item branches are tested before the
	 * scaled-price, variant, link, accessory and cross-sell branches, so while getItemInfo is
	 * true, shared names such as D22301, BuyArt or stockbalance go to the main item whatever
	 * object is also open.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Attaches the same infoList object to the item and stops the main-item branches for the
		// rest of the document.
		if (localName.equalsIgnoreCase("T223") && getItemInfo) {
			try {
				item.itemInfo = infoList;
				getItemInfo = false;
			} catch (Exception err) { }
		} 
		else if (localName.equalsIgnoreCase("D22301") && getItemInfo) { //art code
			try {
				// The article code becomes the first info row, titled "Artikelkod", as long as
				// D22301 ends before any of the D223xx value elements.
				artCode = builder.toString().trim();
				ItemInfo tempInfo= new ItemInfo();
				tempInfo.title = "Artikelkod";
				tempInfo.value = artCode;
				infoList.add(tempInfo);
				item.artCode = artCode;
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22302") && getItemInfo) { //Base title
			try {
				// Html.fromHtml turns markup and entities into text, so "A &amp; B" becomes "A &
				// B".
				item.basetitle = Html.fromHtml(builder.toString().trim()).toString();
			} catch (Exception err) { }
		}
		else if ((localName.equalsIgnoreCase("D10081")) && getItemInfo) {
			// not used
		}
		else if ((localName.equalsIgnoreCase("D22305") || localName.equalsIgnoreCase("D10088")) && getItemInfo) { //first image url
			try {
				// Only spaces are percent-encoded: "img 1.jpg" becomes "img%201.jpg". Other
				// characters pass through unchanged.
				item.firstImgUrl = builder.toString().trim().replace(" ", "%20");
			} catch (Exception err) { 
				item.firstImgUrl = "";
			}
		}
		else if (localName.equalsIgnoreCase("D22304") && getItemInfo) { //first image text
			try {
				item.firstImgText = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if ((localName.equalsIgnoreCase("D22346") || localName.equalsIgnoreCase("D10089")) && getItemInfo) { //second image url
			try {
				item.secondImg = builder.toString().trim().replace(" ", "%20");
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22347") && getItemInfo) { //second image text
			try {
				item.secondImgText = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if ((localName.equalsIgnoreCase("D22348") || localName.equalsIgnoreCase("D10090")) && getItemInfo) { //third image url
			try {
				item.thirdImg = builder.toString().trim().replace(" ", "%20");
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22349") && getItemInfo) { //third image text
			try {
				item.thirdImgText = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if ((localName.equalsIgnoreCase("D10001") || localName.equalsIgnoreCase("D12813")) && getItemInfo) { 
			// Empty text leaves the price unchanged, while non-numeric text sets it to 0. Either
			// of the two tag names writes the same field, and the later one wins.
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					item.priceExVAT =  Double.parseDouble(builder.toString().trim());
				} catch (Exception err) {
					item.priceExVAT = 0;
				}
			}
		}
		else if ((localName.equalsIgnoreCase("D10003") || localName.equalsIgnoreCase("D12814")) && getItemInfo) { 
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					item.priceInVAT =  Double.parseDouble(builder.toString().trim());
				} catch (Exception err) {
					item.priceInVAT = 0;
				}
			}
		}
		else if ((localName.equalsIgnoreCase("D10004") || localName.equalsIgnoreCase("D12815")) && getItemInfo) { 
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					item.basePriceExVAT =  Double.parseDouble(builder.toString());
				} catch (Exception err) {
					item.basePriceExVAT = 0;
				}
			}
		}
		else if ((localName.equalsIgnoreCase("D10005") || localName.equalsIgnoreCase("D12816")) && getItemInfo) { 
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					item.basePriceInVAT =  Double.parseDouble(builder.toString());
				} catch (Exception err) {
					item.basePriceInVAT = 0;
				}
			}
		}
		else if (localName.equalsIgnoreCase("D10009") && getItemInfo) { 
			// The sale fields work the other way round from the prices above: empty text gives 0,
			// while non-numeric text leaves the previous value.
			if ((builder.toString() == null) || (builder.toString().equals("")))
				item.saleAmount = 0;
			else
				try {
					item.saleAmount =  Double.parseDouble(builder.toString());
				}
				catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D10010") && getItemInfo) { 
			if ((builder.toString() == null) || (builder.toString().equals("")))
				item.saleAmountVat = 0;
			else
				try {
					item.saleAmountVat =  Double.parseDouble(builder.toString());
				}
				catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D10031") && getItemInfo) { 
			if ((builder.toString() == null) || (builder.toString().equals("")))
				item.saleProcent = 0;
			else
				try {
					item.saleProcent =  Double.parseDouble(builder.toString());
				}
				catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D10082") && getItemInfo) { //CheckBalance
			try {
				// "3" maps to "Nej" and "2" to "Ja". Any other value leaves checkBalance as it
				// was.
				if (builder.toString().trim().equalsIgnoreCase("3"))
					item.checkBalance = "Nej";
				else if (builder.toString().trim().equalsIgnoreCase("2"))
					item.checkBalance = "Ja";
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D10073") && getItemInfo) { //NextDelivery
			try {
				item.nextDelivery = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22340") && getItemInfo) { //OrderingArt
			try {
				// Any text other than "true" (in any case) gives false, including empty text.
				item.orderingArt = builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22341") && getItemInfo) { //Delivery time
			try {
				item.delivTime = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("RowText") && getItemInfo) {
			try {
				// The trimmed text is wrapped in an html/body shell, so empty input still produces
				// the bare shell.
				if (builder.toString() != null)
					item.rowText = "<html><body>"+builder.toString().trim()+"</body></html>";
				else
					item.rowText = "";
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("TxtCrossGen") && getItemInfo) {
			try {
				item.txtCrossGen = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("DefQuant") && getItemInfo) {
			try {
				// Missing or non-numeric text falls back to a quantity of 1.
				item.defQuant = Integer.parseInt(builder.toString().trim());
			} catch (Exception err) {
				item.defQuant = 1;
			}
		}
		else if (localName.equalsIgnoreCase("CheckPackage") && getItemInfo) {
			try {
				item.checkPackage = builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("BuyDec") && getItemInfo) {
			try {
				item.buyDec = Integer.parseInt(builder.toString().trim());
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("minincart") && getItemInfo) {
			try {
				item.minInCart = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) {
				// Non-numeric or empty text gives 0 for both cart limits.
				item.minInCart = 0;
			}
		}
		else if (localName.equalsIgnoreCase("maxincart") && getItemInfo) {
			try {
				item.maxInCart = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) {
				item.maxInCart = 0;
			}
		}
		else if (localName.equalsIgnoreCase("buyart") && getItemInfo) {
			try {
				// "1" and "true" both count as true, and anything else as false.
				item.buyArt = builder.toString().trim().equalsIgnoreCase("1") || builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) { 
				item.buyArt = false;
			}
		}
		else if (localName.equalsIgnoreCase("saleart") && getItemInfo) {
			try {
				item.saleArt = builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("textinput") && getItemInfo) {
			try {
				item.textInput = builder.toString().trim().equalsIgnoreCase("true");
				// Also copies the title captured from the TextInput element definition, or null if
				// none arrived.
				item.textInputTitle = textInputTitle;
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("seodesc") && getItemInfo) {
			// The SEO fields keep the raw text with its whitespace; they are not trimmed.
			item.SEODesc = builder.toString();
		}
		else if (localName.equalsIgnoreCase("seokeywords") && getItemInfo) {
			item.SEOKeyWords = builder.toString();
		}
		else if (localName.equalsIgnoreCase("showstatus") && getItemInfo) {
			try {
				item.showStatus = builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) {}
		}
		else if ((localName.equalsIgnoreCase("linkben") || localName.equalsIgnoreCase("showinfo")) && getItemInfo) {
			// not used
		}
		else if (localName.equalsIgnoreCase("stockbalance") && getItemInfo) {
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					item.stockBalance = builder.toString().trim();
				} catch (Exception err) { }
			}
		}		
		else if (localName.equalsIgnoreCase("artcat") && getItemInfo) {
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					item.pyArtCat = Integer.parseInt(builder.toString());
				} catch (Exception err) { }
			}
		}
		else if (localName.equalsIgnoreCase("checkbalance") && getItemInfo) {
			// not used
		}
		else if (localName.equalsIgnoreCase("numofratings") && getItemInfo) {
			if ((builder.toString() != null) && (!builder.toString().trim().equals(""))) {
				try {
					item.numOfRatings = Integer.parseInt(builder.toString().trim());
				} catch (Exception err) { }
			}
		}		
		else if (localName.equalsIgnoreCase("D22311") && getItemInfo && D311 != null) {
			// The value is attached to the holder made by the matching "element" start, and the
			// holder is added only when its trimmed text is non-empty. infoList order therefore
			// follows the order in which value elements close.
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D311.value = temp;
					infoList.add(D311);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22312") && getItemInfo && D312 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D312.value = temp;
					infoList.add(D312);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22313") && getItemInfo && D313 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D313.value = temp;
					infoList.add(D313);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22321") && getItemInfo && D321 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D321.value = temp;
					infoList.add(D321);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22322") && getItemInfo && D322 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D322.value = temp;
					infoList.add(D322);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22323") && getItemInfo && D323 != null) {
			// Same outcome as the other holders: empty trimmed text adds nothing.
			String temp = builder.toString().trim();
			if ((builder.toString() != null) && (!temp.equals(""))) {
				D323.value = temp;
				infoList.add(D323);
			}
								
		}
		else if (localName.equalsIgnoreCase("D22324") && getItemInfo && D324 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D324.value = temp;
					infoList.add(D324);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22325") && getItemInfo && D325 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D325.value = temp;
					infoList.add(D325);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22326") && getItemInfo && D326 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D326.value = temp;
					infoList.add(D326);
				}
			}
		}
		else if (localName.equalsIgnoreCase("D22327") && getItemInfo && D327 != null) {
			if (builder.toString() != null) {
				String temp = builder.toString().trim();
				if (!temp.equals("")) {
					D327.value = temp;
					infoList.add(D327);
				}
			}
		}
		else if (localName.equalsIgnoreCase("EANCode") && getItemInfo) {
			try {
				item.eanCode = builder.toString().trim();
			} catch (Exception err) { 
				item.eanCode = "";
			}
		}
		else if (localName.equalsIgnoreCase("ScaledPrices") && (scaledPrice != null)) { //scaledprices
			try {
				scaledPrices.add(scaledPrice);
				scaledPrice = null;
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("Level") && (scaledPrice != null)) { //quantity level
			try {
				scaledPrice.level = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("Price") && (scaledPrice != null)) { //price exvat
			try {
				scaledPrice.price = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("PriceVat") && (scaledPrice != null)) { //price invat
			try {
				scaledPrice.priceVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("VarHead") && getVarLabelInfo) {
			// Built from the labels gathered inside this element and the current artCode.
			try {
				varLabels = new VarLabels(artCode, vlHor, vlVer);
				getVarLabelInfo = false;
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("LabelVert") && getVarLabelInfo) {
			try {
				vlVer = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("LabelHor") && getVarLabelInfo) {
			try {
				vlHor = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("VarRow") && varArt != null) {
			// The id is the three texts joined: artNumber "100", posVert "2" and posHor "3" give
			// "10023". It is then appended to item.varArts followed by the character with code 7.
			varArt.id = varArt.artNumber + varArt.posVert + varArt.posHor;
			item.varArts = item.varArts + varArt.id + (char) 7;
			// Relies on the item's base title and on varLabels, so D22302 and a VarHead must end
			// before the row does.
			varArt.name = item.basetitle + " " + varLabels.getVarArtName(varArt.posVert, varArt.posHor);
			varArtList.add(varArt);
			varArt = null;
		}
		else if (localName.equalsIgnoreCase("ArtNo") && varArt != null) {
			// Feeds the id built when the row ends, so ArtNo must end before VarRow.
			String artNumber = builder.toString().trim();
			varArt.artNumber = artNumber;
		}
		else if (localName.equalsIgnoreCase("PosVert") && varArt != null) {
			varArt.posVert = builder.toString().trim();
		}
		else if (localName.equalsIgnoreCase("PosHor") && varArt != null) {
			varArt.posHor = builder.toString().trim();
		}
		else if (localName.equalsIgnoreCase("Price") && varArt != null) {
			try {
				if ((builder.toString() != null) && (!builder.toString().equals("")))
					varArt.price = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("PriceVat") && (varArt != null)) {
			try {
				if ((builder.toString() != null) && (!builder.toString().equals("")))
					varArt.priceVat = Double.parseDouble(builder.toString());
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("StockBalance") && (varArt != null)) {
			try {
				varArt.stockBalance = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("StockIcon") && (varArt != null)) {
			try {
				// A non-numeric icon value falls back to 0.
				varArt.stockIcon = Integer.parseInt(builder.toString().trim());
			} catch (Exception err) { 
				varArt.stockIcon = 0;
			}
		}
		else if (localName.equalsIgnoreCase("ArtCat") && (varArt != null)) {
			varArt.artCat = builder.toString();
		}
		else if (localName.equalsIgnoreCase("NextDelivery") && (varArt != null)) {
			try {
				varArt.nextDelivery = builder.toString().trim();
			} catch (Exception err) {
				varArt.nextDelivery = "";
			}
		}
		else if (localName.equalsIgnoreCase("defQuant") && (varArt != null)) {
			try {
				varArt.defQuant = Integer.parseInt(builder.toString().trim());
			} catch (Exception err) {
				varArt.defQuant = 1;
			}
		}
		else if (localName.equalsIgnoreCase("checkPackage") && (varArt != null)) {
			try {
				varArt.checkPackage = builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) {
				varArt.checkPackage = false;
			}
		}
		else if (localName.equalsIgnoreCase("ArtReaDiff") && (varArt != null)) {
			// The discount and base price fields each fall back to 0 when their text is empty or
			// non-numeric.
			try {
				varArt.discExVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) {
				varArt.discExVat = 0;
			}
		}
		else if (localName.equalsIgnoreCase("ArtReaDiffIncVat") && (varArt != null)) {
			try {
				varArt.discInkVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) {
				varArt.discInkVat = 0;
			}
		}
		else if (localName.equalsIgnoreCase("ArtReaDiffProc") && (varArt != null)) {
			try {
				varArt.discProcent = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) {
				varArt.discProcent = 0;
			}
		}
		else if (localName.equalsIgnoreCase("ArtGprice") && (varArt != null)) {
			try {
				varArt.basePriceExVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) {
				varArt.basePriceExVat = 0;
			}
		}
		else if (localName.equalsIgnoreCase("ArtGpriceIncVat") && (varArt != null)) {
			try {
				varArt.basePriceInkVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) {
				varArt.basePriceInkVat = 0;
			}
		}
		else if (localName.equalsIgnoreCase("BuyArt") && (varArt != null)) {
			try {
				// Same rule as the main item: "1" or "true" is true, anything else is false.
				varArt.artBuy = builder.toString().trim().equalsIgnoreCase("1") || builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) {
				varArt.artBuy = false;
			}
		}
		else if (localName.equalsIgnoreCase("D22733") && (link != null)) { //link name
			try {
				link.name = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22734") && (link != null)) { //link url
			try {
				link.link = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("Links")) { 
			// Each LINKS element contributes the link created at its start, filled by the D22733
			// and D22734 elements inside it.
			itemLinks.add(link);
		}
		else if (localName.equalsIgnoreCase("Accessories") && accItem != null) { 
			// Blank strings and an empty info list are set for the fields this handler never fills
			// for accessories, before the item is filed.
			accItem.accessories = "";
			accItem.checkBalance = "";
			accItem.crossItems = "";
			accItem.categoryRefs = "";
			accItem.imageUuid = "";
			accItem.nextDelivery = "";
			accItem.rowText = "";
			accItem.itemInfo = new ArrayList<ItemInfo>();
			// The id joins artCode and dim1 and strips all whitespace, so "AB 12" with "X" gives
			// "AB12X".
			accItem.iId = (accItem.artCode+accItem.dim1).replaceAll("\\s", "");
			accItemList.add(accItem);
			accItem = null;
		}
		else if ((localName.equalsIgnoreCase("D22305") || localName.equalsIgnoreCase("D10088")) && (accItem != null)) { //image url
			try {
				// The image url goes through setImgUrl after the same space encoding as the main
				// item.
				accItem.setImgUrl(builder.toString().trim().replace(" ", "%20"));
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22301") && (accItem != null)) { //art number
			// Unlike the main item, an accessory's article code adds no info row and leaves the
			// shared artCode unchanged.
			accItem.artCode = builder.toString().trim();
		}
		else if (localName.equalsIgnoreCase("D22302") && (accItem != null)) { //baseTitle
			// The accessory keeps its decoded heading in title, whereas the main item uses
			// basetitle.
			accItem.title = Html.fromHtml(builder.toString().trim()).toString();
		}
		else if ((localName.equalsIgnoreCase("D10001") || localName.equalsIgnoreCase("D12813")) && (accItem != null)) { //Price exclude vat
			// Empty text leaves the price unchanged, and non-numeric text is ignored as well, with
			// no fallback to 0.
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					accItem.priceExVAT = Double.parseDouble(builder.toString().trim());
				} catch (Exception err) { }
			}
		}
		else if ((localName.equalsIgnoreCase("D10003") || localName.equalsIgnoreCase("D12814")) && (accItem != null)) { //Price include vat
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					accItem.priceInVAT = Double.parseDouble(builder.toString().trim());
				} catch (Exception err) { }
			}
		}
		else if (localName.equalsIgnoreCase("VarArt") && (accItem != null)) {
			try {
				// Keeps the raw trimmed text rather than converting it to a boolean.
				accItem.varArt = builder.toString().trim();
			} catch (Exception err) { 
				accItem.varArt = "false";
			}
		}
		else if (localName.equalsIgnoreCase("stockbalance") && (accItem != null)) {
			if ((builder.toString() != null) && (!builder.toString().equals(""))) {
				try {
					accItem.stockBalance = builder.toString().trim();
				} catch (Exception err) { }
			}
		}
		else if (localName.equalsIgnoreCase("BuyArt") && (accItem != null)) {
			try {
				accItem.buyArt = builder.toString().trim().equalsIgnoreCase("1") || builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) { 
				accItem.buyArt = false;
			}
		}
		else if (localName.equalsIgnoreCase("Cross") && crossItem != null) { 
			// Same finishing steps as an accessory, but the item goes to crossItemList.
			crossItem.accessories = "";
			crossItem.checkBalance = "";
			crossItem.crossItems = "";
			crossItem.categoryRefs = "";
			crossItem.imageUuid = "";
			crossItem.nextDelivery = "";
			crossItem.rowText = "";
			crossItem.itemInfo = new ArrayList<ItemInfo>();
			// Same id rule as accessories: artCode plus dim1 with all whitespace removed.
			crossItem.iId = (crossItem.artCode+crossItem.dim1).replaceAll("\\s", "");
			crossItemList.add(crossItem);
			crossItem = null;
		}
		else if (localName.equalsIgnoreCase("D22301") && (crossItem != null)) { //art number
			try {
				crossItem.artCode = builder.toString().trim();
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("D22302") && (crossItem != null)) { //baseTitle
			try {
				crossItem.title = Html.fromHtml(builder.toString().trim()).toString();
			} catch (Exception err) { }
		}
		else if ((localName.equalsIgnoreCase("D22305") || localName.equalsIgnoreCase("D10088")) && (crossItem != null)) { //image url
			try {
				crossItem.setImgUrl(builder.toString().trim().replace(" ", "%20"));
			} catch (Exception err) { }
		}
		else if ((localName.equalsIgnoreCase("D10001") || localName.equalsIgnoreCase("D12813")) && (crossItem != null)) { //Price exclude vat
			// Cross-sell prices have no emptiness check. Empty or non-numeric text fails to parse
			// and leaves the price unchanged.
			try {
				crossItem.priceExVAT = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) { }
		}
		else if ((localName.equalsIgnoreCase("D10003") || localName.equalsIgnoreCase("D12814")) && (crossItem != null)) { //Price include vat
			try {
				crossItem.priceInVAT = Double.parseDouble(builder.toString().trim());
			} catch (Exception err) { }
		}
		else if (localName.equalsIgnoreCase("VarArt") && (crossItem != null)) {
			try {
				crossItem.varArt = builder.toString().trim();
			} catch (Exception err) { 
				crossItem.varArt = "false";
			}
		}
		else if (localName.equalsIgnoreCase("BuyArt") && (crossItem != null)) {
			try {
				crossItem.buyArt = builder.toString().trim().equalsIgnoreCase("1") || builder.toString().trim().equalsIgnoreCase("true");
			} catch (Exception err) { 
				crossItem.buyArt = false;
			}
		}
		else if (localName.equalsIgnoreCase("StatusCode")) { //Status code
			// This branch has no state guard, so it is reached only when no earlier branch claimed
			// the end event.
			statusCode = builder.toString().trim();
		}
	}
	/**
	 * May be called several times for one element, so text is appended to the buffer rather than
	 * assigned.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Copies only the given slice, because the parser may reuse the array in later calls.
		String theString = new String(ch, start, length);
		builder.append(theString);
	}
	
}
