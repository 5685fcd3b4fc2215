/*
 * Parses a cart XML response with SAX. Each Cart element becomes one ShoppingCartItem, filled from
 * its child elements: prices, amounts, article code and name, discount and quantity. Each item is
 * also tagged with a locked row id looked up by its position in the cart. Parsing fills sciList in
 * document order. Calling updateList afterwards hands each collected item, in that order, to the
 * given ShoppingCartObject.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseChangeShoppingCartHandler extends DefaultHandler {

    String currentValue = "";
    /**
     * Text of the element being read; recreated at every start tag.
     */
    StringBuilder builder;
    /**
     * Item being filled. It is null outside a Cart element, so child tags there store nothing.
     */
    ShoppingCartItem sci;
    ArrayList<ShoppingCartItem> sciList;
    /**
     * Zero-based position of the current Cart element. It starts at -1 so the first Cart gets 0.
     */
    int rowIndex;

    /**
     * Maps Integer row positions to locked row id strings. Keys must be Integers because rowIndex
     * is autoboxed for the lookup.
     */
    Map lockedRows;

    public ParseChangeShoppingCartHandler(HashMap lockedRowsValue) {
        sciList = new ArrayList<ShoppingCartItem>();
        rowIndex = -1;
        lockedRows = lockedRowsValue;
    }

    /**
     * Meant to run after parsing ends. It returns the same object it was given, with every parsed
     * item applied.
     */
    public ShoppingCartObject updateList(ShoppingCartObject sco) {
        for (int i = 0; i < sciList.size(); i++) {
            sco.updateShoppingCartItem(sciList.get(i));
        }
        return sco;
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
            throws SAXException {

        // A fresh builder per start tag means each end tag sees only the text since the latest
        // start tag. For a leaf element that is exactly its own text.
        builder = new StringBuilder();

        // Each Cart begins a new item and advances the row position, so the third Cart in the
        // document gets rowIndex 2.
        if (localName.equalsIgnoreCase("Cart")) {
            sci = new ShoppingCartItem();
            rowIndex++;
        }

    }//startElement

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName) throws SAXException {

        if (localName.equalsIgnoreCase("RowType") && sci != null) {

        } else if (localName.equalsIgnoreCase("VarArt") && sci != null) {

        } else if (localName.equalsIgnoreCase("Price") && sci != null) {
            try {
                // If the text is not a number, the trace is printed and price keeps its earlier
                // value.
                sci.price = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (localName.equalsIgnoreCase("PriceVat") && sci != null) {
            try {
                sci.priceVat = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PriceType") && sci != null) {
            try {
                String priceTypeValue = builder.toString().trim();
                // Blank text is stored as the placeholder "-" rather than an empty string.
                if (priceTypeValue != null && !priceTypeValue.isEmpty()) {
                    sci.priceType = priceTypeValue;
                } else {
                    sci.priceType = "-";
                }
            } catch (Exception e) {
                sci.priceType = "-";
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PriceId") && sci != null) {
            try {
                String priceIdValue = builder.toString().trim();
                if (priceIdValue != null && !priceIdValue.isEmpty()) {
                    sci.priceId = priceIdValue;
                } else {
                    sci.priceId = "-";
                }
            } catch (Exception e) {
                sci.priceId = "-";
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PriceIdBase") && sci != null) {
                try {
                    String priceIdBaseValue = builder.toString().trim();
                    if (priceIdBaseValue != null && !priceIdBaseValue.isEmpty()) {
                        sci.basePriceId = priceIdBaseValue;
                    } else {
                        sci.basePriceId = "-";
                    }
                } catch (Exception e) {
                    sci.basePriceId = "-";
                    e.printStackTrace();
                }
        } else if (localName.equalsIgnoreCase("CostTot") && sci != null) {
            // Unlike Price and Amount, a malformed CostTot is reset to 0.00 instead of keeping its
            // earlier value.
            try {
                sci.costTot = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                sci.costTot = 0.00;
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Amount") && sci != null) {
            try {
                sci.amount = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("AmountVat") && sci != null) {
            try {
                sci.amountVat = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("RowWeight") && sci != null) {

        } else if (localName.equalsIgnoreCase("TextInput") && sci != null) {

        } else if (localName.equalsIgnoreCase("D10081") && sci != null) {

        } else if ((localName.equalsIgnoreCase("D1001") || localName.equalsIgnoreCase("artcode")) && sci != null) {
            try {
                sci.artCode = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ((localName.equalsIgnoreCase("D10083") || localName.equalsIgnoreCase("artname")) && sci != null) {
            try {
                // Converts HTML markup and entities in the name to plain text, e.g. "A &amp; B"
                // becomes "A & B".
                sci.name = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("D10004") && sci != null) {

        } else if (localName.equalsIgnoreCase("D10080") && sci != null) {

        } else if ((localName.equalsIgnoreCase("D10006") || localName.equalsIgnoreCase("discount")) && sci != null) {
            try {
                // A malformed discount falls back to 0 without printing anything.
                sci.disc = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                sci.disc = 0;
            }
        } else if ((localName.equalsIgnoreCase("D10041") || localName.equalsIgnoreCase("quantity")) && sci != null) {
            try {
                // Text such as "2.5" throws and is silently ignored, leaving itemQnty unchanged.
                sci.itemQnty = Integer.parseInt(builder.toString().trim());
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D10005") && sci != null) {

        } else if (localName.equalsIgnoreCase("D15505") && sci != null) {

        } else if (localName.equalsIgnoreCase("Cart") && sci != null) {
            try {
                // Rows are matched to locked row ids by their position in the cart
                if (lockedRows.containsKey(rowIndex)) {
                    // The cast needs the map's values to be Strings. A ClassCastException would be
                    // caught below, and the item would then not be added to the list.
                    sci.lockedRowId = (String)lockedRows.get(rowIndex);
                } else {
                    sci.lockedRowId = "-";
                }
                // Clearing sci after adding stops any later tags outside a Cart from changing an
                // item already in the list.
                sciList.add(sci);
                sci = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }//endElement

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        String tempString = new String(ac, i, j);
        builder.append(tempString);
    }//characters
}
