/*
 * SAX handler that collects company search results. Each T-307 element opens a new
 * CredSafeHolderObject, the D-30701 to D-30707 children fill its fields, and closing T-307 appends
 * it to the list returned by getScHolderList. Child values arriving while no record is open are
 * ignored by the null checks. The status comes from StatusCode, or from a faultstring when no
 * StatusCode was read first. The list is never cleared, so parsing again with the same handler
 * adds to earlier results.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.Dialogs.CSSearch.CredSafeHolderObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseCSSearchCompanyHandler extends DefaultHandler {

    CredSafeHolderObject ccHolder;

    ArrayList<CredSafeHolderObject> ccHolderList = new ArrayList<>();

    StringBuilder builder;

    String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<CredSafeHolderObject> getScHolderList () { return ccHolderList; }

    public void startElement(String namespceURI, String localName, String qName, Attributes atts) throws SAXException {
        builder = new StringBuilder();
        if(localName.equalsIgnoreCase("T-307")) {
            ccHolder = new CredSafeHolderObject();
        }
    }

    public void endElement(String namespceURI, String localName, String qName) throws SAXException {

        if(localName.equalsIgnoreCase("D-30701")) {
            if (ccHolder != null) {
                String val = builder.toString();
                try {
                    // fromHtml decodes markup and entities in the name, for example "&amp;"
                    // becomes "&". On failure the raw, untrimmed text is kept. The other fields
                    // are stored untrimmed.
                    ccHolder.companyName = Html.fromHtml(val.trim()).toString();
                } catch (Exception e) {
                    ccHolder.companyName = val;
                }
            }
        }

        if(localName.equalsIgnoreCase("D-30702")) {
            if (ccHolder != null) {
                ccHolder.orgNbr = builder.toString();
            }
        }

        if(localName.equalsIgnoreCase("D-30703")) {
            if (ccHolder != null) {
                ccHolder.adress = builder.toString();
            }
        }

        if(localName.equalsIgnoreCase("D-30704")) {
            if (ccHolder != null) {
                ccHolder.postNbr = builder.toString();
            }
        }

        if(localName.equalsIgnoreCase("D-30705")) {
            if (ccHolder != null) {
                ccHolder.ort = builder.toString();
            }
        }

        if(localName.equalsIgnoreCase("D-30706")) {
            if (ccHolder != null) {
                ccHolder.country = builder.toString();
            }
        }

        if(localName.equalsIgnoreCase("D-30707")) {
            if (ccHolder != null) {
                ccHolder.companyForm = builder.toString();
            }
        }

        if(localName.equalsIgnoreCase("T-307")) {
            if (ccHolder != null) {
                ccHolderList.add(ccHolder);
                // Cleared after adding, so any record fields that arrive after the close cannot
                // change the record already in the list.
                ccHolder = null;
            }
        }

        if(localName.equalsIgnoreCase("StatusCode")) {
            statusCode = builder.toString();
        }

        // A fault text is used only when no status is set yet, so it never overwrites an earlier
        // StatusCode. A StatusCode that comes later does replace it.
        if(localName.equalsIgnoreCase("faultstring") && statusCode == null) {
            statusCode = builder.toString();
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        String val = new String(ch, start, length);
        builder.append(val);
    }
}
