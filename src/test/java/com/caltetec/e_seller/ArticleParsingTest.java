/*
 * Runs hand-written XML answers through the app's SAX handlers and checks the fields those
 * handlers fill. Each test builds one handler, feeds it one document through parse and reads the
 * handler's lists.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;

import com.caltetec.e_seller.ParsingHandlers.ParseGetArtListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArticleHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The answers of ElineGetArtList and ElineGetArt as the catalogue and the article screen read them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleParsingTest {

    /**
     * Builds a new SAX reader from the default factory for each call and parses the string with
     * the handler as content handler. Parse errors reach the test as exceptions.
     */
    private static void parse(DefaultHandler handler, String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void theArticleListReadsThePricesUnderTheirAlternateNames() throws Exception {
        // In the one article row, D12813 fills priceExVAT with 400 and D12814 fills priceInVAT
        // with 500.
        ParseGetArtListHandler list = new ParseGetArtListHandler("SHIRTS", "http://127.0.0.1/Images/user/");
        parse(list, "<Result><T223><D22301>A100</D22301><D12813>400.00</D12813><D12814>500.00</D12814></T223></Result>");
        assertEquals(400.0, list.getItemsList().get(0).priceExVAT, 0.001);
        assertEquals(500.0, list.getItemsList().get(0).priceInVAT, 0.001);
    }

    @Test
    public void theArticleKeepsVariantDiscountsApartAndOutlivesAnAccessoryWithoutAPrice() throws Exception {
        ParseGetArticleHandler article = new ParseGetArticleHandler();
        parse(article, "<Result><T223><D22301>T200</D22301></T223>"
                + "<Accessories><D22301>C300</D22301><D10003> </D10003></Accessories>"
                + "<VARHEAD><LabelVert>Färg\u00FF1\u00FFRöd\u00FF\u00FF</LabelVert><LabelHor>Storlek\u00FF1\u00FFS\u00FF\u00FF</LabelHor></VARHEAD>"
                + "<VARROW><ArtNo>T200</ArtNo><PosVert>1</PosVert><PosHor>1</PosHor><ArtReaDiff>20.00</ArtReaDiff><ArtReaDiffIncVat>25.00</ArtReaDiffIncVat></VARROW></Result>");
        assertEquals(20.0, article.getVarArtList().get(0).discExVat, 0.001);
        assertEquals(25.0, article.getVarArtList().get(0).discInkVat, 0.001);
        assertEquals("C300", article.getAccItems().get(0).artCode);
    }
}
