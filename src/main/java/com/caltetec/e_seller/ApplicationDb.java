package com.caltetec.e_seller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.ScaledPrice;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ModelClasses.VarLabels;
import java.util.ArrayList;
import java.util.Calendar;

public class ApplicationDb {
    public static final String DATABASE_NAME = "data";
    private static final int VERSION = 137;
    private static Context mInstance;

    public static ItemsDbOpenHelper mItemsDBOpenHelper;

    /**
     * Each construction replaces the shared static helper and context, so every instance uses
     * whichever helper was created most recently. VERSION is passed to the helper as the schema
     * version.
     */
    public ApplicationDb(Context instance) {
        mInstance = instance;
        mItemsDBOpenHelper = new ItemsDbOpenHelper(instance, DATABASE_NAME, null, VERSION);
    }

    public String getApplicationId() {
        SQLiteDatabase database = mItemsDBOpenHelper.getReadableDatabase();
        String projection[] = {"application_id"};
        Cursor cursor = database.query("applicationid_table", projection, null, null, null, null, null, null);
        String applicationID = null;

        try {
            // If there are several rows, the last one read wins. The result is null when the table
            // is empty.
            while (cursor.moveToNext()) {
                applicationID = cursor.getString(cursor.getColumnIndex("application_id"));
            }
        } finally {
            cursor.close();
        }

        return applicationID;
    }

    /*USERS TABLE*/
    public long insertUser(TabUser model) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        long res = -1l;

        ContentValues userContValues = new ContentValues();
        userContValues.put("sign", model.sign);
        userContValues.put("name", model.name);
        userContValues.put("password", model.password);
        userContValues.put("pass", model.pass);
        userContValues.put("pyVersion", model.pyVersion);
        userContValues.put("userName", model.userName);
        userContValues.put("currency", model.currency);
        userContValues.put("user_custcat", model.custCat);
        userContValues.put("isoffline", model.isOffline ? 1 : 0);
        userContValues.put("customercode", model.customerCode);
        userContValues.put("contactcode", model.contactCode);
        userContValues.put("customeruser", model.customerUser ? 1 : 0);
        userContValues.put("nofuctionauthority", model.functionAuthority);
        userContValues.put("user_modules", model.modules);
        Calendar calendar = Calendar.getInstance();
        userContValues.put("date", AplicationInfo.dateFormat.format(calendar.getTime()));
        // "isloggedin" is stored as the text "true", while the other flags in this row are stored
        // as 1 or 0.
        userContValues.put("isloggedin", "true");
        userContValues.put("autologin", model.autoLogin ? 1 : 0);
        // This changes only the row with _id 1 and never inserts. The return value is the number
        // of rows changed, so it is 0 when that row does not exist, not -1.
        res = database.update("users_table", userContValues, "_id=1", null);

