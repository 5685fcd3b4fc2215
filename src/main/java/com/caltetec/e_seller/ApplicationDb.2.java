package com.caltetec.e_seller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.ItemInfo;
import com.caltetec.e_seller.ModelClasses.ScaledPrice;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import java.util.ArrayList;
import java.util.Calendar;

public class ApplicationDb
{
    public static ItemsDbOpenHelper mItemsDBOpenHelper;

    public boolean insertAccAndCross(ArrayList<Item> accAndCross)
    {
        StringBuilder sb = new StringBuilder();
        SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

        int size = accAndCross.size();

        if (size == 0)
        {
            return false;
        }

        for (int k = 0; k < accAndCross.size(); k++)
        {
            int ii = 0;

            // Only items that are not stored yet are inserted
            if (getTimeStampOfItem(accAndCross.get(k).iId) == null)
            {

                // The current row count becomes the new item's search id
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM items_table;", null);

                try
                {
                    cursor.moveToFirst();
                    ii = cursor.getInt(0);
                    cursor.close();
                }
                catch (Exception e)
                {
                    ii = 0;
                    cursor.close();
                }
                finally
                {
                    cursor.close();
                }

                ContentValues cv = new ContentValues();
                cv.put("_id", accAndCross.get(k).iId);
                cv.put("searchId", ii);
                cv.put("name", accAndCross.get(k).title);
                cv.put("img", accAndCross.get(k).urlImg);
                cv.put("priceInVat", accAndCross.get(k).priceInVAT);
                cv.put("priceExVat", accAndCross.get(k).priceExVAT);
                cv.put("rowtext", accAndCross.get(k).rowText);
                cv.put("stockBalance", accAndCross.get(k).stockBalance);
                cv.put("isinStock", accAndCross.get(k).checkBalance);
                cv.put("artCode", accAndCross.get(k).artCode);
                cv.put("varArt", accAndCross.get(k).varArt);
                cv.put("itembaseprice", accAndCross.get(k).basePriceExVAT);
                cv.put("itembasepricevat", accAndCross.get(k).basePriceInVAT);
                cv.put("saleamount", accAndCross.get(k).saleAmount);
                cv.put("saleamountvat", accAndCross.get(k).saleAmountVat);
                cv.put("saleprocent", accAndCross.get(k).saleProcent);
                cv.put("itemminincart", accAndCross.get(k).minInCart);
                cv.put("itemmaxincart", accAndCross.get(k).maxInCart);
                cv.put("itemtextinput", accAndCross.get(k).textInput);
                cv.put("itemtextinputtitle", accAndCross.get(k).textInputTitle);
                cv.put("iteminfoimg", accAndCross.get(k).itemInfoImg);
                cv.put("itemnextdelivery", accAndCross.get(k).nextDelivery);
                cv.put("itemorderingart", accAndCross.get(k).orderingArt ? 1 : 0);
                cv.put("itemdelivtime", accAndCross.get(k).delivTime);
                cv.put("itemeancode", accAndCross.get(k).eanCode);
                cv.put("itemdim1", accAndCross.get(k).dim1);

                Calendar cal = Calendar.getInstance();
                String formatTime = AplicationInfo.dateFormat.format(cal.getTime());
                cv.put("itemDate", formatTime);
                
                if (accAndCross.get(k).buyArt)
                {
                    cv.put("itembuyart", "1");
                }
                else
                {
                    cv.put("itembuyart", "0");
                }

                for (int i = 0; i < accAndCross.get(k).itemInfo.size(); i++)
                {
                    sb.append(accAndCross.get(k).itemInfo.get(i).title + "\u00ff" + accAndCross.get(k).itemInfo.get(i).value);
                    sb.append("\u0007");
                }

                cv.put("iteminfo", sb.toString());
                sb.setLength(0);

                StringBuilder sb2 = new StringBuilder();
                for (int j = 0; j < accAndCross.get(k).scaledPrices.size(); j++)
                {
                    ScaledPrice sp = accAndCross.get(k).scaledPrices.get(j);
                    if (sp != null)
                    {
                        sb2.append(sp.level + "\u0007" + sp.price + "\u0007" + sp.priceVat);
                        if (j != accAndCross.get(k).scaledPrices.size())
                        {
                            sb2.append("\u00ff");
                        }
                    }
                }
                cv.put("scaled_prices", sb2.toString());

                sb2.setLength(0);

                long ins = -1;

                try
                {
                    ins = db.insert("items_table", null, cv);
                }
                catch (Exception e)
                {

                }

                if (ins < 0)
                {
                    return false;
                }

            }
        }


        return true;
    }


    
    public ArrayList<Item> getAllBaseVarItems()
    {
        return queryGetItems(new String("varArt =?"),
                new String[]
                { "true" }, "artCode", null, null, null);
    }
    

