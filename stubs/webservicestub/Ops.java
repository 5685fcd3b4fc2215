// Stand-in for the vendor's web service, for runs and tests: the SOAP operations the app calls.
package webservicestub;

import static webservicestub.Data.f;
import static webservicestub.Data.money;
import static webservicestub.Data.num;
import static webservicestub.Data.round;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import webservicestub.Data.Art;
import webservicestub.Data.Ctx;

/**
 * One method per SOAP operation; each returns the children of &lt;OpResponse&gt;. Element names and orderings follow
 * what the app's SAX handlers (ParsingHandlers/) need; data lists go inside Result/NewDataSet like the real service.
 */
final class Ops {
    private final Data d;

    Ops(Data d) {
        this.d = d;
    }

    Xml call(Req r) {
        switch (r.op) {
            case "ElineIpCheckLogin": return login(r);
            case "ElineIpGetTables": return tables(r);
            case "ElineIpGetNavTree": return navTree(r);
            case "ElineGetArtList":
            case "ElineGetArtListOffline": return artList(r);
            case "ElineGetArt": return article(r);
            case "ElineSearch": return search(r, false);
            case "ElineSearchEAN": return search(r, true);
            case "ElineAddToCart": return addToCart(r);
            case "ElineChangeCart": return cart(r, false);
            case "ElineGoToMainCart": return cart(r, true);
            case "ElineSendOrder": return sendOrder(r);
            case "ElineIpGetCustomerList": return customerList(r);
            case "ElineIpGetCustomer": return customer(r);
            case "ElineIpGetContact": return contact(r);
            case "ElineIpRegisterCustomer": return registerCustomer(r);
            case "ElineIpUpdateCustomer": return updateCustomer(r);
            case "ElineIpRegisterContact": return registerContact(r);
            case "ElineUpdateUserInformation": return updateContact(r);
            case "ElineIpInitActivity": return activity(r, false);
            case "ElineIpRegisterActivity": return activity(r, true);
            case "ElineIpCalendarList": return calendar(r);
            case "ElineInitUserOrderOverview": return orderOverview(r);
            case "ElineInitUserOrder": return order(r);
            case "ElinePBSConnectionOK": return status("1");
            case "ElineIpCSSearchCompany": return companySearch(r);
            default: throw new WebServiceStub.Fault("soap:Client", "Unknown operation " + r.op);
        }
    }

    private static Xml status(String code) {
        return new Xml().el("StatusCode", code);
    }

    private static Xml begin(Xml x) {
        return x.raw("<Result><NewDataSet xmlns=\"\">\n");
    }

    private static Xml end(Xml x) {
        return x.raw("</NewDataSet></Result>");
    }

    // ---- login and tables -----------------------------------------------------------------------------------

    private Xml login(Req r) {
        Element u = d.user(r.p("Username"));
        String token = r.p("Password");
        if (u == null || !d.passwordOk(u, token)) throw new WebServiceStub.Fault("UnauthenticatedUser", "Wrong user name or password");
        d.addSession(u.getAttribute("sign"), token);
        Xml x = begin(status("1")).open("UserProperties")
                .el("Signature", u.getAttribute("sign")).el("Name", u.getAttribute("name")).el("Email", u.getAttribute("email"))
                .el("Currency", u.getAttribute("currency")).el("Version", d.version).el("CustCategory", u.getAttribute("custCategory"))
                .el("NoFunctionAuthority", u.getAttribute("noFunctionAuthority")).el("Modules", u.getAttribute("modules"))
                .close("UserProperties");
        return end(x);
    }

    private Xml tables(Req r) {
        Set<String> wanted = new LinkedHashSet<>();
        for (String s : r.p("LuList").split(",")) if (!s.isBlank()) wanted.add(s.trim());
        Xml x = begin(status("1"));
        for (Element t : d.tables) if (wanted.isEmpty() || wanted.contains(WebServiceStub.local(t).substring(1))) x.rec(t);
        return end(x);
    }

    // ---- catalogue ------------------------------------------------------------------------------------------

    private Xml navTree(Req r) {
        String lang = r.p("Language").isEmpty() ? "se" : r.p("Language");
        Xml x = begin(status("1"));
        for (Element c : d.categories) {
            x.open("Tree").el("treename", d.tree).el("idparent", c.getAttribute("parent")).el("idgroup", c.getAttribute("id"))
                    .el("flags", "").el("viewtype", "G").el("viewprop", "").el("viewid", c.getAttribute("code")).el("viewarg", "1")
                    .el("text", c.getAttribute("title")).el("url", "").el("langcode", lang)
                    .el("custcatlist", c.getAttribute("custCategories")).el("viewpicture", c.getAttribute("picture")).close("Tree");
        }
        return end(x);
    }

