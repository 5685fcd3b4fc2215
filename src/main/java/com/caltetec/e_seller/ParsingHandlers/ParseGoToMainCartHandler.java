/*
 * Parses an XML cart response with SAX into payment methods, delivery methods, countries, customer
 * info with its addresses, special-price cart rows, text lines and a status code. startElement
 * clears the shared text buffer and, for container tags, opens a fresh target object. characters
 * appends text into that buffer. endElement copies the buffered text into whichever open object
 * the tag belongs to, or files a finished object into its list. Which object receives a field
 * depends on which references are non-null, or whether a flag is set, at that moment, so the XML
 * nesting drives the state.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Country;
import com.caltetec.e_seller.ModelClasses.CustomerAddress;
import com.caltetec.e_seller.ModelClasses.CustomerInfo;
import com.caltetec.e_seller.ModelClasses.Delivery;
import com.caltetec.e_seller.ModelClasses.Payment;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One instance gathers everything for one document: the lists are never cleared, so parsing a
 * second document with the same instance would append to the first result.
 */
public class ParseGoToMainCartHandler extends DefaultHandler {

    String currentValue = "";
    /**
     * Trimmed text of the last StatusCode element; stays null if the response has none.
     */
    String statusCode;
    /**
     * Holds only the text seen since the most recent start tag, because startElement replaces it.
     * It is null until the first start tag, so characters cannot be handled before one.
     */
    StringBuilder builder;
    /**
     * payment and delivery are non-null only between their own start and end tags; endElement uses
     * that to decide whether a shared tag name such as Code, Name or Fee belongs to a payment or a
     * delivery.
     */
    Payment payment;
    Country country;
    Delivery delivery;
    /**
     * Starts as a ready instance so D24xx fields arriving before any T24 start tag still have a
     * target; it is replaced on each T24 start and end.
     */
    CustomerAddress customerAddress = new CustomerAddress();
    ArrayList<Payment> paymentList = new ArrayList<Payment>();
    ArrayList<Delivery> deliveryList = new ArrayList<Delivery>();
    ArrayList<Country> countryList = new ArrayList<Country>();
    /**
     * Only cart rows whose RowType was exactly S end up here; every other row is built and then
     * dropped.
     */
    ArrayList<ShoppingCartItem> bonusArts = new ArrayList<ShoppingCartItem>();
    /**
     * Non-empty TxtLev1 to TxtLev6 texts in document order, wherever those tags appear.
     */
    ArrayList<String> levTextRows = new ArrayList<String>();
    /**
     * Every closed T24 address; handed to custInfo by reference when CustInfo closes.
     */
    ArrayList<CustomerAddress> customerAddresses = new ArrayList<CustomerAddress>();
    CustomerInfo custInfo = new CustomerInfo();

    /**
     * True between the CustInfo start and end tags; the Lev, Fad, LevAdrCode and CustDisc tags are
     * stored only while it is set.
     */
    boolean getCustInfo = false;
    /**
     * Cart row being built; non-null only inside a Cart element, and every cart-field branch in
     * endElement requires it.
     */
    ShoppingCartItem sci;

    /**
     * This and the other list getters return the handler's own list, not a copy, so the lists are
     * complete only once parsing has finished and callers share them with the handler.
     */
    public ArrayList<Payment> getPayments() {
        return paymentList;
    }

    public ArrayList<Delivery> getDeliverys() {
        return deliveryList;
    }

    public ArrayList<Country> getCountries() {
        return countryList;
    }

