/*
 * Sends a shopping cart to the server through the SOAP action ElineChangeCart and stores the
 * server's answer. onHandleIntent picks the cart stored under the id in the intent, or falls back
 * to the application's current cart. startDl then builds a request with one Cart data set per item
 * plus two header elements holding the user's sign and password. The raw response is parsed with
 * ParseChangeShoppingCartHandler, which writes its results into the cart before the cart is saved
 * to the database. The outcome is sent as a local broadcast with the action
 * UPDATEDSHOPPINGCART_INTENT, carrying the cart id and contact name on success or an error flag on
 * failure.
 */
package com.caltetec.e_seller.ShoppingCart;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ParsingHandlers.ParseChangeShoppingCartHandler;
import com.caltetec.e_seller.vBase64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ShoppingCartDownloader extends IntentService {
    /**
     * Set by onHandleIntent for each intent; parseShoppingCart and broadcastUpdatedShoppingCart
     * read this field, not startDl's parameter, so the two must be the same object, as
     * onHandleIntent ensures.
     */
    ShoppingCartObject shoppingCart;
    Bundle extras;
    String shoppingCartId;

    public ShoppingCartDownloader() {
        super("ShoppingCartDownloader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            extras = intent.getExtras();
            shoppingCartId = intent.getStringExtra("shoppingCartId");

            // A null result, such as an unknown or missing id, makes the code sync the
            // application's current cart instead.
            shoppingCart = ((AplicationInfo) getApplication()).getDb().getShoppingCartWithId(shoppingCartId);
            if (shoppingCart != null) {
                startDl(shoppingCart);
            } else {
                shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
                startDl(shoppingCart);
            }
        } catch (Exception e) {
            // Exceptions raised while building the request reach this catch and are only printed,
            // so no error broadcast is sent for them; network and parsing failures are handled
            // inside startDl.
            e.printStackTrace();
        }
    }

    public void startDl(ShoppingCartObject shoppingCart) {
        SoapObject request = new SoapObject(((AplicationInfo) getApplication()).wsUrl, "ElineChangeCartRequest");

        addProp(request,"Module","S");
        // ContactNo is left out entirely when the cart has no contact.
        if (shoppingCart.contact != null)
            addProp(request,"ContactNo",shoppingCart.contact);

        if (((AplicationInfo) getApplication()).currencyFoundInTables()) {
            addProp(request, "Currency", ((AplicationInfo) getApplication()).getCurrency(true));
        }

        SoapObject outerData = new SoapObject(((AplicationInfo) getApplication()).wsUrl, "Cart");
        // Each item adds one Cart child in list order; an empty cart sends an empty Data element.
        int size = shoppingCart.shoppingCartItems.size();
        for (int i = 0; i < size ; i++) {
            SoapObject innerData = createCartDataSet(i,shoppingCart);
            outerData.addProperty("Cart",innerData);
        }
        request.addProperty("Data", outerData);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        envelope.dotNet = true;

        // These two elements only serve to create the header elements; the elements they create
        // are what go into the envelope header.
        org.kxml2.kdom.Element error = new org.kxml2.kdom.Element();
        org.kxml2.kdom.Element error2 = new org.kxml2.kdom.Element();

        org.kxml2.kdom.Element element = error.createElement("", "UsernameToken");
        element.addChild(org.kxml2.kdom.Node.TEXT, ((AplicationInfo) getApplication()).getCurentUser().sign);

        org.kxml2.kdom.Element element2 = error2.createElement("", "PasswordText");
        element2.addChild(org.kxml2.kdom.Node.TEXT, ((AplicationInfo) getApplication()).getCurentUser().password);

        // The header has exactly two entries, in this order: UsernameToken, then PasswordText.
        envelope.headerOut = new org.kxml2.kdom.Element[2];
        envelope.headerOut[0] = element;
        envelope.headerOut[1] = element2;

        envelope.setOutputSoapObject(request);
        // The endpoint is the user's configured server URL with the schema=no query appended.
        HttpTransportSE androidhttpTransport = new HttpTransportSE(((AplicationInfo) getApplication()).getUserSettings().serverUrl + "?schema=no");
        androidhttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

        List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
        headerList.add(new HeaderProperty("Content-Type", "text/xml; charset=utf-8"));

        try {
            // ksoap2's HttpTransportSE fills responseDump only when debug is true, and the parsing
            // below reads that dump.
            androidhttpTransport.debug=true;
            androidhttpTransport.call(((AplicationInfo) getApplication()).wsUrl + "ElineChangeCart" , envelope, headerList);

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities in the server response
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // The raw response text is parsed with SAX instead of reading the deserialized
            // envelope body.
            String responseDump = androidhttpTransport.responseDump;
            InputSource inStream = new InputSource();
            ByteArrayInputStream bais = new ByteArrayInputStream(responseDump.getBytes());
            inStream.setByteStream(bais);
            inStream.setEncoding("UTF-8");
            parseShoppingCart(inStream, xr);
        } catch (Exception e) {
            // A failure in the call or in setting up the parser sends the error broadcast. Runtime
            // exceptions from parseShoppingCart also end up here, because that method catches only
            // IO and SAX errors.
            e.printStackTrace();
            broadcastUpdatedShoppingCartError();
        }
    }

    private void parseShoppingCart(InputSource is , XMLReader xr) {
        // The handler receives the cart's locked row indexes before parsing starts.
        ParseChangeShoppingCartHandler parseChangeShoppingCartHandler =
                new ParseChangeShoppingCartHandler(shoppingCart.getLockedRowIndexes());
        xr.setContentHandler(parseChangeShoppingCartHandler);

        try {
            xr.parse(is);
            // The order matters: the handler is filled by the parse, copies its results into the
            // cart, the cart is saved, and only then is success broadcast.
            parseChangeShoppingCartHandler.updateList(shoppingCart);
            ((AplicationInfo) getApplication()).getDb().updateShoppingCartWithId(shoppingCart);
            broadcastUpdatedShoppingCart();
        } catch (IOException | SAXException e) {
            e.printStackTrace();
            broadcastUpdatedShoppingCartError();
        }
    }

    public void addProp(SoapObject object, String name, String value) {
        // Only a name and a value are set, so the property goes out without an explicit namespace
        // or type.
        PropertyInfo prop = new PropertyInfo();
        prop.setName(name);
        prop.setValue(value);
        object.addProperty(prop);
    }

    /**
     * Formats every price, amount and discount with two decimals and at least one integer digit,
     * for example 12.5 becomes "12.50" and 0.3 becomes "0.30".
     */
    public DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Builds the data set for the item at index, which must be a valid position in
     * shoppingCartItems.
     */
    private SoapObject createCartDataSet(int index, ShoppingCartObject shoppingCart) {
        SoapObject cartDataSet = new SoapObject(((AplicationInfo) getApplication()).wsUrl, "Cart");

        addProp(cartDataSet,"D1001", shoppingCart.shoppingCartItems.get(index).artCode);
        addProp(cartDataSet,"D10006", df.format(shoppingCart.shoppingCartItems.get(index).disc));
        // The quantity is sent as plain string concatenation, without the two-decimal format.
        addProp(cartDataSet,"D10041", "" + shoppingCart.shoppingCartItems.get(index).itemQnty);

        String textInput = shoppingCart.shoppingCartItems.get(index).artTextInput;
        if (textInput != null) {
            String input = null;
            try {

                byte[] bUTF8 = new byte[shoppingCart.shoppingCartItems.get(index).artTextInput.getBytes().length];
                try {
                    // The item text is taken as ISO-8859-1 bytes and Base64-encoded with vBase64;
                    // any exception in the outer block sends an empty D10080 instead, as does a
                    // null text.
                    bUTF8 = shoppingCart.shoppingCartItems.get(index).artTextInput.getBytes("ISO-8859-1");
                } catch (Exception e) {
                }

                byte[] bBASE64= vBase64.encode(0,bUTF8);
                input = new String(bBASE64);

                addProp(cartDataSet,"D10080", input);
            } catch (Exception e) {
                addProp(cartDataSet,"D10080", "");
            }
        } else {
            addProp(cartDataSet,"D10080", "");
        }

        /**
         * If the item has its own prices set, those are sent with price type "M".
         * Otherwise the item's stored prices and price type are sent.
         */
        if (shoppingCart.shoppingCartItems.get(index).ownItemPrice != -1d &&
                shoppingCart.shoppingCartItems.get(index).ownItemPriceVat != -1d) {

            if (((AplicationInfo) getApplication()).getUserSettings().priceFormat == 0) {
                Contact contact = ((AplicationInfo) getApplication()).getContact();
                String custCat;
                if (contact == null)  {
                    custCat = ((AplicationInfo) getApplication()).getLatestUser().custCat;
                } else {
                    custCat = contact.customerCat;
                }
                if (custCat != null) {
                    ((AplicationInfo) getApplication()).getDb().getTables().getViewPriceFormat(custCat);
                }
            }

            addProp(cartDataSet, "PriceVat", df.format(shoppingCart.shoppingCartItems.get(index).ownItemPriceVat));
            // The amounts are the unit prices times the quantity, for example an own VAT price of
            // 12.5 with quantity 3 gives AmountVat "37.50".
            addProp(cartDataSet, "AmountVat", df.format(shoppingCart.shoppingCartItems.get(index).ownItemPriceVat * shoppingCart.shoppingCartItems.get(index).itemQnty));
            addProp(cartDataSet, "Amount", df.format(shoppingCart.shoppingCartItems.get(index).ownItemPrice * shoppingCart.shoppingCartItems.get(index).itemQnty));
            addProp(cartDataSet, "Price", df.format(shoppingCart.shoppingCartItems.get(index).ownItemPrice));
            addProp(cartDataSet, "PriceType", "M");
        } else {
            addProp(cartDataSet, "PriceVat", df.format(shoppingCart.shoppingCartItems.get(index).priceVat));
            addProp(cartDataSet, "AmountVat", df.format(shoppingCart.shoppingCartItems.get(index).amountVat));
            addProp(cartDataSet,"Amount", df.format(shoppingCart.shoppingCartItems.get(index).amount));
            addProp(cartDataSet, "Price", df.format(shoppingCart.shoppingCartItems.get(index).price));

            // A stored "-" stands for no value and goes out as an empty string; PriceId and
            // PriceIdBase below follow the same rule.
            if (shoppingCart.shoppingCartItems.get(index).priceType.equals("-")) {
                addProp(cartDataSet,"PriceType", "");
            } else {
                addProp(cartDataSet,"PriceType",shoppingCart.shoppingCartItems.get(index).priceType);
            }
        }

        addProp(cartDataSet,"D10083", shoppingCart.shoppingCartItems.get(index).name);
        if (shoppingCart.shoppingCartItems.get(index).priceId.equals("-")) {
            addProp(cartDataSet,"PriceId", "");
        } else {
            addProp(cartDataSet,"PriceId", shoppingCart.shoppingCartItems.get(index).priceId);
        }

        if (shoppingCart.shoppingCartItems.get(index).basePriceId.equals("-")) {
            addProp(cartDataSet,"PriceIdBase", "");
        } else {
            addProp(cartDataSet,"PriceIdBase", shoppingCart.shoppingCartItems.get(index).basePriceId);
        }

        // D15505 and RowType are always sent empty.
        addProp(cartDataSet,"D15505", "");

        addProp(cartDataSet,"RowType", "");

        // VarArt and BaseArt are added only when varItemCode is non-null and not "none"; otherwise
        // both are left out.
        if (shoppingCart.shoppingCartItems.get(index).varItemCode != null &&
                !(shoppingCart.shoppingCartItems.get(index).varItemCode.equals("none"))) {
            addProp(cartDataSet,"VarArt","true");
            addProp(cartDataSet,"BaseArt", shoppingCart.shoppingCartItems.get(index).varItemCode);
        }

        return cartDataSet;
    }

    public void broadcastUpdatedShoppingCart() {
        String intentName = "com.caltetec.e_seller.UPDATEDSHOPPINGCART_INTENT";
        Intent result = new Intent(intentName);
        // Success and error broadcasts use the same action, so receivers tell them apart by the
        // error extra, which only the error broadcast sets.
        result.putExtra("shoppingCartId",shoppingCart.cartId);
        result.putExtra("contactName",shoppingCart.contactName);
        LocalBroadcastManager.getInstance(ShoppingCartDownloader.this).sendBroadcast(result);
    }

    public void broadcastUpdatedShoppingCartError() {
        String intentName = "com.caltetec.e_seller.UPDATEDSHOPPINGCART_INTENT";
        Intent result = new Intent(intentName);
        result.putExtra("error",true);
        LocalBroadcastManager.getInstance(ShoppingCartDownloader.this).sendBroadcast(result);
    }
}