    private Xml artList(Req r) {
        Ctx c = d.ctx(r.p("ContactNo"), r.p("Currency"));
        String code = r.p("Code");
        Element cat = d.category(code);
        List<Art> list = d.articlesIn(code);
        Xml x = begin(status("1"));
        x.open("T228").el("D22905", cat == null ? code : cat.getAttribute("title"));
        if (cat != null && !cat.getAttribute("picture").isEmpty()) x.el("D22918", cat.getAttribute("picture"));
        x.el("TxtGen", cat == null ? "" : cat.getAttribute("text")).close("T228");
        Set<String> cross = new LinkedHashSet<>();
        for (Art a : list) {
            item(x, "T223", a, c, true);
            for (Element e : Data.kids(a.el, "cross")) cross.add(e.getAttribute("code"));
        }
        for (Art a : list) {
            if (!a.image.isEmpty()) x.open("Images").el("ArtCode", a.code).el("Dim1", "").el("Image", a.image).el("ImageText", a.imageText).el("AltTag", a.name).close("Images");
            if (!a.image2.isEmpty()) x.open("Images").el("ArtCode", a.code).el("Dim1", "").el("Image", a.image2).el("ImageText", a.image2Text).el("AltTag", a.name).close("Images");
        }
        for (String cc : cross) {
            Art a = d.art(cc);
            if (a != null && !list.contains(a)) item(x, "Cross", a, c, false);
        }
        return end(x);
    }

    /** One article as the list parsers read it (T223 in lists and searches, Cross for cross-sell). */
    private void item(Xml x, String tag, Art a, Ctx c, boolean info) {
        double p = d.unitPrice(a, c, 1), lp = d.listPrice(a, c);
        x.open(tag).el("D22301", a.code).el("D22302", a.name).el("D22305", a.image)
                .el("D10001", money(p)).el("D10003", money(d.withVat(p)));
        x.el("D10004", money(lp)).el("D10005", money(d.withVat(lp)));
        x.el("VarArt", a.variants.isEmpty() ? "false" : "true").el("BuyArt", a.buyArt ? "1" : "0").el("StockBalance", a.stock())
                .el("DefQuant", a.defQuant).el("MinInCart", money(a.min)).el("MaxInCart", money(a.max)).el("CheckBalance", a.checkBalance)
                .el("EANCode", a.ean).el("Dim1", "");
        if (info) for (Element e : Data.kids(a.base().el, "info")) {
            String caption = d.captions.get(e.getAttribute("field"));
            if (caption != null) x.el(e.getAttribute("field"), caption + "\u00FF" + e.getTextContent().trim());
        }
        x.close(tag);
    }

    private Xml article(Req r) {
        Art a = d.art(r.p("ArtCode"));
        if (a == null) return status("501");
        Ctx c = d.ctx(r.p("ContactNo"), r.p("Currency"));
        Art b = a.base();
        Xml x = status("1").raw("<Result>");
        if (r.withSchema) schema(x);
        x.raw("<NewDataSet xmlns=\"\">\n");
        double p = d.unitPrice(a, c, 1), lp = d.listPrice(a, c);
        x.open("T223").el("D22301", a.code).el("D22302", a.name)
                .el("D22305", a.image).el("D22304", a.imageText).el("D22346", b.image2).el("D22347", b.image2Text)
                .el("D10001", money(p)).el("D10003", money(d.withVat(p))).el("D10004", money(lp)).el("D10005", money(d.withVat(lp)));
        if (lp > p) x.el("D10009", money(lp - p)).el("D10010", money(d.withVat(lp) - d.withVat(p))).el("D10031", money((lp - p) * 100 / lp));
        x.el("D10082", a.checkBalance).el("D10073", a.nextDelivery).el("D22340", "false").el("D22341", a.delivTime)
                .el("RowText", a.rowText).el("TxtCrossGen", Data.kids(b.el, "cross").isEmpty() ? "" : "Passar bra till")
                .el("DefQuant", a.defQuant).el("CheckPackage", "false").el("BuyDec", 0).el("MinInCart", money(a.min)).el("MaxInCart", money(a.max))
                .el("BuyArt", a.buyArt ? "1" : "0").el("SaleArt", lp > p).el("TextInput", a.textInput).el("SEODesc", "").el("SEOKeyWords", "")
                .el("ShowStatus", "true").el("StockBalance", a.stock()).el("ArtCat", 1).el("NumOfRatings", 0);
        for (Element e : Data.kids(b.el, "info")) x.el(e.getAttribute("field"), e.getTextContent().trim());
        x.el("EANCode", a.ean).close("T223");
        if (!a.variants.isEmpty()) {
            Element vs = Data.kids(a.el, "variants").get(0);
            x.open("VARHEAD").el("LabelVert", labels(vs.getAttribute("vertTitle"), Data.kids(vs, "vert")))
                    .el("LabelHor", labels(vs.getAttribute("horTitle"), Data.kids(vs, "hor"))).close("VARHEAD");
            for (Art v : a.variants) {
                double vp = d.unitPrice(v, c, 1), vl = d.listPrice(v, c);
                x.open("VARROW").el("ArtNo", v.code).el("PosVert", v.posVert).el("PosHor", v.posHor)
                        .el("Price", money(vp)).el("PriceVat", money(d.withVat(vp))).el("StockBalance", v.stock).el("StockIcon", v.stock > 0 ? 1 : 0)
                        .el("ArtCat", 1).el("NextDelivery", v.nextDelivery).el("defQuant", v.defQuant).el("checkPackage", "false")
                        .el("ArtReaDiff", money(vl - vp)).el("ArtReaDiffIncVat", money(d.withVat(vl) - d.withVat(vp)))
                        .el("ArtReaDiffProc", money((vl - vp) * 100 / vl)).el("ArtGprice", money(vl)).el("ArtGpriceIncVat", money(d.withVat(vl)))
                        .el("BuyArt", "1").close("VARROW");
            }
        }
        for (double[] s : a.scaled) {
            double sp = round(s[1] * c.factor / c.rate);
            x.open("ScaledPrices").el("Level", (int) s[0]).el("Price", money(sp)).el("PriceVat", money(d.withVat(sp))).close("ScaledPrices");
        }
        for (Element l : Data.kids(b.el, "link")) x.open("LINKS").el("D22733", l.getAttribute("name")).el("D22734", l.getAttribute("url")).close("LINKS");
        for (String tag : new String[]{"accessory", "cross"}) {
            for (Element e : Data.kids(b.el, tag)) {
                Art o = d.art(e.getAttribute("code"));
                if (o == null) continue;
                double op = d.unitPrice(o, c, 1);
                x.open(tag.equals("cross") ? "Cross" : "Accessories").el("D22301", o.code).el("D22302", o.name).el("D22305", o.image)
                        .el("D10001", money(op)).el("D10003", money(d.withVat(op))).el("VarArt", !o.variants.isEmpty())
                        .el("StockBalance", o.stock()).el("BuyArt", o.buyArt ? "1" : "0").close(tag.equals("cross") ? "Cross" : "Accessories");
            }
        }
        return x.raw("</NewDataSet></Result>");
    }

