/*
 * Builds lists of customers (T20 elements) and contacts (T47 elements), plus a status code, from
 * one SAX-parsed XML response. startDocument creates both lists, startElement clears the shared
 * text buffer and opens a Customer or Contact, and characters accumulates text. endElement routes
 * each D20xx child to the open customer and each D47xx child to the open contact, then appends the
 * record to its list when its wrapper closes. A contact without a customer code is linked to the
 * sole customer when exactly one customer has already been closed; read the getters after parsing
 * finishes.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGetCustomerHandler extends DefaultHandler {

    /**
     * Both lists are null before startDocument and replaced by new lists on every parse.
     */
    ArrayList<Customer> customerList;
    ArrayList<Contact> contactList;
    /**
     * Customer and contact are tracked separately, so a T47 can be open while a T20 is open; each
     * is non-null only between its own start and end tags.
     */
    Customer customer = null;
    Contact contact = null;
    StringBuilder builder;
    String statusCode;

    public ArrayList<Customer> getCustomers() {
        return customerList;
    }

    public ArrayList<Contact> getContactList() {
        return contactList;
    }

    public String getStatusCode(){
        return  statusCode;
    }

    @Override
    public void startDocument() throws SAXException {
        contactList = new ArrayList<Contact>();
        customerList = new ArrayList<Customer>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        builder = new StringBuilder();
        // A second T20 start before the first one ends replaces the open customer, which is then
        // never added to the list.
        if (localName.equalsIgnoreCase("T20")) {
            customer = new Customer();
        } else if (localName.equalsIgnoreCase("T47")) {
            contact = new Contact();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Appending on the closing tag means a customer counts toward customerList.size() only
        // once its T20 has ended, which the contact linking below relies on.
        if (localName.equalsIgnoreCase("T20")&&customer!=null) {
            customerList.add(customer);
            customer=null;
            return;
        }
        if (localName.equalsIgnoreCase("D2001")&&customer!=null) {
            try {
                // The customer code is trimmed but not HTML-decoded; it is the value copied into
                // contacts that lack one.
                customer.customerCode=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2021")&&customer!=null) {
            try {
                customer.customerName=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2027")&&customer!=null) {
            try {
                customer.gatuAdress=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2029")&&customer!=null) {
            try {
                customer.gatuPostAdress=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2041")&&customer!=null) {
            try {
                customer.customerPhone=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        if (localName.equalsIgnoreCase("D2172")&&customer!=null) {
            try {
                customer.termsOfDelivery=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2173")&&customer!=null) {
            try {
                customer.modeOfTransport=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2171")&&customer!=null) {
            try {
                customer.termsOfPayment=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2185")&&customer!=null) {
            try {
                customer.customerStatus=builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2033")&&customer!=null) {
            try {
                customer.postAdress=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2030")&&customer!=null) {
            try {
                customer.utdadress=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2077")&&customer!=null) {
            try {
                customer.vatNbr=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2075")&&customer!=null) {
            try {
                customer.orgNbr=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2037")&&customer!=null) {
            try {
                customer.countryCode=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2053")&&customer!=null) {
            try {
                customer.faxNbr=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                // On any exception the fax number falls back to an empty string instead of keeping
                // its previous value.
                customer.faxNbr="";
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2175")&&customer!=null) {
            try {
                customer.priceList=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                customer.priceList="";
            }

            return;
        }

        if (localName.equalsIgnoreCase("D2177")&&customer!=null) {
            try {
                // Double.parseDouble accepts only a dot as the decimal separator: "12.5" gives
                // 12.5, while "12,5", an empty element or any other unparsable text throws, and
                // the catch stores 0.0.
                customer.customerDicount=Double.parseDouble(builder.toString().trim());
            } catch (Exception e) {
                customer.customerDicount=0.0;
            }

            return;
        }

        if (localName.equalsIgnoreCase("D2129")&&customer!=null) {
            try {
                customer.ansvarig=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (localName.equalsIgnoreCase("D2163")&&customer!=null) {
            try {
                customer.currencyCode=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (localName.equalsIgnoreCase("D2127")&&customer!=null) {
            try {
                customer.seller=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (localName.equalsIgnoreCase("D2038")&&customer!=null) {
            try {
                customer.langCode=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (localName.equalsIgnoreCase("D2036")&&customer!=null) {
            try {
                customer.countryName=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2045")&&customer!=null) {
            try {
                customer.email=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2096")&&customer!=null) {
            try {
                // Any non-empty decoded value, even "0" or "false", turns the flag on; an empty
                // element leaves it as it was, and nothing in this handler sets it back to false.
                if (Html.fromHtml(builder.toString().trim()).toString().length() > 0) {
                    customer.showEmailInvoice = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D2098")&&customer!=null) {
            try {
                // The address is stored only while showEmailInvoice is true, so it depends on
                // D2096 having been read earlier for this customer, or on the flag's starting
                // value.
                if (customer.showEmailInvoice) {
                    customer.emailInvoice = Html.fromHtml(builder.toString().trim()).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("T47")&&contact!=null) {
            try {
                // Only customers whose T20 has already closed are counted: with exactly one, for
                // example code 1001, a missing or empty D4703 becomes 1001. With zero customers,
                // or two or more, the code stays as parsed.
                if(((contact.customer==null) || (contact.customer.isEmpty()))&&(customerList.size()==1)){
                    contact.customer=customerList.get(0).customerCode; //привязываем к единственному клиенту
                }
                // Clearing contact after adding it keeps later D47xx elements from changing a
                // contact already in the list.
                contactList.add(contact);
                contact=null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // Only four contact fields are read here; other D47xx children of T47 are ignored by this
        // handler.
        if (localName.equalsIgnoreCase("D4703")&&contact!=null) {
            try {
                contact.customer=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4701")&&contact!=null) {
            try {
                contact.contactNbr=Html.fromHtml(builder.toString().trim()).toString();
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

        // As the last branch it needs no return; StatusCode is read whether or not a customer or
        // contact is open.
        if (localName.equalsIgnoreCase("StatusCode")) {
            statusCode = builder.toString().trim();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text can come in several chunks per element; appending to the buffer reset in
        // startElement joins them.
        String tempString = new String(ch, start, length);
        builder.append(tempString);
    }
}