    // Loads the items whose ids are listed in refs, separated by the 0xFF character
    public ArrayList<Item> getItemsFromCategory(String refs)
    {
        ArrayList<Item> catItems = new ArrayList<Item>();
        
        if (refs == null)
        {
            return catItems;
        }

        String[] items_id = refs.split("\u00ff");

        for (int j = 0; j < items_id.length; j++)
        {
            Item item = null;
            ArrayList<Item> allItems = queryGetItems(new String("_id =?"),
                    new String[] { items_id[j] }, null, null, null, "1");
            if (allItems.size() != 0)
            {
                item = allItems.get(0);
            }

            if (item != null)
            {
                catItems.add(item);
            }

        }
        return catItems;
    }


    public Item getItemWithId(String id)
    {
        ArrayList<Item> catItems = new ArrayList<Item>();

        catItems = queryGetItems(new String("_id =?"),
                new String[] { "" +  id  }, null, null, null, "1");
        if (catItems.size() == 0)
        {
            return null;
        }
        else
        {
            return catItems.get(0);
        }
    }

    public Item getItemWithArtCode(String artCode)
    {
        ArrayList<Item> catItems = new ArrayList<Item>();

        catItems = queryGetItems(new String("artCode =?"),
                new String[] {artCode}, null, null, null, "1");
        if (catItems.size() == 0)
        {
            return null;
        }
        else
        {
            return catItems.get(0);
        }
    }

    public Item getItemFromShoppingCartItem(ShoppingCartItem shopInfo)
    {

        String itemToSearch = null;

        // Variant items are stored under their variant code joined with the name, without whitespace
        if (shopInfo.varItemCode != null && !shopInfo.varItemCode.equals("none") && !shopInfo.varItemCode.isEmpty())
        {
            itemToSearch = shopInfo.varItemCode + shopInfo.name;
            itemToSearch = itemToSearch.replaceAll("\\s","");
        }
        else
        {
            itemToSearch = shopInfo.itemId;
        }

        ArrayList<Item> catItems = new ArrayList<Item>();
        catItems = queryGetItems(new String("_id =?"),
                new String[] { itemToSearch }, null, null, null, "1");
        if (catItems.size() == 0)
        {
            return null;
        }
        else
        {
            return catItems.get(0);
        }

    }

    public ArrayList<Item> getItemWithEanCode(String eanCode)
    {
        return queryGetItems(new String("itemeancode =?"),
                new String[] { "" +  eanCode  }, null, null, null, null);
    }