    /** "Title ÿ" then "code ÿ label ÿ image ÿ" per label (the app's VarLabels format). */
    private static String labels(String title, List<Element> labels) {
        StringBuilder s = new StringBuilder(title).append('\u00FF');
        for (Element l : labels)
            s.append(l.getAttribute("code")).append('\u00FF').append(l.getAttribute("label")).append('\u00FF').append(l.getAttribute("image")).append('\u00FF');
        return s.toString();
    }

    /** The DataSet schema the real service sends when asked without ?schema=no; the app takes info captions from it. */
    private void schema(Xml x) {
        x.raw("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
                + " xmlns:msprop=\"urn:schemas-microsoft-com:xml-msprop\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\"><xs:complexType>"
                + "<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:element name=\"T223\"><xs:complexType><xs:sequence>\n");
        // attribute #0 must be the field name and #4 the caption
        d.captions.forEach((field, caption) -> x.raw("<xs:element name=\"" + field + "\" type=\"xs:string\" minOccurs=\"0\" msprop:Dnr=\""
                + field.replaceAll("\\D", "") + "\" msprop:Caption=\"" + Xml.esc(caption) + "\"/>\n"));
        x.raw("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>\n");
    }

    private Xml search(Req r, boolean ean) {
        Ctx c = d.ctx(r.p("ContactNo"), r.p("Currency"));
        String s = r.p("SearchString").toLowerCase(Locale.ROOT);
        List<Art> hits = new ArrayList<>();
        for (Art a : d.arts.values()) {
            if (a.base().category.isEmpty()) continue; // not in the catalogue (e.g. the bonus gift)
            if (ean) {
                if (!s.isEmpty() && a.ean.equals(s)) hits.add(a);
            } else if (a.parent == null && (a.code.toLowerCase(Locale.ROOT).contains(s) || a.name.toLowerCase(Locale.ROOT).contains(s)
                    || a.ean.contains(s) || a.variants.stream().anyMatch(v -> v.code.toLowerCase(Locale.ROOT).contains(s) || v.ean.contains(s)))) {
                hits.add(a);
            }
        }
        Xml x = status("1").el("NumberOfHits", hits.size()).el("MoreHits", "false");
        begin(x);
        for (Art a : hits) item(x, "T223", a, c, true);
        return end(x);
    }

    // ---- cart and orders ------------------------------------------------------------------------------------

    private Xml addToCart(Req r) {
        Art a = d.art(r.p("ArtCode"));
        if (a == null) return status("501");
        Ctx c = d.ctx(r.p("ContactNo"), r.p("Currency"));
        int qty = Math.max(1, (int) num(r.p("Quantity")));
        double p = d.unitPrice(a, c, qty), pv = d.withVat(p);
        Xml x = begin(status("1")).open("Cart").el("ArtCode", a.code).el("Quantity", qty)
                .el("Price", money(p)).el("PriceVat", money(pv)).el("Amount", money(p * qty)).el("AmountVat", money(pv * qty))
                .el("PriceType", "N").el("PriceId", c.priceList).el("PriceIdBase", "PL1").el("CostTot", money(a.cost * qty / c.rate))
                .el("D10006", "0").el("VarArt", a.parent != null).el("BaseArt", a.parent == null ? "" : a.parent.code).el("D10081", a.image)
                .close("Cart");
        return end(x);
    }

