/*
 * Reads one contact (a T47 element) and a status code from a SAX-parsed XML response. startElement
 * clears the shared text buffer and creates a Contact at T47, and characters accumulates text.
 * endElement copies each known D47xx child into that Contact; names and e-mail are HTML-decoded,
 * while the other fields are only trimmed. When T47 closes, fullCollect is set, so a caller can
 * tell a contact whose T47 ended from one that never got its closing tag; read the getters after
 * parsing ends.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Contact;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGetContactHandler extends DefaultHandler {


    /**
     * Only one Contact is kept: each T47 start tag replaces it, so with several T47 elements the
     * last one is returned. There is no startDocument override, so a reused handler keeps the
     * previous contact until a new T47 starts.
     */
    Contact contact = null;
    /**
     * Shared text buffer, reset at each start tag and filled by characters.
     */
    StringBuilder builder;
    /**
     * Trimmed raw text of the StatusCode element; null when absent, last value when repeated.
     */
    String statusCode;

    public Contact getContact() {
        return contact;
    }

    public String getStatusCode(){
        return  statusCode;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        builder = new StringBuilder();
        if (localName.equalsIgnoreCase("T47")) {
            contact = new Contact();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The contact is not cleared here, so D47xx elements that appear after this closing tag
        // still overwrite its fields.
        if (localName.equalsIgnoreCase("T47")&&contact!=null) {
            try {
                contact.fullCollect=true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // The null check skips field elements seen before any T47 start tag.
        if (localName.equalsIgnoreCase("D4703")&&contact!=null) {
            try {
                // Html.fromHtml turns entities left in the text back into characters, so text
                // holding &lt; ends up as <; the numbers, codes and addresses below skip this
                // step.
                contact.customer=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4701")&&contact!=null) {
            try {
                // Trimmed only, so any HTML entity in the number stays as written.
                contact.contactNbr=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4705")&&contact!=null) {
            try {
                contact.lastName=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4706")&&contact!=null) {
            try {
                contact.firstName=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4721")&&contact!=null) {
            try {
                // Address fields, like the codes and phone numbers that follow, are only trimmed;
                // any HTML entity left in the text stays literal.
                contact.gatuAddress=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4723")&&contact!=null) {
            try {
                contact.deliveryAddress=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4724")&&contact!=null) {
            try {
                contact.gatuPostAddress=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4725")&&contact!=null) {
            try {
                contact.postAddress=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4728")&&contact!=null) {
            try {
                contact.languageCode=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4729")&&contact!=null) {
            try {
                contact.currencyCode=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4731")&&contact!=null) {
            try {
                contact.phoneNbrVxl=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4732")&&contact!=null) {
            try {
                contact.phoneNbr=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4734")&&contact!=null) {
            try {
                // The e-mail is the only field after the names that is HTML-decoded.
                contact.eMail=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4735")&&contact!=null) {
            try {
                contact.mobileNbr=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4743")&&contact!=null) {
            try {
                contact.position=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4712")&&contact!=null) {
            try {
                contact.customerCat=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4720")&&contact!=null) {
            try {
                contact.country=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4727")&&contact!=null) {
            try {
                contact.countryName=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // Read whether or not a contact is open, and not HTML-decoded.
        if (localName.equalsIgnoreCase("StatusCode")) {
            statusCode = builder.toString().trim();
            return;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text for one element can arrive in several chunks, so each is appended to the buffer
        // reset in startElement.
        String tempString = new String(ch, start, length);
        builder.append(tempString);
    }
}
