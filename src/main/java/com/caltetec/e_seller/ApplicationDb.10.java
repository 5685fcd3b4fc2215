package com.caltetec.e_seller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.io.File;
import java.util.ArrayList;

public class ApplicationDb {

    static class ItemsDbOpenHelper extends SQLiteOpenHelper {

        /**
         * retreive all shoppingcarts from table shoppingcarts
         * @param database   source database
         * @return     list of shoppingcarts
         */
        public ArrayList<ShoppingCartObject> getAllShoppingCarts(SQLiteDatabase database){
            ArrayList<ShoppingCartObject> arrayList = new ArrayList<ShoppingCartObject>();

            Cursor cursor = null;
            try {
                cursor = database.rawQuery("Select * from shoppingcart_table", null);
                String[] artTemp;
                String[] qntyTemp;
                String[] imgTemp;
                String[] nameTemp;
                String[] priceTemp;
                String[] priceVatTemp;
                String[] priceCustomVatTemp;
                String[] priceCustomExVatTemp;
                String[] artTextTemp;
                String[] priceCustomTypeTemp;
                String[] varArtTemp;
                String[] amountViewVatTemp;
                String[] amountViewExVatTemp;

                String[] priceIdTemp;
                String[] basePriceIdTemp;
                String[] priceTypeTemp;

                String[] discountAmountCalc;
                String[] costCalc;

                String[] basePriceTemp;
                String[] basePriceVATTemp;

                while (cursor.moveToNext()) {
                    ShoppingCartObject cartObject = new ShoppingCartObject();

                    //get all items
                    artTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_articles")).split("\u0007");
                    qntyTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_amount")).split("\u0007");
                    imgTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_imges")).split("\u0007");
                    nameTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_names")).split("\u0007");
                    priceTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_prices")).split("\u0007");
                    priceVatTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_prices_invat")).split("\u0007");
                    priceCustomVatTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_customprices_invat")).split("\u0007");
                    priceCustomExVatTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_customprices_exvat")).split("\u0007");
                    priceCustomTypeTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_customprices_type")).split("\u0007");
                    varArtTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_varartcode")).split("\u0007");
                    artTextTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_articletext")).split("\u0007");
                    amountViewVatTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_amount_invat")).split("\u0007");
                    amountViewExVatTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_amount_exvat")).split("\u0007");
                    basePriceIdTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_basepriceid")).split("\u0007");
                    priceIdTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_priceid")).split("\u0007");
                    priceTypeTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_pricetype")).split("\u0007");
                    discountAmountCalc = cursor.getString(cursor.getColumnIndex("shoppingcart_discounts")).split("\u0007");
                    basePriceTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_baseprice")).split("\u0007");
                    basePriceVATTemp = cursor.getString(cursor.getColumnIndex("shoppingcart_basepricevat")).split("\u0007");
                    costCalc = cursor.getString(cursor.getColumnIndex("shoppingcart_costs")).split("\u0007");
                    cartObject.comment = cursor.getString(cursor.getColumnIndex("shoppingcart_comment"));
                    cartObject.name = cursor.getString(cursor.getColumnIndex("shoppingcart_name"));
                    cartObject.orgNbr = cursor.getString(cursor.getColumnIndex("shoppingcart_orgnbr"));
                    cartObject.cartId = cursor.getString(cursor.getColumnIndex("_id"));
                    cartObject.ownOrderNbr = cursor.getString(cursor.getColumnIndex("shoppingcart_ownordernbr"));
                    cartObject.wishedDelDate = cursor.getString(cursor.getColumnIndex("shoppingcart_wisheddeldate"));
                    cartObject.message = cursor.getString(cursor.getColumnIndex("shoppingcart_message"));
                    cartObject.contact = cursor.getString(cursor.getColumnIndex("shoppingcart_contact"));
                    cartObject.contactName = cursor.getString(cursor.getColumnIndex("shoppingcart_contact_name"));
                    cartObject.customerName = cursor.getString(cursor.getColumnIndex("shoppingcart_company_name"));
                    cartObject.customer = cursor.getString(cursor.getColumnIndex("shoppingcart_company"));
                    cartObject.currency = cursor.getString(cursor.getColumnIndex("shoppingcart_currency"));
                    cartObject.done = cursor.getInt(cursor.getColumnIndex("shoppingcart_done")) == 1;
                    cartObject.date = cursor.getString(cursor.getColumnIndex("shoppingcart_date"));
                    cartObject.tabUser = cursor.getString(cursor.getColumnIndex("shoppingcart_user"));
                    ShoppingCartItem item;
                    // index 0 is empty because every stored value starts with the delimiter
                    for (int i = 1; i < artTemp.length; i++){
                        String imgValue;
                        try {
                            //keep the image only if it exists on the sdcard
                            String path = Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + imgTemp[i];
                            File f = new File(path);
                            imgValue = f.exists() ? imgTemp[i] : "";
                        } catch (Exception imgEx) {
                            imgEx.printStackTrace();
                            imgValue = "";
                        }
                        item = new ShoppingCartItem(artTemp[i],
                                Integer.parseInt(qntyTemp[i]), nameTemp[i],
                                imgValue,
                                Double.parseDouble(amountViewExVatTemp[i]),
                                Double.parseDouble(amountViewVatTemp[i]),
                                varArtTemp[i], Double.parseDouble(priceTemp[i]),
                                Double.parseDouble(priceVatTemp[i]),
                                Double.parseDouble(costCalc[i]),
                                Double.parseDouble(discountAmountCalc[i]));
                        item.ownItemPrice = Double.parseDouble(priceCustomExVatTemp[i]);
                        item.ownItemPriceVat = Double.parseDouble(priceCustomVatTemp[i]);
                        item.ownItemPriceType = Integer.parseInt(priceCustomTypeTemp[i]);
                        item.amountVat = Double.parseDouble(amountViewVatTemp[i]);
                        item.amount = Double.parseDouble(amountViewExVatTemp[i]);
                        item.basePriceId = basePriceIdTemp[i];
                        item.priceId = priceIdTemp[i];
                        item.priceType = priceTypeTemp[i];
                        item.basePrice = Double.parseDouble(basePriceTemp[i]);
                        item.basePriceVat = Double.parseDouble(basePriceVATTemp[i]);
                        if (artTextTemp[i] == null || artTextTemp[i].isEmpty() || artTextTemp[i].equals("no|textinput")){
                            item.setArtText("");
                        }else{
                            item.setArtText(artTextTemp[i]);
                        }
                        item.lockedRowId = "-";
                        cartObject.addItemToCart(item, -1);
                    }
                    arrayList.add(cartObject);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            return arrayList;
        }

        /**
         * insert items into TableShoppingCarts
         * @param cartObj   new ShoppingCart
         * @param db        source db
         * @return          true - insert not failed
         */
        public boolean insertShoppingCart(ShoppingCartObject cartObj, SQLiteDatabase db){
            long returnRowID;
            try {
                if (cartObj.customer== null) {
                    return false;
                }
                StringBuilder artBuilder = new StringBuilder(); StringBuilder qntyBuilder = new StringBuilder();
                StringBuilder imgBuilder = new StringBuilder(); StringBuilder nameBuilder = new StringBuilder();
                StringBuilder priceBuilder = new StringBuilder(); StringBuilder priceBuilderVat = new StringBuilder();
                StringBuilder priceCustomBuilderVat = new StringBuilder(); StringBuilder priceCustomBuilderExVat = new StringBuilder();
                StringBuilder artTextBuilder = new StringBuilder(); StringBuilder priceCustomTypeBuilder = new StringBuilder();
                StringBuilder varArtBuilder = new StringBuilder();
                StringBuilder amountVatBuilder = new StringBuilder();
                StringBuilder amountExVatBuilder = new StringBuilder();
                StringBuilder priceIdBuilder = new StringBuilder();
                StringBuilder basePriceIdBuilder = new StringBuilder();
                StringBuilder priceTypeBuilder = new StringBuilder();
                StringBuilder costCalcBuilder = new StringBuilder();
                StringBuilder discAmountBuilder = new StringBuilder();

                StringBuilder basePriceBuilder = new StringBuilder();
                StringBuilder basePriceVatBuilder = new StringBuilder();

                StringBuilder lockedItemRowId = new StringBuilder();
                for (int i = 0; i < cartObj.getItemsFromCart().size(); ++i){
                    artBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).artCode);
                    qntyBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).itemQnty);
                    imgBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).imgUUid);
                    nameBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).name);
                    priceBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).price);
                    priceBuilderVat.append("\u0007" + cartObj.getItemsFromCart().get(i).priceVat);
                    priceCustomBuilderVat.append("\u0007" + cartObj.getItemsFromCart().get(i).ownItemPriceVat);
                    priceCustomBuilderExVat.append("\u0007" + cartObj.getItemsFromCart().get(i).ownItemPrice);
                    priceCustomTypeBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).ownItemPriceType);
                    String artTextValue = cartObj.getItemsFromCart().get(i).artTextInput;
                    if (artTextValue == null || artTextValue.isEmpty()){
                        artTextValue = "no|textinput";
                    }
                    artTextBuilder.append("\u0007" + artTextValue);
                    varArtBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).varItemCode);
                    amountVatBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).amountVat);
                    amountExVatBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).amount);
                    priceIdBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).priceId);
                    basePriceIdBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).basePriceId);
                    priceTypeBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).priceType);
                    discAmountBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).disc);
                    costCalcBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).costTot);
                    basePriceBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).basePrice);
                    basePriceVatBuilder.append("\u0007" + cartObj.getItemsFromCart().get(i).basePriceVat);
                    lockedItemRowId.append("\u0007" + cartObj.getItemsFromCart().get(i).lockedRowId);
                }
                ContentValues cv = new ContentValues();
                cv.put("_id", cartObj.cartId);
                cv.put("shoppingcart_orgnbr", cartObj.orgNbr);
                cv.put("shoppingcart_name", cartObj.name);
                cv.put("shoppingcart_currency", cartObj.currency);
                cv.put("shoppingcart_contact", cartObj.contact);
                cv.put("shoppingcart_company", cartObj.customer);
                cv.put("shoppingcart_contact_name", cartObj.contactName);
                cv.put("shoppingcart_company_name", cartObj.customerName);
                cv.put("shoppingcart_comment", cartObj.comment);
                cv.put("shoppingcart_ownordernbr", cartObj.ownOrderNbr);

                cv.put("shoppingcart_wisheddeldate", cartObj.wishedDelDate);
                cv.put("shoppingcart_message", cartObj.message);
                cv.put("shoppingcart_articles", artBuilder.toString());
                cv.put("shoppingcart_amount", qntyBuilder.toString());
                cv.put("shoppingcart_imges", imgBuilder.toString());
                cv.put("shoppingcart_names", nameBuilder.toString());
                cv.put("shoppingcart_prices", priceBuilder.toString());
                cv.put("shoppingcart_prices_invat", priceBuilderVat.toString());
                cv.put("shoppingcart_customprices_invat", priceCustomBuilderVat.toString());
                cv.put("shoppingcart_customprices_exvat", priceCustomBuilderExVat.toString());
                cv.put("shoppingcart_customprices_type", priceCustomTypeBuilder.toString());
                cv.put("shoppingcart_varartcode", varArtBuilder.toString());
                cv.put("shoppingcart_articletext", artTextBuilder.toString());
                cv.put("shoppingcart_discounts", discAmountBuilder.toString());
                cv.put("shoppingcart_costs", costCalcBuilder.toString());
                cv.put("shoppingcart_amount_invat", amountVatBuilder.toString());
                cv.put("shoppingcart_amount_exvat", amountExVatBuilder.toString());
                cv.put("shoppingcart_basepriceid", basePriceIdBuilder.toString());
                cv.put("shoppingcart_priceid", priceIdBuilder.toString());
                cv.put("shoppingcart_pricetype", priceTypeBuilder.toString());
                cv.put("shoppingcart_user", cartObj.tabUser);

                cv.put("shoppingcart_baseprice", basePriceBuilder.toString());
                cv.put("shoppingcart_basepricevat", basePriceVatBuilder.toString());

                cv.put("shoppingcart_item_locked", lockedItemRowId.toString());

                cv.put("shoppingcart_done", cartObj.done ? 1 : 0);
                cv.put("shoppingcart_date", cartObj.date);

                returnRowID = db.insert("shoppingcart_table", null, cv);
            }catch (Exception ex){
                return false;
            }
            return returnRowID >= 0;
        }

    }

}
