package com.caltetec.e_seller;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.caltetec.e_seller.ModelClasses.CartHead;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class BaseActivity extends AppCompatActivity {

    // log tag
    private static final String TAG = BaseActivity.class.getSimpleName();

    public ShoppingCartObject shoppingCart;
    public SoapObject data;
    public String loginStatus;
    public boolean offer = false;
    public ArrayList<Map.Entry<String, String>> contactInfo = new ArrayList<>();
    public ArrayList<Map.Entry<String, String>> customerInfo = new ArrayList<>();




    /**
     * This method creates a soap request dependent on which type of request, sends it
     * and parses the response.
     *
     * @return The result of parsing the response, or "exception" on failure
     */
    public String createSoapReq(String function, ArrayList<Map.Entry<String, String>> params, String currentView) {
        int i;
        String artCode = "";
        String qtyInfo = "0";
        String changeResult = "";
        String editRow = "";
        String orderNbr = "";
        String itemName = "";
        SoapObject request;
        if (function.equalsIgnoreCase("ElineSendOrder")) {
            request = new SoapObject("http://www.vendor.example/pws/", function);
        } else if (function.equalsIgnoreCase("ElineGetArtListOffline")) {
            request = new SoapObject("http://www.vendor.example/pws/", "ElineGetArtListRequest");
        } else {
            request = new SoapObject("http://www.vendor.example/pws/", function + "Request");
        }

        PropertyInfo prop = new PropertyInfo();
        prop.setName("Module");
        prop.setValue("I");
        request.addProperty(prop);

        // add artcode and the other properties to request, keep item name, quantity info and row -----------------------------
        if (function.equalsIgnoreCase("ElineAddToCart")) {
            PropertyInfo tempProp;
            if (params != null) {
                for (i = 0; i < params.size(); i++) {
                    tempProp = new PropertyInfo();
                    if (params.get(i).getKey().equals("ItemName")) {
                        itemName = params.get(i).getValue();
                    } else if (params.get(i).getKey().equals("FastBuy")) {
                        qtyInfo = params.get(i).getValue();
                    } else if (params.get(i).getKey().equals("Row")) {
                        editRow = params.get(i).getValue();
                    } else if (params.get(i).getKey().equals("ArtCode")) {
                        artCode = params.get(i).getValue();
                        tempProp.setName(params.get(i).getKey());
                        tempProp.setValue(params.get(i).getValue());
                        request.addProperty(tempProp);
                    } else {
                        tempProp.setName(params.get(i).getKey());
                        tempProp.setValue(params.get(i).getValue());
                        request.addProperty(tempProp);
                    }
                }
            }
            // ElineInitUserOrder
            // add "order" value to soap request
        } else if (function.equalsIgnoreCase("ElineInitUserOrder")) {
            PropertyInfo tempProp;
            if (params != null) {
                for (i = 0; i < params.size(); i++) {
                    tempProp = new PropertyInfo();

                    if (params.get(i).getKey().equals("Order")) {
                        orderNbr = params.get(i).getValue();
                    }
                    tempProp.setName(params.get(i).getKey());
                    tempProp.setValue(params.get(i).getValue());
                    request.addProperty(tempProp);
                }
            }
        } else {
            PropertyInfo tempProp;
            if (params != null) {
                for (i = 0; i < params.size(); i++) {
                    tempProp = new PropertyInfo();
                    tempProp.setName(params.get(i).getKey());
                    tempProp.setValue(params.get(i).getValue());
                    request.addProperty(tempProp);
                }
            }
        }
        // ---------------------------------------------------------------------------------------------------------------------

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        envelope.dotNet = true;
        envelope.encodingStyle = "utf-8";
        // if parsing the shopping cart --------------------------------------------------------------------------
        if (function.equalsIgnoreCase("ElineGoToMainCart")) {
            ShoppingCartObject shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
            SoapObject main = new SoapObject("http://www.vendor.example/pws/", "Cart");
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "NewDataSet");

            ShoppingCartItem shoppingCartItem;
            // if shopping cart contains items
            for (i = 0; i < shoppingCart.shoppingCartItems.size(); i++) {
                shoppingCartItem = shoppingCart.shoppingCartItems.get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    main.addProperty("Cart", node);
                }
            }
            dataNode.addProperty("NewDataSet", main);
            request.addProperty("Data", dataNode);
            // ----------------------------------------------------------------------------------------------------------------
        } else if (function.equalsIgnoreCase("ElineChangeCart")) {
            ShoppingCartObject shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
            SoapObject main = new SoapObject("http://www.vendor.example/pws/", "Cart");
            ShoppingCartItem shoppingCartItem;
            // if shopping cart contains items
            for (i = 0; i < shoppingCart.shoppingCartItems.size(); i++) {
                shoppingCartItem = shoppingCart.shoppingCartItems.get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    main.addProperty("Cart", node);
                }
            }
            request.addProperty("Data", main);
            // ----------------------------------------------------------------------------------------------------------------
            // if sending an order -----------------------------------------------------------------------------
        } else if (function.equalsIgnoreCase("ElineSendOrder")) {
            ShoppingCartObject shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "Data");
            SoapObject head = new SoapObject("http://www.vendor.example/pws/", "CartHead");
            CartHead cartHead = ((AplicationInfo) getApplication()).getCartHead();
            if (!cartHead.salesmanSign.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("EsalesmanSign");
                prop.setValue(cartHead.salesmanSign);
                head.addProperty(prop);
            }
            if (!cartHead.deliveryType.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("DeliveryType");
                prop.setValue(cartHead.deliveryType);
                head.addProperty(prop);
            }
            if (!cartHead.paymentType.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("PaymentType");
                prop.setValue(cartHead.paymentType);
                head.addProperty(prop);
            }
            if (cartHead.lev1 != null) {
                if (!cartHead.lev1.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev1");
                    prop.setValue(cartHead.lev1);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev2 != null) {
                if (!cartHead.lev2.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev2");
                    prop.setValue(cartHead.lev2);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev3 != null) {
                if (!cartHead.lev3.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev3");
                    prop.setValue(cartHead.lev3);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev4 != null) {
                if (!cartHead.lev4.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev4");
                    prop.setValue(cartHead.lev4);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev5 != null) {
                if (!cartHead.lev5.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev5");
                    prop.setValue(cartHead.lev5);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev6 != null) {
                if (!cartHead.lev6.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev6");
                    prop.setValue(cartHead.lev6);
                    head.addProperty(prop);
                }
            }
            if (!cartHead.countryCode.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("LevCountryCode");
                prop.setValue(cartHead.countryCode);
                head.addProperty(prop);
            }
            String freightFee = "0.00";
            // freight fee value
            if (cartHead.freightFee != null) {
                if (!cartHead.freightFee.isEmpty()) {
                    freightFee = cartHead.freightFee;
                }
            }
            prop = new PropertyInfo();
            prop.setName("FreightFee");
            prop.setValue(freightFee);
            head.addProperty(prop);
            if (!cartHead.delWeek.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("DelWeek");
                prop.setValue(cartHead.delWeek);
                head.addProperty(prop);
            }
            if (!cartHead.ownOrderNbr.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("OwnOrderNo");
                prop.setValue(cartHead.ownOrderNbr);
                head.addProperty(prop);
            }
            if (!cartHead.message.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("Message");
                try {

                    byte data_raw[] = new byte[cartHead.message.getBytes().length];
                    try {
                        data_raw = cartHead.message.getBytes("ISO-8859-1");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    data_raw = vBase64.encode(0, data_raw);

                    prop.setValue(new String(data_raw));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    prop.setValue("");
                }
                head.addProperty(prop);
            }

            // handling fee
            String handlingFee = "0.00";
            if (cartHead.handlingFee != null) {
                if (!cartHead.handlingFee.isEmpty()) {
                    handlingFee = cartHead.handlingFee;
                }
            }
            prop = new PropertyInfo();
            prop.setName("HandlingFee");
            prop.setValue(handlingFee);
            head.addProperty(prop);


            if (cartHead.CustomerDiscount != null && !cartHead.CustomerDiscount.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("CustomerDiscount");
                prop.setValue(cartHead.CustomerDiscount);
                head.addProperty(prop);
            }
            if (cartHead.adressCode != null) {
                if (!cartHead.adressCode.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("DelAddressCode");
                    prop.setValue(cartHead.adressCode);
                    head.addProperty(prop);
                }
            }
            if (!cartHead.offer.isEmpty()) {
                if (cartHead.offer != null) {
                    if (cartHead.offer.equalsIgnoreCase("true")) {
                        offer = true;
                    }
                }
                prop = new PropertyInfo();
                prop.setName("Offer");
                prop.setValue(cartHead.offer);
                head.addProperty(prop);
            }
            dataNode.addProperty("CartHead", head);
            ShoppingCartItem shoppingCartItem;
            // if shopping cart contains items
            for (i = 0; i < shoppingCart.shoppingCartItems.size(); i++) {
                shoppingCartItem = shoppingCart.shoppingCartItems.get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    dataNode.addProperty("Cart", node);
                }
            }

            // if shopping cart contains bonus items
            for (i = 0; i < shoppingCart.shoppingCartInfo.getBonusArts().size(); i++) {
                shoppingCartItem = (ShoppingCartItem) shoppingCart.shoppingCartInfo.getBonusArts().get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    dataNode.addProperty("Cart", node);
                }
            }
            request.addProperty("Data", dataNode);
            // -----------------------------------------------------------------------------------------
        } else if ((function.equals("ElineUpdateUserInformation")) || (function.equals("ElineIpRegisterContact"))) {
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "Data");
            SoapObject child;
            child = new SoapObject("http://www.vendor.example/pws/", "T47");

            for (i = 0; i < contactInfo.size(); i++) {

                prop = new PropertyInfo();

                prop.setName(contactInfo.get(i).getKey());
                prop.setValue(contactInfo.get(i).getValue());

                child.addProperty(prop);

            }

            contactInfo.clear();

            dataNode.addProperty("T47", child);
            request.addProperty("Data", dataNode);
            // if registering or updating a regular customer
        } else if ((function.equals("ElineIpUpdateCustomer")) || (function.equals("ElineIpRegisterCustomer"))) {
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "Data");
            SoapObject child;
            child = new SoapObject("http://www.vendor.example/pws/", "T20");

            for (i = 0; i < customerInfo.size(); i++) {
                prop = new PropertyInfo();
                prop.setName(customerInfo.get(i).getKey());
                prop.setValue(customerInfo.get(i).getValue());

                child.addProperty(prop);
            }

            contactInfo.clear();

            dataNode.addProperty("T20", child);
            request.addProperty("Data", dataNode);
            // if creating an activity
        } else if (function.equals("ElineIpRegisterActivity")) {
            request.addProperty("Data", data);
        }

        // credentials header: the current user, or the temporary login user for "PYLOGIN"
        if (currentView != null && !currentView.equals("PYLOGIN")) {
            envelope.headerOut = new Element[2];

            Element uname = new Element().createElement("", "UsernameToken");
            uname.addChild(4, ((AplicationInfo) this.getApplication()).getCurentUser().sign);

            Element pword = new Element().createElement("", "PasswordText");
            pword.addChild(4, ((AplicationInfo) this.getApplication()).getCurentUser().password);

            envelope.headerOut[0] = uname;
            envelope.headerOut[1] = pword;
        } else if (currentView != null && currentView.equals("PYLOGIN")) {
            envelope.headerOut = new Element[2];

            Element uname = new Element().createElement("", "UsernameToken");
            uname.addChild(4, ((AplicationInfo) this.getApplication()).tempUserName);

            Element pword = new Element().createElement("", "PasswordText");
            pword.addChild(4, ((AplicationInfo) this.getApplication()).tempUserPass);

            envelope.headerOut[0] = uname;
            envelope.headerOut[1] = pword;
        }

        envelope.setOutputSoapObject(request);

        // -----------------------------------------------------------------------------------------------------------------------
        String Url;
        if (function.equals("ElineGetArt")) {
            Url = ((AplicationInfo) this.getApplication()).getUserSettings().serverUrl;
        } else {
            Url = ((AplicationInfo) this.getApplication()).getUserSettings().serverUrl + "?schema=no";
        }

        HttpTransportSE transport = new HttpTransportSE(Url);
        try {
            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.debug = true;

            // create header property and add it to a list
            List headerList = new ArrayList();
            HeaderProperty hp = new HeaderProperty("Content-Type", "text/xml; charset=utf-8");
            headerList.add(hp);

            try {
                transport.call("http://www.vendor.example/pws/" + function, envelope, headerList);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }

            // Creates a new instance of a SAX parser factory.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Get a SAXParser from the SAXPArserFactory bridge.
            SAXParser sp = spf.newSAXParser();
            // Get the XMLReader of the SAXParser we created.
            XMLReader xr = sp.getXMLReader();

            InputSource source = new InputSource();

            // change the way the chars are interpreted
            String parsedString = new String(transport.responseDump.getBytes());

            // plain text
            byte[] b = parsedString.getBytes();

            // set the inputsource stream to local member
            source.setByteStream(new ByteArrayInputStream(b));
            // ------------parse for login ----------------------------------------------------
            if (function.equals("ElineIpCheckLogin")) {
                this.parseLogin(source, xr);

                // get the navigation tree
            } else if (function.equals("ElineIpGetNavTree")) {
                changeResult = this.parseNavTree(source, xr);
                // ----------------------------------------------------------------------------------------------------
                // if getting articlelist -------------------------------------------------------------------------------------------
            } else if (function.equals("ElineGetArtList")) {
                changeResult = this.parseArtList(source, xr, currentView);

                // if getting article list offline mode
            } else if (function.equals("ElineGetArtListOffline")) {

                byte temp_b[] = transport.responseDump.getBytes();
                ByteArrayInputStream stream = new ByteArrayInputStream(temp_b);
                int length = stream.available();
                byte[] data = new byte[length];
                stream.read(data, 0, length);
                String temp = new String(data);

                changeResult = this.parseArtListOffline(temp, currentView);

                // ----------------------------------------------------------------------------------------------------
                // if adding an article to the shoppingcart ------------------------------------------------------------------------------
            } else if (function.equals("ElineAddToCart")) {
                changeResult = this.parseAddToCart(source, xr, itemName, artCode, currentView, qtyInfo, editRow);

                // if getting an article -------------------------------------------------------------------------------------
            } else if (function.equals("ElineGetArt")) {
                changeResult = this.parseArticle(source, xr, currentView);

                // if searching EAN -------------------------------------------------------------------------------------
            } else if (function.equals("ElineSearchEAN")) {
                changeResult = this.parseEanSearch(source, xr);

                // if getting a list of customers ---------------------------------------------------------------------------
            } else if (function.equals("ElineIpGetCustomerList")) {
                changeResult = this.parseCustomerList(source, xr);

                // if getting a choosen customer (regular customer) ------------------------------------------------------------
            } else if (function.equals("ElineIpGetCustomer")) {
                changeResult = this.parseCustomer(source, xr);

                // if creating an activity -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpInitActivity")) {

                changeResult = this.parseInitActivity(source, xr);

                // if getting the calendar list -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpCalendarList")) {

                changeResult = this.parseGetCalendarList(source, xr);

                // if registering an activity -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpRegisterActivity")) {

                changeResult = this.parseInitActivity(source, xr);

                // if getting a contact -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpGetContact")) {

                changeResult = this.parseContact(source, xr);

            } else if (function.equals("ElineIpGetTables")) {

                changeResult = this.parseTables(source, xr);

                // if going to shoppingcart **********************************************************************************
            } else if (function.equals("ElineGoToMainCart")) {
                changeResult = this.parseGoToMainCart(source, xr);

                // if doing something with the shoppingcart ------------------------------------------------------------------------------
            } else if (function.equals("ElineChangeCart")) {
                changeResult = this.parseChangeCart(source, xr, currentView);
                // ----------------------------------------------------------------------------------------------------------------
                // if sending an order ----------------------------------------------------------------------------------------------
            } else if (function.equals("ElineSendOrder")) {
                changeResult = this.parseSendOrder(source, xr);
                // if registering a customer or a company ------------------------------------------------------------------------------
            } else if (function.equals("ElineIpRegisterCustomer")) {
                if (currentView.equals("company")) {
                    changeResult = this.parseRegCustomer(source, xr, true, false);
                } else {
                    changeResult = this.parseRegCustomer(source, xr, false, false);
                }
                // ----------------------------------------------------------------------------------------------------------------------
                // if updating a customer -----------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpUpdateCustomer")) {
                changeResult = this.parseRegCustomer(source, xr, false, true);

                // ----------------------------------------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpRegisterContact")) {
                changeResult = this.parseRegContact(source, xr, false, currentView);
            } else if (function.equals("ElineUpdateUserInformation")) {
                changeResult = this.parseRegContact(source, xr, true, currentView);
            } else if (function.equals("ElineInitUserOrderOverview")) {
                changeResult = this.parseUserOrderOverview(source, xr, currentView);
            } else if (function.equals("ElineInitUserOrder")) {
                changeResult = this.parseUserOrder(source, xr, currentView, orderNbr);
            } else if (function.equals("ElinePBSConnectionOK")) {
                changeResult = this.parsePBSCheck(source, xr);
            } else if (function.equals("ElineIpCSSearchCompany")) {
                changeResult = this.parseCSSearch(source, xr);
            } else if (function.equals("ElineSearch")) {
                changeResult = this.parseEanSearch(source, xr);
            }

            return changeResult;

        } catch (Exception exception) {

            if (!((AplicationInfo) getApplication()).offlineModeActivated() &&
                    transport.responseDump != null &&
                    transport.responseDump.contains("UnauthenticatedUser")) {
                loginStatus = "UnauthenticatedUser";
            }
            exception.printStackTrace();
            changeResult = "exception";
            return changeResult;
        }
// -----------------------------------------------------------------------------------------------------------------------------
    }

}
