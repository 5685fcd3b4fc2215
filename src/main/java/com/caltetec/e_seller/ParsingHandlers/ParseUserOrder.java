/*
 * SAX handler that builds one Order and its list of ShoppingCartItem rows from an order XML
 * response, matching elements by local name without regard to case. startElement resets the shared
 * text buffer and opens a new Order on T30 or a new item on T34, characters fills the buffer, and
 * endElement copies the buffered text into whichever field the closing tag selects. An item row
 * joins the list only when its T34 closes. Read the getters after parsing finishes, because
 * getOrder folds the gathered order text into the message at the moment it is called.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  Получить заказ текущего пользователя
 */
public class ParseUserOrder extends DefaultHandler
{
	/**
	 * Created at each T30 start; every order tag is ignored while it is null.
	 */
	private Order					        order;
	/**
	 * Current item row; null between rows and after a row with a blank D3401, so item tags outside
	 * a valid row are dropped.
	 */
	private ShoppingCartItem 				cartItem;
	private ArrayList<ShoppingCartItem> 	scList = new ArrayList<ShoppingCartItem>();
	/**
	 * Text of the element being read, reset on every start tag so it holds only the text since the
	 * latest opening tag.
	 */
	StringBuilder 							builder;
	String									statusCode;
	/**
	 * D3421 texts met before the first article code, joined with no separator, so "Deliver " and
	 * "fast" give "Deliver fast".
	 */
	private StringBuilder					orderText = new StringBuilder();
	/**
	 * True from the T30 start until the first non-blank D3401, which sends D3421 text to orderText
	 * instead of to an item name.
	 */
	private boolean							getOrderText;

	
	public String getStatusCode()				{ return statusCode; }
	/**
	 * Sets message from orderText on every call, so a call made before parsing ends sees only the
	 * text gathered so far.
	 */
	public Order getOrder()						{ order.message = orderText.toString(); return order; }
	public ArrayList<ShoppingCartItem> getShoppingCartItems() { return scList; }

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// Reset here rather than at the end tag, so text from a previous element never leaks into
		// the next one.
		builder = new StringBuilder();
		if(localName.equalsIgnoreCase("T30")) {
			getOrderText = true;
			order = new Order(); 
		}
		else 	
		if(localName.equalsIgnoreCase("T34")) 
			cartItem = new ShoppingCartItem();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		// The chain stops at the first tag that matches; the nested guards for known unstored tags
		// end it with no change, and since each guard's else binds to the inner if, every later
		// branch sits inside that guard.
		if(localName.equalsIgnoreCase("D3014") && order!=null) 
			order.yourOrderNbr = builder.toString(); 
		else
		if(localName.equalsIgnoreCase("D3015") && order!=null) 
			order.contactName = builder.toString(); 
		else
		if(localName.equalsIgnoreCase("D3027") && order!=null) {
			try {
				// fromHtml turns markup and entities into plain text, so "A &amp; B" becomes "A &
				// B"; any failure stores an empty string instead.
				order.customerName = Html.fromHtml(builder.toString()).toString(); 
			} catch(Exception e) {
				order.customerName = "";
			}	
		}
		else
		if(localName.equalsIgnoreCase("D3030") && order!=null) {
			try {
				order.lev1 = Html.fromHtml(builder.toString()).toString(); 
			} catch(Exception e) {
				order.lev1 = "";
			}	
		} 
		else
		if(localName.equalsIgnoreCase("D3031") && order!=null) {
			try {
				order.lev2 = Html.fromHtml(builder.toString()).toString(); 
			} catch(Exception e) {
				order.lev2 = "";
			}	
		}
		else
		if(localName.equalsIgnoreCase("D3033") && order!=null) {
			try {
				order.lev3 = Html.fromHtml(builder.toString()).toString(); 
			} catch(Exception e) {
				order.lev3 = "";
			}
		}	
		else
		if(localName.equalsIgnoreCase("D3034") && order!=null) {
			try {
				order.lev4 = Html.fromHtml(builder.toString()).toString(); 
			} catch(Exception e) {
				order.lev4 = "";
			}	
		}	
		else
		if(localName.equalsIgnoreCase("D3035") && order!=null) {
			try {
				order.lev5 = Html.fromHtml(builder.toString()).toString(); 
			} catch(Exception e) {
				order.lev5 = "";
			}	
		} 		
		else
		// known tags that are not stored
		if(!(localName.equalsIgnoreCase("D3081") && order!=null) &&
		   !(localName.equalsIgnoreCase("D3103") && order!=null) &&
		   !(localName.equalsIgnoreCase("D3104") && order!=null))
		if(localName.equalsIgnoreCase("D3112") && order!=null) 
			order.orderDate = builder.toString();
		else
		if(localName.equalsIgnoreCase("D3152") && order!=null) {
			try {
				// Empty text or a comma decimal such as "12,50" makes parseDouble throw, which
				// leaves the fee at 0; the other numeric order fields fall back the same way.
				order.delivFee = Double.parseDouble(builder.toString());
			} catch(Exception e) {
				order.delivFee = 0D;
			}
		}	
		else
		if(localName.equalsIgnoreCase("D3153") && order!=null) {
			try {
				order.serviceFee = Double.parseDouble(builder.toString());
			} catch(Exception e) {
				order.serviceFee = 0D;
			}
		} 
		else
		if(localName.equalsIgnoreCase("D3163") && order!=null) 
			order.currency = builder.toString(); 
		else
		if(localName.equalsIgnoreCase("D3211") && order!=null) {
			try {
				order.orderSumExVat = Double.parseDouble(builder.toString());
			} catch(Exception e) {
				order.orderSumExVat = 0D;
			}
		}	
		else
		if(localName.equalsIgnoreCase("D3294") && order!=null) {
		}
		else
		if(localName.equalsIgnoreCase("D10012") && order!=null) {
			try {
				order.vatAmount = Double.parseDouble(builder.toString());
			} catch(Exception e) {
				order.vatAmount = 0D;
			}
		}	
		else
		if(localName.equalsIgnoreCase("D10013") && order!=null) {
			try {
				order.total = Double.parseDouble(builder.toString());
			} catch(Exception e) {
				order.total = 0D;
			}
		} 
		else
		if(localName.equalsIgnoreCase("D15205") && order!=null) 
			order.delivWay = builder.toString();
		else
		if(localName.equalsIgnoreCase("D15062") && order!=null) 
			order.payMethod = builder.toString();
		else
		if(localName.equalsIgnoreCase("D2621") && order!=null) 
			order.seller = builder.toString().trim();
		else
		// known tags that are not stored
		if(!(localName.equalsIgnoreCase("D10091") && order!=null) &&
		   !(localName.equalsIgnoreCase("D3403") && cartItem!=null) ) 
		if(localName.equalsIgnoreCase("D3401") && cartItem!=null) {
			// A non-blank article code confirms the row and ends the order-text phase; a blank one
			// discards the row, so its later tags and its T34 end add nothing.
			String x = builder.toString(); 
			if(x!=null && !x.trim().isEmpty()) {
				getOrderText = false;
				cartItem.artCode = x;
			}
			else
				cartItem = null;
		} 
		else
		if(localName.equalsIgnoreCase("D3421") && (cartItem!=null || getOrderText)) {
			// description rows before the first article belong to the order text
			if(getOrderText)
				orderText.append(builder.toString());
			else
				cartItem.name = builder.toString(); 
		}
		else
		if(localName.equalsIgnoreCase("D3531") && cartItem!=null) {
			try {
				// The text is trimmed first, so "3" and " 3 " both give 3, while "3.0" or empty
				// text gives 0.
				cartItem.itemQnty = Integer.parseInt(builder.toString().trim());
			} catch(Exception e) {
				cartItem.itemQnty = 0;
			}
		}	else
		// known tags that are not stored
		if(!(localName.equalsIgnoreCase("D15505") && cartItem!=null) &&
		   !(localName.equalsIgnoreCase("D3513") && cartItem!=null) &&
		   !(localName.equalsIgnoreCase("D3514") && cartItem!=null) &&
		   !(localName.equalsIgnoreCase("D3511") && cartItem!=null) &&
		   !(localName.equalsIgnoreCase("D3533") && cartItem!=null) &&
		   !(localName.equalsIgnoreCase("D3523") && cartItem!=null)) 	   
		if(localName.equalsIgnoreCase("D3551") && cartItem!=null) {
			try {
				// Item prices and amounts are trimmed before parsing, and any value that fails to
				// parse becomes 0.
				cartItem.price = Double.parseDouble(builder.toString().trim());
			} catch(Exception e) {
				cartItem.price = 0D;
			}
		} 		
		else
		if(localName.equalsIgnoreCase("D3550") && cartItem!=null) {
			try {
				cartItem.priceVat = Double.parseDouble(builder.toString().trim());
			} catch(Exception e) {
				cartItem.priceVat = 0D;
			}
		} 
		else
		if(localName.equalsIgnoreCase("D3552") && cartItem!=null) {
			try {
				cartItem.amount = Double.parseDouble(builder.toString().trim());
			} catch(Exception e) {
				cartItem.amount = 0D;
			}
		}	
		else
		if(localName.equalsIgnoreCase("D3556") && cartItem!=null) {
			try {
				cartItem.amountVat = Double.parseDouble(builder.toString().trim());
			} catch(Exception e) {
				cartItem.amountVat = 0D;
			}
		}	
		else
		if(localName.equalsIgnoreCase("T34") && cartItem!=null) {
			// Fields this handler never reads get fixed defaults before the row is added: zero for
			// cost and discount, "-" for the id and type fields.
			cartItem.costTot = 0D;
			cartItem.disc = 0D;	
			cartItem.priceId = "-";
			cartItem.basePriceId = "-";
			cartItem.priceType = "-";
			cartItem.lockedRowId = "-";
			scList.add(cartItem); 
			// Clearing the row makes item tags after this T34 end ignored until the next T34
			// starts.
			cartItem = null;
		}
		else	
		if(localName.equalsIgnoreCase("StatusCode")) {
			// The raw text is always kept; only the value "1", with an order already open, also
			// sets the order's status to "2".
			statusCode = builder.toString(); 
			if(statusCode!=null && statusCode.equals("1") && order!=null)
				order.statusCode = "2"; 
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		// characters can fire several times for one element, so each piece is appended rather than
		// assigned.
		String value = new String(ch, start, length);
		builder.append(value);
	}
}
