// Stand-in for the vendor's web service, for runs and tests: one parsed SOAP request (read by local names only).
package webservicestub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A SOAP request as the app's ksoap2 writes it. Namespaces, prefixes, i:type and i:null are ignored: values are
 * found by element local name. {@link #op} is the operation, e.g. "ElineGetArtList" (from the body element, except
 * ElineGetArtListOffline which only the SOAPAction tells apart).
 */
final class Req {
    final String op;
    final Element body;
    final boolean withSchema;
    private final Element header;

    private Req(String op, Element body, Element header, boolean withSchema) {
        this.op = op;
        this.body = body;
        this.header = header;
        this.withSchema = withSchema;
    }

    static Req parse(byte[] in, String soapAction, boolean withSchema) throws Exception {
        Document doc = WebServiceStub.parseXml(in);
        Element env = doc.getDocumentElement(), body = null, header = null;
        for (Element e : kids(env)) {
            if (WebServiceStub.local(e).equals("Body")) body = e;
            else if (WebServiceStub.local(e).equals("Header")) header = e;
        }
        List<Element> b = body == null ? List.of() : kids(body);
        if (b.isEmpty()) throw new IllegalArgumentException("no SOAP body element");
        String op = WebServiceStub.local(b.get(0));
        if (op.endsWith("Request")) op = op.substring(0, op.length() - "Request".length());
        String action = soapAction == null ? "" : soapAction.replace("\"", "").trim();
        action = action.substring(Math.max(action.lastIndexOf('/'), action.lastIndexOf('#')) + 1);
        if (action.equals("ElineGetArtListOffline")) op = action;
        return new Req(op, b.get(0), header, withSchema);
    }

    /** Text of a SOAP header element (UsernameToken, PasswordText), "" if missing. */
    String header(String name) {
        if (header != null) for (Element e : kids(header)) if (WebServiceStub.local(e).equals(name)) return e.getTextContent().trim();
        return "";
    }

    /** Request parameter: the last non-empty direct child of the body element with this name, trimmed; "" if none. */
    String p(String name) {
        String v = "";
        for (Element e : kids(body))
            if (WebServiceStub.local(e).equalsIgnoreCase(name) && !e.getTextContent().trim().isEmpty()) v = e.getTextContent().trim();
        return v;
    }

    /** Field maps of all records with this name anywhere in the body (a record = element with leaf children only). */
    List<Map<String, String>> records(String name) {
        List<Map<String, String>> out = new ArrayList<>();
        NodeList all = body.getElementsByTagNameNS("*", name);
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            List<Element> ks = kids(e);
            if (!ks.isEmpty() && ks.stream().allMatch(k -> kids(k).isEmpty())) out.add(fields(e));
        }
        return out;
    }

    /** The first record with this name (see {@link #records}), or an empty map. */
    Map<String, String> record(String name) {
        List<Map<String, String>> r = records(name);
        return r.isEmpty() ? new LinkedHashMap<>() : r.get(0);
    }

    /** Leaf children as name → trimmed text; repeated names: the last wins; i:null elements are left out. */
    static Map<String, String> fields(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Element k : kids(e)) {
            if ("true".equals(k.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
                    || "true".equals(k.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null"))) continue;
            m.put(WebServiceStub.local(k), k.getTextContent().trim());
        }
        return m;
    }

    static List<Element> kids(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }
}
