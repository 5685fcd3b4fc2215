package com.caltetec.e_seller;

import androidx.appcompat.app.AppCompatActivity;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ParsingHandlers.ParseAddToCartHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArtListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArticleHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseLoginHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseNavTreeHandler;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import java.util.ArrayList;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class BaseActivity extends AppCompatActivity
{

        public ApplicationDb applicationDb;

        // Status of the last login response.
        public String loginStatus;

        private SoapObject createCartDataSet(ShoppingCartItem aci)
        {
            SoapObject soRootData = new SoapObject("http://www.caltetec.se/pws/", "Cart");

            // Field codes for all server versions except 3.40 and 3.41
            if(!((AplicationInfo)getApplication()).getCurentUser().pyVersion.startsWith("3.40") &&
                    !((AplicationInfo)getApplication()).getCurentUser().pyVersion.startsWith("3.41") )
            {
                PropertyInfo piArtCode = new PropertyInfo();
                piArtCode.setName("D1001");
                piArtCode.setValue(aci.artCode);

                PropertyInfo piDisc = new PropertyInfo();
                piDisc.setName("D10006");
                piDisc.setValue(AplicationInfo.df.format(aci.disc));

                PropertyInfo piQuantity = new PropertyInfo();
                piQuantity.setName("D10041");
                piQuantity.setValue(aci.itemQnty);
                PropertyInfo piRowText = new PropertyInfo();
                piRowText.setName("D10080");
                // A null value, an empty value and the "no|textinput" marker all send an empty row
                // text.
                if(aci.artTextInput == null || aci.artTextInput.equals("no|textinput") || aci.artTextInput.isEmpty())
                {
                    piRowText.setValue("");
                }else
                {
                    try{
                        // Row text is sent Base64-encoded from its ISO-8859-1 bytes
                        byte [] byteArray = new byte[aci.artTextInput.getBytes().length];
                        try
                        {
                            byteArray = aci.artTextInput.getBytes("ISO-8859-1");
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        byte[] baTmp = vBase64.encode(0, byteArray);
                        String str55 = new String(baTmp);
                        piRowText.setValue(str55);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                        piRowText.setValue("");
                    }
                }

                PropertyInfo piRowValueVAT = new PropertyInfo();
                PropertyInfo piRowValue = new PropertyInfo();
                PropertyInfo piPriceVAT = new PropertyInfo();
                PropertyInfo piPrice = new PropertyInfo();

                // An own price of -1 means none is set; the regular price is sent instead.
                if(aci.ownItemPrice == -1 || aci.ownItemPriceVat == -1)
                {
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.priceVat));
                    piRowValueVAT.setName("AmountVat");
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.amountVat));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.amount));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.price));
                }else
                {
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat));
                    piRowValueVAT.setName("AmountVat");
                    // The row amounts are derived from the own price times the quantity, e.g.
                    // ownItemPrice 10 and itemQnty 3 give Amount 30.
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat * aci.itemQnty));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.ownItemPrice * aci.itemQnty));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.ownItemPrice));
                }

                PropertyInfo piPriceType = new PropertyInfo();
                piPriceType.setName("PriceType");
                // "M" is sent exactly when own prices were used above, since this condition is the
                // inverse of that one.
                if(aci.ownItemPrice != -1 && aci.ownItemPriceVat != -1)
                {
                    piPriceType.setValue("M");
                }else
                {
                    // priceType, priceId and basePriceId must be non-null here, and a "-" in any
                    // of them is sent as an empty string.
                    if(aci.priceType.equals("-"))
                    {
                        piPriceType.setValue("");
                    }else
                    {
                        piPriceType.setValue(aci.priceType);
                    }
                }

                PropertyInfo piArtName = new PropertyInfo();
                piArtName.setName("D10083");
                piArtName.setValue(aci.name);
                PropertyInfo piPriceId = new PropertyInfo();
                piPriceId.setName("PriceId");
                if(aci.priceId.equals("-"))
                {
                    piPriceId.setValue("");
                }else
                {
                    piPriceId.setValue(aci.priceId);
                }
                PropertyInfo piPriceIdBase = new PropertyInfo();
                piPriceIdBase.setName("PriceIdBase");
                if(aci.basePriceId.equals("-"))
                {
                    piPriceIdBase.setValue("");
                }else
                {
                    piPriceIdBase.setValue(aci.basePriceId);
                }

                PropertyInfo piUnit = new PropertyInfo();
                piUnit.setName("D15505");
                // The unit is always sent empty.
                piUnit.setValue("");

                PropertyInfo piRowType = new PropertyInfo();
                piRowType.setName("RowType");
                // Special price rows are flagged with "S", and all other rows get an empty row
                // type.
                piRowType.setValue(aci.specialPriceRow ? "S" : "");

                // The properties become child elements in this order.
                soRootData.addProperty(piArtCode);
                soRootData.addProperty(piDisc);
                soRootData.addProperty(piQuantity);
                soRootData.addProperty(piPriceVAT);
                soRootData.addProperty(piRowValueVAT);
                soRootData.addProperty(piRowValue);
                soRootData.addProperty(piPrice);
                soRootData.addProperty(piRowText);
                soRootData.addProperty(piPriceType);
                soRootData.addProperty(piArtName);
                soRootData.addProperty(piPriceId);
                soRootData.addProperty(piPriceIdBase);
                soRootData.addProperty(piUnit);
                soRootData.addProperty(piRowType);

                // VarArt is always sent, while BaseArt is sent only for variant rows. "none", null
                // and empty all count as not a variant.
                if(aci.varItemCode == null || aci.varItemCode.equals("none") || aci.varItemCode.isEmpty())
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("false");

                    soRootData.addProperty(piIsVarArt);

                }else
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();
                    PropertyInfo piVarArtCode = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("true");

                    piVarArtCode.setName("BaseArt");
                    piVarArtCode.setValue(aci.varItemCode);

                    soRootData.addProperty(piIsVarArt);
                    soRootData.addProperty(piVarArtCode);
                }


            }else  // Named fields for server versions 3.40 and 3.41
            {
                // The same values and order as the coded-field branch, with readable element
                // names.
                PropertyInfo piArtCode = new PropertyInfo();
                piArtCode.setName("ArtCode");
                piArtCode.setValue(aci.artCode);
                PropertyInfo piDisc = new PropertyInfo();
                piDisc.setName("Discount");
                piDisc.setValue(AplicationInfo.df.format(aci.disc));
                PropertyInfo piQuantity = new PropertyInfo();
                piQuantity.setName("Quantity");
                piQuantity.setValue(aci.itemQnty);
                PropertyInfo piRowText = new PropertyInfo();
                piRowText.setName("RowText");
                if(aci.artTextInput == null || aci.artTextInput.equals("no|textinput") || aci.artTextInput.isEmpty())
                {
                    piRowText.setValue("");
                }else
                {
                    try{
                        // Row text is sent Base64-encoded from its ISO-8859-1 bytes
                        byte [] byteArray = new byte[aci.artTextInput.getBytes().length];
                        try
                        {
                            byteArray = aci.artTextInput.getBytes("ISO-8859-1");
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        byte[] baTmp = vBase64.encode(0, byteArray);
                        String str55 = new String(baTmp);
                        piRowText.setValue(str55);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                        piRowText.setValue("");
                    }
                }

                PropertyInfo piRowValueVAT = new PropertyInfo();
                PropertyInfo piRowValue = new PropertyInfo();
                PropertyInfo piPriceVAT = new PropertyInfo();
                PropertyInfo piPrice = new PropertyInfo();

                // An own price of -1 means none is set; the regular price is sent instead.
                if(aci.ownItemPrice == -1 || aci.ownItemPriceVat == -1)
                {
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.priceVat));
                    piRowValueVAT.setName("AmountVat");
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.amountVat));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.amount));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.price));
                }else
                {
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat));
                    piRowValueVAT.setName("AmountVat");
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat * aci.itemQnty));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.ownItemPrice * aci.itemQnty));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.ownItemPrice));
                }

                // A price type of "-" is sent as an empty string.
                PropertyInfo piPriceType = new PropertyInfo();
                piPriceType.setName("PriceType");
                // "M" marks a row priced with its own price, matching the branch above.
                if(aci.ownItemPrice != -1 && aci.ownItemPriceVat != -1)
                {
                    piPriceType.setValue("M");
                }else
                {
                    if(aci.priceType.equals("-"))
                    {
                        piPriceType.setValue("");
                    }else
                    {
                        piPriceType.setValue(aci.priceType);
                    }
                }

                PropertyInfo piArtName = new PropertyInfo();
                piArtName.setName("ArtName");
                piArtName.setValue(aci.name);
                PropertyInfo piPriceId = new PropertyInfo();
                piPriceId.setName("PriceId");
                if(aci.priceId.equals("-"))
                {
                    piPriceId.setValue("");
                }else
                {
                    piPriceId.setValue(aci.priceId);
                }
                PropertyInfo piPriceIdBase = new PropertyInfo();
                piPriceIdBase.setName("PriceIdBase");
                if(aci.basePriceId.equals("-"))
                {
                    piPriceIdBase.setValue("");
                }else
                {
                    piPriceIdBase.setValue(aci.basePriceId);
                }

                PropertyInfo piUnit = new PropertyInfo();
                piUnit.setName("Unit");
                piUnit.setValue("");

                PropertyInfo piRowType = new PropertyInfo();
                piRowType.setName("RowType");
                piRowType.setValue(aci.specialPriceRow ? "S" : "");

                soRootData.addProperty(piArtCode);
                soRootData.addProperty(piDisc);
                soRootData.addProperty(piQuantity);
                soRootData.addProperty(piPriceVAT);
                soRootData.addProperty(piRowValueVAT);
                soRootData.addProperty(piRowValue);
                soRootData.addProperty(piPrice);
                soRootData.addProperty(piRowText);
                soRootData.addProperty(piPriceType);
                soRootData.addProperty(piArtName);
                soRootData.addProperty(piPriceId);
                soRootData.addProperty(piPriceIdBase);
                soRootData.addProperty(piUnit);
                soRootData.addProperty(piRowType);

                // VarArt is always sent, and BaseArt is added only when a variant code is present.
                if(aci.varItemCode == null || aci.varItemCode.equals("none") || aci.varItemCode.isEmpty())
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("false");

                    soRootData.addProperty(piIsVarArt);

                }else
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();
                    PropertyInfo piVarArtCode = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("true");

                    piVarArtCode.setName("BaseArt");
                    piVarArtCode.setValue(aci.varItemCode);

                    soRootData.addProperty(piIsVarArt);
                    soRootData.addProperty(piVarArtCode);
                }


            }

            return soRootData;
        }

        private void parseLogin(InputSource isSource, XMLReader xrSourceReader)
        {
            ParseLoginHandler plhSourceHeader;

            try
            {
                // The handler receives this activity.
                plhSourceHeader = new ParseLoginHandler(BaseActivity.this);
                xrSourceReader.setContentHandler(plhSourceHeader);
                xrSourceReader.parse(isSource);

                String strStatus = plhSourceHeader.getStatus();
                loginStatus = strStatus;

                // The user is replaced only on status "1". loginStatus is set on every completed
                // parse, even when it is null.
                if(strStatus != null && strStatus.equals("1"))
                {
                    ((AplicationInfo)getApplication()).setUser(plhSourceHeader.getUser());
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private String parseNavTree(InputSource isSource, XMLReader xrSource)
        {
            ArrayList<Category> alCategoryList;

            try
            {
                String imgUrl = getString(R.string.img_url_medium);
                // From version 4.14 onward the large image path replaces the medium one.
                if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                {
                    imgUrl = getString(R.string.img_url_large_414);
                }

                ParseNavTreeHandler pnthArtList = new ParseNavTreeHandler(((AplicationInfo)getApplication()).getUserSettings().serverName, imgUrl);
                xrSource.setContentHandler(pnthArtList);
                xrSource.parse(isSource);

                alCategoryList = pnthArtList.getCatList();

                String strStatusCode = pnthArtList.getStatusCode();

                // Categories are inserted whatever the status code is.
                applicationDb.insertCategory(alCategoryList);

                return strStatusCode;

            }
            catch (Exception e){e.printStackTrace();}

            // Any failure while parsing or storing is reported as the string "exception".
            return "exception";
        }

        private String parseArtListOffline(String strId, String strInfo)
        {
            // strInfo must contain a "|": the text before the first "|" is stored as the time and
            // the rest as the document, e.g. "1234|<doc>" stores time "1234" and document "<doc>".
            // Without a "|", indexOf returns -1 and substring(0, -1) throws.
            String strTime = strInfo.substring(0, strInfo.indexOf("|"));
            String strInfoFinal = strInfo.substring(strInfo.indexOf("|") + 1);

            applicationDb.insertXmlDoc(strId, strInfoFinal, strTime);

            // Always reports "200", because nothing is parsed here.
            return "200";
        }

        private String parseArtList(InputSource isSource, XMLReader xrSource, String strId)
        {
            Category catCategory;
            ArrayList<Item> alItemList;
            String strStatusCode = null;

            ParseGetArtListHandler pgalhSourceHeader = new ParseGetArtListHandler(strId,
                    ((AplicationInfo)getApplication()).getUserSettings().serverName + "/Images/user/");

            try
            {
                xrSource.setContentHandler(pgalhSourceHeader);
                xrSource.parse(isSource);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return "21";
            }

            // This phase runs only after a complete parse, so its failures are told apart from
            // parse failures.
            try
            {
                strStatusCode = pgalhSourceHeader.getStatusCode();
                catCategory = pgalhSourceHeader.getCategory();
                // The image URL is built only when gotImg is exactly 1, as server name + size path
                // + image name.
                if(catCategory.gotImg == 1)
                {
                    String imgUrl = getString(R.string.img_url_medium);
                    if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                    {
                        imgUrl = getString(R.string.img_url_large_414);
                    }

                    catCategory.imgUrl = ((AplicationInfo)getApplication()).getUserSettings().serverName + imgUrl + catCategory.imgName;
                }
                // The category row is updated before its items are inserted, and on every status
                // code.
                applicationDb.updateCategoryWithId(catCategory, strId);

                //Get Item list from class.
                alItemList = pgalhSourceHeader.getItemsList();

                //Insert Item list into database.
                applicationDb.insertItem(alItemList, strId);

                ArrayList<Item> itemCrossItemList = pgalhSourceHeader.getCrossItemsList();
                // Cross items are stored with an empty category id, so they are not tied to strId.
                applicationDb.insertItem(itemCrossItemList, "");

                ((AplicationInfo)getApplication()).setTempItemList(alItemList);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
               ((AplicationInfo)getApplication()).setTempItemList(new ArrayList<Item>());

                // "21" means the XML parse itself failed and "22" means processing failed before
                // any status code was read. After a storing failure the status code that was read
                // is still returned, so "1" can come back even though the items were not stored.
                if(strStatusCode == null)
                {
                    return "22";
                }

                if(strStatusCode.equals("1"))
                {
                    return "1";
                }
            }

            return strStatusCode;
        }

        private String parseAddToCart(InputSource isSource, XMLReader xrSource, String strArtCode, String strItemName, String strCategoryId, String strCatName, String strPosition)
        {
            String strStatusCode;
            ParseAddToCartHandler pachNewHeader;

            try
            {
                pachNewHeader = new ParseAddToCartHandler();
                xrSource.setContentHandler(pachNewHeader);
                xrSource.parse(isSource);

                strStatusCode = pachNewHeader.getStatusCode();

                // The cart update runs for every parsed response and gets the status code, so it
                // must handle non-success codes itself.
                addToCartAndBroadcast(strStatusCode, strArtCode, strItemName, pachNewHeader.getQnty(), pachNewHeader.getIsVarArt(), pachNewHeader.getBaseArt(),
                                      pachNewHeader.getPriceExVat(), pachNewHeader.getPriceInVat(), pachNewHeader.getAmountExVat(), pachNewHeader.getAmountInVat(),
                                      pachNewHeader.getPriceType(), pachNewHeader.getPriceId(), pachNewHeader.getBasePriceId(), pachNewHeader.getPriceCost(),
                                      pachNewHeader.getPriceDisc(), pachNewHeader.getImage(), strCategoryId, strCatName, strPosition);

                return strStatusCode;
            }
            catch (Exception ex){ex.printStackTrace();}

            // "exception" covers failures both in parsing and in the cart update.
            return "exception";
        }

        private String parseArticle(InputSource isSource, XMLReader xrSource, String strId)
        {
            String strStatusCode = null;
            Item itemItem;
            ParseGetArticleHandler paghSourceHeader = new ParseGetArticleHandler();

            try
            {
                xrSource.setContentHandler(paghSourceHeader);
                xrSource.parse(isSource);

            } catch (Exception ex)
            {
                ex.printStackTrace();
                // "21" means the article XML could not be parsed.
                return "21";
            }

            try {

                strStatusCode = paghSourceHeader.getStatusCode();
                // The database and the application state are touched only on status "1". Any other
                // status is returned unchanged.
                if(strStatusCode != null && strStatusCode.equals("1"))
                {
                    itemItem = paghSourceHeader.getItem(strId);

                    // Empty image names stay empty instead of becoming a bare base URL. Each of
                    // the three images gets the same treatment.
                    if(!itemItem.firstImgUrl.equals(""))
                    {
                        String imgUrl = getString(R.string.img_url_large);
                        // Version 4.14 and later use the 4.14 large image path for all three
                        // images.
                        if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                        {
                            imgUrl = getString(R.string.img_url_large_414);
                        }

                        itemItem.firstImgUrl = ((AplicationInfo) getApplication()).getUserSettings().serverName + imgUrl + itemItem.firstImgUrl;
                    }else
                    {
                        itemItem.firstImgUrl = "";
                    }

                    if(!itemItem.secondImg.equals(""))
                    {
                        String imgUrl = getString(R.string.img_url_large);
                        if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                        {
                            imgUrl = getString(R.string.img_url_large_414);
                        }

                        itemItem.secondImg = ((AplicationInfo) getApplication()).getUserSettings().serverName + imgUrl + itemItem.secondImg;
                    }else
                    {
                        itemItem.secondImg = "";
                    }

                    if(!itemItem.thirdImg.equals(""))
                    {
                        String imgUrl = getString(R.string.img_url_large);
                        if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                        {
                            imgUrl = getString(R.string.img_url_large_414);
                        }

                        itemItem.thirdImg = ((AplicationInfo) getApplication()).getUserSettings().serverName + imgUrl + itemItem.thirdImg;
                    }else
                    {
                        itemItem.thirdImg = "";
                    }

                    // If the article is not yet in the database, its details are copied onto the
                    // matching entry of the temp item list. That list object then becomes
                    // chosenOnlineItem, so the shown list and the chosen item share it. Otherwise
                    // the stored row is updated instead.
                    if(applicationDb.getItemWithId(itemItem.iId) == null)
                    {
                        ArrayList<Item> alTmpItemList = (ArrayList<Item>)(((AplicationInfo)getApplication()).getTempItemList());

                        boolean blIsAdded = false;
                        for(int i = 0; i < alTmpItemList.size(); i++)
                        {
                            // A list entry matches when its artCode + title equals the fetched
                            // artCode + basetitle, e.g. "A1" + "Shirt" matches "A1Shirt".
                            String strA = alTmpItemList.get(i).artCode + alTmpItemList.get(i).title;
                            String strB = itemItem.artCode + itemItem.basetitle;
                            if(strA.equals(strB))
                            {
                                alTmpItemList.get(i).itemInfo = itemItem.itemInfo;
                                alTmpItemList.get(i).basetitle = itemItem.basetitle;
                                alTmpItemList.get(i).firstImgUrl = itemItem.firstImgUrl;
                                alTmpItemList.get(i).firstImgText = itemItem.firstImgText;
                                alTmpItemList.get(i).secondImg = itemItem.secondImg;
                                alTmpItemList.get(i).secondImgText = itemItem.secondImgText;
                                alTmpItemList.get(i).thirdImg = itemItem.thirdImg;
                                alTmpItemList.get(i).thirdImgText = itemItem.thirdImgText;
                                alTmpItemList.get(i).saleAmount = itemItem.saleAmount;
                                alTmpItemList.get(i).saleAmountVat = itemItem.saleAmountVat;
                                alTmpItemList.get(i).saleProcent = itemItem.saleProcent;
                                alTmpItemList.get(i).checkBalance = itemItem.checkBalance;
                                alTmpItemList.get(i).nextDelivery = itemItem.nextDelivery;

                                alTmpItemList.get(i).orderingArt = itemItem.orderingArt;
                                alTmpItemList.get(i).delivTime = itemItem.delivTime;
                                alTmpItemList.get(i).rowText = itemItem.rowText;
                                alTmpItemList.get(i).txtCrossGen = itemItem.txtCrossGen;
                                alTmpItemList.get(i).defQuant = itemItem.defQuant;
                                alTmpItemList.get(i).checkPackage = itemItem.checkPackage;
                                alTmpItemList.get(i).buyDec = itemItem.buyDec;
                                alTmpItemList.get(i).minInCart = itemItem.minInCart;
                                alTmpItemList.get(i).maxInCart = itemItem.maxInCart;
                                alTmpItemList.get(i).buyArt = itemItem.buyArt;
                                alTmpItemList.get(i).saleArt = itemItem.saleArt;
                                alTmpItemList.get(i).textInput = itemItem.textInput;
                                alTmpItemList.get(i).SEODesc = itemItem.SEODesc;
                                alTmpItemList.get(i).SEOKeyWords = itemItem.SEOKeyWords;
                                alTmpItemList.get(i).showStatus = itemItem.showStatus;
                                alTmpItemList.get(i).stockBalance = itemItem.stockBalance;
                                alTmpItemList.get(i).pyArtCat = itemItem.pyArtCat;
                                alTmpItemList.get(i).numOfRatings = itemItem.numOfRatings;
                                alTmpItemList.get(i).scaledPrices = itemItem.scaledPrices;

                                alTmpItemList.get(i).basePriceExVAT = itemItem.basePriceExVAT;
                                alTmpItemList.get(i).basePriceInVAT = itemItem.basePriceInVAT;
                                alTmpItemList.get(i).priceExVAT = itemItem.priceExVAT;
                                alTmpItemList.get(i).priceInVAT = itemItem.priceInVAT;

                                alTmpItemList.get(i).varArts = itemItem.varArts;

                                ((AplicationInfo) getApplication()).chosenOnlineItem = alTmpItemList.get(i);

                                blIsAdded = true;
                                // Only the first matching entry is updated.
                                break;
                            }
                        }

                        // With no match, the fetched item itself becomes the chosen item.
                        if(!blIsAdded)
                        {
                            ((AplicationInfo) getApplication()).chosenOnlineItem  = itemItem;
                        }

                        applicationDb.insertVarArt(paghSourceHeader.getVarArtList());
                        applicationDb.insertVarLabels(paghSourceHeader.getVarLabels());
                        applicationDb.insertLinks(paghSourceHeader.getLinks());

                        ((AplicationInfo) getApplication()).accItemList = paghSourceHeader.getAccItems();
                        ((AplicationInfo) getApplication()).crossItemList = paghSourceHeader.getCrossItems();
                    }else
                    {
                        // In this branch accessory and cross items go to the database rather than
                        // being kept in the application object.
                        applicationDb.updateItemWithId(itemItem);
                        applicationDb.insertVarArt(paghSourceHeader.getVarArtList());
                        applicationDb.insertVarLabels(paghSourceHeader.getVarLabels());
                        applicationDb.insertLinks(paghSourceHeader.getLinks());
                        applicationDb.insertAccAndCross(paghSourceHeader.getAccItems());
                        applicationDb.insertAccAndCross(paghSourceHeader.getCrossItems());
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                // An empty status code is treated like a missing one.
                if(strStatusCode == null || strStatusCode.isEmpty()) { return "22"; }
                if(strStatusCode.equals("1")) { return "1"; }
            }

            return strStatusCode;

        }
}