    /**
     * Returned even when no CustInfo element was seen; in that case customerAddresses has not been
     * assigned by this handler.
     */
    public CustomerInfo getCustInfos() {
        return custInfo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<ShoppingCartItem> getBonusArts() {
        return bonusArts;
    }

    public ArrayList<String> getLevTextRows() {
        return levTextRows;
    }

    /**
     * Only container tags do anything beyond clearing the buffer. Leaf tags rely on that clearing,
     * so endElement sees just their own text. Text a container holds before its first child is
     * discarded when the child starts.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {


        // reset the builder (to get rid of any possible old data)
        builder = new StringBuilder();


        if (localName.equalsIgnoreCase("Payment")) {
            payment = new Payment();
        } else if (localName.equalsIgnoreCase("Delivery")) {
            delivery = new Delivery();
        } else if (localName.equalsIgnoreCase("T2480")) {
            country = new Country();
        } else if (localName.contains("T24") && localName.length() == 3) {
            // A three-character name containing T24 can only be T24 itself, so this matches
            // exactly that tag, case-sensitively, and starts a blank address.
            customerAddress = new CustomerAddress();
        } else if (localName.equalsIgnoreCase("CustInfo")) {
            // CustInfo sets a flag rather than creating an object, since custInfo already exists
            // from construction.
            getCustInfo = true;
        } else if (localName.equalsIgnoreCase("Cart")) {
            // Each Cart element starts a fresh row; its fields are filled by the second chain in
            // endElement.
            sci = new ShoppingCartItem();
        }


    }

    /**
     * Two independent if/else chains run on every end tag. The first handles payment, delivery,
     * country, address and customer-info fields; the second handles cart rows, TxtLev lines and
     * the status code. Within each chain the first matching branch wins, so branch order decides
     * where shared tag names go.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {


        // Closing Payment files the object and nulls it, which lets later Code, Name and Fee tags
        // reach an open delivery.
        if (localName.equalsIgnoreCase("Payment") && null != payment) {
            paymentList.add(payment);
            payment = null;
        } else if ((localName.equalsIgnoreCase("DelCode") || localName.equalsIgnoreCase("Code1")) && null != payment) {
            // Payment branches come first, so a DelCode inside an open Payment fills
            // payment.code1. DelCode reaches deliveryCode only when no payment is open.
            try {
                // Html.fromHtml decodes entities and strips markup, so "A &amp; B" is stored as "A
                // & B".
                payment.code1 = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (((localName.equalsIgnoreCase("PayCode") || localName.equalsIgnoreCase("Code")) && null != payment)) {
            try {
                payment.code = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PayType") && null != payment) {
            try {
                payment.PaymentType = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (((localName.equalsIgnoreCase("PayName") || localName.equalsIgnoreCase("Name")) && null != payment)) {
            try {
                payment.paymentName = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((localName.equalsIgnoreCase("PayFee") || localName.equalsIgnoreCase("Fee")) && null != payment) {
            try {
                // An empty or whitespace-only fee becomes "0". Other text is kept as an unparsed
                // string, so "12.50" stays "12.50" and non-numeric text is passed on as it is.
                if (builder.toString().trim().equals(""))
                    payment.paymentFee = "0";
                else
                    payment.paymentFee = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((localName.equalsIgnoreCase("PayFeeVat") || localName.equalsIgnoreCase("FeeVat")) && null != payment) {
            try {
                // Same empty-to-"0" rule as the fee, stored separately for the VAT part.
                if (builder.toString().trim().equals(""))
                    payment.paymentFeeVat = "0";
                else
                    payment.paymentFeeVat = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PayCheck") && null != payment) {
            try {
                payment.paymentCheck = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PayLimit") && null != payment) {
            try {
                // PayLimit is stored raw, without the entity decoding used for names and codes.
                payment.paymentLimit = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Delivery") && null != delivery) {
            // Closing Delivery files it and nulls the reference, so later shared tags no longer
            // route to it.
            deliveryList.add(delivery);
            delivery = null;
        } else if ((localName.equalsIgnoreCase("DelCode") || localName.equalsIgnoreCase("Code")) && null != delivery) {
            try {
                delivery.deliveryCode = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Code1") && null != delivery) {
            try {
                delivery.deliveryCode1 = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((localName.equalsIgnoreCase("DelName") || localName.equalsIgnoreCase("Name")) && null != delivery) {
            try {
                delivery.deliveryName = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((localName.equalsIgnoreCase("DelFee") || localName.equalsIgnoreCase("Fee")) && null != delivery) {
            try {
                // A blank delivery fee becomes "0" by the same rule as payment fees.
                if (builder.toString().trim().equals(""))
                    delivery.deliveryFee = "0";
                else
                    delivery.deliveryFee = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((localName.equalsIgnoreCase("DelFeeVat") || localName.equalsIgnoreCase("FeeVat")) && null != delivery) {
            try {
                if (builder.toString().trim().equals(""))
                    delivery.deliveryFeeVat = "0";
                else
                    delivery.deliveryFeeVat = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("T2480") && null != country) {
            try {
                // Fields set while the T2480 element was open are already on the object when it is
                // added here.
                countryList.add(country);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("D2480") && null != country) {
            try {
                country.code = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("D2481") && null != country) {
            try {
                country.name = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("CustInfo") && getCustInfo) {
            // Addresses are gathered into one list regardless of the flag, and this hands that
            // same list to custInfo. Because the reference is shared, T24 addresses closing after
            // CustInfo still appear in custInfo.customerAddresses.
            custInfo.customerAddresses = customerAddresses;
            getCustInfo = false;
        } else if (localName.equalsIgnoreCase("T24")) {
            try {
                // Adds the current address and immediately replaces it, so the next address's
                // fields cannot overwrite the one just stored.
                customerAddresses.add(customerAddress);
                customerAddress = new CustomerAddress();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2403")) {
            try {
                // The D24xx address fields are written to the current address whether or not
                // CustInfo is open, and without entity decoding.
                customerAddress.levCode = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2411")) {
            try {
                customerAddress.city = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2427")) {
            try {
                customerAddress.company = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2430")) {
            try {
                customerAddress.street = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2431")) {
            try {
                customerAddress.streetPostAddress = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2433")) {
            try {
                customerAddress.utdAddress = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2434")) {
            try {
                customerAddress.extra1 = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("D2435")) {
            try {
                customerAddress.extra2 = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("Country")) {
            // Any element named Country, wherever it appears, writes the current address's
            // country.
            try {
                customerAddress.country = builder.toString().trim();
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("LevAdrCode") && getCustInfo) {
            try {
                // Missing text yields an empty level code.
                custInfo.levCode = builder.toString().trim();
            } catch (Exception e) {
                custInfo.levCode = "";
            }
        } else if (localName.equalsIgnoreCase("Lev1") && getCustInfo) {
            try {
                custInfo.lev1 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Lev2") && getCustInfo) {
            try {
                custInfo.lev2 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Lev3") && getCustInfo) {
            try {
                custInfo.lev3 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Lev4") && getCustInfo) {
            try {
                custInfo.lev4 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Lev5") && getCustInfo) {
            try {
                custInfo.lev5 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Lev6") && getCustInfo) {
            try {
                custInfo.lev6 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("LevCountryCode") && getCustInfo) {
            try {
                // The country code and country name fields are entity-decoded; the Lev and Fad
                // lines are kept raw.
                custInfo.levCountryCode = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Fad1") && getCustInfo) {
            try {
                custInfo.Fad1 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Fad2") && getCustInfo) {
            try {
                custInfo.Fad2 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Fad3") && getCustInfo) {
            try {
                custInfo.Fad3 = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("FadCountryCode") && getCustInfo) {
            try {
                custInfo.FadCountryCode = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("FadCountry") && getCustInfo) {
            try {
                custInfo.FadCountry = Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("CustDisc") && getCustInfo) {
            try {
                // Empty or non-numeric text makes parseDouble throw and falls back to 0.0: "5"
                // gives 5.0, while an empty element gives 0.0.
                custInfo.customerDiscount = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                custInfo.customerDiscount = 0.0d;
            }
        } else if (localName.equalsIgnoreCase("CustDiscAmount") && getCustInfo) {
            try {
                custInfo.customerDiscountExVat = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                custInfo.customerDiscountExVat = 0.0d;
            }
        } else if (localName.equalsIgnoreCase("CustDiscAmountVat") && getCustInfo) {
            try {
                custInfo.customerDiscountInVat = Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                custInfo.customerDiscountInVat = 0.0d;
            }
        }



        // cart item fields


        if (localName.equalsIgnoreCase("RowType") && sci!=null) {

            try {

                // Only an exact uppercase S after trimming marks a special-price row; "s" or empty
                // text leaves it false.
                sci.specialPriceRow = "S".equals(builder.toString().trim());

            } catch (Exception e ) {

                sci.specialPriceRow = false;

            }

        }

        else if (localName.equalsIgnoreCase("VarArt") && sci!=null) {

            // ignore

        }

        else if (localName.equalsIgnoreCase("Price") && sci!=null) {

            try {

                // On a parse failure the price keeps its previous value, unlike CostTot, which is
                // reset to 0.0.
                sci.price = Double.parseDouble(builder.toString().trim());

            } catch (Exception e ) {

                e.printStackTrace();

            }
        }
        else if (localName.equalsIgnoreCase("PriceVat") && sci!=null) {

            try {

                sci.priceVat = Double.parseDouble(builder.toString().trim());

            } catch (Exception e ) {

                e.printStackTrace();

            }
        }

        else if (localName.equalsIgnoreCase("PriceType") && sci!=null) {

            try {
                String sPriceType = builder.toString().trim();
                // trim never returns null, so only the empty check decides. An empty PriceType is
                // stored as "-", and so are the PriceId and PriceIdBase branches below.
                if (sPriceType!=null && !sPriceType.isEmpty())
                    sci.priceType = sPriceType;
                else
                    sci.priceType = "-";

            } catch (Exception e ) {
                sci.priceType = "-";
                e.printStackTrace();
            }
        }

        else if (localName.equalsIgnoreCase("PriceId") && sci!=null) {

            try {
                String sPriceId = builder.toString().trim();
                if (sPriceId!=null && !sPriceId.isEmpty())
                    sci.priceId = sPriceId;
                else
                    sci.priceId = "-";

            } catch (Exception e ) {
                sci.priceId = "-";
                e.printStackTrace();
            }
        }
        else if (localName.equalsIgnoreCase("PriceIdBase") && sci!=null) {

            try {
                String sBasePriceId = builder.toString().trim();
                if (sBasePriceId!=null && !sBasePriceId.isEmpty())
                    sci.basePriceId = sBasePriceId;
                else
                    sci.basePriceId = "-";

            } catch (Exception e ) {
                sci.basePriceId = "-";
                e.printStackTrace();
            }
        }

        else if (localName.equalsIgnoreCase("CostTot") && sci!=null) {

            try {

                // A blank or non-numeric total resets costTot to 0.0 rather than keeping an
                // earlier value.
                sci.costTot = Double.parseDouble(builder.toString().trim());

            } catch (Exception e) {

                sci.costTot = 0.0d;

                e.printStackTrace();

            }
        }

        else if (localName.equalsIgnoreCase("Amount") && sci!=null) {

            try {

                // Like Price, a failed parse leaves amount unchanged.
                sci.amount = Double.parseDouble(builder.toString().trim());

            } catch (Exception e ) {

                e.printStackTrace();

            }
        }
        else if (localName.equalsIgnoreCase("AmountVat") && sci!=null) {

            try {

                sci.amountVat = Double.parseDouble(builder.toString().trim());

            } catch (Exception e ) {

                e.printStackTrace();

            }
        }

        else if (localName.equalsIgnoreCase("RowWeight") && sci!=null) {

            // ignore

        }

        else if (localName.equalsIgnoreCase("TextInput") && sci!=null) {

            // ignore

        }

        else if (localName.equalsIgnoreCase("D10081") && sci!=null) {

            // ignore

        }

        else if ((localName.equalsIgnoreCase("D1001") || localName.equalsIgnoreCase("artcode")) && sci!=null) {

            try {

                // Either the numeric tag name or the plain name fills the same field, so both
                // D1001 and artcode set the article code.
                sci.artCode = builder.toString().trim();

            } catch (Exception e ) {

                e.printStackTrace();

            }
        }

        else if ((localName.equalsIgnoreCase("D10083") || localName.equalsIgnoreCase("artname")) && sci!=null) {

            try {

                sci.name = Html.fromHtml(builder.toString().trim()).toString();

            } catch (Exception e ) {

                e.printStackTrace();

            }
        }

        else if (localName.equalsIgnoreCase("D10004") && sci!=null) {

            // ignore

        }
        else if (localName.equalsIgnoreCase("D10080") && sci!=null) {

            // ignore

        }
        else if ((localName.equalsIgnoreCase("D10006") || localName.equalsIgnoreCase("discount")) && sci!=null) {

            try {

                // A blank or non-numeric discount becomes 0.0.
                sci.disc = Double.parseDouble(builder.toString().trim());

            } catch (Exception e ) {

                sci.disc = 0.0d;

            }
        }

        else if ((localName.equalsIgnoreCase("D10041") || localName.equalsIgnoreCase("quantity")) && sci!=null) {

            try {

                // The quantity must be a whole number: "2" gives 2, while "2.0" throws and is
                // ignored without any log, leaving the earlier quantity.
                sci.itemQnty = Integer.parseInt(builder.toString().trim());

            } catch (Exception e ) {

            }
        }

        else if (localName.equalsIgnoreCase("D10005") && sci!=null) {

            // ignore

        }
        else if (localName.equalsIgnoreCase("D15505") && sci!=null) {

            // ignore

        }
        else if (localName.equalsIgnoreCase("Cart") && sci!=null) {

            try {
                // setArdId runs on every closed row before the special-price check. Rows that are
                // not special are then discarded when sci is set to null.
                sci.setArdId();
                if (sci.specialPriceRow) {
                    bonusArts.add(sci);
                }
                sci = null;
            }  catch (Exception e) {
                e.printStackTrace();
            }

        }

        else if (localName.equalsIgnoreCase("TxtLev1")){
            try {
                String sText = builder.toString().trim();
                // TxtLev lines are collected whether or not a cart row or CustInfo is open, and
                // blank ones are skipped, so six TxtLev tags with two of them empty give four
                // rows.
                if (sText!=null && !sText.isEmpty())
                    levTextRows.add(sText);
            }catch (Exception e){}
        }
        else if (localName.equalsIgnoreCase("TxtLev2")){
            try {
                String sText = builder.toString().trim();
                if (sText!=null && !sText.isEmpty())
                    levTextRows.add(sText);
            }catch (Exception e){}
        }
        else if (localName.equalsIgnoreCase("TxtLev3")){
            try {
                String sText = builder.toString().trim();
                if (sText!=null && !sText.isEmpty())
                    levTextRows.add(sText);
            }catch (Exception e){}
        }
        else if (localName.equalsIgnoreCase("TxtLev4")){
            try {
                String sText = builder.toString().trim();
                if (sText!=null && !sText.isEmpty())
                    levTextRows.add(sText);
            }catch (Exception e){}
        }
        else if (localName.equalsIgnoreCase("TxtLev5")){
            try {
                String sText = builder.toString().trim();
                if (sText!=null && !sText.isEmpty())
                    levTextRows.add(sText);
            }catch (Exception e){}
        }
        else if (localName.equalsIgnoreCase("TxtLev6")){
            try {
                String sText = builder.toString().trim();
                if (sText!=null && !sText.isEmpty())
                    levTextRows.add(sText);
            }catch (Exception e){}
        }

        else if (localName.equalsIgnoreCase("StatusCode")) {
            // A later StatusCode overwrites an earlier one, so the last one in the document wins.
            statusCode = builder.toString().trim();
        }
    }

    /**
     * SAX may split one text node across several calls, so text is appended rather than assigned:
     * "12" and ".50" arriving separately still yield "12.50".
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String str = new String(ch, start, length);
        builder.append(str);
    }


}
