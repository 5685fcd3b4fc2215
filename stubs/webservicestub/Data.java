// Stand-in for the vendor's web service, for runs and tests: its data (read from data.xml) and in-memory state.
package webservicestub;

import com.caltetec.e_seller.Login.Cryptator;
import com.caltetec.e_seller.vBase64;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Everything the stand-in knows: the parsed data.xml (records named T&lt;n&gt; stay DOM elements and are edited in
 * place), the article index, the price logic and the login sessions. Not thread-safe: callers lock on it.
 */
final class Data {
    static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd");
    private static final String DIR = "stubs/webservicestub/";

    final Document doc;
    final String version, baseCurrency, company;
    final double vat;
    final List<Element> users, tables, categories, customers, contacts, addresses, orders, activityMeta, calendar,
            companies, translations, deliveries, payments;
    final String tree;
    final Map<String, String> captions = new LinkedHashMap<>();
    final Map<String, Double> priceFactors = new HashMap<>();
    final Map<String, Art> arts = new LinkedHashMap<>();
    final double bonusThreshold;
    final String bonusArticle;
    private final Map<String, String> images = new HashMap<>();
    private final Map<String, Set<String>> sessions = new HashMap<>();

    /** One article or one variant (parent != null) of a variant article. */
    static final class Art {
        String code, name, category = "", image = "", imageText = "", image2 = "", image2Text = "", ean = "", delivTime = "",
                rowText = "", nextDelivery = "", checkBalance = "2", posVert = "", posHor = "";
        double price, basePrice, cost, min, max;
        int stock, defQuant = 1;
        boolean buyArt = true, textInput;
        Element el;
        Art parent;
        final List<Art> variants = new ArrayList<>();
        final List<double[]> scaled = new ArrayList<>();

        int stock() {
            return variants.isEmpty() ? stock : variants.stream().mapToInt(v -> v.stock).sum();
        }

        Art base() {
            return parent == null ? this : parent;
        }
    }

    /** Who asks and in which money: the contact's price list (via its customer category) and the currency's rate. */
    static final class Ctx {
        Element contact, customer;
        String priceList = "PL1", currency;
        double factor = 1, rate = 1;
    }

    static Data load() {
        try (InputStream in = open("data.xml")) {
            if (in == null) throw new IOException("data.xml is neither on the class path (webservicestub/) nor in ./" + DIR);
            return new Data(WebServiceStub.parseXml(in));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stand-in's data.xml", e);
        }
    }

    /** A file of the stand-in from the class path, else from stubs/webservicestub/ under the working directory; null if neither. */
    static InputStream open(String name) throws IOException {
        InputStream in = WebServiceStub.class.getResourceAsStream(name);
        if (in != null) return in;
        Path p = Path.of(DIR + name);
        return Files.isRegularFile(p) ? Files.newInputStream(p) : null;
    }

