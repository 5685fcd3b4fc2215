/*
 * Turns a SAX-parsed XML response into a list of CalendarEvent objects plus a status code.
 * startDocument creates the list. startElement clears the shared text buffer and opens a new event
 * at each T48 element, and characters collects text into that buffer. endElement copies the
 * trimmed, HTML-decoded text of the known D48xx children into the open event, then appends the
 * event to the list when T48 closes. Field elements outside an open T48 are ignored, while
 * StatusCode is taken wherever it appears; read the getters after parsing has finished.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.CalendarEvent;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGetCalendarListHandler extends DefaultHandler {

    /**
     * Null until startDocument runs; each parse with this handler assigns a fresh list, so a list
     * obtained from an earlier parse is not touched by a later one.
     */
    ArrayList<CalendarEvent> calendarList;
    /**
     * Event being filled; non-null only between a T48 start tag and its end tag, which is what the
     * null checks in endElement test.
     */
    CalendarEvent calendarEvent;
    /**
     * Text of the most recent element; replaced at every start tag, so for nested markup it holds
     * only the text read since the last element opened.
     */
    StringBuilder builder;
    /**
     * Trimmed but not HTML-decoded; stays null if the response has no StatusCode element, and the
     * last one wins if there are several.
     */
    String statusCode;

    public ArrayList<CalendarEvent> getCalendarList() {
        return calendarList;
    }

    public String getStatusCode(){
        return  statusCode;
    }

    @Override
    public void startDocument() throws SAXException {
        calendarList = new ArrayList<CalendarEvent>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        builder = new StringBuilder();
        // Matching uses localName, which SAX fills only when the parser is namespace-aware;
        // otherwise it is empty and nothing matches. Case is ignored, so t48 also opens an event.
        if (localName.equalsIgnoreCase("T48")) {
            calendarEvent = new CalendarEvent();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equalsIgnoreCase("T48")&&calendarEvent!=null) {
            try {
                calendarList.add(calendarEvent);
                // Clearing the reference keeps stray D48xx elements after this T48 from changing
                // an event already in the list.
                calendarEvent = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // Each field branch returns once handled, so one end tag sets at most one field; D48xx
        // codes not listed here are skipped.
        if (localName.equalsIgnoreCase("D4801")&&calendarEvent!=null) {
            try {
                // The value is trimmed and then HTML-decoded, so an entity such as "&amp;amp;" in
                // the escaped payload becomes "&". An empty element gives an empty string, not
                // null.
                calendarEvent.id=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4815")&&calendarEvent!=null) {
            try {
                calendarEvent.title=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4838")&&calendarEvent!=null) {
            try {
                calendarEvent.showAs=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4841")&&calendarEvent!=null) {
            try {
                calendarEvent.registrationDate=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4842")&&calendarEvent!=null) {
            try {
                calendarEvent.registrationTime=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4843")&&calendarEvent!=null) {
            try {
                calendarEvent.createdBy=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4845")&&calendarEvent!=null) {
            try {
                calendarEvent.startDate=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4846")&&calendarEvent!=null) {
            try {
                calendarEvent.startTime=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4847")&&calendarEvent!=null) {
            try {
                calendarEvent.endDate=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("D4848")&&calendarEvent!=null) {
            try {
                calendarEvent.endTime=Html.fromHtml(builder.toString().trim()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (localName.equalsIgnoreCase("StatusCode")) {
            statusCode = builder.toString().trim();
            return;
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one text node across several calls, so each chunk is appended rather than
        // assigned.
        String tempString = new String(ch, start, length);
        builder.append(tempString);
    }
}