    public ArrayList<Item> queryGetItems(String whereStatement, String[] whereArgs, String groupBy, String having,
            String orderBy, String limit)
    {
        ArrayList<Item> catItems = new ArrayList<Item>();
        Item item;
        ItemInfo itemInfo = new ItemInfo();
        ArrayList<ItemInfo> arrayItemInfo = new ArrayList<ItemInfo>();

        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("items_table", new String[]
        { "_id", "name", "basename",
                "img",
                "priceInVat",
                "priceExVat", "catGroup",
                "imgUuid",
                "rowtext",
                "searchId",
                "isinStock",
                "stockBalance",
                "varArt",
                "iteminfo",
                "varArts",
                "artCode",
                "getArticle",
                "accessories",
                "crossItems",
                "itemDate",
                "firstimgtxt",
                "secondimgtxt",
                "itemtextinput",
                "thirdimgtxt",
                "secondimgurl",
                "saleamountvat",
                "saleprocent",
                "thirdimgurl",
                "secondimguuid",
                "thirdimguuid",
                "saleamount",
                "firstimguuid",
                "firstimgurl",
                "iteminfoimg",
                "itembuyart",
                "scaled_prices",
                "itemnextdelivery",
                "itemdelivtime",
                "itemorderingart",
                "itemeancode",
                "itembasepricevat",
                "itembaseprice",
                "itemsdefquant",
                "itemmaxincart",
                "itemminincart",
                "itemdim1",
                "itemtextinputtitle"},
                whereStatement, whereArgs, groupBy, having, orderBy, limit);

        try
        {
            while (cursor.moveToNext())
            {
                item = new Item();
                item.iId = cursor.getString(cursor.getColumnIndex("_id"));
                item.searchId = cursor.getInt(cursor.getColumnIndex("searchId"));
                item.title = cursor.getString(cursor.getColumnIndex("name"));
                item.basetitle = cursor.getString(cursor.getColumnIndex("basename"));
                item.urlImg = cursor.getString(cursor.getColumnIndex("img"));
                item.priceInVAT = Double.parseDouble(cursor.getString(cursor
                        .getColumnIndex("priceInVat")));
                item.priceExVAT = Double.parseDouble(cursor.getString(cursor
                        .getColumnIndex("priceExVat")));
                item.basePriceInVAT = Double.parseDouble(cursor.getString(cursor
                        .getColumnIndex("itembasepricevat")));
                item.basePriceExVAT = Double.parseDouble(cursor.getString(cursor
                        .getColumnIndex("itembaseprice")));
                item.categoryRefs = cursor.getString(cursor.getColumnIndex("catGroup"));
                item.imageUuid = cursor.getString(cursor.getColumnIndex("imgUuid"));
                item.rowText = cursor.getString(cursor.getColumnIndex("rowtext"));
                item.stockBalance = cursor.getString(cursor.getColumnIndex("stockBalance"));
                item.checkBalance = cursor.getString(cursor.getColumnIndex("isinStock"));
                item.artCode = cursor.getString(cursor.getColumnIndex("artCode"));
                item.varArt = cursor.getString(cursor.getColumnIndex("varArt"));
                item.varArts = cursor.getString(cursor.getColumnIndex("varArts"));
                item.getArticle = cursor.getInt(cursor.getColumnIndex("getArticle"));
                item.accessories = cursor.getString(cursor.getColumnIndex("accessories"));
                item.crossItems = cursor.getString(cursor.getColumnIndex("crossItems"));
                item.date = cursor.getString(cursor.getColumnIndex("itemDate"));
                item.firstImgUrl = cursor.getString(cursor.getColumnIndex("firstimgurl"));
                item.firstImgUUID = cursor.getString(cursor.getColumnIndex("firstimguuid"));
                item.firstImgText = cursor.getString(cursor.getColumnIndex("firstimgtxt"));
                item.secondImgText = cursor.getString(cursor.getColumnIndex("secondimgtxt"));
                item.thirdImgText = cursor.getString(cursor.getColumnIndex("thirdimgtxt"));
                item.itemInfoImg = cursor.getString(cursor.getColumnIndex("iteminfoimg"));
                item.secondImg = cursor.getString(cursor.getColumnIndex("secondimgurl"));
                item.secondImgUUID = cursor.getString(cursor.getColumnIndex("secondimguuid"));
                item.thirdImg = cursor.getString(cursor.getColumnIndex("thirdimgurl"));
                item.thirdImgUUID = cursor.getString(cursor.getColumnIndex("thirdimguuid"));
                item.delivTime = cursor.getString(cursor.getColumnIndex("itemdelivtime"));
                item.orderingArt = cursor.getInt(cursor.getColumnIndex("itemorderingart")) == 1;
                item.nextDelivery = cursor.getString(cursor.getColumnIndex("itemnextdelivery"));
                item.textInputTitle = cursor.getString(cursor.getColumnIndex("itemtextinputtitle"));
                item.buyArt = cursor.getString(cursor.getColumnIndex("itembuyart")).equalsIgnoreCase("1");
                item.textInput = cursor.getString(cursor.getColumnIndex("itemtextinput")).equalsIgnoreCase("1");
                item.saleAmount = Double.parseDouble(cursor
                        .getString(cursor.getColumnIndex("saleamount")));
                item.saleAmountVat = Double.parseDouble(cursor
                        .getString(cursor.getColumnIndex("saleamountvat")));
                item.saleProcent = Double.parseDouble(cursor.getString(cursor
                        .getColumnIndex("saleprocent")));
                item.eanCode = cursor.getString(cursor.getColumnIndex("itemeancode"));
                item.dim1 = cursor.getString(cursor.getColumnIndex("itemdim1"));

                try
                {
                    item.defQuant = Integer.parseInt(cursor.getString(cursor.getColumnIndex("itemsdefquant")));
                }
                catch (Exception e)
                {
                    item.defQuant = 1;
                }

                try
                {
                    item.maxInCart = Double.parseDouble(cursor.getString(cursor.getColumnIndex("itemmaxincart")));
                }
                catch (Exception e)
                {
                    item.maxInCart = 0;
                }

                try
                {
                    item.minInCart = Double.parseDouble(cursor.getString(cursor.getColumnIndex("itemminincart")));
                }
                catch (Exception e)
                {
                    item.minInCart = 0;
                }

                String itemInfoIn = cursor.getString(cursor
                        .getColumnIndex("iteminfo"));

                // Info entries are separated by 0x07, title and value within an entry by 0xFF
                String[] layers = itemInfoIn.split("\u0007");

                for (int i = 0; i < layers.length; i++)
                {
                    String[] values = layers[i].split("\u00ff");

                    if (values.length == 2)
                    {
                        itemInfo = new ItemInfo();
                        itemInfo.title = values[0];
                        itemInfo.value = values[1];
                    }
                    arrayItemInfo.add(itemInfo);
                }

                item.itemInfo = arrayItemInfo;

                String p = cursor.getString(cursor.getColumnIndex("scaled_prices"));

                // Price levels are separated by 0xFF, level, price and price with VAT by 0x07
                String[] pp = p.split("\u00ff");

                for (int k = 0; k < pp.length; k++)
                {
                    try
                    {
                        if (pp[k] != null && !pp[k].isEmpty())
                        {
                            String[] pa = pp[k].split("\u0007");
                            ScaledPrice sp = new ScaledPrice();
                            sp.level = pa[0];
                            sp.price = Double.parseDouble(pa[1]);
                            sp.priceVat = Double.parseDouble(pa[2]);
                            item.scaledPrices.add(sp);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                catItems.add(item);
                arrayItemInfo = new ArrayList<ItemInfo>();
            }
        }
        finally
        {
            cursor.close();
        }

        return catItems;
    }

    public void updateItemWithId(Item item)
    {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < item.itemInfo.size(); i++)
        {
            sb.append(item.itemInfo.get(i).title + "\u00ff" + item.itemInfo.get(i).value);
            sb.append("\u0007");
        }

        SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("basename", item.basetitle);
        cv.put("rowtext", item.rowText);
        cv.put("stockBalance", item.stockBalance);
        cv.put("isinStock", item.checkBalance);
        cv.put("accessories", item.accessories);
        cv.put("crossItems", item.crossItems);
        cv.put("getArticle", 1);
        cv.put("itemartcat", item.pyArtCat);
        cv.put("itemsnumberofratings", item.numOfRatings);
        cv.put("itemsdefquant", item.defQuant);
        cv.put("itemstxtcrossgen", item.txtCrossGen);
        cv.put("itemcheckpackage", item.checkPackage);
        cv.put("itembuydec", item.buyDec);
        cv.put("itemminincart", item.minInCart);
        cv.put("itemmaxincart", item.maxInCart);
        cv.put("itemtextinput", item.textInput);
        cv.put("itemtextinputtitle", item.textInputTitle);
        cv.put("itemshowstatus", item.showStatus);
        cv.put("itemnextdelivery", item.nextDelivery);
        cv.put("firstimgtxt", item.firstImgText);
        cv.put("secondimgtxt", item.secondImgText);
        cv.put("thirdimgtxt", item.thirdImgText);
        cv.put("secondimgurl", item.secondImg);
        cv.put("secondimguuid", item.secondImgUUID);
        cv.put("thirdimgurl", item.thirdImg);
        cv.put("thirdimguuid", item.thirdImgUUID);
        cv.put("saleamount", item.saleAmount);
        cv.put("saleamountvat", item.saleAmountVat);
        cv.put("saleprocent", item.saleProcent);
        cv.put("firstimgurl", item.firstImgUrl);
        cv.put("firstimguuid", item.firstImgUUID);
        cv.put("itemdelivtime", item.delivTime);
        cv.put("itemorderingart", item.orderingArt ? 1 : 0);
        cv.put("itembuyart", item.buyArt);
        cv.put("itemeancode", item.eanCode);
        cv.put("itembaseprice", item.basePriceExVAT);
        cv.put("itembasepricevat", item.basePriceInVAT);
        cv.put("priceExVat", item.priceExVAT);
        cv.put("priceInVat", item.priceInVAT);
        cv.put("varArts", item.varArts);

        Calendar cal = Calendar.getInstance();
        String formatTime = AplicationInfo.dateFormat.format(cal.getTime());
        cv.put("itemDate", formatTime);

        cv.put("iteminfo", sb.toString());

        StringBuilder sb2 = new StringBuilder();
        for (int j = 0; j < item.scaledPrices.size(); j++)
        {
            ScaledPrice sp = item.scaledPrices.get(j);
            if (sp != null)
            {
                sb2.append(sp.level + "\u0007" + sp.price + "\u0007" + sp.priceVat);
                if (j != item.scaledPrices.size())
                {
                    sb2.append("\u00ff");
                }
            }
        }
        cv.put("scaled_prices", sb2.toString());

        sb2.setLength(0);
        db.update("items_table", cv, "artCode=?", new String[] { item.artCode });

    }
}