        return res;
    }

    /*SERVER SETTINGS*/
    public long insertServerSettings(UserSettings settings) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        long res = -1l;

        ContentValues serverValues = new ContentValues();
        serverValues.put("serversettings_id", settings.serverId);
        serverValues.put("serversettings_name", settings.serverName);
        serverValues.put("serversetiings_number", settings.serverNbr);
        serverValues.put("serversetiings_company_number", settings.companyNumber);
        serverValues.put("serversettings_url", settings.serverUrl);
        serverValues.put("serversetiings_phoneedition_url", settings.phoneEditionUrl);
        serverValues.put("serversettings_priceFormat", settings.priceFormat);
        serverValues.put("serversettings_reg_customer_choise", settings.regCustomerChoise);
        serverValues.put("serversettings_searchfilter", settings.searchFilter);
        serverValues.put("serversettings_language", settings.language);
        serverValues.put("serversettings_currency", settings.stdPrice);
        serverValues.put("serversettings_listlayouts", settings.layout);
        serverValues.put("serversettings_additemtonewrow", settings.addCartItemsToNewRow);
        serverValues.put("serversettings_showbuydialog", settings.showBuyDialog);
        serverValues.put("serversettings_scan_time", settings.scanTime);
        serverValues.put("serversettings_show_signature", settings.showSignature);
        // Only the row whose serversettings_id matches settings.serverId is changed. The id is
        // concatenated into the where clause rather than bound as an argument. When no row
        // matches, 0 is returned.
        res = database.update("serversettings_table", serverValues, "serversettings_id=" + settings.serverId, null);
        return res;
    }

    /*change url for edit user*/
    public void insertPhoneEditionUrl(String url) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        ContentValues serverValues = new ContentValues();
        serverValues.put("serversetiings_phoneedition_url", url);
        // This always targets the settings row with id 1, whatever server is current.
        database.update("serversettings_table", serverValues, "serversettings_id=1", null);
    }

    /*insert new date when was updated last time*/
    public boolean insertDlServiceDate(boolean reset) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        long res = -1l;
        ContentValues dlServiceValues = new ContentValues();
        String date;

        // When reset is true, the fixed value "900101 00:00" is written instead of the current
        // time. This is the same value that resetDlServiceDate writes.
        if (reset) {
            date = "900101 00:00";
        } else {
            Calendar calendar = Calendar.getInstance();
            date = AplicationInfo.dateFormat.format(calendar.getTime());
        }

        dlServiceValues.put("dlservice_date", date);
        // With no where clause, every row in "dlservice_table" gets the date.
        res = database.update("dlservice_table", dlServiceValues, null, null);

        // update never returns a negative count, so this is true even when the table has no rows.
        return res >= 0;
    }

    /*reset the date of the last update*/
    public boolean resetDlServiceDate() {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        long res = -1l;

        ContentValues dlServiceValues = new ContentValues();
        dlServiceValues.put("dlservice_date", "900101 00:00");
        // Every row receives the fixed reset value. The result is true even when no row was
        // changed.
        res = database.update("dlservice_table", dlServiceValues, null, null);

        return res >= 0;
    }

    //GroupModel
    /*CATEGORIES*/
    public boolean insertCategory(ArrayList<Category> categoriesList) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();

        for (Category cat : categoriesList) {
            Category existcat = null;
            ContentValues catValues = new ContentValues();
            catValues.put("name", cat.title);

            // "img" is only put when a reference is present. On update, this leaves any stored
            // image reference in place instead of overwriting it with null or empty.
            if (cat.imgUUIdRef != null && !cat.imgUUIdRef.isEmpty()) {
                catValues.put("img", cat.imgUUIdRef);
            }
            catValues.put("langcode", cat.langCode);
            catValues.put("custCatList", cat.custCatList);
            catValues.put("idParent", cat.idParent);
            catValues.put("idGroup", cat.idGroup);
            catValues.put("idSeq", cat.idSeq);
            catValues.put("treeName", cat.treeName);
            catValues.put("type", cat.viewType);
            catValues.put("viewProp", cat.viewProp);
            catValues.put("viewArg", cat.viewArg);
            catValues.put("viewId", cat.viewId);
            catValues.put("imgUrl", cat.imgUrl);
            catValues.put("imageName", cat.imgName);
            catValues.put("gotimg", cat.gotImg);
            catValues.put("urlpath", cat.url);

            // This is an upsert keyed on idGroup: the category is inserted when no row has this
            // group, and updated otherwise. Categories are processed one at a time, each with its
            // own lookup. A duplicate idGroup later in the same list updates the row written
            // earlier in that list.
            existcat = getCategoryWithGroup(cat.idGroup);
            if (existcat == null) {
                database.insert("category_table", null, catValues);
            } else {
                database.update("category_table", catValues, "idGroup=?", new String[]{String.valueOf(cat.idGroup)});
            }
        }
        // This always returns true. The results of insert and update are not checked.
        return true;
    }

    /**
     * All parameters are handed to SQLiteDatabase.query unchanged. A null value for a parameter
     * means no filter, grouping or order for that part. The returned list is never null, but it
     * may be empty.
     */
    public ArrayList<Category> queryGetCategories(String selection, String selectionArgs[], String groupby, String having, String orderBy, String limit) {
        SQLiteDatabase database = mItemsDBOpenHelper.getReadableDatabase();
        ArrayList<Category> categories = new ArrayList<Category>();
        String projection[] = {"_id", "name",
                "img", "idSeq", "type",
                "viewProp", "viewArg", "langcode",
                "idParent", "idGroup", "treeName",
                "custCatList", "viewId", "imgUrl",
                "imageName", "abText", "infoText",
                "catImg", "catImgFull", "items",
                "gotimg", "urlpath", "cross_items"};

        Cursor cursor = database.query(
                "category_table",
                projection,
                selection,
                selectionArgs,
                groupby,
                having,
                orderBy,
                limit
        );

        try {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.cId = cursor.getInt(cursor.getColumnIndex("_id"));
                category.title = cursor.getString(cursor.getColumnIndex("name"));
                category.imgUUIdRef = cursor.getString(cursor.getColumnIndex("img"));
                category.idSeq = cursor.getString(cursor.getColumnIndex("idSeq"));
                category.viewType = cursor.getString(cursor.getColumnIndex("type"));
                category.viewProp = cursor.getString(cursor.getColumnIndex("viewProp"));
                category.viewArg = cursor.getString(cursor.getColumnIndex("viewArg"));
                category.langCode = cursor.getString(cursor.getColumnIndex("langcode"));
                category.idParent = cursor.getString(cursor.getColumnIndex("idParent"));
                category.idGroup = cursor.getString(cursor.getColumnIndex("idGroup"));
                category.treeName = cursor.getString(cursor.getColumnIndex("treeName"));
                category.custCatList = cursor.getString(cursor.getColumnIndex("custCatList"));
                category.viewId = cursor.getString(cursor.getColumnIndex("viewId"));
                category.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                category.imgName = cursor.getString(cursor.getColumnIndex("imageName"));
                category.ActionBarText = cursor.getString(cursor.getColumnIndex("abText"));
                category.infoText = cursor.getString(cursor.getColumnIndex("infoText"));
                category.items = cursor.getString(cursor.getColumnIndex("items"));
                category.gotImg = cursor.getInt(cursor.getColumnIndex("gotimg"));
                category.url = cursor.getString(cursor.getColumnIndex("urlpath"));
                category.crossSellingArts = cursor.getString(cursor.getColumnIndex("cross_items"));

                categories.add(category);
            }
        } finally {
            cursor.close();
        }

        return categories;
    }

    /*get all categories by parentId*/
    public ArrayList<Category> getCategoriesWithParent(String parentId) {
        String selection = "idParent" + " =?";
        String[] selectionArg = {parentId};

        ArrayList<Category> list = queryGetCategories(selection, selectionArg, null, null, null, null);

        return list;
    }

    /*get category by Id*/
    public Category getCategoryWithId(int id) {

        String selection = "_id" + " =?";
        String[] selectionArg = {"" + id};
        ArrayList<Category> list = queryGetCategories(selection, selectionArg, null, null, null, "1");

        // queryGetCategories never returns null, so an empty result is the only case that gives
        // null here. The limit "1" keeps only the first match.
        return (list == null) ? null : (list.isEmpty() ? null : list.get(0));
    }

    public Category getCategoryWithGroup(String idGroup) {
        String selection = "idGroup" + " =?";
        String[] selectionArg = {idGroup};
        ArrayList<Category> list = queryGetCategories(selection, selectionArg, null, null, null, "1");
        // When several rows share an idGroup, the limit means the first row returned is used.
        return list == null ? null : (list.isEmpty() ? null : list.get(0));
    }

    //insert image, items  to category
    public void updateCategoryWithId(Category c, String groupId) {
        try {
            SQLiteDatabase database = mItemsDBOpenHelper.getReadableDatabase();

            ContentValues catContentValue = new ContentValues();
            catContentValue.put("abText", c.ActionBarText);
            catContentValue.put("infoText", c.infoText);
            catContentValue.put("items", c.items);
            catContentValue.put("cross_items", c.crossSellingArts);
            // The stored category decides whether image fields are written. Once gotimg is 1,
            // later calls keep the first image name and URL. If no category has this groupId, the
            // lookup returns null and the exception is caught and printed, so no fields are
            // updated.
            Category cat = getCategoryWithGroup(groupId);
            if (cat.gotImg == 0) {
                catContentValue.put("imageName", c.imgName);
                catContentValue.put("imgUrl", c.imgUrl);
                catContentValue.put("gotimg", 1);
            }
            database.update("category_table", catContentValue, "idGroup=?", new String[]{String.valueOf(groupId)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //VarLabels
    /*INSERT VARIANTS LABELS*/
    public boolean insertVarLabels(VarLabels varLabels) {
        // A null argument returns false without touching the database. Every non-null call adds a
        // new row, even when a row for the same item id already exists.
        if (varLabels == null) return false;
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        ContentValues varlabelsContvalues = new ContentValues();
        varlabelsContvalues.put("itemid", varLabels.itemsId);
        varlabelsContvalues.put("labelshor", varLabels.labelsHor);
        varlabelsContvalues.put("labelsver", varLabels.labelsVer);
        long res = database.insert("varlabels_table", null, varlabelsContvalues);

        return res >= 0;
    }

    //VariantItems
    /*INSERT VARIANTS*/
    public boolean insertVarArt(ArrayList<VarArt> varartList) {
        // An empty list returns false before the database is opened. A null list throws.
        if (varartList.size() == 0) return false;
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        long res = 0l;
        for (int i = 0; i < varartList.size(); i++) {
            ContentValues varartContvalues = new ContentValues();
            varartContvalues.put("_id", varartList.get(i).id);
            varartContvalues.put("viewid", varartList.get(i).viewId);
            varartContvalues.put("artno", varartList.get(i).artNumber);
            varartContvalues.put("horpos", varartList.get(i).posHor);
            varartContvalues.put("vertpos", varartList.get(i).posVert);
            varartContvalues.put("price", varartList.get(i).price);
            varartContvalues.put("pricevat", varartList.get(i).priceVat);
            varartContvalues.put("stockbalance", varartList.get(i).stockBalance);
            varartContvalues.put("stockicon", varartList.get(i).stockIcon);
            varartContvalues.put("varartname", varartList.get(i).name);
            varartContvalues.put("varartnextdel", varartList.get(i).nextDelivery);
            varartContvalues.put("varartdefquant", varartList.get(i).defQuant);
            varartContvalues.put("carartcat", varartList.get(i).artCat);
            varartContvalues.put("varartimg", varartList.get(i).imgUUID);
            varartContvalues.put("varartparent", varartList.get(i).parentItem);
            varartContvalues.put("varartchackpackage", varartList.get(i).checkPackage ? 1 : 0);
            varartContvalues.put("varartdiscinvat", varartList.get(i).discInkVat);
            varartContvalues.put("varartdiscexvat", varartList.get(i).discExVat);
            varartContvalues.put("varartdiscprocent", varartList.get(i).discProcent);
            varartContvalues.put("varartbasepricevat", varartList.get(i).basePriceInkVat);
            varartContvalues.put("varartbaseprice", varartList.get(i).basePriceExVat);
            varartContvalues.put("varartartbuy", varartList.get(i).artBuy ? 1 : 0);

            // update an existing variant, otherwise insert it
            Cursor cursor = null;
            try {
                cursor = database.query(
                        "varart_table",
                        null,
                        "_id" + " = ?",
                        new String[]{varartList.get(i).id},
                        null,
                        null,
                        null,
                        null
                );

                // If a row with this _id exists, it is updated; otherwise a new row is inserted.
                // Any exception from the query, update or insert is swallowed, and that variant is
                // skipped silently.
                if (cursor != null && cursor.getCount() > 0) {
                    res = database.update(
                            "varart_table",
                            varartContvalues,
                            "_id" + " = ?",
                            new String[]{varartList.get(i).id}
                    );
                } else {
                    res = database.insert("varart_table", null, varartContvalues);
                }
            } catch (Exception e) {
            }
            // The cursor is closed outside the try, so it is also closed when the query succeeded
            // but the later write threw.
            if (cursor != null) cursor.close();
        }
        // res only holds the result of the last variant. Failures on earlier variants do not
        // change the return value. An update that matched zero rows also counts as success.
        return res >= 0;
    }

    //Item
    /*INSERT ITEMS*/
    public boolean insertItem(ArrayList<Item> itemsList, String catGroup) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();

        ArrayList<Item> itemsForInsert = new ArrayList<>();

        // Items are split into ones already stored and ones to insert. Only new items receive the
        // catGroup argument. For stored items, the category refs of the incoming item are merged
        // into the stored refs. The merged refs are copied back onto the incoming item, so
        // updatePartItem writes them to "catGroup" and earlier category links are not lost.
        for (int i = 0; i < itemsList.size(); i++) {
            Item existitem = getItemWithId(itemsList.get(i).iId);

            if (existitem == null) {
                itemsForInsert.add(itemsList.get(i));
            } else {
                existitem.addCatRef(itemsList.get(i).categoryRefs);
                itemsList.get(i).categoryRefs = existitem.categoryRefs;
                updatePartItem(itemsList.get(i));
            }
        }

        int count = 0;
        for (int i = 0; i < itemsForInsert.size(); i++) {
            // current row count is used as the search id
            Cursor c = database.rawQuery("SELECT COUNT(*) FROM " + "items_table" + ";", null);
            try {
                c.moveToFirst();
                count = c.getInt(0);
            } catch (Exception e) {
                count = 0;
            } finally {
                c.close();
            }
            ContentValues itemContValue = new ContentValues();
            itemContValue.put("_id", itemsForInsert.get(i).iId);
            itemContValue.put("searchId", count);

            itemContValue.put("name", itemsForInsert.get(i).title);
            itemContValue.put("img", itemsForInsert.get(i).urlImg);
            itemContValue.put("priceInVat", itemsForInsert.get(i).priceInVAT);
            itemContValue.put("priceExVat", itemsForInsert.get(i).priceExVAT);
            itemContValue.put("catGroup", catGroup);
            itemContValue.put("artCode", itemsForInsert.get(i).artCode);
            itemContValue.put("varArt", itemsForInsert.get(i).varArt);
            if (itemsForInsert.get(i).buyArt) {
                itemContValue.put("itembuyart", "1");
            } else {
                itemContValue.put("itembuyart", "0");
            }

            itemContValue.put("itemsaleart", itemsForInsert.get(i).saleArt);
            itemContValue.put("itembaseprice", itemsForInsert.get(i).basePriceExVAT);
            itemContValue.put("itembasepricevat", itemsForInsert.get(i).basePriceInVAT);

            itemContValue.put("saleamount", itemsForInsert.get(i).saleAmount);
            itemContValue.put("saleamountvat", itemsForInsert.get(i).saleAmountVat);
            itemContValue.put("saleprocent", itemsForInsert.get(i).saleProcent);
            itemContValue.put("itemminincart", itemsForInsert.get(i).minInCart);
            itemContValue.put("itemmaxincart", itemsForInsert.get(i).maxInCart);
            itemContValue.put("itemtextinput", itemsForInsert.get(i).textInput);
            itemContValue.put("itemtextinputtitle", itemsForInsert.get(i).textInputTitle);
            itemContValue.put("firstimgurl", itemsForInsert.get(i).firstImgUrl);
            itemContValue.put("firstimguuid", itemsForInsert.get(i).firstImgUUID);
            itemContValue.put("secondimguuid", itemsForInsert.get(i).secondImgUUID);
            itemContValue.put("secondimgurl", itemsForInsert.get(i).secondImg);
            itemContValue.put("thirdimguuid", itemsForInsert.get(i).thirdImgUUID);
            itemContValue.put("thirdimgurl", itemsForInsert.get(i).thirdImg);
            itemContValue.put("iteminfoimg", itemsForInsert.get(i).itemInfoImg);
            itemContValue.put("itemnextdelivery", itemsForInsert.get(i).nextDelivery);
            itemContValue.put("itemorderingart", itemsForInsert.get(i).orderingArt ? 1 : 0);
            itemContValue.put("itemdelivtime", itemsForInsert.get(i).delivTime);
            itemContValue.put("itemeancode", itemsForInsert.get(i).eanCode);
            itemContValue.put("itemdim1", itemsForInsert.get(i).dim1);
            itemContValue.put("stockBalance", itemsForInsert.get(i).stockBalance);
            itemContValue.put("itemsdefquant", itemsForInsert.get(i).defQuant);
            itemContValue.put("itemmaxincart", itemsForInsert.get(i).maxInCart);
            itemContValue.put("itemminincart", itemsForInsert.get(i).minInCart);
            Calendar calendar = Calendar.getInstance();
            itemContValue.put("itemDate", AplicationInfo.dateFormat.format(calendar.getTime()));

            StringBuilder iteminfo = new StringBuilder();
            for (int j = 0; j < itemsForInsert.get(i).itemInfo.size(); j++) {
                iteminfo.append(itemsForInsert.get(i).itemInfo.get(j).title + "\u00ff" + itemsForInsert.get(i).itemInfo.get(j).value);
                iteminfo.append(((char) 7));
            }
            itemContValue.put("iteminfo", iteminfo.toString());
            iteminfo.setLength(0);

            StringBuilder scaledprices = new StringBuilder();
            for (int k = 0; k < itemsForInsert.get(i).scaledPrices.size(); k++) {
                ScaledPrice scaledPrice = itemsForInsert.get(i).scaledPrices.get(k);
                if (scaledPrice != null) {
                    scaledprices.append(scaledPrice.level + "" + ((char) 7) + scaledPrice.price +
                            "" + ((char) 7) + scaledPrice.priceVat);
                    if (k != itemsForInsert.get(i).scaledPrices.size())
                        scaledprices.append("" + "\u00ff" + "");
                }
            }
            itemContValue.put("scaled_prices", scaledprices.toString());
            scaledprices.setLength(0);

            // The method returns false at the first failed insert. Rows inserted before that point
            // stay in the table, and nothing is rolled back. The results of updatePartItem for
            // existing items are not checked.
            long res = database.insert("items_table", null, itemContValue);
            if (res < 0){
                return false;
            }
        }
        return true;
    }

    //updatePartItem
    public boolean updatePartItem(Item item) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();

        ContentValues itemContValue = new ContentValues();
        itemContValue.put("name", item.title);
        itemContValue.put("img", item.urlImg);
        itemContValue.put("priceInVat", item.priceInVAT);
        itemContValue.put("priceExVat", item.priceExVAT);
        itemContValue.put("itembasepricevat", item.basePriceInVAT);
        itemContValue.put("itembaseprice", item.basePriceExVAT);
        itemContValue.put("stockBalance", item.stockBalance);
        itemContValue.put("isinStock", item.checkBalance);
        itemContValue.put("artCode", item.artCode);
        itemContValue.put("varArt", item.varArt);
        itemContValue.put("varArts", item.varArts);
        itemContValue.put("itemnextdelivery", item.nextDelivery);
        itemContValue.put("itemorderingart", item.orderingArt ? 1 : 0);
        itemContValue.put("itemdelivtime", item.delivTime);
        itemContValue.put("itemeancode", item.eanCode);
        itemContValue.put("itemdim1", item.dim1);
        // "catGroup" here receives the item's full category refs, not a single group as in
        // insertItem.
        itemContValue.put("catGroup", item.categoryRefs);

        long res = database.update(
                "items_table",
                itemContValue,
                "_id=?",
                new String[]{String.valueOf(item.iId)}
        );

        return res >= 0;
    }
}
