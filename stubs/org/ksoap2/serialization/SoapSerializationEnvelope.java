// Stand-in for ksoap2 (org.ksoap2.serialization.SoapSerializationEnvelope), written from the app's callers: writes a SoapObject request into the SOAP body.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * An envelope whose body is a {@link SoapObject} (set with {@link #setOutputSoapObject}).
 * <ul>
 * <li>{@code dotNet}: document/literal body; the request element declares its namespace as the
 * default namespace ({@code <XxxRequest xmlns="ns">}) and carries no encoding style.</li>
 * <li>{@code implicitTypes}: an {@code i:type} is written only for values whose type was not
 * declared (properties added as a PropertyInfo); when false every value carries one.</li>
 * <li>adornments: the request element is marked {@code c:root="1"}.</li>
 * </ul>
 * Properties are child elements in the order added, without prefix; a nested SoapObject is an
 * element named by its property in the nested object's namespace; a null value is written as
 * {@code <Name i:null="true" />}.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    private boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected boolean literalBody() {
        return dotNet;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(writer);
            return;
        }
        SoapObject request = (SoapObject) bodyOut;
        String namespace = dotNet ? "" : request.getNamespace();
        writer.startTag(namespace, request.getName());
        if (dotNet && request.getNamespace() != null) {
            writer.attribute("", "xmlns", request.getNamespace());
        }
        if (addAdornments) {
            writer.attribute(ENC, "root", "1");
        }
        writeProperties(writer, request);
        writer.endTag(namespace, request.getName());
    }

    private void writeProperties(XmlSerializer writer, SoapObject object) throws IOException {
        for (PropertyInfo property : object.properties) {
            Object value = property.value;
            if (value instanceof SoapObject) {
                SoapObject nested = (SoapObject) value;
                String name = property.name != null && !property.name.isEmpty() ? property.name : nested.getName();
                writer.startTag(nested.getNamespace(), name);
                writeProperties(writer, nested);
                writer.endTag(nested.getNamespace(), name);
            } else {
                writer.startTag("", property.name);
                if (value == null) {
                    writer.attribute(XSI, "null", "true");
                } else {
                    if (!implicitTypes || property.type == null) {
                        writer.attribute(XSI, "type", "d:" + xsdType(value));
                    }
                    writer.text(value.toString());
                }
                writer.endTag("", property.name);
            }
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        if (value instanceof Boolean) return "boolean";
        return "string";
    }
}