    /** A cart row priced again: catalogue articles get today's price for the contact; own prices (M) and bonus rows (S) are kept. */
    private static final class Row {
        String code, name, priceType, priceId, rowType, varArt, baseArt, text = "";
        int qty;
        double price, priceVat, amount, amountVat, cost, disc;
    }

    private Row price(Map<String, String> in, Ctx c) {
        Row w = new Row();
        w.code = first(in, "D1001", "ArtCode");
        w.qty = (int) num(first(in, "D10041", "Quantity"));
        w.disc = num(first(in, "D10006", "Discount"));
        w.rowType = in.getOrDefault("RowType", "");
        String pt = in.getOrDefault("PriceType", "");
        Art a = d.art(w.code);
        w.name = a != null ? a.name : first(in, "D10083", "ArtName");
        if (a == null || pt.equals("M") || w.rowType.equals("S")) {
            w.price = num(in.get("Price"));
            w.priceVat = num(in.get("PriceVat"));
            if (w.priceVat == 0 && w.price != 0) w.priceVat = d.withVat(w.price);
        } else {
            w.price = d.unitPrice(a, c, w.qty);
            w.priceVat = d.withVat(w.price);
        }
        double k = 1 - w.disc / 100;
        w.amount = round(w.price * w.qty * k);
        w.amountVat = pt.equals("M") && in.containsKey("AmountVat") && w.disc == 0
                ? num(in.get("AmountVat")) : round(w.priceVat * w.qty * k);
        w.priceType = pt.equals("M") ? "M" : w.rowType.equals("S") ? "" : "N";
        w.priceId = w.rowType.equals("S") ? "" : c.priceList;
        w.cost = a == null ? 0 : round(a.cost * w.qty / c.rate);
        w.varArt = a != null && a.parent != null ? "true" : "false";
        w.baseArt = a != null && a.parent != null ? a.parent.code : "";
        String t = first(in, "D10080", "RowText");
        if (!t.isEmpty()) w.text = decode(t);
        return w;
    }

    private static String first(Map<String, String> in, String a, String b) {
        String v = in.get(a);
        return v != null ? v : in.getOrDefault(b, "");
    }

    private List<Row> rows(Req r, Ctx c) {
        List<Row> rows = new ArrayList<>();
        double goods = 0;
        for (Map<String, String> in : r.records("Cart")) {
            Row w = price(in, c);
            if (w.rowType.equals("S")) continue; // bonus rows are the server's own: worked out again below
            rows.add(w);
            goods += w.amount;
        }
        Art gift = d.art(d.bonusArticle);
        if (gift != null && d.bonusThreshold > 0 && goods * c.rate >= d.bonusThreshold) {
            Row w = price(Map.of("D1001", gift.code, "D10041", "1", "RowType", "S", "Price", "0", "PriceVat", "0"), c);
            w.cost = round(gift.cost / c.rate);
            rows.add(w);
        }
        return rows;
    }

    private static void row(Xml x, Row w) {
        x.open("Cart").el("D1001", w.code).el("D10083", w.name).el("D10041", w.qty).el("Price", money(w.price)).el("PriceVat", money(w.priceVat))
                .el("Amount", money(w.amount)).el("AmountVat", money(w.amountVat)).el("PriceType", w.priceType).el("PriceId", w.priceId)
                .el("PriceIdBase", w.rowType.equals("S") ? "" : "PL1").el("CostTot", money(w.cost)).el("D10006", money(w.disc))
                .el("RowType", w.rowType).el("VarArt", w.varArt);
        if (!w.baseArt.isEmpty()) x.el("BaseArt", w.baseArt);
        x.close("Cart");
    }

