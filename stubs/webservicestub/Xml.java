// Stand-in for the vendor's web service, for runs and tests: tiny XML writer for the SOAP responses.
package webservicestub;

import java.util.Map;

import org.w3c.dom.Element;

/** Appends elements to a string. Leaf values are written with no surrounding whitespace (some app parsers don't trim). */
final class Xml {
    private final StringBuilder sb = new StringBuilder();

    Xml open(String name) {
        sb.append('<').append(name).append('>');
        return this;
    }

    Xml close(String name) {
        sb.append("</").append(name).append(">\n");
        return this;
    }

    Xml el(String name, Object value) {
        sb.append('<').append(name).append('>').append(esc(value == null ? "" : String.valueOf(value))).append("</").append(name).append('>');
        return this;
    }

    Xml raw(String s) {
        sb.append(s);
        return this;
    }

    /** A flat record: &lt;name&gt; with one child element per field. */
    Xml rec(String name, Map<String, String> fields) {
        open(name);
        fields.forEach(this::el);
        return close(name);
    }

    /** A flat record stored as a DOM element: its child elements and their text (attributes are not sent). */
    Xml rec(Element e) {
        return rec(WebServiceStub.local(e), Req.fields(e));
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