    private Data(Document doc) {
        this.doc = doc;
        Element root = doc.getDocumentElement();
        version = root.getAttribute("version");
        baseCurrency = root.getAttribute("currency");
        company = root.getAttribute("company").isEmpty() ? "1" : root.getAttribute("company");
        vat = num(root.getAttribute("vat"));
        users = list("users");
        tables = list("tables");
        categories = list("categories");
        tree = section("categories").getAttribute("tree");
        customers = list("customers");
        contacts = list("contacts");
        addresses = list("addresses");
        orders = list("orders");
        activityMeta = new ArrayList<>();
        calendar = new ArrayList<>();
        for (Element e : list("activities")) (WebServiceStub.local(e).equals("T48") ? calendar : activityMeta).add(e);
        companies = list("companyRegister");
        translations = list("translations");
        deliveries = list("deliveries");
        payments = list("payments");
        for (Element e : list("captions")) captions.put(e.getAttribute("field"), e.getTextContent().trim());
        for (Element e : list("priceLists")) priceFactors.put(e.getAttribute("code"), num(e.getAttribute("factor")));
        Element bonus = section("bonus");
        bonusThreshold = bonus == null ? 0 : num(bonus.getAttribute("threshold"));
        bonusArticle = bonus == null ? "" : bonus.getAttribute("article");
        for (Element e : list("articles")) readArticle(e);
        // day offsets ("+2", "-10") become dates
        for (Element t : calendar)
            for (String f : new String[]{"D4841", "D4845", "D4847"}) if (f(t, f).matches("[+-]\\d+")) set(t, f, day(f(t, f)));
        for (Element o : orders) {
            if (o.getAttribute("date").matches("[+-]\\d+")) o.setAttribute("date", day(o.getAttribute("date")));
            for (Element r : Req.kids(o)) {
                double p = num(r.getAttribute("price")), q = num(r.getAttribute("qty")), v = 1 + num(r.getAttribute("vat")) / 100;
                if (!r.hasAttribute("priceVat")) r.setAttribute("priceVat", money(p * v));
                if (!r.hasAttribute("amount")) r.setAttribute("amount", money(p * q));
                if (!r.hasAttribute("amountVat")) r.setAttribute("amountVat", money(p * q * v));
            }
            finishOrder(o, 1);
        }
        // every name of an image file mentioned anywhere in the data can be fetched
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            NamedNodeMap at = all.item(i).getAttributes();
            for (int j = 0; j < at.getLength(); j++) addImage(((Attr) at.item(j)).getValue());
            addImage(all.item(i).getTextContent());
        }
    }

    private void addImage(String v) {
        if (v != null && v.matches("(?i)[\\w.-]+\\.(png|jpe?g|gif)")) images.put(v.toLowerCase(Locale.ROOT), v);
    }

    private void readArticle(Element e) {
        Art a = new Art();
        a.el = e;
        a.code = e.getAttribute("code");
        a.name = e.getAttribute("name");
        a.category = e.getAttribute("category");
        a.image = e.getAttribute("image");
        a.imageText = e.getAttribute("imageText");
        a.image2 = e.getAttribute("image2");
        a.image2Text = e.getAttribute("image2Text");
        a.ean = e.getAttribute("ean");
        a.delivTime = e.getAttribute("delivTime");
        a.rowText = e.getAttribute("rowText");
        a.nextDelivery = e.getAttribute("nextDelivery");
        a.price = num(e.getAttribute("price"));
        a.basePrice = num(e.getAttribute("basePrice"));
        a.cost = num(e.getAttribute("cost"));
        a.stock = (int) num(e.getAttribute("stock"));
        if (e.hasAttribute("defQuant")) a.defQuant = (int) num(e.getAttribute("defQuant"));
        a.min = num(e.getAttribute("minInCart"));
        a.max = num(e.getAttribute("maxInCart"));
        if (e.hasAttribute("checkBalance")) a.checkBalance = e.getAttribute("checkBalance");
        a.buyArt = !e.getAttribute("buyArt").equals("false");
        a.textInput = e.getAttribute("textInput").equals("true");
        for (Element s : kids(e, "scaled")) a.scaled.add(new double[]{num(s.getAttribute("level")), num(s.getAttribute("price"))});
        arts.put(key(a.code), a);
        Element vs = kids(e, "variants").stream().findFirst().orElse(null);
        if (vs == null) return;
        List<Element> vert = kids(vs, "vert"), hor = kids(vs, "hor");
        for (Element v : kids(vs, "variant")) {
            Art x = new Art();
            x.el = v;
            x.parent = a;
            x.code = v.getAttribute("artNo");
            x.posVert = v.getAttribute("vert");
            x.posHor = v.getAttribute("hor");
            x.name = a.name + label(vert, x.posVert) + label(hor, x.posHor);
            x.category = a.category;
            x.image = a.image;
            x.imageText = a.imageText;
            x.ean = v.getAttribute("ean");
            x.price = v.hasAttribute("price") ? num(v.getAttribute("price")) : a.price;
            x.basePrice = a.basePrice;
            x.cost = a.cost;
            x.stock = (int) num(v.getAttribute("stock"));
            x.defQuant = a.defQuant;
            x.min = a.min;
            x.max = a.max;
            x.checkBalance = a.checkBalance;
            x.nextDelivery = v.getAttribute("nextDelivery");
            x.delivTime = a.delivTime;
            x.rowText = a.rowText;
            x.textInput = a.textInput;
            x.scaled.addAll(a.scaled);
            a.variants.add(x);
            arts.put(key(x.code), x);
        }
    }

    private static String label(List<Element> labels, String pos) {
        int i = (int) num(pos) - 1;
        return i >= 0 && i < labels.size() ? " " + labels.get(i).getAttribute("label") : "";
    }

    // ---- login sessions -------------------------------------------------------------------------------------

    /** The user with this login name or sign (any case), or null. */
    Element user(String name) {
        for (Element u : users)
            if (u.getAttribute("login").equalsIgnoreCase(name) || u.getAttribute("sign").equalsIgnoreCase(name)) return u;
        return null;
    }

    /** True if token is the app's scrambled form of the user's password (today's key; yesterday's too, for midnight). */
    boolean passwordOk(Element user, String token) {
        String plain = user.getAttribute("password");
        if (Cryptator.Cryptate(Cryptator.stringPadding(plain)).equals(token)) return true;
        LocalDate yesterday = LocalDate.now(ZoneId.of("Europe/Paris")).minusDays(1);
        byte[] b = Cryptator.stringPadding(plain).getBytes(StandardCharsets.ISO_8859_1);
        Cryptator.CryptString(b, 20, Integer.parseInt(yesterday.format(DateTimeFormatter.BASIC_ISO_DATE)), 0);
        return new String(vBase64.encode(0, b), StandardCharsets.ISO_8859_1).equals(token);
    }

    void addSession(String sign, String token) {
        sessions.computeIfAbsent(key(sign), k -> new HashSet<>()).add(token);
    }

    /** Later calls carry the login's Signature and token; anything else is refused as UnauthenticatedUser. */
    void checkSession(String sign, String token) {
        if (!sessions.getOrDefault(key(sign), Set.of()).contains(token)) throw new WebServiceStub.Fault("UnauthenticatedUser", "Unknown user or session");
    }

    // ---- look-ups -------------------------------------------------------------------------------------------

    Art art(String code) {
        return arts.get(key(code));
    }

    Element category(String code) {
        for (Element c : categories) if (c.getAttribute("code").equalsIgnoreCase(code)) return c;
        return null;
    }

    /** Articles (not variants) filed under the category with this viewid or any category below it. */
    List<Art> articlesIn(String code) {
        Set<String> codes = new HashSet<>();
        Element c = category(code);
        if (c != null) collect(c, codes);
        List<Art> out = new ArrayList<>();
        for (Art a : arts.values()) if (a.parent == null && codes.contains(key(a.category))) out.add(a);
        return out;
    }

    private void collect(Element cat, Set<String> codes) {
        codes.add(key(cat.getAttribute("code")));
        for (Element c : categories) if (c.getAttribute("parent").equals(cat.getAttribute("id"))) collect(c, codes);
    }

    /** The table record T&lt;n&gt; whose field equals value, or null. */
    Element table(String name, String field, String value) {
        for (Element t : tables) if (WebServiceStub.local(t).equals(name) && f(t, field).equalsIgnoreCase(value) && !value.isEmpty()) return t;
        return null;
    }

    Element customer(String code) {
        return find(customers, "D2001", code);
    }

    Element contact(String code) {
        return find(contacts, "D4701", code);
    }

    List<Element> contactsOf(String customer) {
        List<Element> out = new ArrayList<>();
        for (Element c : contacts) if (f(c, "D4703").equalsIgnoreCase(customer)) out.add(c);
        return out;
    }

    List<Element> addressesOf(String customer) {
        List<Element> out = new ArrayList<>();
        for (Element a : addresses) if (a.getAttribute("customer").equalsIgnoreCase(customer)) out.add(a);
        return out;
    }

    static Element find(List<Element> recs, String field, String value) {
        for (Element r : recs) if (!value.isEmpty() && f(r, field).equalsIgnoreCase(value)) return r;
        return null;
    }

    // ---- prices ---------------------------------------------------------------------------------------------

    Ctx ctx(String contactNo, String currency) {
        Ctx c = new Ctx();
        c.contact = contact(contactNo);
        if (c.contact != null) {
            c.customer = customer(f(c.contact, "D4703"));
            Element cat = table("T19950", "D19951", f(c.contact, "D4712"));
            if (cat != null && !f(cat, "D19960").isEmpty()) c.priceList = f(cat, "D19960");
        }
        c.factor = priceFactors.getOrDefault(c.priceList, 1.0);
        Element cur = table("T156", "D15601", currency);
        c.currency = cur == null ? baseCurrency : f(cur, "D15601");
        if (cur != null && num(f(cur, "D15611")) > 0) c.rate = num(f(cur, "D15611"));
        return c;
    }

    /** Unit price excl. VAT for this quantity: catalogue price, quantity breaks, price list, currency. */
    double unitPrice(Art a, Ctx c, int qty) {
        double p = a.price;
        for (double[] s : a.scaled) if (qty >= s[0] && s[1] < p) p = s[1];
        return round(p * c.factor / c.rate);
    }

    /** The ordinary price (before sale and price list) in the asked currency. */
    double listPrice(Art a, Ctx c) {
        return round(Math.max(a.price, a.basePrice) / c.rate);
    }

    double withVat(double p) {
        return round(p * (1 + vat / 100));
    }

    /** Works out an order's totals (attributes sum, vatAmount, total) from its rows, discount and fees; rate = currency rate. */
    void finishOrder(Element o, double rate) {
        double goods = 0, goodsVat = 0;
        for (Element r : Req.kids(o)) {
            goods += num(r.getAttribute("amount"));
            goodsVat += num(r.getAttribute("amountVat")) - num(r.getAttribute("amount"));
        }
        if (!o.hasAttribute("freight")) o.setAttribute("freight", money(fee(deliveries, o.getAttribute("delivery")) / rate));
        if (!o.hasAttribute("handling")) o.setAttribute("handling", money(fee(payments, o.getAttribute("payment")) / rate));
        double disc = num(o.getAttribute("discount")), fees = num(o.getAttribute("freight")) + num(o.getAttribute("handling"));
        double net = round(goods - disc);
        double vatAmount = round((goods > 0 ? goodsVat * net / goods : 0) + fees * vat / 100);
        o.setAttribute("sum", money(net));
        o.setAttribute("vatAmount", money(vatAmount));
        o.setAttribute("total", money(net + fees + vatAmount));
    }

    static double fee(List<Element> choices, String code) {
        for (Element e : choices) if (e.getAttribute("code").equalsIgnoreCase(code)) return num(e.getAttribute("fee"));
        return 0;
    }

    // ---- files ----------------------------------------------------------------------------------------------

    byte[] image(String name) throws IOException {
        String file = images.get(name.toLowerCase(Locale.ROOT));
        if (file == null) return null;
        try (InputStream in = open("images/" + file)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Translations.xml (the list) or one language file in Android strings.xml format; null if unknown. */
    byte[] translationFile(String file) {
        Xml x = new Xml().raw("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        if (file.equalsIgnoreCase("Translations")) {
            x.open("Translations");
            for (Element t : translations)
                x.open("Translation").el("Name", t.getAttribute("name")).el("File", t.getAttribute("file")).el("Code", t.getAttribute("code")).close("Translation");
            return x.close("Translations").toString().getBytes(StandardCharsets.UTF_8);
        }
        for (Element t : translations) {
            if (!t.getAttribute("file").equalsIgnoreCase(file)) continue;
            x.raw("<resources>\n");
            for (Element s : Req.kids(t)) {
                String tag = WebServiceStub.local(s);
                x.raw("<" + tag + " name=\"" + Xml.esc(s.getAttribute("name")) + "\">");
                if (tag.equals("string-array")) for (Element i : Req.kids(s)) x.el("item", i.getTextContent().trim());
                else x.raw(Xml.esc(s.getTextContent().trim()));
                x.raw("</" + tag + ">\n");
            }
            return x.raw("</resources>\n").toString().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    // ---- small helpers --------------------------------------------------------------------------------------

    private Element section(String name) {
        return kids(doc.getDocumentElement(), name).stream().findFirst().orElse(null);
    }

    private List<Element> list(String section) {
        Element s = section(section);
        return s == null ? new ArrayList<>() : Req.kids(s);
    }

    static List<Element> kids(Element e, String name) {
        List<Element> out = new ArrayList<>();
        for (Element k : Req.kids(e)) if (WebServiceStub.local(k).equals(name)) out.add(k);
        return out;
    }

    /** A field of a flat record ("" if missing). */
    static String f(Element rec, String field) {
        String v = "";
        for (Element k : kids(rec, field)) v = k.getTextContent().trim();
        return v;
    }

    /** Sets (or adds) a field of a flat record. */
    static void set(Element rec, String field, String value) {
        List<Element> ks = kids(rec, field);
        Element k = ks.isEmpty() ? (Element) rec.appendChild(rec.getOwnerDocument().createElement(field)) : ks.get(ks.size() - 1);
        k.setTextContent(value == null ? "" : value);
    }

    Element newRecord(String name) {
        return doc.createElement(name);
    }

    static String key(String code) {
        return code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
    }

    static double num(String s) {
        try {
            return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", round(v));
    }

    static String today() {
        return LocalDate.now().format(YYMMDD);
    }

    /** "+2" / "-10" → today plus/minus that many days as yyMMdd. */
    static String day(String offset) {
        return LocalDate.now().plusDays(Long.parseLong(offset.replace("+", ""))).format(YYMMDD);
    }
}