    /** ElineChangeCart (checkout and the background refresh, Module S) and ElineGoToMainCart: the cart priced, addresses, deliveries, payments. */
    private Xml cart(Req r, boolean mainCart) {
        Ctx c = d.ctx(r.p("ContactNo"), r.p("Currency"));
        List<Row> rows = rows(r, c);
        double goods = rows.stream().mapToDouble(w -> w.amount).sum(), goodsVat = rows.stream().mapToDouble(w -> w.amountVat).sum();
        Element cu = c.customer;
        double disc = cu == null ? 0 : num(f(cu, "D2177"));
        String country = !r.p("Country").isEmpty() ? r.p("Country") : c.contact != null && !f(c.contact, "D4720").isEmpty() ? f(c.contact, "D4720")
                : cu == null ? "" : f(cu, "D2037");
        List<Element> addrs = cu == null ? List.of() : d.addressesOf(f(cu, "D2001"));
        Xml x = begin(status("1"));
        x.open("CustInfo").el("LevAdrCode", addrs.isEmpty() ? "" : f(addrs.get(0), "D2403"))
                .el("Lev1", cu == null ? "" : f(cu, "D2021")).el("Lev2", cu == null ? "" : or(f(cu, "D2030"), f(cu, "D2027")))
                .el("Lev3", cu == null ? "" : or(f(cu, "D2033"), f(cu, "D2029"))).el("Lev4", "").el("Lev5", "").el("Lev6", "")
                .el("LevCountryCode", country).el("Fad1", cu == null ? "" : f(cu, "D2021")).el("Fad2", cu == null ? "" : f(cu, "D2027"))
                .el("Fad3", cu == null ? "" : f(cu, "D2029")).el("FadCountryCode", cu == null ? "" : f(cu, "D2037"))
                .el("FadCountry", cu == null ? "" : f(cu, "D2036")).el("CustDisc", money(disc))
                .el("CustDiscAmount", money(goods * disc / 100)).el("CustDiscAmountVat", money(goodsVat * disc / 100)).close("CustInfo");
        // every delivery to the country with the payments allowed for it (a payment without "deliveries" goes with all)
        List<Element> deliveries = d.deliveries.stream().filter(del -> goesTo(del, country)).toList();
        for (Element del : deliveries) {
            for (Element pay : d.payments) {
                if (!allows(pay, del)) continue;
                double fee = num(pay.getAttribute("fee")) / c.rate;
                x.open("Payment").el("PayCode", pay.getAttribute("code")).el("DelCode", del.getAttribute("code")).el("PayType", pay.getAttribute("type"))
                        .el("PayName", pay.getAttribute("name")).el("PayFee", money(fee)).el("PayFeeVat", money(d.withVat(fee)))
                        .el("PayCheck", "").el("PayLimit", "").close("Payment");
            }
        }
        for (Element del : deliveries) {
            double fee = num(del.getAttribute("fee")) / c.rate;
            x.open("Delivery").el("DelCode", del.getAttribute("code")).el("DelName", del.getAttribute("name"))
                    .el("DelFee", money(fee)).el("DelFeeVat", money(d.withVat(fee))).close("Delivery");
        }
        if (mainCart) {
            for (Element t : d.tables) if (WebServiceStub.local(t).equals("T2480")) x.open("T2480").el("D2480", f(t, "D2480")).el("D2481", f(t, "D2481")).close("T2480");
            for (Element a : addrs) x.rec(a);
            x.el("TxtLev1", "Företag").el("TxtLev2", "Adress").el("TxtLev3", "Postadress");
        }
        for (Row w : rows) row(x, w);
        return end(x);
    }

