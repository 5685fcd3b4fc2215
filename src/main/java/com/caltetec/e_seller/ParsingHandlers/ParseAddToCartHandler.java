/*
 * SAX handler that reads an add-to-cart response into fields exposed by getters. startElement
 * gives each element a fresh text buffer, characters appends to it, and endElement matches the
 * local name case-insensitively and stores the trimmed text in the matching field. Parse failures
 * are printed and fall back to a default or leave the field as it was. startDocument resets
 * prices, ids, amounts, cost, discount and quantity, but not statusCode, img, baseArt or isVarArt,
 * so reusing the handler carries those over from an earlier parse.
 */
package com.caltetec.e_seller.ParsingHandlers;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.R;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseAddToCartHandler extends DefaultHandler {

    private String statusCode;
    private String priceInVat;
    private String priceExVat;
    private String amountInVat;
    private String amountExVat;

    private String priceId;
    private String basePriceId;
    private String priceType;
    String currentValue = "";

    private Double disc;
    private Double costTot;

    private int qnty;

    private String img;

    private String baseArt;
    private boolean isVarArt = false;

    /**
     * Replaced at every startElement. Leaf elements therefore yield exactly their own text, while
     * a parent's end sees only what followed its last child's start.
     */
    StringBuilder builder;

    public String getStatusCode() {
        return statusCode;
    }

    public String getPriceInVat() {
        return priceInVat;
    }

    public String getPriceExVat() {
        return priceExVat;
    }

    public String getAmountInVat() {
        return amountInVat;
    }

    public String getAmountExVat() {
        return amountExVat;
    }

    public String getBasePriceId() {
        return basePriceId;
    }

    public String getPriceId() {
        return priceId;
    }

    public String getPriceType() {
        return priceType;
    }

    public Double getPriceDisc() {
        return disc;
    }

    public Double getPriceCost() {
        return costTot;
    }

    public Boolean getIsVarArt() {
        return isVarArt;
    }

    public String getBaseArt() {
        return baseArt;
    }

    public String getImage() {
        return img;
    }

    public int getQnty() {
        return qnty;
    }

    public void startDocument() throws SAXException {
        priceInVat = "";
        priceExVat = "";

        priceId = "";
        basePriceId = "";
        priceType = "";

        amountInVat = "";
        amountExVat = "";

        // The chained assignment sets both cost and discount to 0.0.
        costTot = disc = 0.0d;

        qnty = 0;
    }

    public void startElement(String namespceURI, String localName, String qName, Attributes atts) throws SAXException {
        builder = new StringBuilder();
        // Clears the prices again when the response element opens, so price values from earlier
        // elements in the same document are dropped.
        if(localName.equalsIgnoreCase("ElineAddToCartResponse")) {
            priceInVat = "";
            priceExVat = "";
        }
    }

    public void endElement(String namespceURI, String localName, String qName) throws SAXException {
        if(localName.equalsIgnoreCase("ElineAddToCartResponse")) {
            return;

        } else if (localName.equalsIgnoreCase("Quantity")) {
            try {
                // Only whole numbers parse. Input such as "2.0" throws, and quantity keeps its
                // earlier value, which is 0 after startDocument.
                qnty = Integer.parseInt(builder.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("Amount")) {
            try {
                amountExVat = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("AmountVat")) {
            try {
                amountInVat = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PriceVat")) {
            try {
                priceInVat = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }  else if (localName.equalsIgnoreCase("Price")) {
            try {
                priceExVat = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (localName.equalsIgnoreCase("PriceType")) {
            try {
                // Blank or whitespace-only text is stored as "-" rather than an empty string.
                // PriceId and PriceIdBase follow the same rule.
                if (builder.toString().trim().equals("")) {
                    priceType = "-";
                } else {
                    priceType = builder.toString().trim();
                }
            } catch (Exception e) {
                priceType = "-";
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("PriceId")) {
            try {
                if (builder.toString().trim().equals("")) {
                    priceId = "-";
                } else {
                    priceId = builder.toString().trim();
                }
            } catch (Exception e) {
                priceId = "-";
                e.printStackTrace();
            }
        }  else if (localName.equalsIgnoreCase("PriceIdBase")) {
            try {
                if (builder.toString().trim().equals("")) {
                    basePriceId = "-";
                } else {
                    basePriceId = builder.toString().trim();
                }
            } catch (Exception e) {
                basePriceId = "-";
                e.printStackTrace();
            }
        }  else if (localName.equalsIgnoreCase("CostTot")) {
            try {
                // An empty value gives 0.0, and so does unparseable text such as "12,5", via the
                // catch. "12.5" gives 12.5.
                if (builder.toString().trim().equals("")) {
                    costTot = 0.0d;
                } else {
                    costTot = Double.parseDouble(builder.toString().trim());
                }
            } catch (Exception e) {
                costTot = 0.0d;
                e.printStackTrace();
            }

        }  else if (localName.equalsIgnoreCase("D10006") || localName.equalsIgnoreCase("discount")) {
            try {
                if (builder.toString().trim().equals("")) {
                    disc = 0.0d;
                } else {
                    disc = Double.parseDouble(builder.toString().trim());
                }
            } catch (Exception e) {
                disc = 0.0d;
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("VarArt")) {
            try {
                // Only "true", in any letter case, sets the flag. Any other text, including empty,
                // clears it.
                if (builder.toString().trim().equalsIgnoreCase("true")) {
                    isVarArt = true;
                } else {
                    isVarArt = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (localName.equalsIgnoreCase("BaseArt")) {
            try {
                baseArt = builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("D10081")) {
            try {
                String theImageUrl = builder.toString().trim();
                // builder.toString never returns null, so in practice only the empty check
                // decides. An empty value makes img an empty string.
                if (theImageUrl != null && !theImageUrl.isEmpty()) {
                    String theImgType;
                    theImgType = AplicationInfo.getContext().getString(R.string.img_url_medium);
                    // The numeric version picks the path resource. For example, 4.14 or higher
                    // uses img_url_large_414, while 4.13 keeps img_url_medium. The final URL is
                    // serverName, then that path, then the element text.
                    if (AplicationInfo.getInstance().getPyramidVersion() >= 4.14) {
                        theImgType = AplicationInfo.getContext().getString(R.string.img_url_large_414);

                    }
                    // If the application context is not an AplicationInfo, the cast throws, the
                    // exception is printed, and img keeps its previous value.
                    img = ((AplicationInfo) AplicationInfo.getContext()).getUserSettings().serverName
                            + theImgType + theImageUrl;

                } else {
                    img = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("StatusCode")) {
            statusCode = builder.toString().trim();
        }
    }

    /**
     * SAX may deliver one element's text in several chunks. Appending them all to the buffer
     * assembles the full text before endElement reads it.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        String val = new String(ch, start, length);
        builder.append(val);
    }

}
