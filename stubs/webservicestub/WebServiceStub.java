// Stand-in for the vendor's SOAP web service (the app's back end), for local runs and tests: plain JDK HTTP server.
package webservicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HTTP front of the stand-in: routes GET /appseller.ashx, GET /E-Salj/*.xml, image GETs and SOAP POSTs to
 * /wtsws/&lt;company&gt;; the SOAP operations themselves are in {@link Ops}, the data and state in {@link Data}.
 * Each instance has its own fresh copy of data.xml in memory.
 */
public final class WebServiceStub {
    static final String NS = "http://www.vendor.example/pws/";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Data data;
    private final Ops ops;
    private final boolean verbose;

    private WebServiceStub(int port, boolean verbose) throws IOException {
        this.verbose = verbose;
        data = Data.load();
        ops = new Ops(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "webservicestub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port). */
    public static WebServiceStub start(int port) {
        try {
            return new WebServiceStub(port, Boolean.getBoolean("webservicestub.verbose"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the web service stand-in on port " + port, e);
        }
    }

    /** Base URL to type as the app's server URL, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The attributes of the order or offer with this number in the stand-in's order history (sent ones included), or null. */
    public java.util.Map<String, String> order(String no) {
        synchronized (data) {
            for (org.w3c.dom.Element o : data.orders) {
                if (!o.getAttribute("no").equals(no)) continue;
                java.util.Map<String, String> attributes = new java.util.TreeMap<>();
                for (int i = 0; i < o.getAttributes().getLength(); i++) attributes.put(o.getAttributes().item(i).getNodeName(), o.getAttributes().item(i).getNodeValue());
                return attributes;
            }
            return null;
        }
    }

    /** A field (D48xx) of the calendar entry or activity with this number in the stand-in's calendar (registered ones included), or null. */
    public String activityField(String no, String field) {
        synchronized (data) {
            org.w3c.dom.Element entry = Data.find(data.calendar, "D4801", no);
            return entry == null ? null : Data.f(entry, field);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = new WebServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080, true);
        System.out.println(stub.url());
        // The HTTP dispatcher thread keeps the JVM running.
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String last = path.substring(path.lastIndexOf('/') + 1);
            byte[] in = ex.getRequestBody().readAllBytes();
            if (method.equals("POST") && path.toLowerCase(Locale.ROOT).contains("/wtsws/")) {
                soap(ex, in, query == null || !query.toLowerCase(Locale.ROOT).contains("schema=no"));
            } else if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (last.equalsIgnoreCase("appseller.ashx")) {
                // The app keeps the last two "/"-separated parts as the SOAP endpoint path.
                send(ex, 200, "text/plain; charset=utf-8", (url() + "/wtsws/" + data.company).getBytes(StandardCharsets.UTF_8));
            } else if (path.toLowerCase(Locale.ROOT).contains("/e-salj/") && last.toLowerCase(Locale.ROOT).endsWith(".xml")) {
                byte[] x = data.translationFile(last.substring(0, last.length() - 4));
                if (x == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/xml; charset=utf-8", x);
            } else {
                byte[] img = data.image(java.net.URLDecoder.decode(last, StandardCharsets.UTF_8));
                if (img == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, last.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png"
                        : last.toLowerCase(Locale.ROOT).endsWith(".gif") ? "image/gif" : "image/jpeg", img);
            }
            if (verbose) System.out.println(method + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/xml; charset=utf-8", envelope(fault("soap:Server", String.valueOf(e))));
            } catch (IOException | RuntimeException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, byte[] in, boolean withSchema) throws IOException {
        Req req;
        try {
            req = Req.parse(in, ex.getRequestHeaders().getFirst("SOAPAction"), withSchema);
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", envelope(fault("soap:Client", "Bad SOAP request: " + e.getMessage())));
            return;
        }
        String body;
        int code = 200;
        try {
            synchronized (data) {
                if (!req.op.equals("ElineIpCheckLogin")) data.checkSession(req.header("UsernameToken"), req.header("PasswordText"));
                Xml out = ops.call(req);
                body = "<" + req.op + "Response xmlns=\"" + NS + "\">" + out + "</" + req.op + "Response>";
            }
        } catch (Fault f) {
            code = 500;
            body = fault(f.code, f.getMessage());
        }
        if (verbose) System.out.println("SOAP " + req.op + " -> " + code);
        send(ex, code, "text/xml; charset=utf-8", envelope(body));
    }

    static String fault(String code, String text) {
        return "<soap:Fault><faultcode>" + Xml.esc(code) + "</faultcode><faultstring>" + Xml.esc(text) + "</faultstring></soap:Fault>";
    }

    static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A SOAP fault to answer instead of a response (HTTP 500, text/xml). */
    static final class Fault extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fault(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** Parses a namespace-aware XML document without DTDs or external entities. */
    static Document parseXml(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // throw on fatal errors, print nothing
        return b.parse(in);
    }

    static Document parseXml(byte[] in) throws Exception {
        return parseXml(new ByteArrayInputStream(in));
    }

    static String local(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }
}