    private static Element choice(List<Element> choices, String code) {
        return choices.stream().filter(e -> e.getAttribute("code").equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    private static boolean goesTo(Element del, String country) {
        return country.isEmpty() || onlyFor(del, "countries", country.toUpperCase(Locale.ROOT));
    }

    private static boolean allows(Element pay, Element del) {
        return onlyFor(pay, "deliveries", del.getAttribute("code"));
    }

    /** Whether the choice's list attribute (space-separated) is absent or names the value. */
    private static boolean onlyFor(Element choice, String attribute, String value) {
        String only = choice.getAttribute(attribute).trim();
        return only.isEmpty() || List.of(only.split("\\s+")).contains(value);
    }

    private Xml sendOrder(Req r) {
        Ctx c = d.ctx(r.p("ContactNo"), r.p("Currency"));
        Map<String, String> head = r.record("CartHead");
        List<Row> rows = new ArrayList<>();
        for (Map<String, String> in : r.records("Cart")) {
            Row w = price(in, c);
            if (w.qty > 0) rows.add(w);
        }
        if (c.contact == null || c.customer == null || rows.isEmpty()) {
            return status("502").open("ElineSendOrder").el("StatusCode", "502").el("OrderNo", "").close("ElineSendOrder");
        }
        boolean offer = "true".equalsIgnoreCase(head.get("Offer"));
        String no = String.valueOf(d.orders.stream().mapToLong(o -> Long.parseLong(o.getAttribute("no"))).max().orElse(100000) + 1);
        Element cu = c.customer, o = d.newRecord("order");
        o.setAttribute("no", no);
        o.setAttribute("customer", f(cu, "D2001"));
        o.setAttribute("contact", f(c.contact, "D4701"));
        o.setAttribute("date", Data.today());
        o.setAttribute("offer", String.valueOf(offer));
        o.setAttribute("currency", c.currency);
        o.setAttribute("delivery", head.getOrDefault("DeliveryType", ""));
        o.setAttribute("payment", head.getOrDefault("PaymentType", ""));
        o.setAttribute("reference", head.getOrDefault("OwnOrderNo", ""));
        o.setAttribute("seller", head.getOrDefault("EsalesmanSign", r.header("UsernameToken")));
        o.setAttribute("lev1", head.getOrDefault("Lev1", f(cu, "D2021")));
        o.setAttribute("lev2", head.getOrDefault("Lev2", or(f(cu, "D2030"), f(cu, "D2027"))));
        o.setAttribute("lev3", head.getOrDefault("Lev3", or(f(cu, "D2033"), f(cu, "D2029"))));
        o.setAttribute("lev4", head.getOrDefault("Lev4", ""));
        o.setAttribute("lev5", head.getOrDefault("Lev5", ""));
        o.setAttribute("country", head.getOrDefault("LevCountryCode", ""));
        o.setAttribute("deliveryDate", head.getOrDefault("DelWeek", ""));
        o.setAttribute("message", decode(head.getOrDefault("Message", "")));
        o.setAttribute("signed", String.valueOf(!r.p("Signature").isEmpty()));
        // fees from the service's own lists; the values the app sent only count for codes it does not know
        if (choice(d.deliveries, o.getAttribute("delivery")) == null) o.setAttribute("freight", money(num(head.get("FreightFee"))));
        if (choice(d.payments, o.getAttribute("payment")) == null) o.setAttribute("handling", money(num(head.get("HandlingFee"))));
        double goods = 0;
        for (Row w : rows) {
            Element e = d.newRecord("row");
            e.setAttribute("art", w.code);
            e.setAttribute("name", w.name);
            e.setAttribute("qty", String.valueOf(w.qty));
            e.setAttribute("price", money(w.price));
            e.setAttribute("priceVat", money(w.priceVat));
            e.setAttribute("amount", money(w.amount));
            e.setAttribute("amountVat", money(w.amountVat));
            e.setAttribute("text", w.text);
            o.appendChild(e);
            goods += w.amount;
            Art a = d.art(w.code);
            if (!offer && a != null) a.stock = Math.max(0, a.stock - w.qty);
        }
        o.setAttribute("discount", money(goods * num(f(cu, "D2177")) / 100));
        d.finishOrder(o, c.rate);
        d.orders.add(o);
        return status("1").el("OrderNo", no).open("ElineSendOrder").el("StatusCode", "1").el("OrderNo", no).close("ElineSendOrder");
    }

    private Xml orderOverview(Req r) {
        Element contact = d.contact(r.p("ContactNo"));
        String customer = contact == null ? "" : f(contact, "D4703");
        Xml x = begin(status("1"));
        for (int i = d.orders.size() - 1; i >= 0; i--) {
            Element o = d.orders.get(i);
            if (!o.getAttribute("customer").equalsIgnoreCase(customer)) continue;
            x.open("T30").el("D3003", o.getAttribute("no"));
            if (o.getAttribute("offer").equals("true")) x.el("D3004", "1");
            x.el("D3112", o.getAttribute("date")).el("D3014", o.getAttribute("reference")).el("D3211", o.getAttribute("sum"))
                    .el("D10004", o.getAttribute("total")).el("D3163", o.getAttribute("currency")).close("T30");
        }
        return end(x);
    }

    private Xml order(Req r) {
        String no = r.p("Order");
        Element o = d.orders.stream().filter(e -> e.getAttribute("no").equals(no)).findFirst().orElse(null);
        if (o == null) return status("502");
        Element contact = d.contact(o.getAttribute("contact"));
        Element seller = d.user(o.getAttribute("seller"));
        Element del = choice(d.deliveries, o.getAttribute("delivery")), pay = choice(d.payments, o.getAttribute("payment"));
        Element cu = d.customer(o.getAttribute("customer"));
        Xml x = begin(new Xml());
        x.open("T30").el("D3003", no).el("D3014", o.getAttribute("reference"))
                .el("D3015", contact == null ? "" : f(contact, "D4706") + " " + f(contact, "D4705"))
                .el("D3027", cu == null ? "" : f(cu, "D2021")).el("D3030", o.getAttribute("lev1")).el("D3031", o.getAttribute("lev2"))
                .el("D3033", o.getAttribute("lev3")).el("D3034", o.getAttribute("lev4")).el("D3035", o.getAttribute("lev5"))
                .el("D3112", o.getAttribute("date")).el("D3152", o.getAttribute("freight")).el("D3153", o.getAttribute("handling"))
                .el("D3163", o.getAttribute("currency")).el("D3211", o.getAttribute("sum")).el("D10012", o.getAttribute("vatAmount"))
                .el("D10013", o.getAttribute("total")).el("D15205", del == null ? o.getAttribute("delivery") : del.getAttribute("name"))
                .el("D15062", pay == null ? o.getAttribute("payment") : pay.getAttribute("name")).el("D2621", seller == null ? o.getAttribute("seller") : seller.getAttribute("name"))
                .close("T30");
        // the message comes as text rows before the first article row
        if (!o.getAttribute("message").isEmpty()) x.open("T34").el("D3401", "").el("D3421", o.getAttribute("message")).close("T34");
        for (Element w : Req.kids(o)) {
            x.open("T34").el("D3401", w.getAttribute("art")).el("D3421", w.getAttribute("name")).el("D3531", w.getAttribute("qty"))
                    .el("D3551", w.getAttribute("price")).el("D3550", w.getAttribute("priceVat")).el("D3552", w.getAttribute("amount"))
                    .el("D3556", w.getAttribute("amountVat")).close("T34");
            if (!w.getAttribute("text").isEmpty()) x.open("T34").el("D3401", "").el("D3421", w.getAttribute("text")).close("T34");
        }
        // StatusCode after T30: only then the app marks the imported order as copyable
        return end(x).el("StatusCode", "1");
    }

    // ---- customers and contacts -----------------------------------------------------------------------------

    private Xml customerList(Req r) {
        String s = r.p("CustomerName").toLowerCase(Locale.ROOT), seller = r.p("Salesman");
        Xml x = begin(status("1"));
        for (Element cu : d.customers) {
            boolean hit = s.isEmpty() ? seller.isEmpty() || f(cu, "D2127").equalsIgnoreCase(seller) || f(cu, "D2129").equalsIgnoreCase(seller)
                    : (f(cu, "D2021") + " " + f(cu, "D2001") + " " + f(cu, "D2029")).toLowerCase(Locale.ROOT).contains(s);
            if (hit) x.open("T20").el("D2001", f(cu, "D2001")).el("D2021", f(cu, "D2021")).el("D2041", f(cu, "D2041"))
                    .el("D2027", f(cu, "D2027")).el("D2029", f(cu, "D2029")).close("T20");
        }
        return end(x);
    }

    private Xml customer(Req r) {
        Xml x = new Xml();
        int found = 0;
        for (String code : r.p("Customer").split("\u00FF")) {
            Element cu = d.customer(code.trim());
            if (cu == null) continue;
            found++;
            x.rec(cu);
            for (Element k : d.contactsOf(f(cu, "D2001")))
                x.open("T47").el("D4703", f(k, "D4703")).el("D4701", f(k, "D4701")).el("D4705", f(k, "D4705")).el("D4706", f(k, "D4706")).close("T47");
        }
        return found == 0 ? status("600") : end(begin(status("1")).raw(x.toString()));
    }

    private Xml contact(Req r) {
        Element k = d.contact(r.p("ContactNo"));
        return k == null ? status("600") : end(begin(status("1")).rec(k));
    }

    private Xml registerCustomer(Req r) {
        Map<String, String> in = r.record("T20");
        if (in.getOrDefault("D2021", "").isEmpty()) return status("601");
        long no = d.customers.stream().mapToLong(e -> (long) num(f(e, "D2001"))).max().orElse(10000) + 1;
        Element cu = d.newRecord("T20");
        Data.set(cu, "D2001", String.valueOf(no));
        in.forEach((k, v) -> { if (!k.equals("D2001")) Data.set(cu, k, v); });
        String sign = r.header("UsernameToken");
        Element country = d.table("T2480", "D2480", f(cu, "D2037"));
        defaults(cu, "D2127", sign, "D2129", sign, "D2163", country == null ? d.baseCurrency : f(country, "D2483"), "D2175", "PL1",
                "D2177", "0", "D2185", "A", "D2171", "30", "D2036", country == null ? "" : f(country, "D2481"));
        d.customers.add(cu);
        return status("1").el("Customer", no);
    }

    private Xml updateCustomer(Req r) {
        Element cu = d.customer(r.p("Customer"));
        if (cu == null) return status("600");
        r.record("T20").forEach((k, v) -> { if (!k.equals("D2001")) Data.set(cu, k, v); });
        return status("1").el("Customer", f(cu, "D2001"));
    }

    private Xml registerContact(Req r) {
        Map<String, String> in = r.record("T47");
        Element cu = d.customer(in.getOrDefault("D4703", ""));
        if (cu == null) return status("102");
        long no = d.contacts.stream().mapToLong(e -> (long) num(f(e, "D4701").replaceAll("\\D", ""))).max().orElse(1000) + 1;
        Element k = d.newRecord("T47");
        Data.set(k, "D4701", "K" + no);
        in.forEach((f, v) -> { if (!f.equals("D4701")) Data.set(k, f, v); });
        Element type = d.table("T23", "D2301", f(cu, "D2111"));
        defaults(k, "D4712", type == null || f(type, "D2386").isEmpty() ? "01" : f(type, "D2386"), "D4720", f(cu, "D2037"),
                "D4727", f(cu, "D2036"), "D4729", f(cu, "D2163"), "D4728", f(cu, "D2038"));
        d.contacts.add(k);
        return status("1").el("ContactNo", "K" + no);
    }

    private Xml updateContact(Req r) {
        Element k = d.contact(r.p("ContactNo"));
        if (k == null) return status("111");
        r.record("T47").forEach((f, v) -> { if (!f.equals("D4701") && !f.equals("D4703")) Data.set(k, f, v); });
        return status("1").el("ContactNo", f(k, "D4701"));
    }

    /** Sets each (field, value) pair whose field is still empty. */
    private static void defaults(Element rec, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) if (f(rec, pairs[i]).isEmpty()) Data.set(rec, pairs[i], pairs[i + 1]);
    }

    // ---- activities -----------------------------------------------------------------------------------------

    private Xml activity(Req r, boolean register) {
        long next = d.calendar.stream().mapToLong(e -> (long) num(f(e, "D4801"))).max().orElse(7000) + 1;
        if (register) {
            Map<String, String> in = r.record("T48");
            if (in.isEmpty()) in = r.record("T47");
            Element a = d.newRecord("T48");
            Data.set(a, "D4801", String.valueOf(next));
            for (Map.Entry<String, String> e : in.entrySet()) {
                String v = e.getValue();
                if (e.getKey().equals("D4845") || e.getKey().equals("D4847")) v = date(v);
                if (e.getKey().equals("D4846") || e.getKey().equals("D4848")) v = v.replace(':', '.');
                if (!e.getKey().equals("D4801")) Data.set(a, e.getKey(), v);
            }
            String seller = r.p("Salesman");
            defaults(a, "D4809", seller, "D4843", seller, "D4838", "", "D4841", Data.today(),
                    "D4842", LocalTime.now().format(DateTimeFormatter.ofPattern("HH.mm")));
            if (!f(a, "D4845").isEmpty()) defaults(a, "D4847", f(a, "D4845"));
            Data.set(a, "Text", r.p("Text"));
            d.calendar.add(a);
        }
        Xml x = status("1").el("ActivityCode", next);
        begin(x);
        for (Element e : d.activityMeta) x.rec(e);
        return end(x);
    }

    /** The app's dates as yyMMdd (it sends yyMMdd from the calendar; other forms are accepted too). */
    private static String date(String v) {
        String s = v.trim();
        for (String p : new String[]{"yyMMdd", "yyyyMMdd", "yyyy-MM-dd", "yy-MM-dd"}) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(p)).format(Data.YYMMDD);
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        return s;
    }

