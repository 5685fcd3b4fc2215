// Stand-in for ksoap2 (org.ksoap2.SoapEnvelope), written from the app's callers: the SOAP 1.1 envelope with header elements and a body.
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * A SOAP 1.1 envelope: the {@code headerOut} elements go into {@code v:Header}, the body into
 * {@code v:Body}. Only SOAP 1.1 is written, the one version the app uses.
 */
public class SoapEnvelope {

    /** SOAP 1.1, the value the app passes (also as the literal 110). */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** Elements written, in order, inside the envelope's Header; none when null. */
    public Element[] headerOut;

    /** The outgoing body content. */
    public Object bodyOut;

    /** Encoding style written on the Body, unless the body is document/literal (see {@link #literalBody()}). */
    public String encodingStyle;

    public SoapEnvelope(int version) {
        // Other versions throw here. The library's constructor also takes SOAP 1.0 and 1.2 and
        // sets their namespaces.
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 (" + VER11 + ") is supported, not " + version);
        }
    }

    /** Writes the whole envelope. */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        if (headerOut != null) {
            writer.startTag(ENV, "Header");
            for (Element element : headerOut) {
                if (element != null) {
                    element.write(writer);
                }
            }
            writer.endTag(ENV, "Header");
        }
        writer.startTag(ENV, "Body");
        if (encodingStyle != null && !literalBody()) {
            writer.attribute(ENV, "encodingStyle", encodingStyle);
        }
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    /** True when the body is document/literal and so carries no encoding style. */
    protected boolean literalBody() {
        return false;
    }

    /** Writes the body content: here a kdom element; subclasses write their own objects. */
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof Element) {
            ((Element) bodyOut).write(writer);
        }
    }
}