    private Xml calendar(Req r) {
        String seller = r.p("Salesman");
        String from = date(r.p("Date").isEmpty() ? Data.today() : r.p("Date"));
        LocalDate start = LocalDate.parse(from, Data.YYMMDD);
        String to = start.plusDays(r.p("NumberOfDays").isEmpty() ? 90 : (long) num(r.p("NumberOfDays"))).format(Data.YYMMDD);
        Xml x = begin(status("1"));
        for (Element a : d.calendar) {
            String day = f(a, "D4845");
            boolean mine = seller.isEmpty() || f(a, "D4809").equalsIgnoreCase(seller) || f(a, "D4843").equalsIgnoreCase(seller);
            if (!mine || !day.matches("\\d{6}") || day.compareTo(from) < 0 || day.compareTo(to) >= 0) continue;
            x.open("T48");
            for (String k : new String[]{"D4801", "D4815", "D4838", "D4841", "D4842", "D4843", "D4845", "D4846", "D4847", "D4848"}) x.el(k, f(a, k));
            x.close("T48");
        }
        return end(x);
    }

    // ---- company register -----------------------------------------------------------------------------------

    private Xml companySearch(Req r) {
        String[][] asked = {{"name", r.p("Company")}, {"orgNo", r.p("CorporateIdNo")}, {"address", r.p("Address")}, {"phone", r.p("Phone")}, {"zip", r.p("Zip")}};
        List<Element> hits = new ArrayList<>();
        for (Element co : d.companies) {
            boolean ok = true;
            for (String[] q : asked) if (!q[1].isEmpty() && !norm(co.getAttribute(q[0])).contains(norm(q[1]))) ok = false;
            if (ok) hits.add(co);
        }
        if (hits.isEmpty()) return status("Inga företag hittades");
        Xml x = begin(status("1"));
        for (Element co : hits)
            x.open("T-307").el("D-30701", co.getAttribute("name")).el("D-30702", co.getAttribute("orgNo")).el("D-30703", co.getAttribute("address"))
                    .el("D-30704", co.getAttribute("zip")).el("D-30705", co.getAttribute("city")).el("D-30706", co.getAttribute("country"))
                    .el("D-30707", co.getAttribute("form")).close("T-307");
        return end(x);
    }

    /** Lower case without spaces and dashes, so "556000-0000" finds "5560000000". */
    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[\\s-]", "");
    }

    private static String or(String a, String b) {
        return a.isEmpty() ? b : a;
    }

    /** The app's Base64 texts (ISO-8859-1 bytes, CRLF-wrapped); plain text if it is not Base64. */
    private static String decode(String b64) {
        if (b64.isEmpty()) return "";
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            return b64;
        }
    }
}
