package com.caltetec.e_seller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import com.caltetec.e_seller.ItemDetail.ItemLink;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.ItemInfo;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ModelClasses.ScaledPrice;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.Translations;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ModelClasses.VarLabels;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.Tables.Country2480;
import com.caltetec.e_seller.Tables.Currency156;
import com.caltetec.e_seller.Tables.CustomerCategory19950;
import com.caltetec.e_seller.Tables.CustomerStatus16850;
import com.caltetec.e_seller.Tables.CustomerType23;
import com.caltetec.e_seller.Tables.Delivery151;
import com.caltetec.e_seller.Tables.Language15690;
import com.caltetec.e_seller.Tables.Payment150;
import com.caltetec.e_seller.Tables.Position311;
import com.caltetec.e_seller.Tables.Price109;
import com.caltetec.e_seller.Tables.Tables;
import com.caltetec.e_seller.Tables.Transport152;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

/**
 * Reads and writes the app's local SQLite tables through the shared static mItemsDBOpenHelper.
 * That helper must be assigned before any method here runs, because every method dereferences it
 * straight away.
 *
 * Holds a nested SQLite helper class with the column and table name constants and the
 * SQL string fields for the application's tables.
 *
 * Holder for the local SQLite schema. All table definitions, the seed rows and the upgrade policy
 * live in the nested open helper.
 */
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

    /**
     * Reads the user row written by insertUser. With loggedIn true the row is returned only while
     * its "isloggedin" text is "true" (set by insertUser, cleared by logoutUser), so null means
     * nobody is logged in. With loggedIn false the stored row is returned either way, which is
     * what the login screen uses to fill in the remembered user.
     */
    public TabUser getUser(boolean loggedIn) {
        SQLiteDatabase database = mItemsDBOpenHelper.getReadableDatabase();
        String projection[] = {"_id", "sign", "name", "password", "pass", "pyVersion", "userName",
                "currency", "user_custcat", "isoffline", "customercode", "contactcode", "customeruser",
                "nofuctionauthority", "user_modules", "date", "autologin"};
        String selection = null;
        String[] selectionArgs = null;
        if (loggedIn) {
            selection = "isloggedin" + " =?";
            selectionArgs = new String[]{"true"};
        }
        Cursor cursor = database.query("users_table", projection, selection, selectionArgs, null, null, "_id", "1");
        TabUser user = null;

        try {
            if (cursor.moveToNext()) {
                user = new TabUser();
                user.id = cursor.getInt(cursor.getColumnIndex("_id"));
                user.sign = cursor.getString(cursor.getColumnIndex("sign"));
                user.name = cursor.getString(cursor.getColumnIndex("name"));
                user.password = cursor.getString(cursor.getColumnIndex("password"));
                user.pass = cursor.getString(cursor.getColumnIndex("pass"));
                user.pyVersion = cursor.getString(cursor.getColumnIndex("pyVersion"));
                user.userName = cursor.getString(cursor.getColumnIndex("userName"));
                user.currency = cursor.getString(cursor.getColumnIndex("currency"));
                user.custCat = cursor.getString(cursor.getColumnIndex("user_custcat"));
                user.customerCode = cursor.getString(cursor.getColumnIndex("customercode"));
                user.contactCode = cursor.getString(cursor.getColumnIndex("contactcode"));
                user.functionAuthority = cursor.getString(cursor.getColumnIndex("nofuctionauthority"));
                user.modules = cursor.getString(cursor.getColumnIndex("user_modules"));
                user.date = cursor.getString(cursor.getColumnIndex("date"));
                // The flags are stored as 1 or 0; the seed row holds them as "0", which the
                // integer columns turn into 0.
                user.isOffline = cursor.getInt(cursor.getColumnIndex("isoffline")) == 1;
                user.customerUser = cursor.getInt(cursor.getColumnIndex("customeruser")) == 1;
                user.autoLogin = cursor.getInt(cursor.getColumnIndex("autologin")) == 1;
            }
        } finally {
            cursor.close();
        }

        return user;
    }

    /*mark the user as logged out; the row itself stays for the next login*/
    public void logoutUser(int id) {
        SQLiteDatabase database = mItemsDBOpenHelper.getWritableDatabase();
        ContentValues userContValues = new ContentValues();
        // The same text value as the seed row, the counterpart of insertUser's "true".
        userContValues.put("isloggedin", "false");
        database.update("users_table", userContValues, "_id=?", new String[]{String.valueOf(id)});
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

    /**
     * Reads the settings row that insertServerSettings writes, the one with the lowest id (the
     * seeded row 1). Never null: without a row the defaults of UserSettings are returned.
     */
    public UserSettings getServerSettings() {
        SQLiteDatabase database = mItemsDBOpenHelper.getReadableDatabase();
        String projection[] = {"serversettings_id", "serversettings_name", "serversetiings_number",
                "serversetiings_company_number", "serversettings_url", "serversetiings_phoneedition_url",
                "serversettings_priceFormat", "serversettings_reg_customer_choise", "serversettings_searchfilter",
                "serversettings_language", "serversettings_currency", "serversettings_listlayouts",
                "serversettings_additemtonewrow", "serversettings_showbuydialog", "serversettings_scan_time",
                "serversettings_show_signature"};
        Cursor cursor = database.query("serversettings_table", projection, null, null, null, null, "serversettings_id", "1");
        UserSettings settings = new UserSettings();

        try {
            if (cursor.moveToNext()) {
                settings.serverId = cursor.getInt(cursor.getColumnIndex("serversettings_id"));
                settings.serverName = cursor.getString(cursor.getColumnIndex("serversettings_name"));
                settings.serverNbr = cursor.getString(cursor.getColumnIndex("serversetiings_number"));
                settings.companyNumber = cursor.getString(cursor.getColumnIndex("serversetiings_company_number"));
                settings.serverUrl = cursor.getString(cursor.getColumnIndex("serversettings_url"));
                settings.phoneEditionUrl = cursor.getString(cursor.getColumnIndex("serversetiings_phoneedition_url"));
                settings.priceFormat = cursor.getInt(cursor.getColumnIndex("serversettings_priceFormat"));
                settings.regCustomerChoise = cursor.getInt(cursor.getColumnIndex("serversettings_reg_customer_choise"));
                settings.searchFilter = cursor.getString(cursor.getColumnIndex("serversettings_searchfilter"));
                settings.language = cursor.getInt(cursor.getColumnIndex("serversettings_language"));
                // The standard price list is kept in the currency column, as insertServerSettings
                // writes it.
                settings.stdPrice = cursor.getString(cursor.getColumnIndex("serversettings_currency"));
                settings.layout = cursor.getInt(cursor.getColumnIndex("serversettings_listlayouts"));
                settings.addCartItemsToNewRow = cursor.getInt(cursor.getColumnIndex("serversettings_additemtonewrow"));
                settings.showBuyDialog = cursor.getInt(cursor.getColumnIndex("serversettings_showbuydialog"));
                settings.scanTime = cursor.getInt(cursor.getColumnIndex("serversettings_scan_time"));
                settings.showSignature = cursor.getInt(cursor.getColumnIndex("serversettings_show_signature"));
            }
        } finally {
            cursor.close();
        }

        return settings;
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

    /*get the variant labels of a base item, or null when none are stored*/
    public VarLabels getVarLabelsWithId(String itemId) {
        SQLiteDatabase database = mItemsDBOpenHelper.getReadableDatabase();
        String projection[] = {"_id", "itemid", "labelshor", "labelsver"};
        // insertVarLabels adds a row on every download, so the newest row is the one read.
        Cursor cursor = database.query("varlabels_table", projection, "itemid" + " =?", new String[]{itemId},
                null, null, "_id DESC", "1");
        VarLabels varLabels = null;

        try {
            if (cursor.moveToNext()) {
                varLabels = new VarLabels(cursor.getString(cursor.getColumnIndex("itemid")),
                        cursor.getString(cursor.getColumnIndex("labelshor")),
                        cursor.getString(cursor.getColumnIndex("labelsver")));
            }
        } finally {
            cursor.close();
        }

        return varLabels;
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

    /**
     * Reads variants as insertVarArt writes them. The prices are stored from doubles into text
     * columns and read back as doubles; the two flags are stored as 1 or 0.
     */
    private ArrayList<VarArt> queryGetVarArts(String selection, String[] selectionArgs, String limit) {
        SQLiteDatabase database = mItemsDBOpenHelper.getReadableDatabase();
        ArrayList<VarArt> varArts = new ArrayList<VarArt>();
        String projection[] = {"_id", "viewid", "artno", "horpos", "vertpos", "price", "pricevat",
                "stockbalance", "stockicon", "varartname", "varartnextdel", "varartdefquant", "carartcat",
                "varartimg", "varartparent", "varartchackpackage", "varartdiscinvat", "varartdiscexvat",
                "varartdiscprocent", "varartbasepricevat", "varartbaseprice", "varartartbuy"};

        Cursor cursor = database.query("varart_table", projection, selection, selectionArgs, null, null, null, limit);

        try {
            while (cursor.moveToNext()) {
                VarArt varArt = new VarArt();
                varArt.id = cursor.getString(cursor.getColumnIndex("_id"));
                varArt.viewId = cursor.getString(cursor.getColumnIndex("viewid"));
                varArt.artNumber = cursor.getString(cursor.getColumnIndex("artno"));
                varArt.posHor = cursor.getString(cursor.getColumnIndex("horpos"));
                varArt.posVert = cursor.getString(cursor.getColumnIndex("vertpos"));
                varArt.price = cursor.getDouble(cursor.getColumnIndex("price"));
                varArt.priceVat = cursor.getDouble(cursor.getColumnIndex("pricevat"));
                varArt.stockBalance = cursor.getString(cursor.getColumnIndex("stockbalance"));
                varArt.stockIcon = cursor.getInt(cursor.getColumnIndex("stockicon"));
                varArt.name = cursor.getString(cursor.getColumnIndex("varartname"));
                varArt.nextDelivery = cursor.getString(cursor.getColumnIndex("varartnextdel"));
                varArt.defQuant = cursor.getInt(cursor.getColumnIndex("varartdefquant"));
                varArt.artCat = cursor.getString(cursor.getColumnIndex("carartcat"));
                varArt.imgUUID = cursor.getString(cursor.getColumnIndex("varartimg"));
                varArt.parentItem = cursor.getString(cursor.getColumnIndex("varartparent"));
                varArt.checkPackage = cursor.getInt(cursor.getColumnIndex("varartchackpackage")) == 1;
                varArt.discInkVat = cursor.getDouble(cursor.getColumnIndex("varartdiscinvat"));
                varArt.discExVat = cursor.getDouble(cursor.getColumnIndex("varartdiscexvat"));
                varArt.discProcent = cursor.getDouble(cursor.getColumnIndex("varartdiscprocent"));
                varArt.basePriceInkVat = cursor.getDouble(cursor.getColumnIndex("varartbasepricevat"));
                varArt.basePriceExVat = cursor.getDouble(cursor.getColumnIndex("varartbaseprice"));
                varArt.artBuy = cursor.getInt(cursor.getColumnIndex("varartartbuy")) == 1;
                varArts.add(varArt);
            }
        } finally {
            cursor.close();
        }

        return varArts;
    }

    /**
     * The variants named in an item's varArts: variant ids each followed by \u0007, as the
     * article parser builds it. The list keeps that order; ids not stored are skipped.
     */
    public ArrayList<VarArt> getVarArts(String varArtIds) {
        ArrayList<VarArt> varArts = new ArrayList<VarArt>();
        if (varArtIds == null) {
            return varArts;
        }
        for (String id : varArtIds.split("\u0007")) {
            if (!id.isEmpty()) {
                varArts.addAll(queryGetVarArts("_id" + " =?", new String[]{id}, "1"));
            }
        }
        return varArts;
    }

    /*get all variants of a base item; the parser stores the base article code as their view id*/
    public ArrayList<VarArt> getVarArtWithId(String artCode) {
        return queryGetVarArts("viewid" + " =?", new String[]{artCode}, null);
    }

    /*get the variant with this article number, or null*/
    public VarArt getVarArtWithCode(String artNumber) {
        ArrayList<VarArt> varArts = queryGetVarArts("artno" + " =?", new String[]{artNumber}, "1");
        return varArts.isEmpty() ? null : varArts.get(0);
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

    // The date the item row was last written (itemDate), or null when no item has this id
    public String getTimeStampOfItem(String id)
    {
        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
        String timeStamp = null;
        Cursor cursor = db.query("items_table", new String[] { "itemDate" },
                "_id =?", new String[] { id }, null, null, null, "1");

        try
        {
            if (cursor.moveToNext())
            {
                timeStamp = cursor.getString(cursor.getColumnIndex("itemDate"));
            }
        }
        finally
        {
            cursor.close();
        }

        return timeStamp;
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
                    String[] values = layers[i].split("\u00ff", -1);

                    if (values.length == 2)
                    {
                        itemInfo = new ItemInfo();
                        itemInfo.title = values[0];
                        itemInfo.value = values[1];
                        arrayItemInfo.add(itemInfo);
                    }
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

	public ArrayList<Item> getItemsFromSearch(String searchFieldText, String searchMode, ArrayList<String> selectedCategories) {
		ArrayList<Item> tmpItems = new ArrayList<Item>();
		ItemInfo itemInfo = new ItemInfo();
		ArrayList<ItemInfo> tmpArr = new ArrayList<ItemInfo>();
		SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();

		boolean searchInTitle = false;
		boolean searchInArticle = false;
		boolean searchInEan = false;

		String queryParts = "";
		String queryCategories = "";
		ArrayList<String> queryArgs = new ArrayList<String>();

		if(searchMode.contains("n")){
			searchInTitle = true;
		}
		if(searchMode.contains("c")){
			searchInArticle = true;
		}
		if(searchMode.contains("e")){
			searchInEan = true;
		}

		if(searchInTitle){
			queryParts = queryParts + "name like ?";
			queryArgs.add("%" + searchFieldText + "%");
		}

		if(searchInArticle){
			if(queryParts.isEmpty() == false)
				queryParts = queryParts + " or ";
			queryParts = queryParts + "artCode like ?";
			queryArgs.add(String.valueOf(searchFieldText));
		}

		if(searchInEan){
			if(queryParts.isEmpty() == false)
				queryParts = queryParts + " or ";
			queryParts = queryParts + "itemeancode like ?";
			queryArgs.add(String.valueOf(searchFieldText));
		}

		if(selectedCategories==null){
		}
		else{
			for(int i = 0; i < selectedCategories.size(); i++){
				if(queryCategories.isEmpty() == false)
					queryCategories = queryCategories + " or ";
				queryCategories = queryCategories + "catGroup like ?";
				queryArgs.add("%" + selectedCategories.get(i) + "%");
			}
		}

		if(!queryParts.isEmpty()){

			Cursor cur;
			if(selectedCategories!=null && !selectedCategories.isEmpty())
				cur = db.rawQuery("select _id,name,basename,img,priceInVat,priceExVat,catGroup,imgUuid,rowtext,searchId,isinStock,stockBalance,varArt,iteminfo,artCode,getArticle,accessories,crossItems,itemDate,firstimgtxt,secondimgtxt,itemtextinput,thirdimgtxt,secondimgurl,saleamountvat,saleprocent,thirdimgurl,secondimguuid,thirdimguuid,saleamount,firstimguuid,firstimgurl,iteminfoimg,itembuyart,scaled_prices,itemnextdelivery,itemdelivtime,itemorderingart,itemeancode,itembasepricevat,itembaseprice,itemsdefquant,itemmaxincart,itemminincart,itemdim1,itemtextinputtitle,varArts from items_table where (" + queryParts + ") and(" + queryCategories + ")", queryArgs.toArray(new String[0]));
			else
				cur = db.rawQuery("select _id,name,basename,img,priceInVat,priceExVat,catGroup,imgUuid,rowtext,searchId,isinStock,stockBalance,varArt,iteminfo,artCode,getArticle,accessories,crossItems,itemDate,firstimgtxt,secondimgtxt,itemtextinput,thirdimgtxt,secondimgurl,saleamountvat,saleprocent,thirdimgurl,secondimguuid,thirdimguuid,saleamount,firstimguuid,firstimgurl,iteminfoimg,itembuyart,scaled_prices,itemnextdelivery,itemdelivtime,itemorderingart,itemeancode,itembasepricevat,itembaseprice,itemsdefquant,itemmaxincart,itemminincart,itemdim1,itemtextinputtitle,varArts from items_table where (" + queryParts + ")", queryArgs.toArray(new String[0]));

			try {
				while(cur.moveToNext()){
					Item tmpItem = new Item();
					tmpItem.iId = cur.getString(cur.getColumnIndex("_id"));
					tmpItem.searchId = cur.getInt(cur.getColumnIndex("searchId"));
					tmpItem.title = cur.getString(cur.getColumnIndex("name"));
					tmpItem.basetitle = cur.getString(cur.getColumnIndex("basename"));
					tmpItem.urlImg = cur.getString(cur.getColumnIndex("img"));
					tmpItem.priceInVAT = Double.parseDouble(cur.getString(cur.getColumnIndex("priceInVat")));
					tmpItem.priceExVAT = Double.parseDouble(cur.getString(cur.getColumnIndex("priceExVat")));
					tmpItem.basePriceInVAT = Double.parseDouble(cur.getString(cur.getColumnIndex("itembasepricevat")));
					tmpItem.basePriceExVAT = Double.parseDouble(cur.getString(cur.getColumnIndex("itembaseprice")));
					tmpItem.categoryRefs = cur.getString(cur.getColumnIndex("catGroup"));
					tmpItem.imageUuid = cur.getString(cur.getColumnIndex("imgUuid"));
					tmpItem.rowText = cur.getString(cur.getColumnIndex("rowtext"));
					tmpItem.stockBalance = cur.getString(cur.getColumnIndex("stockBalance"));
					tmpItem.checkBalance = cur.getString(cur.getColumnIndex("isinStock"));
					tmpItem.artCode = cur.getString(cur.getColumnIndex("artCode"));
					tmpItem.varArt = cur.getString(cur.getColumnIndex("varArt"));
					tmpItem.varArts = cur.getString(cur.getColumnIndex("varArts"));
					tmpItem.getArticle = cur.getInt(cur.getColumnIndex("getArticle"));
					tmpItem.accessories = cur.getString(cur.getColumnIndex("accessories"));
					tmpItem.crossItems = cur.getString(cur.getColumnIndex("crossItems"));
					tmpItem.date = cur.getString(cur.getColumnIndex("itemDate"));
					tmpItem.firstImgUrl = cur.getString(cur.getColumnIndex("firstimgurl"));
					tmpItem.firstImgUUID = cur.getString(cur.getColumnIndex("firstimguuid"));
					tmpItem.firstImgText = cur.getString(cur.getColumnIndex("firstimgtxt"));
					tmpItem.secondImgText = cur.getString(cur.getColumnIndex("secondimgtxt"));
					tmpItem.thirdImgText = cur.getString(cur.getColumnIndex("thirdimgtxt"));
					tmpItem.itemInfoImg = cur.getString(cur.getColumnIndex("iteminfoimg"));
					tmpItem.secondImg = cur.getString(cur.getColumnIndex("secondimgurl"));
					tmpItem.secondImgUUID = cur.getString(cur.getColumnIndex("secondimguuid"));
					tmpItem.thirdImg = cur.getString(cur.getColumnIndex("thirdimgurl"));
					tmpItem.thirdImgUUID = cur.getString(cur.getColumnIndex("thirdimguuid"));
					tmpItem.delivTime = cur.getString(cur.getColumnIndex("itemdelivtime"));
					tmpItem.orderingArt = cur.getInt(cur.getColumnIndex("itemorderingart")) == 1;
					tmpItem.nextDelivery = cur.getString(cur.getColumnIndex("itemnextdelivery"));
					tmpItem.textInputTitle = cur.getString(cur.getColumnIndex("itemtextinputtitle"));
					tmpItem.buyArt = cur.getString(cur.getColumnIndex("itembuyart")).equalsIgnoreCase("1") ? true : false;
					tmpItem.textInput = cur.getString(cur.getColumnIndex("itemtextinput")).equalsIgnoreCase("1") ? true : false;
					tmpItem.saleAmount = Double.parseDouble(cur.getString(cur.getColumnIndex("saleamount")));
					tmpItem.saleAmountVat = Double.parseDouble(cur.getString(cur.getColumnIndex("saleamountvat")));
					tmpItem.saleProcent = Double.parseDouble(cur.getString(cur.getColumnIndex("saleprocent")));
					tmpItem.eanCode = cur.getString(cur.getColumnIndex("itemeancode"));
					tmpItem.dim1 = cur.getString(cur.getColumnIndex("itemdim1"));
					try{
				   tmpItem.defQuant=Integer.parseInt(cur.getString(cur.getColumnIndex("itemsdefquant")));
					}
					catch (Exception ex){
						tmpItem.defQuant=1;
					}
					try{
						tmpItem.maxInCart=Double.parseDouble(cur.getString(cur.getColumnIndex("itemmaxincart")));
						}
						catch (Exception ex){
							tmpItem.maxInCart=0;
						}
					try{
						tmpItem.minInCart=Double.parseDouble(cur.getString(cur.getColumnIndex("itemminincart")));
					}
					catch (Exception ex){
						tmpItem.minInCart=0;
					}

					tmpArr = new ArrayList<ItemInfo>();
					String ItemInfoRows [] = cur.getString(cur.getColumnIndex("iteminfo")).split("\u0007");
					for(int j = 0; j < ItemInfoRows.length; j++)
					{
						String temp [] = ItemInfoRows[j].split("\u00ff", -1);
						if (temp.length == 2) {
							itemInfo = new ItemInfo();
							itemInfo.title = temp[0];
							itemInfo.value = temp[1];
							tmpArr.add(itemInfo);
						}
					}
					tmpItem.itemInfo = tmpArr;
					String ScaledPriceRow [] = cur.getString(cur.getColumnIndex("scaled_prices")).split("\u00ff");
					for(int j = 0; j < ScaledPriceRow.length; j++)
					{
						try{
							String temp [] = ScaledPriceRow[j].split("\u0007");
							ScaledPrice skeida = new ScaledPrice();
							try{
								skeida.level = temp[0];
								skeida.price = Double.parseDouble(temp[1]);
									try{
										skeida.priceVat = Double.parseDouble(temp[2]);
										tmpItem.scaledPrices.add(skeida);

									}
									catch(Exception e){

								}
							}
							catch(Exception e){

							}
						}
						catch (Exception e){

						}

					}
					tmpItems.add(tmpItem);
				}
			}
	    finally {
			cur.close();
		}

		}

		return tmpItems;
	}
	public void updateItemsOffline(ArrayList<Item> Itams) {
		SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
		StringBuilder itemsInfosb = new StringBuilder() ;
		for (int i=0;i<Itams.size();i++) {
			StringBuilder ScaledPricesInfosb = new StringBuilder(); 
		for(int j=0;j<Itams.get(i).itemInfo.size();j++){
			
			itemsInfosb.append(Itams.get(i).itemInfo.get(j).title+"\u00ff"+Itams.get(i).itemInfo.get(j).value);
			itemsInfosb.append("\u0007");
		}
		
		ContentValues cv = new ContentValues();
		
		cv.put("priceInVat", Itams.get(i).priceInVAT);
		cv.put("priceExVat", Itams.get(i).priceExVAT);
		cv.put("itembaseprice", Itams.get(i).basePriceExVAT);
		cv.put("itembasepricevat", Itams.get(i).basePriceInVAT);
		cv.put("getArticle", 1 );
		cv.put("itemminincart", Itams.get(i).minInCart);
		cv.put("itemmaxincart", Itams.get(i).maxInCart);
		cv.put("itemtextinput",  Itams.get(i).textInput);
		cv.put("itemtextinputtitle",  Itams.get(i).textInputTitle);
		cv.put("saleamount", Itams.get(i).saleAmount);
		cv.put("saleamountvat", Itams.get(i).saleAmountVat);
		cv.put("saleprocent", Itams.get(i).saleProcent);
		cv.put("iteminfo", itemsInfosb.toString());
		cv.put("itemsdefquant", Itams.get(i).defQuant);
		cv.put("stockBalance", Itams.get(i).stockBalance);
		
		cv.put("itemnextdelivery", Itams.get(i).nextDelivery);
		cv.put("itemorderingart", Itams.get(i).orderingArt);
		cv.put("itemdelivtime", Itams.get(i).delivTime);
		cv.put("itemeancode", Itams.get(i).eanCode);
		cv.put("itemdim1", Itams.get(i).dim1);
		
		Calendar calendar = Calendar.getInstance();
		cv.put("itemDate", AplicationInfo.dateFormat.format(calendar.getTime()));
		
		for(int j=0;j < Itams.get(i).scaledPrices.size() ; j++){
				ScaledPrice a = Itams.get(i).scaledPrices.get(j);
				if(a != null){
					ScaledPricesInfosb.append(a.level+"\u0007"+a.price+"\u0007"+a.priceVat);
					if(j!=Itams.get(i).scaledPrices.size()){
						ScaledPricesInfosb.append("\u00ff");
					}
				}
		}
		cv.put("scaled_prices", ScaledPricesInfosb.toString());
		
		ScaledPricesInfosb.setLength(0);
		
		db.update("items_table", cv, "_id=?", new String[]{String.valueOf(Itams.get(i).iId)});
		
		itemsInfosb.setLength(0); 
		}
	}

	public void updateItemWithImage(String itemId, String imageUuid) {
		ContentValues cv;
		SQLiteDatabase writeDB = mItemsDBOpenHelper.getWritableDatabase();
		cv = new ContentValues();
		cv.put("imgUuid", imageUuid);

		writeDB.update("items_table", cv, "_id=?", new String[]{String.valueOf(itemId)});
	}


	public void updateItemsClearImg(){
		SQLiteDatabase writeDB = mItemsDBOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("imgUuid", "");

		writeDB.update("items_table", cv, null, null);
	}

	public boolean insertCustomerList(ArrayList<Customer> customers){
		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();
		for (int i = 0; i < customers.size(); i++) {
			if(getCustomer(customers.get(i).customerCode)!=null){
				if(!updateCustomer(customers.get(i))){
					return false;
				}
			}
			else{

				ContentValues cv = new ContentValues();
				cv.put("customercode", customers.get(i).customerCode);
				cv.put("customername", customers.get(i).customerName);
				cv.put("customerphone", customers.get(i).customerPhone);
				cv.put("customerstatus", customers.get(i).customerStatus);
				cv.put("modeoftransport", customers.get(i).modeOfTransport);
				cv.put("termsofdelivery", customers.get(i).termsOfDelivery);
				cv.put("termsofpayment", customers.get(i).termsOfPayment);
				cv.put("customergatuadress", customers.get(i).gatuAdress);
				cv.put("customergatupostadress", customers.get(i).gatuPostAdress);
				cv.put("customerpostadress", customers.get(i).postAdress);
				cv.put("customerutdadress", customers.get(i).utdadress);
				
				cv.put("customervatnbr", customers.get(i).vatNbr);
				
				cv.put("customerorgnbr", customers.get(i).orgNbr);
				cv.put("customercountrycode", customers.get(i).countryCode);
				cv.put("customerfaxnbr", customers.get(i).faxNbr);
				cv.put("pricelist", customers.get(i).priceList);
				cv.put("customerdiscount", customers.get(i).customerDicount);
				cv.put("customeransvarig", customers.get(i).ansvarig);
				cv.put("customercurrencycode", customers.get(i).currencyCode);
				cv.put("customerseller", customers.get(i).seller);
				cv.put("customerlangcode", customers.get(i).langCode);
				cv.put("customercountryname", customers.get(i).countryName);
				cv.put("pyramid_server", getServerSettings().serverName);
				cv.put("customeremail", customers.get(i).email);

				db.insert("customers_table", null, cv);
			}
		}

		return true;
	}

	public void updateCustomerDate(String customerCode){
		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		Calendar calendar = Calendar.getInstance();
		cv.put("customerdate", AplicationInfo.dateFormat.format(calendar.getTime()));
		db.update("customers_table", cv, "customercode=?", new String[]{String.valueOf(customerCode)});
	}

	public boolean updateCustomer(Customer customer){
		try {
			SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("customername", customer.customerName);
			cv.put("customerphone", customer.customerPhone);
			cv.put("customerstatus", customer.customerStatus);
			cv.put("modeoftransport", customer.modeOfTransport);
			cv.put("termsofdelivery", customer.termsOfDelivery);
			cv.put("termsofpayment", customer.termsOfPayment);
			cv.put("customergatuadress", customer.gatuAdress);
			cv.put("customergatupostadress", customer.gatuPostAdress);
			cv.put("customerpostadress", customer.postAdress);
			cv.put("customerutdadress", customer.utdadress);

			cv.put("customervatnbr", customer.vatNbr);

			cv.put("customerorgnbr", customer.orgNbr);
			cv.put("customercountrycode", customer.countryCode);
			cv.put("customerfaxnbr", customer.faxNbr);
			cv.put("pricelist", customer.priceList);
			cv.put("customerdiscount", customer.customerDicount);
			cv.put("customeransvarig", customer.ansvarig);
			cv.put("customercurrencycode", customer.currencyCode);
			cv.put("customerseller", customer.seller);
			cv.put("customerlangcode", customer.langCode);
			cv.put("customercountryname", customer.countryName);
			cv.put("pyramid_server", getServerSettings().serverName);
			cv.put("customeremail", customer.email);
			db.update("customers_table", cv, "customercode=?", new String[]{String.valueOf(customer.customerCode)});
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}



	public boolean insertContacts(ArrayList<Contact> contact) {

		ArrayList<Contact> contactsToInsert = new ArrayList<Contact>();
		if(contact.size()==0){
			return false;
		}
		else{
			for(int i = 0; i < contact.size(); i++){

				if(getContactWithContactNbr(contact.get(i).contactNbr)==null){
					contactsToInsert.add(contact.get(i));
				}
				else{
					updateContact(contact.get(i));
				}
			}
		}

		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

		for (int i = 0; i < contactsToInsert.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("currencycode", contactsToInsert.get(i).currencyCode);
			cv.put("customer", contactsToInsert.get(i).customer);
			cv.put("deliveraddress", contactsToInsert.get(i).deliveryAddress);
			cv.put("email", contactsToInsert.get(i).eMail);
			cv.put("customercat", contactsToInsert.get(i).customerCat);
			cv.put("firstname", contactsToInsert.get(i).firstName);
			cv.put("languagecode", contactsToInsert.get(i).languageCode);
			cv.put("countrycode", contactsToInsert.get(i).country);
			cv.put("lastname", contactsToInsert.get(i).lastName);
			cv.put("mobilenbr", contactsToInsert.get(i).mobileNbr);
			cv.put("contactnbr", contactsToInsert.get(i).contactNbr);
			cv.put("phonenbr", contactsToInsert.get(i).phoneNbr);
			cv.put("position", contactsToInsert.get(i).position);
			cv.put("postaddress", contactsToInsert.get(i).postAddress);
			cv.put("fullcollect", "false");

			long insertState = db.insert("contacts_table", null, cv);
			if(insertState < 0){
				return false;
			}
		}

		return true;
	}

	public void updateContact( Contact contact){
		try {
			SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("contactnbr", contact.contactNbr);
			cv.put("customer", contact.customer);
			cv.put("firstname", contact.firstName);
			cv.put("lastname", contact.lastName);

			if(contact.fullCollect){
				cv.put("currencycode", contact.currencyCode);
				cv.put("deliveraddress", contact.deliveryAddress);
				cv.put("email", contact.eMail);
				cv.put("customercat", contact.customerCat);
				cv.put("languagecode", contact.languageCode);
				cv.put("countrycode", contact.country);
				cv.put("mobilenbr", contact.mobileNbr);
				cv.put("phonenbr", contact.phoneNbr);
				cv.put("position", contact.position);
				cv.put("postaddress", contact.postAddress);
				cv.put("gatuadress", contact.gatuAddress);
				cv.put("gatupostadress", contact.gatuPostAddress);
				cv.put("phonenbrvxl", contact.phoneNbrVxl);
				cv.put("fullcollect", "true");
				cv.put("countryname", contact.countryName);

			}
			db.update("contacts_table", cv, "contactnbr=?", new String[]{String.valueOf(contact.contactNbr)});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public boolean insertXmlDoc(String xmlDoc, String customerType, String selectedViewId){
		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("offline_xmldoc_customertype", customerType);
		cv.put("offline_xmldoc", xmlDoc);
		cv.put("offline_xmldoc_viewid", selectedViewId);

		long insertState = db.insert("offline_xmldoc_table", null, cv);
		if(insertState >= 0){
			return true;
		}
		return false;
	}

	public void clearXmlDocs(){
		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

		try{
			db.delete("offline_xmldoc_table", null, null);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public String getXmlDocs(String customerType, String selectedViewId){
		String xmlDoc = "";
		SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
		try{
			String queryXmlDoc = "select " +
					"offline_xmldoc" + "," +
					"offline_xmldoc_customertype" + "," +
					"offline_xmldoc_guid" + "," +
					"offline_xmldoc_viewid" +
					" from " + "offline_xmldoc_table" +
					" where " + "offline_xmldoc_viewid" + " = ? AND " + "offline_xmldoc_customertype" + " = ? ";

			String[] args = new String[]{selectedViewId, ""+customerType};
			Cursor cursor = db.rawQuery(queryXmlDoc, args );

			try {
				while (cursor.moveToNext()){
					xmlDoc = cursor.getString(cursor.getColumnIndex("offline_xmldoc"));
				}
			}finally {
				cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return xmlDoc;
	}

	public boolean insertLinks(ArrayList<ItemLink> links) {
		if(links.size()==0){
			return false;
		}
		else{
			if(getLinksWithId(links.get(0).ItemId).size()==0) {
				SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

				for (int i = 0; i < links.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put("link_name", links.get(i).name);
					cv.put("link_link", links.get(i).link);
					cv.put("link_itemid", links.get(i).ItemId);

					long insertState = db.insert("links_table", null, cv);
					if (insertState < 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public ArrayList<ItemLink> getLinksWithId(String itemId) {
		ArrayList<ItemLink> links = new ArrayList<ItemLink>();
		SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();

		// Links come back in the order insertLinks stored them.
		Cursor cursor = db.query("links_table", new String[]{"_id", "link_name", "link_link", "link_itemid"},
				"link_itemid=?", new String[]{itemId}, null, null, "_id", null);
		try {
			while (cursor.moveToNext()) {
				ItemLink link = new ItemLink();
				link.linkId = cursor.getInt(cursor.getColumnIndex("_id"));
				link.name = cursor.getString(cursor.getColumnIndex("link_name"));
				link.link = cursor.getString(cursor.getColumnIndex("link_link"));
				link.ItemId = cursor.getString(cursor.getColumnIndex("link_itemid"));
				links.add(link);
			}
		} finally {
			cursor.close();
		}
		return links;
	}

	public boolean insertShoppingCart(ShoppingCartObject cart){
		
		if(cart.customer == null){
			return false;
		}
		
		StringBuilder articles = new StringBuilder();
		StringBuilder amountsStr = new StringBuilder();
		StringBuilder imges = new StringBuilder();
		StringBuilder names = new StringBuilder();
		StringBuilder prices = new StringBuilder();
		StringBuilder pricesInVat = new StringBuilder();
		StringBuilder customPricesInVat = new StringBuilder();
		StringBuilder customPricesExVat = new StringBuilder();
		StringBuilder artText = new StringBuilder();
		StringBuilder varArts = new StringBuilder();
		StringBuilder amountsInVat = new StringBuilder();
		StringBuilder amountsExVat = new StringBuilder();
		StringBuilder priceIdStrBuilder = new StringBuilder();
		StringBuilder basePriceIdStrBuilder = new StringBuilder();
		StringBuilder priceTypeStrBuilder = new StringBuilder();
		StringBuilder customPricesType = new StringBuilder();
		StringBuilder discStrBuilder = new StringBuilder();
		StringBuilder costsStrBuilder = new StringBuilder();
		StringBuilder basePriceStrBuilder = new StringBuilder();
		StringBuilder basePriceVatStrBuilder = new StringBuilder();
		StringBuilder rowIdStrBuilder = new StringBuilder();
		
		// every value is prefixed with the BEL character as separator
		for(int i = 0; i < cart.getItemsFromCart().size(); i++){
			articles.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).artCode);
			amountsStr.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).itemQnty);
			imges.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).imgUUid);
			names.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).name );
			prices.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).price);
			pricesInVat.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).priceVat);
			customPricesInVat.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).ownItemPriceVat);
			customPricesExVat.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).ownItemPrice);
			customPricesType.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).ownItemPriceType);
			String artTextInput = ((ShoppingCartItem) cart.getItemsFromCart().get(i)).artTextInput;
			if(artTextInput == null || artTextInput.isEmpty()){
				artTextInput = "no|textinput";
			}
			artText.append("\u0007" + artTextInput); 
			varArts.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).varItemCode);
			amountsInVat.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).amountVat);
			amountsExVat.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).amount);
			priceIdStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).priceId);
			basePriceIdStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).basePriceId);
			
			priceTypeStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).priceType);
			discStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).disc);
			costsStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).costTot);
			basePriceStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).basePrice);
			basePriceVatStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).basePriceVat);
			rowIdStrBuilder.append("\u0007" + ((ShoppingCartItem) cart.getItemsFromCart().get(i)).lockedRowId);
		}
	
		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
	
		cv.put("_id", cart.cartId);
		cv.put("shoppingcart_orgnbr", cart.orgNbr);
		cv.put("shoppingcart_name", cart.name);
		cv.put("shoppingcart_currency", cart.currency);
		cv.put("shoppingcart_contact", cart.contact);
		cv.put("shoppingcart_company", cart.customer);
		cv.put("shoppingcart_contact_name", cart.contactName);
		cv.put("shoppingcart_company_name", cart.customerName);
		cv.put("shoppingcart_comment", cart.comment);
		cv.put("shoppingcart_ownordernbr", cart.ownOrderNbr);
		cv.put("shoppingcart_wisheddeldate", cart.wishedDelDate);
		cv.put("shoppingcart_message", cart.message);
		
		cv.put("shoppingcart_articles", articles.toString());
		cv.put("shoppingcart_amount", amountsStr.toString());
		cv.put("shoppingcart_imges", imges.toString());
		cv.put("shoppingcart_names", names.toString());
		cv.put("shoppingcart_prices", prices.toString());
		
		cv.put("shoppingcart_prices_invat", pricesInVat.toString());
		cv.put("shoppingcart_customprices_invat", customPricesInVat.toString());
		cv.put("shoppingcart_customprices_exvat", customPricesExVat.toString());
		
		cv.put("shoppingcart_customprices_type", customPricesType.toString());
		
		cv.put("shoppingcart_varartcode", varArts.toString());
		cv.put("shoppingcart_articletext", artText.toString());
		cv.put("shoppingcart_discounts", discStrBuilder.toString());
		cv.put("shoppingcart_costs", costsStrBuilder.toString());
		cv.put("shoppingcart_amount_invat", amountsInVat.toString());
		cv.put("shoppingcart_amount_exvat", amountsExVat.toString());
		cv.put("shoppingcart_basepriceid", basePriceIdStrBuilder.toString());
		cv.put("shoppingcart_priceid", priceIdStrBuilder.toString());
		cv.put("shoppingcart_pricetype", priceTypeStrBuilder.toString());
		cv.put("shoppingcart_user", getuserId());
		
		cv.put("shoppingcart_baseprice", basePriceStrBuilder.toString());
		cv.put("shoppingcart_basepricevat", basePriceVatStrBuilder.toString());
		cv.put("shoppingcart_item_locked", rowIdStrBuilder.toString());
		
		cv.put("shoppingcart_done", (cart.done ? 1 : 0));
		
		Calendar calendar = Calendar.getInstance();
		cv.put("shoppingcart_date", AplicationInfo.dateFormat.format(calendar.getTime()));
		//insert cart into database
		if(db.insert("shoppingcart_table", null, cv) >= 0){
			return true;
		}else{
			return false;
		}
	}
	
	public void insertTables(Tables obj){
		//insert Tables into local db
				SQLiteDatabase dba = mItemsDBOpenHelper.getWritableDatabase();
				
				for(int i = 0; i < obj.countryList.size(); i++){
					ContentValues cvCountryTable = new ContentValues();
					cvCountryTable.put("t_country_label", obj.countryList.get(i).label);
					Calendar calendar = Calendar.getInstance();
					cvCountryTable.put("t_country_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvCountryTable.put("t_country_code", obj.countryList.get(i).code);
					cvCountryTable.put("t_country_currencycode", obj.countryList.get(i).currencyCode);
					cvCountryTable.put("t_country_langcode", obj.countryList.get(i).langCode);
					
					cvCountryTable.put("t_country_available_eline", obj.countryList.get(i).availableEline);
					cvCountryTable.put("t_country_price_display_eline", obj.countryList.get(i).priceDisplayEline);
					
					cvCountryTable.put("t_country_vat_code_private", obj.countryList.get(i).eLineVAtCodePrivate);
					cvCountryTable.put("t_country_vat_code_company", obj.countryList.get(i).eLineVatCodeCompany);
					
					dba.insert("country_table", null, cvCountryTable);
				}
				
				for(int i = 0; i < obj.currencyList.size(); i++){
					ContentValues cvCurrency = new ContentValues();
					cvCurrency.put("currency_code", obj.currencyList.get(i).code);
					Calendar calendar = Calendar.getInstance();
					cvCurrency.put("currency_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvCurrency.put("currency_isocode", obj.currencyList.get(i).isoCode);
					cvCurrency.put("currency_scale", obj.currencyList.get(i).scale);
					cvCurrency.put("currency_rounding", obj.currencyList.get(i).rounding);
					cvCurrency.put("currency_decimals", obj.currencyList.get(i).decimals);
					cvCurrency.put("currency_derigistred", (obj.currencyList.get(i).deregistered ? 1 : 0));
					cvCurrency.put("currency_sellingrate", obj.currencyList.get(i).sellingRate);
					cvCurrency.put("currency_buyingrate", obj.currencyList.get(i).buyingRate);
					cvCurrency.put("currency_bankrate", obj.currencyList.get(i).bankRate);
					cvCurrency.put("currency_eurorate", obj.currencyList.get(i).euroRate);
					cvCurrency.put("currency_label", obj.currencyList.get(i).label);
					cvCurrency.put("currency_eurocurrency", (obj.currencyList.get(i).euroCurrency ? 1 : 0));
					cvCurrency.put("currency_highest_billing_amount", obj.currencyList.get(i).highestBillingAmount);
					cvCurrency.put("currency_properties", obj.currencyList.get(i).properties);
			
					dba.insert("currency_table", null, cvCurrency);
				}
				
				for(int i = 0; i < obj.customerCatList.size(); i++){
					ContentValues cvCustomerCat = new ContentValues();
					cvCustomerCat.put("customercat_code", obj.customerCatList.get(i).code);
					Calendar calendar = Calendar.getInstance();
					cvCustomerCat.put("customercat_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvCustomerCat.put("customercat_term", obj.customerCatList.get(i).term);
					cvCustomerCat.put("customercat_label", obj.customerCatList.get(i).label);
					cvCustomerCat.put("customercat_navtree", obj.customerCatList.get(i).navTree);
					cvCustomerCat.put("customercat_threshhold", obj.customerCatList.get(i).threshold);
					cvCustomerCat.put("customercat_vardisplay", obj.customerCatList.get(i).varDisplay);
					cvCustomerCat.put("customercat_properties", obj.customerCatList.get(i).properties);
					cvCustomerCat.put("customercat_pricelist", obj.customerCatList.get(i).priceList);
					cvCustomerCat.put("customercat_priavteperson", (obj.customerCatList.get(i).privatePerson ? 1 : 0));
			
					dba.insert("customercat_table", null, cvCustomerCat);
				}
				
				for(int i = 0; i < obj.customerStatusList.size(); i++){
					ContentValues cvCustomerStatus = new ContentValues();
					cvCustomerStatus.put("customerstatus_code", obj.customerStatusList.get(i).code);
					Calendar calendar = Calendar.getInstance();
					cvCustomerStatus.put("customerstatus_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvCustomerStatus.put("customerstatus_text", obj.customerStatusList.get(i).text);
					cvCustomerStatus.put("customerstatus_level", obj.customerStatusList.get(i).level);
					cvCustomerStatus.put("customerstatus_cleaned", (obj.customerStatusList.get(i).cleaned ? 1 : 0));
					cvCustomerStatus.put("customerstatus_deregistred", (obj.customerStatusList.get(i).deregistered ? 1 : 0));
				
					dba.insert("customerstatus_table", null, cvCustomerStatus);
				}
				
				for(int i = 0; i < obj.customerTypeList.size(); i++){
					ContentValues cvCustomerType = new ContentValues();
					cvCustomerType.put("customertype_type", obj.customerTypeList.get(i).type);
					Calendar calendar = Calendar.getInstance();
					cvCustomerType.put("customertype_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvCustomerType.put("customertype_label", obj.customerTypeList.get(i).label);
					cvCustomerType.put("customertype_numberseries", obj.customerTypeList.get(i).numberSeries);
					cvCustomerType.put("customertype_info1", obj.customerTypeList.get(i).info1);
					cvCustomerType.put("customertype_info2", obj.customerTypeList.get(i).info2);
					cvCustomerType.put("customertype_projecttype", obj.customerTypeList.get(i).projectType);
					cvCustomerType.put("customertype_langcode", obj.customerTypeList.get(i).langCode);
					cvCustomerType.put("customertype_pt_customer", obj.customerTypeList.get(i).paymentTermsCustomer);
					cvCustomerType.put("customertype_dt_customer", obj.customerTypeList.get(i).deliveryTermsCustomer);
					cvCustomerType.put("customertype_transport", obj.customerTypeList.get(i).transportCustomer);
					cvCustomerType.put("customertype_pricelist", obj.customerTypeList.get(i).priceList);
					cvCustomerType.put("customertype_agreement", obj.customerTypeList.get(i).customerAgreement);
					cvCustomerType.put("customertype_currencycode", obj.customerTypeList.get(i).currencyCode);
					cvCustomerType.put("customertype_bonus", (obj.customerTypeList.get(i).bonus ? 1 : 0));
					cvCustomerType.put("customertype_customercat", obj.customerTypeList.get(i).customerCategory);
					
					dba.insert("customertype_table", null, cvCustomerType);
				}
				
				for(int i = 0; i < obj.deliveryList.size(); i++){
					ContentValues cvDelivery = new ContentValues();
					cvDelivery.put("conditions", obj.deliveryList.get(i).condotions);
					Calendar calendar = Calendar.getInstance();
					cvDelivery.put("delivery_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvDelivery.put("label", obj.deliveryList.get(i).label);
					cvDelivery.put("payed_by_sender", (obj.deliveryList.get(i).payedBySender ? 1 : 0));
					cvDelivery.put("international_code", obj.deliveryList.get(i).internationalCode);
					cvDelivery.put("shipping_payer", obj.deliveryList.get(i).shippingPayer);
					
				
					dba.insert("delivery_table", null, cvDelivery);
				}
				
				for(int i = 0; i < obj.languageList.size(); i++){
					ContentValues cvLanguage = new ContentValues();
					cvLanguage.put("code", obj.languageList.get(i).code);
					Calendar calendar = Calendar.getInstance();
					cvLanguage.put("language_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvLanguage.put("label", obj.languageList.get(i).label);
					cvLanguage.put("eline", (obj.languageList.get(i).eLine ? 1 : 0));
					cvLanguage.put("international_code", obj.languageList.get(i).internationalCode);
					
			
					dba.insert("language_table", null, cvLanguage);
				}
				
				for(int i = 0; i < obj.paymentList.size(); i++){
					ContentValues cvPayment = new ContentValues();
					cvPayment.put("condition", obj.paymentList.get(i).condition);
					Calendar calendar = Calendar.getInstance();
					cvPayment.put("payment_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvPayment.put("label", obj.paymentList.get(i).label);
					cvPayment.put("payment_time", obj.paymentList.get(i).paymentTime);
					cvPayment.put("cash_discount_days", obj.paymentList.get(i).cashDiscountDays);
					cvPayment.put("cash_discount_procent", obj.paymentList.get(i).cashDiscountProcent);
					cvPayment.put("cash_discount_shipping", (obj.paymentList.get(i).cashDiscountShipping ? 1 : 0));
					cvPayment.put("free_deliverymonth", (obj.paymentList.get(i).freeDeliveryMonth ? 1 : 0));
					cvPayment.put("international_code", obj.paymentList.get(i).internationalCode);
					cvPayment.put("reskontra", (obj.paymentList.get(i).reskontra ? 1 : 0));
					cvPayment.put("expirationdate_calculation", obj.paymentList.get(i).expirationDateCalculation);
					cvPayment.put("included_in_the_credit", (obj.paymentList.get(i).includedInTheCredit ? 1 : 0));
					
					dba.insert("payment_table", null, cvPayment);
					
				}
				
				for(int i = 0; i < obj.positionList.size(); i++){
					ContentValues cvPosition = new ContentValues();
					cvPosition.put("position", obj.positionList.get(i).position);
					Calendar calendar = Calendar.getInstance();
					cvPosition.put("position_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvPosition.put("label", obj.positionList.get(i).label);
					
					dba.insert("position_table", null, cvPosition);
				}
				
				for(int i = 0; i < obj.priceList.size(); i++){
					ContentValues cvPrice = new ContentValues();
					cvPrice.put("pricelist", obj.priceList.get(i).priceList);
					Calendar calendar = Calendar.getInstance();
					cvPrice.put("pricelist_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvPrice.put("label", obj.priceList.get(i).label);
					cvPrice.put("properties", obj.priceList.get(i).properties);
					
					dba.insert("price_table", null, cvPrice);
				}
				
				for(int i = 0; i < obj.transportList.size(); i++){
					ContentValues cvTransport = new ContentValues();
					cvTransport.put("transport_way", obj.transportList.get(i).transportWay);
					Calendar calendar = Calendar.getInstance();
					cvTransport.put("transport_date", AplicationInfo.dateFormat.format(calendar.getTime()));
					cvTransport.put("label", obj.transportList.get(i).label);
					cvTransport.put("transport_method", obj.transportList.get(i).transportMethod);
					
					dba.insert("transport_table", null, cvTransport);
				}
				
				ContentValues cvGeneralSettings = new ContentValues();
				
				cvGeneralSettings.put("display_props", obj.disPlayProperties);
				cvGeneralSettings.put("deliveryadress_props", obj.deliveryAdressProperties);
				cvGeneralSettings.put("ballance_props", obj.ballanceProperties);
				cvGeneralSettings.put("checkout_props", obj.checkOutProperties);
				cvGeneralSettings.put("checkout_roworder", obj.checkOutRowOrder);
				cvGeneralSettings.put("emarket_title", obj.eMarketTitle);
				cvGeneralSettings.put("min_total", obj.minTotal);
				cvGeneralSettings.put("eorder_limit", obj.eOrderLimit);
				cvGeneralSettings.put("min_balance", obj.minBalance);
				cvGeneralSettings.put("max_balance", obj.maxBalance);
				cvGeneralSettings.put("email_props", obj.mailProperties);
				
				dba.insert("general_settings_table", null, cvGeneralSettings);
				
	}
	
	public boolean insertOrder(Order order){
		SQLiteDatabase dba = mItemsDBOpenHelper.getWritableDatabase();
		ContentValues orderCont = new ContentValues();
		orderCont.put("order_id", order.orderNbr);
		if(order.orderDate != null  && !order.orderDate.isEmpty()){
			orderCont.put("order_date", order.orderDate);
		}else{
			Calendar calendar = Calendar.getInstance();
			orderCont.put("order_date", AplicationInfo.dateFormat.format(calendar.getTime()));
		}
		orderCont.put("order_cartname", order.cartName);
		orderCont.put("order_cartid", order.cartCode);
		orderCont.put("order_customername", order.customerName);
		orderCont.put("order_customerid", order.customerCode);
		orderCont.put("order_contactname", order.contactName);
		orderCont.put("order_contactid", order.contactCode);
		orderCont.put("order_offer", (order.offer ? 1 : 0));
		orderCont.put("order_user", getuserId());
		
		orderCont.put("order_sum_exvat", order.orderSumExVat);
		orderCont.put("order_sum_invat", order.orderSumInVat);
		orderCont.put("order_customerdiscount", order.customerDiscount);
		orderCont.put("order_customerdiscountvat", order.customerDiscountVat);
		orderCont.put("order_orgernbr", order.orgNbr);
		orderCont.put("order_lev1", order.lev1);
		orderCont.put("order_lev2", order.lev2);
		orderCont.put("order_lev3", order.lev3);
		orderCont.put("order_lev4", order.lev4);
		orderCont.put("order_lev5", order.lev5);
		orderCont.put("order_lev6", order.lev6);
		orderCont.put("order_lev7", order.lev7);
		orderCont.put("order_currency", order.currency);
		orderCont.put("order_your_ordernbr", order.yourOrderNbr);
		orderCont.put("order_seller", order.seller);
		orderCont.put("order_delivway", order.delivWay);
		orderCont.put("order_delivfee", order.delivFee);
		orderCont.put("order_paymethod", order.payMethod);
		orderCont.put("order_servicefee", order.serviceFee);
		orderCont.put("order_vatamount", order.vatAmount);
		orderCont.put("order_total", order.total);
		orderCont.put("order_message", order.message);
		orderCont.put("order_status", order.statusCode);
		
		
		if(dba.insert("order_table", null, orderCont) >= 0){
			return true;
		}else{
			return false;
		}
		
	}
	
	public void deleteOrder(String orderNbr){
		SQLiteDatabase dba = mItemsDBOpenHelper.getWritableDatabase();
		
		try{
			dba.delete("order_table", "order_id=?", new String[]{orderNbr});
		}catch(Exception e){
		}
	}
	
	public void updateCategoryWithImage( String imgUUID, int catNbr){
		SQLiteDatabase dba = mItemsDBOpenHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("img", imgUUID);
		dba.update("category_table", cv, "_id=" + catNbr, null);
	}
	
	public void updateCategoryWithImageUrl(String imgUrl, String imageName,  int catNbr){
		SQLiteDatabase dba = mItemsDBOpenHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("imageName", imageName);
		cv.put("imgUrl", imgUrl);
		cv.put("gotimg", 1);
		dba.update("category_table", cv, "_id=" + catNbr, null);
	}
	
	public void updateCategoriesClearImg(){
		SQLiteDatabase dba = mItemsDBOpenHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("img", "");
		dba.update("category_table", cv, null, null);
	}
	
	public void clearOldNavTree(){
		SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
	
		db.delete("category_table", null, null);
	}

	/**
	 * Empties the tables insertTables fills, general settings included, so the next insertTables
	 * does not add its rows next to old ones.
	 */
	public void clearTables(){
		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

		db.delete("country_table", null, null);
		db.delete("currency_table", null, null);
		db.delete("customercat_table", null, null);
		db.delete("customerstatus_table", null, null);
		db.delete("customertype_table", null, null);
		db.delete("delivery_table", null, null);
		db.delete("language_table", null, null);
		db.delete("payment_table", null, null);
		db.delete("position_table", null, null);
		db.delete("price_table", null, null);
		db.delete("transport_table", null, null);
		db.delete("general_settings_table", null, null);
	}

	/**
	 * Clears what is downloaded from the server so it is fetched again: the category tree, the
	 * items with their variants, labels and links, the offline documents and the tables. The
	 * download date is reset, so the next navigation tree starts the item downloads at once. With
	 * all set, the stored customers and contacts go too; a customer and contact passed in are
	 * stored again, so a contact user stays bound to its own. The user, the server settings,
	 * the translations, the carts and the orders are kept.
	 */
	public void clearDb(boolean all, Customer customer, Contact contact){
		SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

		clearOldNavTree();
		db.delete("items_table", null, null);
		db.delete("varart_table", null, null);
		db.delete("varlabels_table", null, null);
		db.delete("links_table", null, null);
		clearXmlDocs();
		clearTables();

		if(all){
			db.delete("customers_table", null, null);
			db.delete("contacts_table", null, null);
			if(customer != null){
				ArrayList<Customer> customers = new ArrayList<Customer>();
				customers.add(customer);
				insertCustomerList(customers);
			}
			if(contact != null){
				ArrayList<Contact> contacts = new ArrayList<Contact>();
				contacts.add(contact);
				insertContacts(contacts);
			}
		}

		resetDlServiceDate();
	}

    public ArrayList<ShoppingCartObject> queryGetShoppingCarts(String where, String[] args) {
        ArrayList<ShoppingCartObject> cartsList = new ArrayList<>();

        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();

        Cursor c = db.rawQuery("select shoppingcart_articles,shoppingcart_comment,shoppingcart_varartcode,_id,shoppingcart_name," +
                "shoppingcart_orgnbr,shoppingcart_amount,shoppingcart_imges,shoppingcart_names," +
                "shoppingcart_prices,shoppingcart_prices_invat,shoppingcart_company," +
                "shoppingcart_contact,shoppingcart_date," +
                "shoppingcart_articletext,shoppingcart_customprices_invat,shoppingcart_customprices_exvat," +
                "shoppingcart_amount_invat,shoppingcart_pricetype,shoppingcart_priceid," +
                "shoppingcart_basepriceid,shoppingcart_ownordernbr,shoppingcart_wisheddeldate," +
                "shoppingcart_amount_exvat,shoppingcart_message,shoppingcart_company_name," +
                "shoppingcart_contact_name,shoppingcart_currency,shoppingcart_done,shoppingcart_customprices_type," +
                "shoppingcart_discounts,shoppingcart_costs,shoppingcart_baseprice,shoppingcart_basepricevat," +
                "shoppingcart_item_locked " +
                "from shoppingcart_table where "+ where, args);

        try {
            while (c.moveToNext()) {
                ShoppingCartObject cart = new ShoppingCartObject();
                String[] articles = c.getString(c.getColumnIndex("shoppingcart_articles")).split("\u0007");
                String[] amounts = c.getString(c.getColumnIndex("shoppingcart_amount")).split("\u0007");
                String[] imgs=c.getString(c.getColumnIndex("shoppingcart_imges")).split("\u0007");
                String[] names=c.getString(c.getColumnIndex("shoppingcart_names")).split("\u0007");
                String[] prices=c.getString(c.getColumnIndex("shoppingcart_prices")).split("\u0007");
                String[] pricesInvat=c.getString(c.getColumnIndex("shoppingcart_prices_invat")).split("\u0007");
                String[] custompricesInvat =c.getString(c.getColumnIndex("shoppingcart_customprices_invat")).split("\u0007");
                String[] custompricesExvat =c.getString(c.getColumnIndex("shoppingcart_customprices_exvat")).split("\u0007");
                String[] pricesType =c.getString(c.getColumnIndex("shoppingcart_customprices_type")).split("\u0007");
                String[] varArtCodes =c.getString(c.getColumnIndex("shoppingcart_varartcode")).split("\u0007");
                String[] artText =c.getString(c.getColumnIndex("shoppingcart_articletext")).split("\u0007");
                String[] amountsVat =c.getString(c.getColumnIndex("shoppingcart_amount_invat")).split("\u0007");
                String[] amountsExVat =c.getString(c.getColumnIndex("shoppingcart_amount_exvat")).split("\u0007");
                String[] shoppingcart_basepriceid =c.getString(c.getColumnIndex("shoppingcart_basepriceid")).split("\u0007");
                String[] shoppingcart_priceid =c.getString(c.getColumnIndex("shoppingcart_priceid")).split("\u0007");
                String[] shoppingcart_pricetype =c.getString(c.getColumnIndex("shoppingcart_pricetype")).split("\u0007");
                String[] shoppingcart_discounts =c.getString(c.getColumnIndex("shoppingcart_discounts")).split("\u0007");
                String[] shoppingcart_baseprice =c.getString(c.getColumnIndex("shoppingcart_baseprice")).split("\u0007");
                String[] shoppingcart_basepricevat =c.getString(c.getColumnIndex("shoppingcart_basepricevat")).split("\u0007");
                String[] shoppingcart_costs =c.getString(c.getColumnIndex("shoppingcart_costs")).split("\u0007");

                String []pucarty_item_locked =c.getString(c.getColumnIndex("shoppingcart_item_locked")).split("\u0007");

                cart.comment = c.getString(c.getColumnIndex("shoppingcart_comment"));
                cart.name = c.getString(c.getColumnIndex("shoppingcart_name"));

                cart.orgNbr = c.getString(c.getColumnIndex("shoppingcart_orgnbr"));
                cart.cartId = c.getString(c.getColumnIndex("_id"));
                cart.ownOrderNbr = c.getString(c.getColumnIndex("shoppingcart_ownordernbr"));
                cart.wishedDelDate = c.getString(c.getColumnIndex("shoppingcart_wisheddeldate"));
                cart.message = c.getString(c.getColumnIndex("shoppingcart_message"));
                cart.contact = c.getString(c.getColumnIndex("shoppingcart_contact"));
                cart.contactName = c.getString(c.getColumnIndex("shoppingcart_contact_name"));
                cart.customerName = c.getString(c.getColumnIndex("shoppingcart_company_name"));
                cart.customer = c.getString(c.getColumnIndex("shoppingcart_company"));
                cart.currency = c.getString(c.getColumnIndex("shoppingcart_currency"));
                cart.done = c.getInt(c.getColumnIndex("shoppingcart_done")) == 1;
                cart.date = c.getString(c.getColumnIndex("shoppingcart_date"));

                // the stored lists are read from index 1 on
                for (int i = 1; i < articles.length; i++) {
                    //add items to shopping chart using local uri for the image
                    String uri = "";
                    ShoppingCartItem cartItem;
                    try {                        //try local URI first
                        String s = Environment
                                .getExternalStorageDirectory()
                                + "/ESeller"
                                + File.separator + imgs[i];
                        File f = new File(s);
                        if (f.exists()) uri = imgs[i];
                        else {  //fall back to the item's image uuid
                            Item item = getItemWithArtCode(articles[i]);
                            if (item.imageUuid!=null)
                                uri = item.imageUuid;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cartItem = new ShoppingCartItem(articles[i], Integer.parseInt(amounts[i]), names[i], uri,
                            Double.parseDouble(amountsExVat[i]),Double.parseDouble(amountsVat[i]),
                            varArtCodes[i],Double.parseDouble(prices[i]), Double.parseDouble(pricesInvat[i]),
                            Double.parseDouble(shoppingcart_costs[i]),Double.parseDouble(shoppingcart_discounts[i]));

                    cartItem.ownItemPrice = Double.parseDouble(custompricesExvat[i]);
                    cartItem.ownItemPriceVat = Double.parseDouble(custompricesInvat[i]);
                    cartItem.ownItemPriceType = Integer.parseInt(pricesType[i]);
                    cartItem.amountVat = Double.parseDouble(amountsVat[i]);
                    cartItem.amount = Double.parseDouble(amountsExVat[i]);
                    cartItem.basePriceId = shoppingcart_basepriceid[i];
                    cartItem.priceId = shoppingcart_priceid[i];
                    cartItem.priceType = shoppingcart_pricetype[i];
                    cartItem.basePrice = Double.parseDouble(shoppingcart_baseprice[i]);
                    cartItem.basePriceVat = Double.parseDouble(shoppingcart_basepricevat[i]);
                    if (artText[i] !=null && !artText[i].isEmpty() && !artText[i].equals("no|textinput"))
                        cartItem.setArtText(artText[i]);
                    else cartItem.setArtText("");
                    cartItem.lockedRowId = pucarty_item_locked[i];
                    cart.addItemToCart(cartItem, -1);
                }

                cartsList.add(cart);
            }
        } finally {
            c.close();
        }

        return cartsList;
    }



    public ArrayList<ShoppingCartObject> getShoppingCartsFromContact(String contactCode) {
        ArrayList<ShoppingCartObject> carts;
        if (contactCode!=null && contactCode.equals("-1"))
            carts = queryGetShoppingCarts("shoppingcart_user = ? AND shoppingcart_done = ? ",
                    new String[] {getuserId(),"0"});
        else
            carts = queryGetShoppingCarts("shoppingcart_user = ? AND shoppingcart_contact = ? AND shoppingcart_done = ? ",
                    new String[] {getuserId(),""+contactCode,"0"});
        return carts;
    }

    public ArrayList<ShoppingCartObject> getShoppingCartsWithName(String name) {
        ArrayList<ShoppingCartObject> carts = queryGetShoppingCarts("shoppingcart_user = ? AND shoppingcart_name = ? AND shoppingcart_done = ? ",
                new String[] {getuserId(),""+name,"0"});
        return carts;
    }

    public ShoppingCartObject getShoppingCartWithId(String id) {
        ShoppingCartObject cart = null;
            ArrayList<ShoppingCartObject> carts = queryGetShoppingCarts("shoppingcart_user = ? AND _id = ? ",
                    new String[] {getuserId(),""+id});
            if (carts != null && !carts.isEmpty()) {
                cart = carts.get(0);
            }
        return cart;
    }

    public int getAmountOfShoppingCarts(String contactCode) {
        ArrayList<Integer> carts = new ArrayList<>();

        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();

        Cursor c = db.rawQuery("select _id from shoppingcart_table where shoppingcart_user = ? AND shoppingcart_contact = ? AND shoppingcart_done = ? ",
                new String[] {getuserId(),""+contactCode,"0"});
        try {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                carts.add(id);
            }
        } finally {
            c.close();
        }
        return carts.size();


    }

    /**
     * Stores the cart's current content over its row. The row is written by insertShoppingCart,
     * so it is serialized exactly as a new cart (with the current user and the current date),
     * after the old row with the same _id is deleted. Both happen in one transaction: a cart that
     * was never stored is not added, and a cart insertShoppingCart refuses (no customer) leaves
     * the stored row as it was.
     */
    public void updateShoppingCartWithId(ShoppingCartObject cart) {
        SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            if (db.delete("shoppingcart_table", "_id = ? ", new String[] {cart.cartId}) > 0
                    && insertShoppingCart(cart)) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    public void deleteShoppingCart(ShoppingCartObject cart) {
        SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

        db.delete("shoppingcart_table", "_id = ? ", new String[] {cart.cartId});
    }

    /**
     * Marks the cart as ordered and stores it. Done carts stay in the table but are left out of
     * the contact's cart lists, which ask for shoppingcart_done = 0.
     */
    public void ShoppingCartDone(ShoppingCartObject cart) {
        cart.done = true;
        updateShoppingCartWithId(cart);
    }



    //================================ CUSTOMER ==================

    private ArrayList<Customer> queryGetCustomer(String where, String[] args) {
        ArrayList<Customer> customers = new ArrayList<>();

        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select _id,customercode,termsofdelivery,customername,termsofpayment,customerphone," +
                            "customerstatus,modeoftransport,customerpostadress,customergatuadress," +
                            "customergatupostadress,customerutdadress,customervatnbr,customerorgnbr," +
                            "customercountrycode,customerfaxnbr,customeransvarig,customercurrencycode," +
                            "customerseller,customerlangcode,customercountryname,customeremail," +
                            "customerdate,customerdiscount,pricelist from customers_table where "+ where, args);

            while (c.moveToNext()) {
                Customer mCustomer = new Customer();

                mCustomer.customerCode = c.getString(c.getColumnIndex("customercode"));
                mCustomer.customerName = c.getString(c.getColumnIndex("customername"));
                mCustomer.customerPhone = c.getString(c.getColumnIndex("customerphone"));
                mCustomer.customerStatus = c.getString(c.getColumnIndex("customerstatus"));
                mCustomer.modeOfTransport = c.getString(c.getColumnIndex("modeoftransport"));
                mCustomer.termsOfDelivery = c.getString(c.getColumnIndex("termsofdelivery"));
                mCustomer.termsOfPayment = c.getString(c.getColumnIndex("termsofpayment"));
                mCustomer.id = c.getInt(c.getColumnIndex("_id"));
                mCustomer.postAdress = c.getString(c.getColumnIndex("customerpostadress"));
                mCustomer.gatuAdress =  c.getString(c.getColumnIndex("customergatuadress"));
                mCustomer.gatuPostAdress = c.getString(c.getColumnIndex("customergatupostadress"));
                mCustomer.utdadress = c.getString(c.getColumnIndex("customerutdadress"));
                mCustomer.vatNbr = c.getString(c.getColumnIndex("customervatnbr"));
                mCustomer.orgNbr = c.getString(c.getColumnIndex("customerorgnbr"));
                mCustomer.countryCode = c.getString(c.getColumnIndex("customercountrycode"));
                mCustomer.faxNbr = c.getString(c.getColumnIndex("customerfaxnbr"));
                mCustomer.priceList =  c.getString(c.getColumnIndex("pricelist"));
                mCustomer.ansvarig = c.getString(c.getColumnIndex("customeransvarig"));
                mCustomer.currencyCode = c.getString(c.getColumnIndex("customercurrencycode"));
                mCustomer.seller = c.getString(c.getColumnIndex("customerseller"));
                mCustomer.langCode = c.getString(c.getColumnIndex("customerlangcode"));
                mCustomer.countryName = c.getString(c.getColumnIndex("customercountryname"));
                mCustomer.email = c.getString(c.getColumnIndex("customeremail"));
                mCustomer.date = c.getString(c.getColumnIndex("customerdate"));
                try {
                    mCustomer.customerDicount = Double.parseDouble(c.getString(c.getColumnIndex("customerdiscount")));
                } catch (Exception e)
                {
                    mCustomer.customerDicount = 0;
                }

                customers.add(mCustomer);
            }
        } finally {
            if (c!=null)
            c.close();
        }

        return customers;
    }

    public Customer getCustomer(String code) {
        Customer customer = null;
        ArrayList<Customer> customers = queryGetCustomer("customercode = ? AND pyramid_server = ? ",
                new String[]{code,""+getServerSettings().serverName});
        if (customers!=null && !customers.isEmpty()) {
            customer = customers.get(0);
        }
        return customer;
    }

    public ArrayList<Customer> getCustomers() {
        ArrayList<Customer> customers = queryGetCustomer("pyramid_server = ? ",
                new String[]{""+getServerSettings().serverName});
        return customers;
    }

    //=========================== CONTACTS =========================
    
    private ArrayList<Contact> queryGetContacts(String selection, String[] selectionArgs,String groupBy, 
                                                String having, String orderBy, String limit) {
        ArrayList<Contact> contacts = new ArrayList<>();

        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
        Cursor c = db.query("contacts_table", new String[]{"currencycode","customer","deliveraddress","email","firstname",
                        "_id","languagecode","lastname","mobilenbr","contactnbr","phonenbr","position",
                        "postaddress","customercat","countrycode","gatuadress","gatupostadress","phonenbrvxl",
                        "fullcollect","countryname"}, 
                                        selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (c.moveToNext()) {
                Contact mContact = new Contact();

                mContact.contactNbr = c.getString(c.getColumnIndex("contactnbr"));
                mContact.currencyCode = c.getString(c.getColumnIndex("currencycode"));
                mContact.customer = c.getString(c.getColumnIndex("customer"));
                mContact.deliveryAddress = c.getString(c.getColumnIndex("deliveraddress"));
                mContact.eMail = c.getString(c.getColumnIndex("email"));
                mContact.firstName = c.getString(c.getColumnIndex("firstname"));
                mContact.id = c.getInt(c.getColumnIndex("_id"));
                mContact.customerCat =  c.getString(c.getColumnIndex("customercat"));
                mContact.languageCode = c.getString(c.getColumnIndex("languagecode"));
                mContact.country = c.getString(c.getColumnIndex("countrycode"));
                mContact.lastName = c.getString(c.getColumnIndex("lastname"));
                mContact.mobileNbr = c.getString(c.getColumnIndex("mobilenbr"));
                mContact.phoneNbr = c.getString(c.getColumnIndex("phonenbr"));
                mContact.position = c.getString(c.getColumnIndex("position"));
                mContact.postAddress =  c.getString(c.getColumnIndex("postaddress"));
                mContact.gatuAddress = c.getString(c.getColumnIndex("gatuadress"));
                mContact.gatuPostAddress = c.getString(c.getColumnIndex("gatupostadress"));
                mContact.phoneNbrVxl =  c.getString(c.getColumnIndex("phonenbrvxl"));
                mContact.fullCollect =  c.getString(c.getColumnIndex("fullcollect")).equalsIgnoreCase("true");
                mContact.countryName = c.getString(c.getColumnIndex("countryname"));

                contacts.add(mContact);
            }
        } finally {
            c.close();
        }

        return contacts;

    }

    public ArrayList<Contact> getContactsForCustomer(String customerCode) {
        ArrayList<Contact> contacts= queryGetContacts("customer =?",new String[]{customerCode},null,null,null,null);
        return contacts;
    }

    public Contact getContactWithContactNbr(String contactNbr) {
        Contact contact = null;
        ArrayList<Contact> contacts= queryGetContacts("contactnbr =?",new String[]{contactNbr},null,null,null,null);
        if (contacts != null && !contacts.isEmpty()) {
            contact = contacts.get(0);
        }
        return contact;
    }

    public Contact getContactWithCustomerCat(String contactNbr) {
        Contact contact = null;
        ArrayList<Contact> contacts= queryGetContacts("customercat =?",new String[]{""+contactNbr},null,null,null,null);
        if (contacts != null && !contacts.isEmpty()) {
            contact = contacts.get(0);
        }
        return contact;
    }

    //==========================ORDER=================================================

    private ArrayList<Order> queryGetOrder(String where, String[] args) {
        ArrayList<Order> orders = new ArrayList<>();

        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select order_id,order_date,order_cartid,order_contactid,order_customerid," +
                "order_customername,order_offer,order_contactname,order_cartname,order_sum_exvat," +
                "order_sum_invat,order_orgernbr,order_lev1,order_lev2,order_lev3,order_lev4," +
                "order_lev5,order_lev6,order_lev7,order_currency,order_your_ordernbr,order_seller," +
                "order_delivway,order_delivfee,order_paymethod,order_servicefee,order_vatamount," +
                "order_total,order_message,order_status,order_customerdiscount,order_customerdiscountvat from order_table where "+ where, args);
        try {
            while (c.moveToNext()) {
                Order order = new Order();

                order.cartName = c.getString(c.getColumnIndex("order_cartname"));
                order.cartCode = c.getString(c.getColumnIndex("order_cartid"));
                order.contactName = c.getString(c.getColumnIndex("order_contactname"));
                order.contactCode = c.getString(c.getColumnIndex("order_contactid"));
                order.customerName = c.getString(c.getColumnIndex("order_customername"));
                order.customerCode = c.getString(c.getColumnIndex("order_customerid"));
                order.offer = c.getInt(c.getColumnIndex("order_offer")) == 1;
                order.orderDate = c.getString(c.getColumnIndex("order_date"));
                order.orderNbr = c.getString(c.getColumnIndex("order_id"));
                order.orgNbr =  c.getString(c.getColumnIndex("order_orgernbr"));
                order.lev1 = c.getString(c.getColumnIndex("order_lev1"));
                order.lev2 = c.getString(c.getColumnIndex("order_lev2"));
                order.lev3 = c.getString(c.getColumnIndex("order_lev3"));
                order.lev4 = c.getString(c.getColumnIndex("order_lev4"));
                order.lev5 = c.getString(c.getColumnIndex("order_lev5"));
                order.lev6 = c.getString(c.getColumnIndex("order_lev6"));
                order.lev7 = c.getString(c.getColumnIndex("order_lev7"));
                order.currency = c.getString(c.getColumnIndex("order_currency"));
                order.yourOrderNbr = c.getString(c.getColumnIndex("order_your_ordernbr"));
                order.seller = c.getString(c.getColumnIndex("order_seller"));
                order.delivWay = c.getString(c.getColumnIndex("order_delivway"));
                order.payMethod = c.getString(c.getColumnIndex("order_paymethod"));
                order.message = c.getString(c.getColumnIndex("order_message"));
                order.statusCode =  c.getString(c.getColumnIndex("order_status"));
                try {
                    order.delivFee = Double.parseDouble(c.getString(c.getColumnIndex("order_delivfee")));
                } catch (Exception e)
                {
                    order.delivFee = 0;
                }
                try {
                    order.serviceFee = Double.parseDouble(c.getString(c.getColumnIndex("order_servicefee")));
                } catch (Exception e)
                {
                    order.serviceFee = 0;
                }
                try {
                    order.vatAmount = Double.parseDouble(c.getString(c.getColumnIndex("order_vatamount")));
                } catch (Exception e)
                {
                    order.vatAmount = 0;
                }
                try {
                    order.total = Double.parseDouble(c.getString(c.getColumnIndex("order_total")));
                } catch (Exception e)
                {
                    order.total = 0;
                }
                try {
                    order.orderSumExVat = Double.parseDouble(c.getString(c.getColumnIndex("order_sum_exvat")));
                } catch (Exception e)
                {
                    order.orderSumExVat = 0;
                }
                try {
                    order.orderSumInVat = Double.parseDouble(c.getString(c.getColumnIndex("order_sum_invat")));
                } catch (Exception e)
                {
                    order.orderSumInVat = 0;
                }

                try {
                    order.customerDiscount = Double.parseDouble(c.getString(c.getColumnIndex("order_customerdiscount")));
                } catch (Exception e)
                {
                    order.customerDiscount = 0;
                }

                try {
                    order.customerDiscountVat = Double.parseDouble(c.getString(c.getColumnIndex("order_customerdiscountvat")));
                } catch (Exception e)
                {
                    order.customerDiscountVat = 0;
                }
                orders.add(order);
            }
        } finally {
            c.close();
        }

        return orders;

    }

    public Order getOrderWithNumber(String orderNbr, int offer) {
        Order result = null;

            ArrayList<Order> orders = queryGetOrder("order_user = ? AND order_id = ? AND order_offer = ? ",
                    new String[]{getuserId(),orderNbr,""+offer});
            if (orders != null && !orders.isEmpty()) {
                result = orders.get(0);
            }
        return result;
    }

    //get order from customer
    public ArrayList<Order> getOrderFromCustomer(String customer_id, int order_offer) {
        // The three placeholders are bound in order to the user id, the customer id and the offer
        // flag, so the array below must keep that order.
        String order_where = "order_user" + " = ? AND " +
                "order_customerid" + " = ? AND " +
                "order_offer" + " = ? ";
        // The order_offer int is turned into a string because selection arguments are bound as
        // text. For example, 1 becomes "1".
        String[] order_where_content = new String[]{
                getuserId(), customer_id, order_offer + ""
        };

        // Filtering and row mapping happen in queryGetOrder. The result covers only orders for the
        // current user that match both the customer and the offer flag.
        return queryGetOrder(order_where, order_where_content);
    }

    //get all orders

    public ArrayList<Order> getAllOrders(int order_offer) {
        // The same query as for one customer but without the customer filter. The two placeholders
        // take the user id and the offer flag, in that order.
        String order_where = "order_user" + " = ? AND " +
                "order_offer" + " = ? ";
        String[] order_where_content = new String[]{
                getuserId(), order_offer + ""
        };
        return queryGetOrder(order_where, order_where_content);
    }

    //**************************LANGUAGES with queries and table names***********************************//
    //get languages

    public ArrayList<Translations> getTranslations() {
        // Returns every translation row, or an empty list when the table is empty. It never
        // returns null.
        ArrayList<Translations> mTranslationsArrayList = new ArrayList<>();
        String[] translation_table_columns = {"translation_id", // 0
                "translation_name", // 1
                "translation_file", // 2
                "translation_active", // 3
                "translation_code", // 4
        };


        //query translation table within table names and columns and where condition
        Cursor translation_cursor = mItemsDBOpenHelper.getReadableDatabase().query(
                "translation_table", // The table to query
                translation_table_columns,           // The columns to return
                null,  // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );


        try {

            while (translation_cursor.moveToNext()) {
                Translations mTranslationToAdd = new Translations();
                mTranslationToAdd.id = translation_cursor.getInt(translation_cursor.getColumnIndex("translation_id"));
                mTranslationToAdd.name = translation_cursor.getString(translation_cursor.getColumnIndex("translation_name"));
                mTranslationToAdd.fileName = translation_cursor.getString(translation_cursor.getColumnIndex("translation_file"));
                // Only a stored value of exactly 1 means active. Any other value, including 0,
                // reads as false.
                mTranslationToAdd.active = translation_cursor.getInt(translation_cursor.getColumnIndex("translation_active")) == 1;
                mTranslationToAdd.code = translation_cursor.getString(translation_cursor.getColumnIndex("translation_code"));

                mTranslationsArrayList.add(mTranslationToAdd);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a column throws.
            translation_cursor.close();
        }

        return mTranslationsArrayList;
    }

    //get active translation

    public Translations getActiveTranslation() {
        // Stays null when no row has translation_active = 1, and callers must handle that case.
        Translations mTranslation = null;

        String[] translation_table_columns = {"translation_id", // 0
                "translation_name", // 1
                "translation_file", // 2
                "translation_active", // 3
                "translation_code", // 4
        };

        // The active flag is compared with the bound text "1", which matches the integer 1 that
        // the code stores.
        String where = "translation_active" + " = ?";
        String[] whereArgs = {"1"};

        //query translation table within table names and columns and where condition
        Cursor translation_cursor = mItemsDBOpenHelper.getReadableDatabase().query(
                "translation_table", // The table to query
                translation_table_columns,           // The columns to return
                where,  // The columns for the WHERE clause
                whereArgs,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                "1"
        );


        try {

            // With the limit "1" this loop runs at most once. If more than one row were flagged
            // active, which one is returned depends on SQLite's row order.
            while (translation_cursor.moveToNext()) {
                mTranslation = new Translations();
                mTranslation.id = translation_cursor.getInt(translation_cursor.getColumnIndex("translation_id"));
                mTranslation.name = translation_cursor.getString(translation_cursor.getColumnIndex("translation_name"));
                mTranslation.fileName = translation_cursor.getString(translation_cursor.getColumnIndex("translation_file"));
                mTranslation.active = translation_cursor.getInt(translation_cursor.getColumnIndex("translation_active")) == 1;
                mTranslation.code = translation_cursor.getString(translation_cursor.getColumnIndex("translation_code"));
            }
        } finally {
            translation_cursor.close();
        }

        return mTranslation;
    }


    //get translation with name

    public Translations getTranslationWithName(String name) {
        // Looks a translation up by its display name, and returns null when the name is absent.
        Translations mTranslation = null;

        String[] translation_table_columns = {"translation_id", // 0
                "translation_name", // 1
                "translation_file", // 2
                "translation_active", // 3
                "translation_code", // 4
        };

        String where = "translation_name" + " = ?";
        // The name is bound as an argument, so quotes or other SQL characters in it are matched
        // literally.
        String[] whereArgs = {name};

        //query translation table within table names and columns and where condition
        Cursor translation_cursor = mItemsDBOpenHelper.getReadableDatabase().query(
                "translation_table", // The table to query
                translation_table_columns,           // The columns to return
                where,  // The columns for the WHERE clause
                whereArgs,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                "1"
        );


        try {

            // The limit "1" gives at most one row, so the last-assigned object is the only one.
            while (translation_cursor.moveToNext()) {
                mTranslation = new Translations();
                mTranslation.id = translation_cursor.getInt(translation_cursor.getColumnIndex("translation_id"));
                mTranslation.name = translation_cursor.getString(translation_cursor.getColumnIndex("translation_name"));
                mTranslation.fileName = translation_cursor.getString(translation_cursor.getColumnIndex("translation_file"));
                mTranslation.active = translation_cursor.getInt(translation_cursor.getColumnIndex("translation_active")) == 1;
                mTranslation.code = translation_cursor.getString(translation_cursor.getColumnIndex("translation_code"));
            }
        } finally {
            translation_cursor.close();
        }

        return mTranslation;
    }


    //insert translation

    public void insertTranslation(String asset_file_name, String language, String language_code) {
        // The new id is the current row count plus one. For example, with 3 translations stored
        // the new row gets id 4. The count is taken before the name check, so the full table is
        // read even when nothing ends up being inserted.
        int id = getTranslations().size() + 1;
        //get translation with name
        Translations mTranslation = getTranslationWithName(language);

        //insert only if no translation with this name exists
        if (mTranslation == null) {

            SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("translation_id", id);
            values.put("translation_name", language);
            values.put("translation_file", asset_file_name);
            // New translations always start inactive. Only setActiveTranslation marks one as
            // active.
            values.put("translation_active", 0);
            values.put("translation_code", language_code);

            // Insert the new row
            db.insert("translation_table", null, values);

        }
    }


    //set active translation

    public void setActiveTranslation(int id) {
        // The old row is cleared before the new one is set. If id is the row that is already
        // active, it is cleared and then set again, so it ends up active. Any other id ends with
        // exactly the one row marked active.
        SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

        //first inactive old active
        Translations mOldActiveTranslation = getActiveTranslation();

        ContentValues values = new ContentValues();
        values.put("translation_active", 0);
// Which row to update, based on the ID
        String where = "translation_id" + "=" + mOldActiveTranslation.id;
        db.update("translation_table", values,
                where, null);

        //second new active
        values = new ContentValues();
        // The new active row is chosen by the id passed in. If no row has that id, the update
        // touches nothing, and no translation stays active after the first update.
        values.put("translation_active", 1);
// Which row to update, based on the ID
        where = "translation_id" + "=" + id;
        db.update("translation_table", values,
                where, null);


    }

    //reset translations

    public void resetTranslations() {
        SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();

        // All translation rows are deleted before insertTranslations reseeds the table through the
        // same writable handle. Reversing these two steps would wipe the freshly seeded rows.
        db.delete("translation_table", null, null);

        //insert translations
        mItemsDBOpenHelper.insertTranslations(db);
    }

    //**************************Translation words with queries and table names***********************************//
    //get word with key

    public String getWord(String key) {
        String word = null;
        // This literal is the actual table name used in SQLite, and insertWords must use the same
        // string.
        String table_name = "translation_words_table_name";
        String[] table_columns = {
                "tarnslations_key",
                "translation_value"
        };
        // The key is bound as an argument, and the limit "1" caps the result at one row even if
        // duplicate keys exist.
        String where = "tarnslations_key" + " = ?";
        String[] whereArgs = {key};


        Cursor cursor = mItemsDBOpenHelper.getReadableDatabase().query(
                table_name, // The table to query
                table_columns,           // The columns to return
                where,  // The columns for the WHERE clause
                whereArgs,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                "1"
        );


        try {

            // When no row matches, the loop never runs and the method returns null instead of an
            // empty string.
            while (cursor.moveToNext()) {
                word = cursor.getString(cursor.getColumnIndex("translation_value"));
            }
        } finally {
            cursor.close();
        }

        return word;
    }

    //insert word to table

    public void insertWords(ArrayList<Map.Entry<String, String>> word_list) {
        String table_name = "translation_words_table_name";

        //delete all words
        SQLiteDatabase db = mItemsDBOpenHelper.getWritableDatabase();
        // The whole words table is replaced on every call. An empty list leaves the table empty,
        // so getWord then returns null for every key.
        db.delete(table_name, null, null);


        // Each entry is inserted as its own row with no uniqueness check. Duplicate keys in the
        // list become duplicate rows, and getWord returns only one of them.
        for (int i = 0; i < word_list.size(); i++) {
            ContentValues values = new ContentValues();
            // The column is spelled "tarnslations_key", and it must match that spelling in the
            // table schema and in getWord.
            values.put("tarnslations_key", word_list.get(i).getKey());
            values.put("translation_value", word_list.get(i).getValue());
            // Insert the new row
            db.insert(table_name, null, values);
        }
    }

    //get tables

    public Tables getTables() {

        //currency list
        ArrayList<Currency156> currencyList = new ArrayList<>();
        //country list
        ArrayList<Country2480> countryList = new ArrayList<>();
        //customercategories
        ArrayList<CustomerCategory19950> customerCategoryList = new ArrayList<>();
        //status list
        ArrayList<CustomerStatus16850> statusList = new ArrayList<>();
        //type list
        ArrayList<CustomerType23> CustomerTypeList = new ArrayList<>();
        //delivery list
        ArrayList<Delivery151> deliveryList = new ArrayList<>();
        //language list
        ArrayList<Language15690> languageList = new ArrayList<>();
        //payment list
        ArrayList<Payment150> paymentList = new ArrayList<>();
        //position list
        ArrayList<Position311> positionList = new ArrayList<>();
        //price list
        ArrayList<Price109> priceList = new ArrayList<>();
        //transport list
        ArrayList<Transport152> transportList = new ArrayList<>();

        // One readable database handle is shared by all the queries below.
        SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();

        //country columns

        String[] country_columns = {
                //general country columns
                "t_country_label",
                "t_country_code",
                "t_country_currencycode",
                "t_country_langcode",
                "t_country_available_eline",
                "t_country_price_display_eline",
                "t_country_vat_code_company",
                "t_country_vat_code_private",
                "t_country_date",
        };

        //currency columns
        String[] currency_columns = {
                "currency_code",
                "currency_isocode",
                "currency_scale",
                "currency_rounding",
                "currency_decimals",
                "currency_derigistred",
                "currency_sellingrate",
                "currency_bankrate",
                "currency_buyingrate",
                "currency_eurorate",
                "currency_label",
                "currency_eurocurrency",
                "currency_highest_billing_amount",
                "currency_properties",
                "currency_date",
        };

        //customercategory columns
        String[] customercategory_columns = {
                "customercat_code", // 0
                "customercat_term", // 1
                "customercat_label", // 2
                "customercat_threshhold", // 3
                "customercat_vardisplay", // 4
                "customercat_properties", // 5
                "customercat_pricelist", // 6
                "customercat_priavteperson", // 7
                "customercat_navtree", // 8
                "customercat_date", // 9
        };


        //customer status columns
        String[] customerStatus_columns = {
                "customerstatus_code", // 0
                "customerstatus_text", // 1
                "customerstatus_level", // 2
                "customerstatus_cleaned", // 3
                "customerstatus_deregistred", // 4
                "customerstatus_date", // 5
        };


        //customer type columns
        String[] customerType_columns = {
                "customertype_type", // 0
                "customertype_label", // 1
                "customertype_numberseries", // 2
                "customertype_info1", // 3
                "customertype_info2", // 4
                "customertype_projecttype", // 5
                "customertype_langcode", // 6
                "customertype_pt_customer", // 7
                "customertype_dt_customer", // 8
                "customertype_transport", // 9
                "customertype_pricelist", // 10
                "customertype_agreement", // 11
                "customertype_currencycode", // 12
                "customertype_bonus", // 13
                "customertype_customercat", // 14
                "customertype_date", // 15
        };


        //delivery columns
        String[] delivery_columns = {
                "conditions", // 0
                "label", // 1
                "payed_by_sender", // 2
                "international_code", // 3
                "shipping_payer", // 4
                "delivery_date", // 5
        };

        //language columns
        String[] language_columns = {
                "code", // 0
                "label", // 1
                "eline", // 2
                "international_code", // 3
                "language_date", // 4
        };

        //payment colummns
        String[] payment_columns = {
                "condition", // 0
                "label", // 1
                "payment_time", // 2
                "cash_discount_days", // 3
                "cash_discount_procent", // 4
                "cash_discount_shipping", // 5
                "free_deliverymonth", // 6
                "international_code", // 7
                "reskontra", // 8
                "expirationdate_calculation", // 9
                "included_in_the_credit", // 10
                "payment_date", // 11
        };

        //position columns
        String[] position_columns = {
                "position", // 0
                "label", // 1
                "position_date", // 2
        };

        //price columns
        String[] price_columns = {
                "pricelist", // 0
                "label", // 1
                "properties", // 2
                "pricelist_date", // 3
        };


        //transport columns
        String[] transport_columns = {
                "transport_way", // 0
                "label", // 1
                "transport_method", // 2
                "transport_date", // 3
        };

        //general settings column

        String[] general_settings_columns = {
                "display_props", // 0
                "deliveryadress_props", // 1
                "ballance_props", // 2
                "checkout_props", // 3
                "checkout_roworder", // 4
                "emarket_title", // 5
                "min_total", // 6
                "eorder_limit", // 7
                "min_balance", // 8
                "max_balance", // 9
                "email_props", // 10
        };


        //query country table
        Cursor countryCursor = db.query(
                "country_table", // The table to query
                country_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        // Each cursor is closed in its own finally before the next query starts, so only one
        // cursor is open at a time.
        try {
            while (countryCursor.moveToNext()) {
                //country initialization
                Country2480 country = new Country2480();

                //set country values
                country.label = countryCursor.getString(countryCursor.getColumnIndex("t_country_label"));
                // Columns are looked up by name, so the order in country_columns does not matter.
                // Every name here must also appear in that array, or getColumnIndex returns -1.
                country.availableEline = countryCursor.getString(countryCursor.getColumnIndex("t_country_available_eline"));
                country.code = countryCursor.getString(countryCursor.getColumnIndex("t_country_code"));
                country.currencyCode = countryCursor.getString(countryCursor.getColumnIndex("t_country_currencycode"));
                country.eLineVatCodeCompany = countryCursor.getString(countryCursor.getColumnIndex("t_country_vat_code_company"));
                country.eLineVAtCodePrivate = countryCursor.getString(countryCursor.getColumnIndex("t_country_vat_code_private"));
                country.langCode = countryCursor.getString(countryCursor.getColumnIndex("t_country_langcode"));
                country.priceDisplayEline = countryCursor.getString(countryCursor.getColumnIndex("t_country_price_display_eline"));
                country.date = countryCursor.getString(countryCursor.getColumnIndex("t_country_date"));
                countryList.add(country);
            }
        } finally {
            countryCursor.close();
        }

        //query currency table
        Cursor currencyCursor = db.query(
                "currency_table", // The table to query
                currency_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (currencyCursor.moveToNext()) {
                //currency initialization
                Currency156 currency = new Currency156();
                //set currency values
                currency.bankRate = currencyCursor.getString(currencyCursor.getColumnIndex("currency_bankrate"));
                currency.buyingRate = currencyCursor.getString(currencyCursor.getColumnIndex("currency_buyingrate"));
                currency.code = currencyCursor.getString(currencyCursor.getColumnIndex("currency_code"));
                // Decimals is read as an int, and rounding and scale as doubles. The exchange
                // rates are kept as strings exactly as stored.
                currency.decimals = currencyCursor.getInt(currencyCursor.getColumnIndex("currency_decimals"));
                // Flag columns follow the same rule throughout this method: only the value 1 maps
                // to true.
                currency.deregistered = currencyCursor.getInt(currencyCursor.getColumnIndex("currency_derigistred")) == 1;
                currency.euroCurrency = currencyCursor.getInt(currencyCursor.getColumnIndex("currency_eurocurrency")) == 1;
                currency.euroRate = currencyCursor.getString(currencyCursor.getColumnIndex("currency_eurorate"));
                currency.highestBillingAmount = currencyCursor.getString(currencyCursor.getColumnIndex("currency_highest_billing_amount"));
                currency.isoCode = currencyCursor.getString(currencyCursor.getColumnIndex("currency_isocode"));
                currency.label = currencyCursor.getString(currencyCursor.getColumnIndex("currency_label"));
                currency.properties = currencyCursor.getString(currencyCursor.getColumnIndex("currency_properties"));
                currency.rounding = currencyCursor.getDouble(currencyCursor.getColumnIndex("currency_rounding"));
                currency.scale = currencyCursor.getDouble(currencyCursor.getColumnIndex("currency_scale"));
                currency.sellingRate = currencyCursor.getString(currencyCursor.getColumnIndex("currency_sellingrate"));
                currency.date = currencyCursor.getString(currencyCursor.getColumnIndex("currency_date"));
                currencyList.add(currency);
            }
        } finally {
            currencyCursor.close();
        }

        //query customercategories table
        Cursor customercategoryCursor = db.query(
                "customercat_table", // The table to query
                customercategory_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (customercategoryCursor.moveToNext()) {
                //customercat initialization
                CustomerCategory19950 customerCategory19950 = new CustomerCategory19950();
                //set customercat values
                customerCategory19950.code = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_code"));
                customerCategory19950.label = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_label"));
                customerCategory19950.priceList = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_pricelist"));
                // The column name "customercat_priavteperson" is spelled as in the schema and in
                // the column array above, so all three must stay in sync.
                customerCategory19950.privatePerson = customercategoryCursor.getInt(customercategoryCursor.getColumnIndex("customercat_priavteperson")) == 1;
                customerCategory19950.properties = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_properties"));
                customerCategory19950.term = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_term"));
                customerCategory19950.navTree = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_navtree"));
                // The threshold is read as a double even though most other category fields are
                // strings.
                customerCategory19950.threshold = customercategoryCursor.getDouble(customercategoryCursor.getColumnIndex("customercat_threshhold"));
                customerCategory19950.varDisplay = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_vardisplay"));
                customerCategory19950.date = customercategoryCursor.getString(customercategoryCursor.getColumnIndex("customercat_date"));
                customerCategoryList.add(customerCategory19950);
            }
        } finally {
            customercategoryCursor.close();
        }


        //query customerstatus table
        Cursor customerstatusCursor = db.query(
                "customerstatus_table", // The table to query
                customerStatus_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (customerstatusCursor.moveToNext()) {
                //customerstatus initialization
                CustomerStatus16850 customerStatus = new CustomerStatus16850();
                //set customerstatus values
                customerStatus.cleaned = customerstatusCursor.getInt(customerstatusCursor.getColumnIndex("customerstatus_cleaned")) == 1;
                customerStatus.code = customerstatusCursor.getString(customerstatusCursor.getColumnIndex("customerstatus_code"));
                // "customerstatus_deregistred" must match the array spelling and the schema
                // exactly.
                customerStatus.deregistered = customerstatusCursor.getInt(customerstatusCursor.getColumnIndex("customerstatus_deregistred")) == 1;
                customerStatus.level = customerstatusCursor.getString(customerstatusCursor.getColumnIndex("customerstatus_level"));
                customerStatus.text = customerstatusCursor.getString(customerstatusCursor.getColumnIndex("customerstatus_text"));
                customerStatus.date = customerstatusCursor.getString(customerstatusCursor.getColumnIndex("customerstatus_date"));
                statusList.add(customerStatus);
            }
        } finally {
            customerstatusCursor.close();
        }

        //query customertype table
        Cursor customertypeCursor = db.query(
                "customertype_table", // The table to query
                customerType_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (customertypeCursor.moveToNext()) {
                //customertype initialization
                CustomerType23 customerType = new CustomerType23();
                //set customertype values
                customerType.bonus = customertypeCursor.getInt(customertypeCursor.getColumnIndex("customertype_bonus")) == 1;
                customerType.currencyCode = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_currencycode"));
                customerType.customerAgreement = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_agreement"));
                customerType.customerCategory = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_customercat"));
                customerType.deliveryTermsCustomer = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_dt_customer"));
                customerType.info1 = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_info1"));
                customerType.info2 = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_info2"));
                customerType.label = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_label"));
                customerType.langCode = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_langcode"));
                customerType.numberSeries = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_numberseries"));
                customerType.paymentTermsCustomer = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_pt_customer"));
                customerType.priceList = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_pricelist"));
                customerType.projectType = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_projecttype"));
                customerType.transportCustomer = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_transport"));
                customerType.type = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_type"));
                customerType.date = customertypeCursor.getString(customertypeCursor.getColumnIndex("customertype_date"));
                CustomerTypeList.add(customerType);
            }
        } finally {
            customertypeCursor.close();
        }


        //query delivery table
        Cursor deliveryCursor = db.query(
                "delivery_table", // The table to query
                delivery_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (deliveryCursor.moveToNext()) {
                //delivery initialization
                Delivery151 delivery151 = new Delivery151();
                //set delivery values
                delivery151.condotions = deliveryCursor.getString(deliveryCursor.getColumnIndex("conditions"));
                delivery151.internationalCode = deliveryCursor.getString(deliveryCursor.getColumnIndex("international_code"));
                delivery151.label = deliveryCursor.getString(deliveryCursor.getColumnIndex("label"));
                delivery151.payedBySender = deliveryCursor.getInt(deliveryCursor.getColumnIndex("payed_by_sender")) == 1;
                delivery151.shippingPayer = deliveryCursor.getString(deliveryCursor.getColumnIndex("shipping_payer"));
                delivery151.date = deliveryCursor.getString(deliveryCursor.getColumnIndex("delivery_date"));
                deliveryList.add(delivery151);
            }
        } finally {
            deliveryCursor.close();
        }

        //query language table
        Cursor languageCursor = db.query(
                "language_table", // The table to query
                language_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (languageCursor.moveToNext()) {
                //language initialization
                Language15690 language = new Language15690();
                //set language values
                language.code = languageCursor.getString(languageCursor.getColumnIndex("code"));
                language.eLine = languageCursor.getInt(languageCursor.getColumnIndex("eline")) == 1;
                language.internationalCode = languageCursor.getString(languageCursor.getColumnIndex("international_code"));
                language.label = languageCursor.getString(languageCursor.getColumnIndex("label"));
                language.date = languageCursor.getString(languageCursor.getColumnIndex("language_date"));
                languageList.add(language);
            }
        } finally {
            languageCursor.close();
        }

        //query payment table
        Cursor paymentCursor = db.query(
                "payment_table", // The table to query
                payment_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (paymentCursor.moveToNext()) {
                //payment initialization
                Payment150 payment = new Payment150();
                //set payment values
                payment.cashDiscountDays = paymentCursor.getInt(paymentCursor.getColumnIndex("cash_discount_days"));
                // The cash discount percent is a double, while the cash discount days and the
                // payment time are ints.
                payment.cashDiscountProcent = paymentCursor.getDouble(paymentCursor.getColumnIndex("cash_discount_procent"));
                payment.cashDiscountShipping = paymentCursor.getInt(paymentCursor.getColumnIndex("cash_discount_shipping")) == 1;
                payment.condition = paymentCursor.getString(paymentCursor.getColumnIndex("condition"));
                payment.expirationDateCalculation = paymentCursor.getString(paymentCursor.getColumnIndex("expirationdate_calculation"));
                payment.freeDeliveryMonth = paymentCursor.getInt(paymentCursor.getColumnIndex("free_deliverymonth")) == 1;
                payment.includedInTheCredit = paymentCursor.getInt(paymentCursor.getColumnIndex("included_in_the_credit")) == 1;
                payment.internationalCode = paymentCursor.getString(paymentCursor.getColumnIndex("international_code"));
                payment.label = paymentCursor.getString(paymentCursor.getColumnIndex("label"));
                payment.date = paymentCursor.getString(paymentCursor.getColumnIndex("payment_date"));
                payment.paymentTime = paymentCursor.getInt(paymentCursor.getColumnIndex("payment_time"));
                payment.reskontra = paymentCursor.getInt(paymentCursor.getColumnIndex("reskontra")) == 1;
                paymentList.add(payment);
            }
        } finally {
            paymentCursor.close();
        }

        //query position table
        Cursor positionCursor = db.query(
                "position_table", // The table to query
                position_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (positionCursor.moveToNext()) {
                //position initialization
                Position311 position = new Position311();
                //set position values
                position.label = positionCursor.getString(positionCursor.getColumnIndex("label"));
                position.position = positionCursor.getString(positionCursor.getColumnIndex("position"));
                position.date = positionCursor.getString(positionCursor.getColumnIndex("position_date"));
                positionList.add(position);
            }
        } finally {
            positionCursor.close();
        }

        //query price table
        Cursor priceCursor = db.query(
                "price_table", // The table to query
                price_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (priceCursor.moveToNext()) {
                //price initialization
                Price109 price = new Price109();
                //set price values
                price.label = priceCursor.getString(priceCursor.getColumnIndex("label"));
                price.properties = priceCursor.getString(priceCursor.getColumnIndex("properties"));
                price.priceList = priceCursor.getString(priceCursor.getColumnIndex("pricelist"));
                price.date = priceCursor.getString(priceCursor.getColumnIndex("pricelist_date"));
                priceList.add(price);
            }
        } finally {
            priceCursor.close();
        }


        //query transport table
        Cursor transportCursor = db.query(
                "transport_table", // The table to query
                transport_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            while (transportCursor.moveToNext()) {
                //transport initialization
                Transport152 transport = new Transport152();
                //set transport values
                transport.label = transportCursor.getString(transportCursor.getColumnIndex("label"));
                transport.transportMethod = transportCursor.getString(transportCursor.getColumnIndex("transport_method"));
                transport.transportWay = transportCursor.getString(transportCursor.getColumnIndex("transport_way"));
                transport.date = transportCursor.getString(transportCursor.getColumnIndex("transport_date"));
                transportList.add(transport);
            }
        } finally {
            transportCursor.close();
        }

        // The Tables object is built from the lists first, and the general settings are assigned
        // onto it afterward. A new list query added after this point would not reach the
        // constructor.
        Tables mTables = new Tables(currencyList,
                countryList,
                customerCategoryList,
                statusList,
                CustomerTypeList,
                deliveryList,
                languageList,
                paymentList,
                positionList,
                priceList,
                transportList
        );

        //query general settings table
        Cursor general_settings_cursor = db.query(
                "general_settings_table", // The table to query
                general_settings_columns,           // The columns to return
                null,           // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,
                null
        );

        try {
            // Every settings row overwrites the same fields, so with several rows the last one
            // wins. With no rows, the fields keep whatever default Tables gives them.
            while (general_settings_cursor.moveToNext()) {
                //setting general settings values
                mTables.disPlayProperties = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("display_props"));
                mTables.deliveryAdressProperties = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("deliveryadress_props"));
                mTables.ballanceProperties = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("ballance_props"));
                mTables.checkOutProperties = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("checkout_props"));
                mTables.checkOutRowOrder = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("checkout_roworder"));
                mTables.eMarketTitle = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("emarket_title"));
                // The limits and balances are kept as strings, and any numeric parsing is left to
                // the code that reads them.
                mTables.minTotal = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("min_total"));
                mTables.eOrderLimit = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("eorder_limit"));
                mTables.minBalance = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("min_balance"));
                mTables.maxBalance = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("max_balance"));
                mTables.mailProperties = general_settings_cursor.getString(general_settings_cursor.getColumnIndex("email_props"));

            }
        } finally {
            general_settings_cursor.close();
        }

        // Tables with no rows produce empty lists, not null lists.
        return mTables;
    }

    /**
     * Every constant below is the literal table or column name used in SQL. Changing a string
     * value renames the table or column in new databases, but databases already on a device keep
     * the old name unless they are migrated. Change the Java identifier rather than the value when
     * only the code name needs to change.
     *
     * Creates the database file on first use and rebuilds it when the schema version rises. The
     * create strings below are its fields, and onCreate and onUpgrade share them, so a column
     * change made here applies to both paths.
     */
	static class ItemsDbOpenHelper extends SQLiteOpenHelper {
		/*table names*/
		public static final String ITEMS_TABLE_NAME = "items_table";
		public static final String CONTACTS_TABLE_NAME = "contacts_table";
		public static final String APPLICATION_ID_TABLE_NAME = "applicationid_table";
		public static final String DLSERVICE_TABLE_NAME = "dlservice_table";
		public static final String CATEGORY_TABLE_NAME = "category_table";
		public static final String CUSTOMERS_TABLE_NAME = "customers_table";
		public static final String CUSTOMERTYPE_TABLE_NAME = "customertype_table";
		public static final String CUSTOMERCAT_TABLE_NAME = "customercat_table";
		public static final String CUSTOMERSTATUS_TABLE_NAME = "customerstatus_table";
		public static final String CURRENCY_TABLE_NAME = "currency_table";
		public static final String DELIVERY_TABLE_NAME = "delivery_table";
		public static final String COUNTRY_TABLE_NAME = "country_table";

		/*ITEMS_TABLE_NAME*/
		public static final String I_ID = "_id";
		public static final String I_SEARCHID = "searchId";
		public static final String I_NAME = "name";
		public static final String I_BASE_NAME = "basename";
		public static final String I_ROWTEXT = "rowtext";
		public static final String I_IMG = "img";
		public static final String I_IMGUUID = "imgUuid";
		public static final String I_FIRST_IMGTXT = "firstimgtxt";
		public static final String I_FIRST_IMGURL = "firstimgurl";
		public static final String I_FIRST_IMGUUID = "firstimguuid";
		public static final String I_PRICE_EXVAT = "priceExVat";
		public static final String I_PRICE_INVAT = "priceInVat";
		public static final String I_NEXTDELIVERY = "itemnextdelivery";
		public static final String I_DEFQUANT = "itemsdefquant";
		public static final String I_DELIVTIME = "itemdelivtime";
		public static final String I_NUMOFRATINGS = "itemsnumberofratings";
		public static final String I_BASEPRICE = "itembaseprice";
		public static final String I_BUYDEC = "itembuydec";
		public static final String I_SALEPROCENT = "saleprocent";
		public static final String I_MININCART = "itemminincart";
		public static final String I_MAXINCART = "itemmaxincart";
		public static final String I_CHECKPACKAGE = "itemcheckpackage";
		public static final String I_BASEPRICEVAT = "itembasepricevat";
		public static final String I_SALEAMOUNTVAT = "saleamountvat";
		public static final String I_SALEAMOUNT = "saleamount";
		public static final String I_ORDERINGART = "itemorderingart";
		public static final String I_BUYART = "itembuyart";
		public static final String I_ISINSTOCK = "isinStock";
		public static final String I_DATE = "itemDate";
		public static final String I_EANCODE = "itemeancode";
		public static final String I_CATGROUP = "catGroup";
		public static final String I_ARTCAT = "itemartcat";
		public static final String I_SALEART = "itemsaleart";
		public static final String I_ARTCODE = "artCode";
		public static final String I_DIM1 = "itemdim1";
		public static final String I_SCALEDPRICES = "scaled_prices";
		public static final String I_GETARTICLE = "getArticle";
		public static final String I_CROSSITEMS = "crossItems";
		public static final String I_ACCESSORIES = "accessories";
		public static final String I_ITEMINFO = "iteminfo";
		public static final String I_ITEMINFOIMG = "iteminfoimg";
		/*DLSERVICE_TABLE_NAME*/
		public static final String DLSERVICE_DATE = "dlservice_date";
		/*APPLICATION_ID_TABLE_NAME*/
		public static final String APPLICATION_ID = "application_id";

		/*CATEGORY_TABLE_NAME*/
		public static final String C_ID = "_id";
		public static final String C_NAME = "name";
		public static final String C_IMGNAME = "imageName";
		public static final String C_IMGURL = "imgUrl";
		public static final String C_CATIMG = "catImg";
		public static final String C_CATIMGFULL = "catImgFull";
		public static final String C_IMG = "img";
		public static final String C_SEQ = "idSeq";
		public static final String C_TYPE = "type";
		public static final String C_VIEWPROP = "viewProp";
		public static final String C_VIEWARG = "viewArg";
		public static final String C_LANGCODE = "langcode";
		public static final String C_PARENT = "idParent";
		public static final String C_GROUP = "idGroup";
		public static final String C_TREENAME = "treeName";
		public static final String C_CUSTCATLIST = "custCatList";
		public static final String C_VIEWID = "viewId";
		public static final String C_INFOTEXT = "infoText";
		public static final String C_CROSS_ITEMS = "cross_items";
		public static final String C_ACTIONBARTEXT = "abText";
		public static final String C_ITEMS = "items";
		public static final String C_URL = "urlpath";
		public static final String C_GOTIMG = "gotimg";

		/*CUSTOMERS_TABLE_NAME*/
		public static final String CUSTOMERNAME = "customername";
		public static final String CUSTOMERCODE = "customercode";
		public static final String CUSTOMERLANGCODE = "customerlangcode";
		public static final String CUSTOMERCOUNTRYNAME = "customercountryname";
		public static final String CUSTOMERPAYMENT = "termsofpayment";
		public static final String CUSTOMERDELIVERY = "termsofdelivery";
		public static final String CUSTOMERPHONE = "customerphone";
		public static final String CUSTOMEREMAIL = "customeremail";
		public static final String CUSTOMERTRANSPORT = "modeoftransport";
		public static final String CUSTOMER_PYSERVER = "pyramid_server";
		public static final String CUSTOMER_ID = "_id";
		public static final String CUSTOMER_ANSVARIG = "customeransvarig";
		public static final String CUSTOMER_SELLER = "customerseller";
		public static final String CUSTOMERSTATUS = "customerstatus";
		public static final String CUSTOMER_DISCOUNT = "customerdiscount";
		public static final String CUSTOMER_PRICELIST = "pricelist";
		public static final String CUSTOMER_ORGNBR = "customerorgnbr";
		public static final String CUSTOMER_VATNBR = "customervatnbr";
		public static final String CUSTOMER_UTDADRESS = "customerutdadress";
		public static final String CUSTOMER_GATUADRESS = "customergatuadress";
		public static final String CUSTOMER_GATUPOSTADRESS = "customergatupostadress";
		public static final String CUSTOMER_POSTADRESS = "customerpostadress";
		public static final String CUSTOMER_COUNTRYCODE = "customercountrycode";
		public static final String CUSTOMER_CURRENCYCODE = "customercurrencycode";
		public static final String CUSTOMER_DATE = "customerdate";
		public static final String CUSTOMER_FAXNBR = "customerfaxnbr";

		/*CONTACTS_TABLE_NAME*/
		public static final String CONTACT_NBR = "contactnbr";
		public static final String CONTACT_ID = "_id";
		public static final String CONTACT_CUSTOMER = "customer";
		public static final String CONTACT_FIRSTNAME = "firstname";
		public static final String CONTACT_LASTNAME = "lastname";
		public static final String CONTACT_PHONENBR = "phonenbr";
		public static final String CONTACT_PHONE_VXL = "phonenbrvxl";
		public static final String CONTACT_MOBILENBR = "mobilenbr";
		public static final String CONTACT_EMAIL = "email";
		public static final String CONTACT_POSTADDRESS = "postaddress";
		public static final String CONTACT_GATUADRESS = "gatuadress";
		public static final String CONTACT_GATUPOSTADRESS = "gatupostadress";
		public static final String CONTACT_COUNTRYCODE = "countrycode";
		public static final String CONTACT_COUNTRYNAME = "countryname";
		public static final String CONTACT_CURRENCYCODE = "currencycode";
		public static final String CONTACT_LANGUAGECODE = "languagecode";
		public static final String CONTACT_CUSTOMERCAT = "customercat";
		public static final String CONTACT_POSITION = "position";
		public static final String CONTACT_DELIVERYADDRESS = "deliveraddress";
		public static final String CONTACT_FULL_COLLECT = "fullcollect";

        /**
         * Table names are grouped here. Each one must be unique within the database file, because
         * SQLite has a single namespace for tables.
         */
        public static final String USERS_TABLE_NAME = "users_table";
        public static final String PRICE_TABLE_NAME = "price_table";
        public static final String VARART_TABLE_NAME = "varart_table";
        public static final String LINKS_TABLE_NAME = "links_table";
        public static final String SC_TABLE_NAME = "shoppingcart_table";
        public static final String LANGUAGE_TABLE_NAME = "language_table";
        public static final String PAYMENT_TABLE_NAME = "payment_table";
        public static final String POSITION_TABLE_NAME = "position_table";
        public static final String TRANSPORT_TABLE_NAME = "transport_table";
        public static final String ORDER_TABLE_NAME = "order_table";
        public static final String SERVERSETTINGS_TABLE_NAME = "serversettings_table";
        public static final String VARLABELS_TABLE_NAME = "varlabels_table";
        public static final String OFFLINE_XMLDOC_TABLE_NAME = "offline_xmldoc_table";
        public static final String TRANSLATION_TABLE_NAME = "translation_table";
        /**
         * The stored table name ends in "_table_name", unlike the other table names. Queries must
         * use this constant rather than a hand-written name.
         */
        public static final String TRANSLATION_WORDS_TABLE_NAME = "translation_words_table_name";
        public static final String TGENERAL_SETTINGS_TABLE_NAME = "general_settings_table";

        /**
         * From here on, each group of constants names the columns of one table. The prefix of the
         * Java name shows the group.
         */
        public static final String TEORDER_LIMIT = "eorder_limit";
        public static final String TGENERAL_SETTINGS_ID = "general_settings_id";
        /**
         * The column name stored in the database is the string value, not a spelling taken from
         * the identifier. Existing rows are keyed by this exact string.
         */
        public static final String TRANSLATION_KEY = "tarnslations_key";
        public static final String TRANSLATION_VALUE = "translation_value";
        public static final String TRANSLATION_ID = "translation_id";
        public static final String TRANSLATION_NAME = "translation_name";
        public static final String TRANSLATION_FILE = "translation_file";
        public static final String TRANSLATION_ACTIVE = "translation_active";
        public static final String TRANSLATION_CODE = "translation_code";

        /**
         * Android's CursorAdapter and related list widgets require a column named "_id". Because
         * of that, several tables below reuse "_id" as their key column. The shared value is safe
         * only because each copy belongs to a different table. A query that joins two of these
         * tables must qualify "_id" with the table name, or the column is ambiguous.
         */
        public static final String V_ID = "_id";
        public static final String V_ARTNBR = "artno";
        public static final String V_NAME = "varartname";
        public static final String V_POSHOR = "horpos";
        public static final String V_POSVERT = "vertpos";
        public static final String V_IMGUUID = "varartimg";
        public static final String V_ARTCAT = "carartcat";
        public static final String V_ARTBUY = "varartartbuy";
        public static final String V_VIEWID = "viewid";
        public static final String V_PARENTITEM = "varartparent";
        public static final String V_STOCKBALANCE = "stockbalance";
        public static final String V_STOCKICON = "stockicon";
        public static final String V_BASEPRICE_INVAT = "varartbasepricevat";
        public static final String V_BASEPRICE_EXVAT = "varartbaseprice";
        public static final String V_DEFQUANT = "varartdefquant";
        public static final String V_NEXTDEL = "varartnextdel";
        /**
         * The stored column spelling differs from the identifier. Code that reads this column must
         * go through the constant.
         */
        public static final String V_CHECKPACKAGE = "varartchackpackage";
        public static final String V_PRICE = "price";
        public static final String V_PRICEVAT = "pricevat";
        public static final String V_DISCPROCENT = "varartdiscprocent";
        public static final String V_DISCINVAT = "varartdiscinvat";
        public static final String V_DISCEXVAT = "varartdiscexvat";

        /**
         * This "_id" belongs to the variant-labels table. It is the same string as V_ID, so a join
         * between the two tables needs table-qualified names.
         */
        public static final String VL_ID = "_id";
        public static final String VL_ITEMID = "itemid";
        public static final String VL_LABELSHOR = "labelshor";
        public static final String VL_LABELSVER = "labelsver";

        public static final String U_ID = "_id";
        public static final String U_CUSTOMERCODE = "customercode";
        public static final String U_CONTACTCODE = "contactcode";
        public static final String U_NAME = "name";
        /**
         * This column name is mixed case. SQLite matches column names without regard to case, so
         * "username" would refer to the same column. The Java map keys returned from a Cursor keep
         * the exact spelling given here.
         */
        public static final String U_USERNAME = "userName";
        /**
         * The users table has two separate password-like columns, U_PASSWORD and U_PASS, with
         * different names. They are distinct columns, and writing one does not update the other.
         */
        public static final String U_PASSWORD = "password";
        public static final String U_PASS = "pass";
        public static final String U_DATE = "date";
        public static final String U_PYVER = "pyVersion";
        public static final String U_LOGGEDIN = "isloggedin";
        public static final String U_AUTOLOGIN = "autologin";
        public static final String U_CURRENCY = "currency";
        public static final String U_MODULES = "user_modules";
        public static final String U_CUSTCAT = "user_custcat";
        public static final String U_CUSTOMER_USER = "customeruser";
        public static final String U_NOFUNCTIONAUTHORITY = "nofuctionauthority";
        public static final String U_ISOFFLINE = "isoffline";
        public static final String U_SIGN = "sign";

        public static final String I_TEXTINPUT_TITLE = "itemtextinputtitle";
        public static final String I_TEXTINPUT = "itemtextinput";
        public static final String I_TXTCROSSGEN = "itemstxtcrossgen";
        public static final String I_SHOWSTATUS = "itemshowstatus";
        /**
         * I_VARART and I_VARARTS differ only by a trailing "s". Mixing them up still compiles but
         * reads or writes a different column.
         */
        public static final String I_VARART = "varArt";
        public static final String I_VARARTS = "varArts";
        public static final String I_STOCKBALANCE = "stockBalance";
        public static final String I_SECOND_IMGURL = "secondimgurl";
        public static final String I_SECOND_IMGTXT = "secondimgtxt";
        public static final String I_SECOND_IMGUUID = "secondimguuid";
        public static final String I_THIRD_IMGTXT = "thirdimgtxt";
        public static final String I_THIRD_IMGUUID = "thirdimguuid";
        public static final String I_THIRD_IMGURL = "thirdimgurl";

        public static final String LINK_ID = "_id";
        public static final String LINK_NAME = "link_name";
        public static final String LINK_LINK = "link_link";
        public static final String LINK_ITEMID = "link_itemid";

        /**
         * The shopping-cart columns from here to SC_PRICES_EXVAT are the plural "list" fields of a
         * cart row.
         */
        public static final String SC_ID = "_id";
        public static final String SC_CONTACT = "shoppingcart_contact";
        public static final String SC_USER = "shoppingcart_user";
        public static final String SC_DATE = "shoppingcart_date";
        public static final String SC_DONE = "shoppingcart_done";
        public static final String SC_COMPANY = "shoppingcart_company";
        public static final String SC_ARTICLES = "shoppingcart_articles";
        public static final String SC_NAMES = "shoppingcart_names";
        public static final String SC_IMGES = "shoppingcart_imges";
        public static final String SC_AMOUNTS_INVAT = "shoppingcart_amount_invat";
        public static final String SC_AMOUNTS_EXVAT = "shoppingcart_amount_exvat";
        public static final String SC_DISCOUNTS = "shoppingcart_discounts";
        public static final String SC_COSTS = "shoppingcart_costs";
        public static final String SC_PRICES_INVAT = "shoppingcart_prices_invat";
        /**
         * The stored name has no "_exvat" suffix, unlike its in-VAT counterpart. Lookups by string
         * must use this value.
         */
        public static final String SC_PRICES_EXVAT = "shoppingcart_prices";

        /**
         * The singular SC_ names that follow are separate columns from the plural ones above. For
         * example, SC_AMOUNT and SC_AMOUNTS_INVAT do not alias each other.
         */
        public static final String SC_AMOUNT = "shoppingcart_amount";
        public static final String SC_NAME = "shoppingcart_name";
        public static final String SC_ORGNBR = "shoppingcart_orgnbr";
        public static final String SC_ART_TEXTS = "shoppingcart_articletext";
        public static final String SC_COMMENT = "shoppingcart_comment";
        public static final String SC_MESSAGE = "shoppingcart_message";
        public static final String SC_COMPANY_NAME = "shoppingcart_company_name";
        public static final String SC_CONTACT_NAME = "shoppingcart_contact_name";
        public static final String SC_VARARTCODE = "shoppingcart_varartcode";
        public static final String SC_PRICEID = "shoppingcart_priceid";
        public static final String SC_PRICETYPE = "shoppingcart_pricetype";
        public static final String SC_BASEPRICEID = "shoppingcart_basepriceid";
        public static final String SC_BASEPRICE = "shoppingcart_baseprice";
        public static final String SC_OWNORDERNBR = "shoppingcart_ownordernbr";
        public static final String SC_CURRENCY = "shoppingcart_currency";
        public static final String SC_ITEM_LOCKED = "shoppingcart_item_locked";
        public static final String SC_BASEPRICE_VAT = "shoppingcart_basepricevat";
        public static final String SC_CUSTOM_PRICES_TYPE = "shoppingcart_customprices_type";
        public static final String SC_CUSTOM_PRICES_INVAT = "shoppingcart_customprices_invat";
        public static final String SC_CUSTOM_PRICES_EXVAT = "shoppingcart_customprices_exvat";
        public static final String SC_WISHED_DELIVERY_DATE = "shoppingcart_wisheddeldate";

        /**
         * The currency group again uses "_id" as its key column, sharing the CursorAdapter
         * requirement described above.
         */
        public static final String TCURRENCY_ID = "_id";
        public static final String TCURRENCY_LABEL = "currency_label";
        public static final String TCURRENCY_ISOCODE = "currency_isocode";
        public static final String TCURRENCY_CODE = "currency_code";
        public static final String TCURRENCY_BUYINGRATE = "currency_buyingrate";
        public static final String TCURRENCY_SELLINGRATE = "currency_sellingrate";
        public static final String TCURRENCY_BANKRATE = "currency_bankrate";
        public static final String TCURRENCY_EURORATE = "currency_eurorate";
        public static final String TCURRENCY_DECIMALS = "currency_decimals";
        public static final String TCURRENCY_ROUNDING = "currency_rounding";
        public static final String TCURRENCY_EUROCURRENCY = "currency_eurocurrency";
        public static final String TCURRENCY_DATE = "currency_date";
        public static final String TCURRENCY_DERIGISTRED = "currency_derigistred";
        public static final String TCURRENCY_SCALE = "currency_scale";
        public static final String TCURRENCY_PROPERTIES = "currency_properties";
        public static final String TCURRENCY_HIGHESTBILLINGAMOUNT = "currency_highest_billing_amount";

        public static final String TCOUNTRY_ID = "_id";
        /**
         * The identifiers in this group are spelled TCOUTRY, while the ID and DATE constants are
         * spelled TCOUNTRY. Search for both spellings when changing country columns.
         */
        public static final String TCOUTRY_LABEL = "t_country_label";
        public static final String TCOUTRY_CODE = "t_country_code";
        public static final String TCOUTRY_PRICEDISPLAYELINE = "t_country_price_display_eline";
        public static final String TCOUTRY_AVAILABLEELINE = "t_country_available_eline";
        public static final String TCOUTRY_CURRENCYCODE = "t_country_currencycode";
        public static final String TCOUTRY_LANGCODE = "t_country_langcode";
        public static final String TCOUTRY_ELINEVATCODEPRIVATE = "t_country_vat_code_private";
        public static final String TCOUTRY_ELINEVATCODECOMPANY = "t_country_vat_code_company";
        public static final String TCOUNTRY_DATE = "t_country_date";

        public static final String TCUSTOMERCAT_ID = "_id";
        public static final String TCUSTOMERCAT_CODE = "customercat_code";
        public static final String TCUSTOMERCAT_LABEL = "customercat_label";
        public static final String TCUSTOMERCAT_NAVTREE = "customercat_navtree";
        public static final String TCUSTOMERCAT_PROPERTIES = "customercat_properties";
        public static final String TCUSTOMERCAT_VARDISPLAY = "customercat_vardisplay";
        public static final String TCUSTOMERCAT_THRESHOLD = "customercat_threshhold";
        public static final String TCUSTOMERCAT_PRICELIST = "customercat_pricelist";
        public static final String TCUSTOMERCAT_TERM = "customercat_term";
        public static final String TCUSTOMERCAT_DATE = "customercat_date";
        public static final String TCUSTOMERCAT_PRIVATEPERSON = "customercat_priavteperson";


        /**
         * The identifiers are spelled TCUSOMERTYPE except for the ID constant. Search for both
         * spellings when changing these columns.
         */
        public static final String TCUSTOMERTYPE_ID = "_id";
        public static final String TCUSOMERTYPE_LABEL = "customertype_label";
        public static final String TCUSOMERTYPE_TYPE = "customertype_type";
        public static final String TCUSOMERTYPE_CURRENCYCODE = "customertype_currencycode";
        public static final String TCUSOMERTYPE_LANGCODE = "customertype_langcode";
        public static final String TCUSOMERTYPE_CUSTOMERCATEGORY = "customertype_customercat";
        public static final String TCUSOMERTYPE_PRICELIST = "customertype_pricelist";
        public static final String TCUSOMERTYPE_INFO1 = "customertype_info1";
        public static final String TCUSOMERTYPE_INFO2 = "customertype_info2";
        public static final String TCUSOMERTYPE_PROJECTTYPE = "customertype_projecttype";
        public static final String TCUSOMERTYPE_DATE = "customertype_date";
        public static final String TCUSOMERTYPE_BONUS = "customertype_bonus";
        public static final String TCUSOMERTYPE_CUSTOMERAGREEMENT = "customertype_agreement";
        public static final String TCUSOMERTYPE_PAYMENTTERMSCUSTOMER = "customertype_pt_customer";
        public static final String TCUSOMERTYPE_DELIVERYTERMSCUSTOMER = "customertype_dt_customer";
        public static final String TCUSOMERTYPE_TRANSPORTCUSTOMER = "customertype_transport";
        public static final String TCUSOMERTYPE_NUMBERSERIES = "customertype_numberseries";



        public static final String TCUSTOMERSTATUS_ID = "_id";
        public static final String TCUSTOMERSTATUS_CODE = "customerstatus_code";
        public static final String TCUSTOMERSTATUS_TEXT = "customerstatus_text";
        public static final String TCUSTOMERSTATUS_LEVEL = "customerstatus_level";
        public static final String TCUSTOMERSTATUS_CLEANED = "customerstatus_cleaned";
        public static final String TCUSTOMERSTATUS_DEREGISTRED = "customerstatus_deregistred";
        public static final String TCUSTOMERSTATUS_DATE = "customerstatus_date";


        public static final String TDELIVERY_ID = "_id";
        /**
         * TDELIVERY_LABEL, TLANGUAGE_LABEL, TPAYMENT_LABEL, TPOSITION_LABEL, TPRICE_LABEL and
         * TTRANSPORT_LABEL all hold "label". Likewise, "international_code" repeats across the
         * delivery, language and payment tables. These values are only unique within their own
         * table, so joins must qualify them.
         */
        public static final String TDELIVERY_LABEL = "label";
        public static final String TDELIVERY_CONDITIONS = "conditions";
        public static final String TDELIVERY_PAYEDBYSENDER = "payed_by_sender";
        public static final String TDELIVERY_INTERNATIONALCODE = "international_code";
        public static final String TDELIVERY_DATE = "delivery_date";
        public static final String TDELIVERY_SHIPPINGPAYER = "shipping_payer";

        public static final String TLANGUAGE_ID = "_id";
        public static final String TLANGUAGE_LABEL = "label";
        /**
         * The plain word "code" is used as a column name here. It is not an SQLite keyword, so it
         * needs no quoting.
         */
        public static final String TLANGUAGE_CODE = "code";
        public static final String TLANGUAGE_DATE = "language_date";
        public static final String TLANGUAGE_ELINE = "eline";
        public static final String TLANGUAGE_INTERNATIONALCODE = "international_code";

        public static final String TPAYMENT_ID = "_id";
        public static final String TPAYMENT_LABEL = "label";
        public static final String TPAYMENT_CASHDISCOUNTDAYS = "cash_discount_days";
        public static final String TPAYMENT_CASHDISCOUNTPROCENT = "cash_discount_procent";
        public static final String TPAYMENT_PAYMENTTIME = "payment_time";
        public static final String TPAYMENT_EXPIRATIONDATECALCULATION = "expirationdate_calculation";
        /**
         * "condition" is not a reserved word in SQLite, so it can be used unquoted. Renaming it to
         * a keyword such as "order" would require quoting in every statement.
         */
        public static final String TPAYMENT_CONDITION = "condition";
        public static final String TPAYMENT_INTERNATIONALCODE = "international_code";
        public static final String TPAYMENT_CASHDICOUNTSHIPPING = "cash_discount_shipping";
        public static final String TPAYMENT_DATE = "payment_date";
        public static final String TPAYMENT_FREEDELIVERYMONTH = "free_deliverymonth";
        public static final String TPAYMENT_RESKONTRA = "reskontra";
        public static final String TPAYMENT_INCLUDEDINTHECREDIT = "included_in_the_credit";

        public static final String TPOSITION_ID = "_id";
        public static final String TPOSITION_LABEL = "label";
        public static final String TPOSITION_POSITION = "position";
        public static final String TPOSITION_DATE = "position_date";

        public static final String TPRICE_ID = "_id";
        public static final String TPRICE_LABEL = "label";
        public static final String TPRICE_PRICELIST = "pricelist";
        public static final String TPRICE_PROPERTIES = "properties";
        public static final String TPRICE_DATE = "pricelist_date";

        public static final String TTRANSPORT_ID = "_id";
        public static final String TTRANSPORT_LABEL = "label";
        public static final String TTRANSPORT_DATE = "transport_date";
        public static final String TTRANSPORT_TRANSPORTMETHOD = "transport_method";
        public static final String TTRANSPORT_TRANSPORTWAY = "transport_way";

        /**
         * Unlike most tables, the order table's key column is "order_id" rather than "_id". A
         * CursorAdapter over this table needs the key aliased to "_id" in the query.
         */
        public static final String O_ORDERID = "order_id";
        public static final String O_ORDER_ORGENBR = "order_orgernbr";
        public static final String O_ORDERCARTID = "order_cartid";
        public static final String O_ORDERCARTNAME = "order_cartname";
        public static final String O_ORDERCUSTOMER = "order_customerid";
        public static final String O_ORDERCUSTOMERNAME = "order_customername";
        public static final String O_ORDERCONTACT = "order_contactid";
        public static final String O_ORDERCONTACTNAME = "order_contactname";
        public static final String O_ORDERDATE = "order_date";
        public static final String O_ORDER_SELLER = "order_seller";
        public static final String O_ORDER_YOUR_ORDERNBR = "order_your_ordernbr";
        public static final String O_ORDER_MESSAGE = "order_message";
        public static final String O_SUM_INVAT = "order_sum_invat";
        public static final String O_SUM_EXVAT = "order_sum_exvat";
        public static final String O_OFFER = "order_offer";
        public static final String O_USER = "order_user";
        public static final String O_ORDER_STATUS = "order_status";
        public static final String O_ORDER_DELIVFEE = "order_delivfee";
        public static final String O_ORDER_SERVICEFEE = "order_servicefee";
        public static final String O_ORDER_DELIVWAY = "order_delivway";
        public static final String O_ORDER_PAYMETHOD = "order_paymethod";
        public static final String O_ORDER_CUSTDISC = "order_customerdiscount";
        public static final String O_ORDER_CUSTDISCVAT = "order_customerdiscountvat";
        /**
         * The seven level columns are numbered one to seven. Code that iterates over them by
         * building names from "order_lev" plus a number relies on this exact pattern.
         */
        public static final String O_ORDER_LEV1 = "order_lev1";
        public static final String O_ORDER_LEV2 = "order_lev2";
        public static final String O_ORDER_LEV3 = "order_lev3";
        public static final String O_ORDER_LEV4 = "order_lev4";
        public static final String O_ORDER_LEV5 = "order_lev5";
        public static final String O_ORDER_LEV6 = "order_lev6";
        public static final String O_ORDER_LEV7 = "order_lev7";
        public static final String O_ORDER_TOTAL = "order_total";
        public static final String O_ORDER_CURRENCY = "order_currency";
        public static final String O_ORDER_VATAMOUNT = "order_vatamount";

        /**
         * The server-settings key column is also named without "_id", so the same aliasing applies
         * to adapters over this table.
         */
        public static final String SERVERSETTINGS_ID = "serversettings_id";
        public static final String SERVERSETTINGS_URL = "serversettings_url";
        public static final String SERVERSETTINGS_NAME = "serversettings_name";
        /**
         * Some server-settings values are spelled "serversetiings", with a doubled "i". These
         * strings are the stored column names and must be matched exactly.
         */
        public static final String SERVERSETTINGS_NBR = "serversetiings_number";
        public static final String SERVERSETTINGS_CNBR = "serversetiings_company_number";
        public static final String TEMARKET_TITLE = "emarket_title";
        public static final String SERVERSETTINGS_REG_CUSTOMER_CHOISE = "serversettings_reg_customer_choise";
        public static final String SERVERSETTINGS_ITEM_LISTLAYOUT = "serversettings_listlayouts";
        public static final String SERVERSETTINGS_PHONEED = "serversetiings_phoneedition_url";
        public static final String SERVERSETTINGS_CURRENCY = "serversettings_currency";
        public static final String SERVERSETTINGS_LANGUAGE = "serversettings_language";
        public static final String SERVERSETTINGS_ADDITEMTONEWROW = "serversettings_additemtonewrow";
        public static final String SERVERSETTINGS_SHOWBUYDIALOG = "serversettings_showbuydialog";
        public static final String SERVERSETTINGS_PRICEFORMAT = "serversettings_priceFormat";
        public static final String SERVERSETTINGS_SEARCH_FILTER = "serversettings_searchfilter";
        public static final String SERVERSETTINGS_SCAN_TIME = "serversettings_scan_time";
        public static final String SERVERSETTINGS_SHOW_SIGNATURE = "serversettings_show_signature";

        public static final String OFFLINE_XMLDOC = "offline_xmldoc";
        /**
         * Despite the identifier ending in "_ID", this column's stored name ends in "_guid".
         */
        public static final String OFFLINE_XMLDOC_ID = "offline_xmldoc_guid";
        public static final String OFFLINE_XMLDOC_VIEWID = "offline_xmldoc_viewid";
        public static final String OFFLINE_XMLDOC_CUSTOMERTYPE = "offline_xmldoc_customertype";


        public static final String TMIN_TOTAL = "min_total";
        public static final String TMIN_BALANCE = "min_balance";
        public static final String TMAX_BALANCE = "max_balance";


        public static final String TBALLANCE_PROPS = "ballance_props";
        public static final String TDISPLAY_PROPS = "display_props";
        public static final String TCHECKOUT_PROPS = "checkout_props";
        public static final String TCHECKOUT_ROWORDER = "checkout_roworder";
        public static final String TDELIVERYADRESS_PROPS = "deliveryadress_props";
        public static final String TEMAIL_PROPS = "email_props";


        /**
         * This holds the statement used to alter existing tables. It is separate from the create
         * statements below and starts empty.
         */
        String alterTablesql = "";

	/* Application id table SQL*/
	String applicationIdSql = " create table applicationid_table ( application_id "
										+ " text primary key " + " );";
	/* dlService_table table SQL*/										
	String dlServiceSql = " create table dlservice_table ( "
										+ " dlservice_date text primary key " + " );";
										
	/**
	 * _id is autoincrement, so SQLite assigns category row ids. Every other field, including
	 * gotimg's integer flag, is supplied by the caller.
	 */
	String catTableSql = " create table category_table ( _id integer primary key autoincrement, name text,"
	    + " img text, imgUrl text, imageName text, idSeq text, type text, viewProp text, viewArg text,"
	    + " langcode text, idParent text,idGroup text,treeName text, custCatList text, viewId text,"
	    + " abText text, infoText text, catImg text, catImgFull text, gotimg integer, urlpath text,"
	    + " cross_items text, items text " + " );"; 
	/**
	 * _id is a text primary key, so items are keyed by the string the caller supplies, not by a
	 * generated number. Inserting an existing id conflicts instead of adding a row. Nearly all
	 * values, prices included, are stored as text.
	 */
	String itemTableSql =" create table items_table ( _id text primary key, name text, basename text, "
		+ "img text, priceInVat text, priceExVat text, catGroup text, imgUuid text, rowtext text,"
		+ " stockBalance text, isinStock text, artCode text, varArt text, varArts text, itemDate text,"
		+ " getArticle integer, crossItems text, iteminfo text, accessories text, itembaseprice text,"
		+ " itembasepricevat text, itemartcat text, itemsnumberofratings text, itemsdefquant text,"
		+ " itemstxtcrossgen text, itemcheckpackage text, itembuydec text, itembuyart text, itemsaleart text,"
		+ " itemminincart text, itemmaxincart text, itemtextinput text, itemtextinputtitle text, itemshowstatus text,"
		+ " itemnextdelivery text, itemorderingart integer, itemdelivtime text,"
		+ " firstimgurl text, firstimguuid text, firstimgtxt text, secondimgtxt text, thirdimgtxt text,"
		+ " secondimgurl text, thirdimgurl text, secondimguuid text, thirdimguuid text,"
		+ " saleamount text, saleamountvat text, saleprocent text, searchId integer, scaled_prices text, itemeancode text,"
		+ " itemdim1 text, iteminfoimg text " + " );";
	/**
	 * _id is a plain integer primary key without autoincrement. The seed row uses 1.
	 */
	String userTableSql = " create table users_table ( "
	    + "_id integer primary key, userName text, sign text, name text, pyVersion text, "
	    + "password text, user_custcat text, pass text, currency text, date text, isloggedin text, "
	    + "customercode text, contactcode text, nofuctionauthority text, user_modules text, isoffline integer, "
	    + "customeruser integer, autologin integer " + " );";
	/**
	 * Column names spelled "serversetiings_" must be matched exactly by every reader and by the
	 * seed row.
	 */
	String serverSettingsTableSql = " create table serversettings_table ( serversettings_id "
										+ " integer primary key, serversettings_name text, serversetiings_number text, "
										+ "serversetiings_company_number text, serversetiings_phoneedition_url text, "
										+ "serversettings_priceFormat integer, serversettings_reg_customer_choise integer, "
										+ "serversettings_searchfilter text, serversettings_language integer, serversettings_currency text, "
										+ "serversettings_listlayouts integer, serversettings_additemtonewrow integer, "
						+ "serversettings_showbuydialog integer, serversettings_scan_time integer, "
						+ "serversettings_show_signature integer, serversettings_url text " + " );";
	String varLabelsTableSql = " create table varlabels_table ( "
		+ "_id integer primary key autoincrement, itemid text, labelshor text, labelsver text " + " );";
	/**
	 * Variant articles use a text primary key like items_table, so ids come from the caller.
	 */
	String varArtTableSql = " create table varart_table ( "
	    + "_id text primary key, viewid text, artno text, vertpos text, horpos text, price text, "
	    + "pricevat text, stockbalance text, varartname text, varartnextdel text, varartdefquant integer, "
	    + "carartcat text, varartimg text, varartparent text, varartchackpackage integer, varartdiscinvat text, "
	    + "varartdiscexvat text, varartdiscprocent text, varartbasepricevat text, varartbaseprice text, varartartbuy integer, "
	    + "stockicon integer " + " );"; 	

	String customerTableSql = " create table customers_table (_id integer primary key autoincrement, "
	    + "customercode text, customername text, termsofpayment text, termsofdelivery text, modeoftransport text,"
	    + " customerstatus text, customerphone text, customerpostadress text, customergatuadress text,"
	    + " customergatupostadress text, customerutdadress text, customervatnbr text, customerdate text, "
	    + "customerorgnbr text,customercountrycode text, customerfaxnbr text, customerdiscount text, customeransvarig text, "
	    + "customercurrencycode text, customerseller text, customerlangcode text, customercountryname text, "
	    + "pricelist text, pyramid_server text, customeremail text " + " );"; 

	String linkTableSql = " create table links_table ( _id integer primary key autoincrement, "
		+ "link_name text, link_link text, link_itemid text " + " );"; 

	/**
	 * Cart ids are text and supplied by the caller. All amounts and lists are text; only
	 * shoppingcart_done is an integer.
	 */
	String shoppingCartTableSql = " create table shoppingcart_table ( _id text primary key, "
	    + "shoppingcart_name text, shoppingcart_company text, shoppingcart_company_name text, "
	    + "shoppingcart_orgnbr text, shoppingcart_contact text, shoppingcart_contact_name text, "
	    + "shoppingcart_comment text, shoppingcart_currency text, shoppingcart_articles "
	    + "text, shoppingcart_amount text, shoppingcart_imges text, shoppingcart_prices text, shoppingcart_prices_invat text,"
	    + " shoppingcart_customprices_exvat text, shoppingcart_customprices_invat text, shoppingcart_customprices_type text,"
	    + " shoppingcart_amount_invat text, shoppingcart_amount_exvat text, shoppingcart_pricetype text, shoppingcart_priceid text,"
	    + " shoppingcart_ownordernbr text, shoppingcart_wisheddeldate text, shoppingcart_message text,"
	    + " shoppingcart_basepriceid text, shoppingcart_names text, shoppingcart_varartcode text,"
	    + " shoppingcart_articletext text, shoppingcart_user text, shoppingcart_discounts text,"
	    + " shoppingcart_baseprice text, shoppingcart_basepricevat text, shoppingcart_item_locked text,"
	    + " shoppingcart_costs text, shoppingcart_done integer, shoppingcart_date text "+ " );";
	String contactTableSql = " create table contacts_table ( _id integer primary key autoincrement,"
		+ " contactnbr text, lastname text, firstname text, deliveraddress text, customer text, "
		+ "languagecode text, countrycode text, currencycode text, phonenbr text, mobilenbr text,"
		+ " email text, position text, customercat text, gatuadress text, gatupostadress text, "
		+ "phonenbrvxl text, fullcollect text, countryname text, postaddress text " + " );"; 

	String countryTableSql = " create table country_table ( _id "
	    + "integer primary key autoincrement, t_country_label text, "
	    + "t_country_code text, t_country_date text, t_country_currencycode text, "
	    + "t_country_langcode text, t_country_available_eline text, "
	    + "t_country_price_display_eline text, t_country_vat_code_private text, "
	    + "t_country_vat_code_company text " + " );";

	/**
	 * currency_scale and currency_rounding are real columns, so they keep fractional values. The
	 * rates themselves are stored as text.
	 */
	String currencyTableSql = " create table currency_table ( _id "
	    + "integer primary key autoincrement, currency_code text, "
	    + "currency_isocode text, currency_scale real, currency_rounding real, "
	    + "currency_decimals integer, currency_derigistred integer, "
	    + "currency_date text, currency_sellingrate text, currency_buyingrate text,"
	    + " currency_bankrate text, currency_eurorate text, currency_label text, "
	    + "currency_eurocurrency integer, currency_highest_billing_amount text," 
	    + " currency_properties text " + " );";

	String customerCatTableSql = " create table customercat_table ( "
	    + "_id integer primary key autoincrement, customercat_code "
	    + "text, customercat_term text, customercat_label text, customercat_threshhold "
	    + "real, customercat_vardisplay text, customercat_date text, "
	    + "customercat_properties text, customercat_pricelist text, " 
	    + "customercat_navtree text, customercat_priavteperson integer " + " );";
	
	String customerStatusTableSql = " create table customerstatus_table ( _id "
	    + "integer primary key autoincrement, customerstatus_code text, "
	    + "customerstatus_text text, customerstatus_level text, customerstatus_date text, "
	    + "customerstatus_cleaned integer, customerstatus_deregistred integer "
	    + " );";

	String customerTypeTableSql = " create table customertype_table ( _id "
	    + "integer primary key autoincrement, customertype_type text, "
	    + "customertype_label text, customertype_numberseries text, "
	    + "customertype_info1 text, customertype_info2 text, "
	    + "customertype_projecttype text, customertype_langcode text, "
	    + "customertype_pt_customer text, customertype_dt_customer text, "
	    + "customertype_date text, customertype_transport text, "
	    + "customertype_pricelist text, customertype_agreement text, "
	    + "customertype_currencycode text, customertype_bonus integer,"
	    + " customertype_customercat text " + " );";

	String deliveryTableSql = " create table delivery_table ( _id "
	    + "integer primary key autoincrement, conditions text, label text, "
	    + "payed_by_sender integer, delivery_date text, international_code text, "
	    + "shipping_payer text " + " );";

	String languageTableSql = " create table language_table ( _id "
	    + "integer primary key autoincrement, code text, label text, language_date "
	    + "text, eline integer, international_code text " + " );";

	String paymentTableSql = " create table payment_table ( _id "
	    + "integer primary key autoincrement, condition text, label "
	    + "text, payment_time integer, cash_discount_days integer, "
	    + "cash_discount_procent real, cash_discount_shipping integer, "
	    + "free_deliverymonth integer, payment_date text, international_code "
	    + "text, reskontra integer, expirationdate_calculation text, "
	    + "included_in_the_credit integer " + " );";

	String positionTableSql = " create table position_table ( _id "
	    + "integer primary key autoincrement, position text, position_date text, label text"
	    + " );";

	String priceTableSql = " create table price_table ( _id integer "
	    + "primary key autoincrement, pricelist text, label text, "
	    + "pricelist_date text, properties text " + " );";  

	String transportTableSql = " create table transport_table ( _id "
	    + "integer primary key autoincrement, transport_way text, "
	    + "label text, transport_date text, transport_method "
	    + "text " + " );";

	String generalSettingsTableSql = " create table general_settings_table "
										+ "( general_settings_id integer primary key autoincrement, display_props text, "
										+ "deliveryadress_props text, ballance_props text, checkout_roworder text, " 
										+ "emarket_title text, min_total text, eorder_limit text, min_balance text, " 
										+ "max_balance text, email_props text, checkout_props text " + " );"; 

        /**
         * Orders are keyed by a caller-supplied text id. The table is dropped on every upgrade, so
         * stored orders do not survive a version change.
         */
        String orderTableSql = " create table order_table ( "
		+ "order_id text primary key, order_date text, " 
	    	+ "order_cartname text, order_cartid text, order_contactname text, " 
		+ "order_contactid text, order_offer integer, order_user text, " 
	    	+ "order_customername text, order_sum_invat text, order_sum_exvat text, " 
	    	+ "order_customerid text, order_orgernbr text, order_lev1 text, "
	    	+ "order_lev2 text, order_lev3 text, order_lev4 text, "  
	    	+ "order_lev5 text, order_lev6 text, order_lev7 text, " 
	    	+ "order_currency text, order_your_ordernbr text, order_seller text, " 
	    	+ "order_delivway text, order_delivfee text, order_paymethod text, " 
	    	+ "order_servicefee text, order_vatamount text, order_message text, "
	    	+ "order_status text, order_customerdiscount text, order_customerdiscountvat text, "
	    	+ "order_total text " + " );";
										
	/**
	 * Offline documents get autoincrement integer ids, and the documents themselves are stored as
	 * text.
	 */
	String offlinexmlTableSql = " create table offline_xmldoc_table ( "
		+ "offline_xmldoc_guid integer primary key autoincrement, offline_xmldoc text, offline_xmldoc_viewid text, offline_xmldoc_customertype text"	+ " );";										
										
	String translationsTableSql = " create table translation_table ( "
										+ "translation_id integer primary key, translation_name text, translation_file text, "
										+ "translation_code text, translation_active integer" + " );";

	/**
	 * The key column is spelled "tarnslations_key" and is the text primary key, so each key maps
	 * to one value.
	 */
	String wordTranslationTableSql = " create table translation_words_table_name ( "
										+ "tarnslations_key text primary key, translation_value text " + " );";	
										
	public ItemsDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
	    // The name and version arguments are ignored. The file is always "data" and the schema
	    // version is always 137, so onUpgrade runs only when this constant is raised.
	    super(context, "data", factory, 137);
	}

	public void onCreate(SQLiteDatabase db) 
	{
	    db.execSQL(applicationIdSql);
	    db.execSQL(dlServiceSql);
	    db.execSQL(catTableSql);
	    db.execSQL(itemTableSql);
	    db.execSQL(userTableSql);
	    db.execSQL(varArtTableSql);
	    db.execSQL(varLabelsTableSql);  
	    db.execSQL(customerTableSql);
	    db.execSQL(linkTableSql);
	    db.execSQL(shoppingCartTableSql);
	    db.execSQL(contactTableSql);
	    db.execSQL(countryTableSql);
		db.execSQL(currencyTableSql);
		db.execSQL(customerCatTableSql);
		db.execSQL(customerStatusTableSql);
		db.execSQL(customerTypeTableSql);
		db.execSQL(deliveryTableSql);
		db.execSQL(languageTableSql);
		db.execSQL(paymentTableSql);
		db.execSQL(positionTableSql);
		db.execSQL(priceTableSql);
		db.execSQL(transportTableSql);
	    db.execSQL(orderTableSql);
	    db.execSQL(serverSettingsTableSql);
	    db.execSQL(generalSettingsTableSql);
	    db.execSQL(offlinexmlTableSql);
	    db.execSQL(translationsTableSql);
		db.execSQL(wordTranslationTableSql);
	    // Seeding follows all create statements because each insert targets a table that must
	    // already exist. The download date, server settings and user tables each start with
	    // exactly one row.
	    this.insertApplicationId(db);
	    this.insertDlServiceTable(db);
	    this.insertServerSettings(db);
	    this.insertUser(db);
	    this.insertTranslations(db);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	    // Only an upgrade from 124 keeps the user's carts. They must be read into memory before
	    // the drop, because DROP TABLE discards their rows. The application id table is left
	    // untouched on this path, so the install id survives.
	    if (oldVersion == 124) 
	    {
		ArrayList<ShoppingCartObject> cartsList = getAllShoppingCarts(db);
		db.execSQL("DROP TABLE IF EXISTS shoppingcart_table");
		db.execSQL(shoppingCartTableSql);
		for (ShoppingCartObject cart : cartsList) 
		{
		    insertShoppingCart(cart, db);
		}
	    } 
	    else  
	    {
		// Every other old version loses its carts. It also gets a new application id, because the
		// table is dropped and reseeded with a fresh random UUID.
		db.execSQL("DROP TABLE IF EXISTS shoppingcart_table");
		db.execSQL(shoppingCartTableSql);
		db.execSQL("DROP TABLE IF EXISTS applicationid_table");
		db.execSQL(applicationIdSql);
		this.insertApplicationId(db);
	    }
	    // These tables are dropped on every upgrade, whatever the old version. IF EXISTS keeps the
	    // drop from failing when an older schema never had a given table. Orders, users and the
	    // download date are dropped too, so upgrading clears them all.
	    db.execSQL("DROP TABLE IF EXISTS serversettings_table");
	    db.execSQL("DROP TABLE IF EXISTS dlservice_table");
	    db.execSQL("DROP TABLE IF EXISTS users_table");
	    db.execSQL("DROP TABLE IF EXISTS category_table");
	    db.execSQL("DROP TABLE IF EXISTS items_table");
	    db.execSQL("DROP TABLE IF EXISTS varart_table");
	    db.execSQL("DROP TABLE IF EXISTS varlabels_table");
	    db.execSQL("DROP TABLE IF EXISTS customers_table");
	    db.execSQL("DROP TABLE IF EXISTS links_table");
	    db.execSQL("DROP TABLE IF EXISTS contacts_table");
	    db.execSQL("DROP TABLE IF EXISTS offline_xmldoc_table");
	    db.execSQL("DROP TABLE IF EXISTS country_table");
	    db.execSQL("DROP TABLE IF EXISTS currency_table");
	    db.execSQL("DROP TABLE IF EXISTS customercat_table");
	    db.execSQL("DROP TABLE IF EXISTS customerstatus_table");
	    db.execSQL("DROP TABLE IF EXISTS customertype_table");
	    db.execSQL("DROP TABLE IF EXISTS delivery_table");
	    db.execSQL("DROP TABLE IF EXISTS language_table");
	    db.execSQL("DROP TABLE IF EXISTS payment_table");
	    db.execSQL("DROP TABLE IF EXISTS position_table");
	    db.execSQL("DROP TABLE IF EXISTS price_table");
	    db.execSQL("DROP TABLE IF EXISTS transport_table");
	    db.execSQL("DROP TABLE IF EXISTS translation_table");
	    db.execSQL("DROP TABLE IF EXISTS translation_words_table_name");
	    db.execSQL("DROP TABLE IF EXISTS general_settings_table");
	    db.execSQL("DROP TABLE IF EXISTS order_table");
	    // Tables are recreated only after every drop has run. Reusing a name before its drop would
	    // fail with "table already exists".
	    db.execSQL(orderTableSql);	    
	    db.execSQL(dlServiceSql);
	    db.execSQL(userTableSql);
	    db.execSQL(catTableSql);
	    db.execSQL(itemTableSql);
	    db.execSQL(varArtTableSql);
	    db.execSQL(varLabelsTableSql);
	    db.execSQL(customerTableSql);
	    db.execSQL(linkTableSql);
	    db.execSQL(contactTableSql);
	    db.execSQL(countryTableSql);
		db.execSQL(currencyTableSql);
		db.execSQL(customerCatTableSql);
		db.execSQL(customerStatusTableSql);
		db.execSQL(customerTypeTableSql);
		db.execSQL(deliveryTableSql);
		db.execSQL(languageTableSql);
		db.execSQL(paymentTableSql);
		db.execSQL(positionTableSql);
		db.execSQL(priceTableSql);
		db.execSQL(transportTableSql);
	    db.execSQL(generalSettingsTableSql);
	    db.execSQL(offlinexmlTableSql);
	    db.execSQL(translationsTableSql);
		db.execSQL(wordTranslationTableSql);
		// Seed rows go in after the tables are recreated. Each seed uses fixed primary keys, so it
		// relies on the table being freshly emptied; on a table that still held those ids,
		// SQLiteDatabase.insert would return -1 and skip the row.
		this.insertTranslations(db);
	    this.insertDlServiceTable(db);
	    this.insertServerSettings(db);
	    this.insertUser(db);	    	  
	}
	
	/**
	 * Leaves serversettings_table empty. A caller that needs the default row must call
	 * insertServerSettings afterwards.
	 */
	public void resetServerSettings(SQLiteDatabase db) 
	{
	    db.execSQL("DROP TABLE IF EXISTS serversettings_table");
	    db.execSQL(serverSettingsTableSql);
	}

	public void insertApplicationId(SQLiteDatabase db) 
	{
	    ContentValues gUid = new ContentValues();
	    // A new random UUID is stored each time this runs, so the id changes whenever
	    // applicationid_table is rebuilt. application_id is the primary key, so the table is meant
	    // to hold this single row.
	    gUid.put("application_id", UUID.randomUUID().toString());
	    db.insert("applicationid_table", null, gUid);
	}

	public void insertDlServiceTable(SQLiteDatabase db) 
	{
	    ContentValues gUid = new ContentValues();
	    // Seeds the single row with a fixed early value written in the same text format as the
	    // user row's date column. Any real value in that format compares as later.
	    gUid.put("dlservice_date", "1990-JAN-01 00:00");
	    db.insert("dlservice_table", null, gUid);
	}
					
	public void insertUser(SQLiteDatabase db) 
	{
	    ContentValues gUid = new ContentValues();
	    // The user table holds one row with fixed _id 1. A second insertUser on a populated table
	    // would hit the primary key and be rejected.
	    gUid.put("_id", 1);
	    gUid.put("sign", "");
	    gUid.put("name", "");
	    gUid.put("password", "");
	    gUid.put("pass", "");
	    gUid.put("pyVersion", "");
	    gUid.put("userName", "");
	    gUid.put("currency", "");
	    gUid.put("date", "1990-JAN-01 00:00");
	    // autologin, isoffline and customeruser are integer columns. SQLite's integer affinity
	    // stores the string "0" as the number 0, so reads through getInt see 0 either way.
	    gUid.put("autologin", "0");
	    // isloggedin is a text column and holds the literal strings "true" or "false", not 0 or 1.
	    gUid.put("isloggedin", "false");
	    gUid.put("isoffline", 0);
	    gUid.put("user_custcat", "");
	    gUid.put("customercode", "");
	    gUid.put("contactcode", "");
	    gUid.put("customeruser", "0");
	    gUid.put("nofuctionauthority", "");
	    gUid.put("user_modules", "");
	    db.insert("users_table", null, gUid);
	}

	public void insertServerSettings(SQLiteDatabase db) 
	{
	    ContentValues gUid = new ContentValues();
	    // Server settings are a single row keyed by id 1. The numeric fields given as strings are
	    // converted by the integer affinity of their columns.
	    gUid.put("serversettings_id", 1);
	    gUid.put("serversettings_name", "");
	    gUid.put("serversetiings_number", "");
	    // The company number starts at "1" while the other identifying fields start empty.
	    gUid.put("serversetiings_company_number", "1");
	    gUid.put("serversettings_url", "");
	    gUid.put("serversetiings_phoneedition_url", "");
	    gUid.put("serversettings_reg_customer_choise", "0");
	    gUid.put("serversettings_searchfilter", "0");
	    gUid.put("serversettings_priceFormat", "0");
	    gUid.put("serversettings_language", "1");
	    gUid.put("serversettings_currency", "");
	    // ContentValues keeps one value per key, so this later put replaces the "0" above and
	    // "nce" is what gets stored.
	    gUid.put("serversettings_searchfilter", "nce");
	    gUid.put("serversettings_listlayouts", "0");
	    gUid.put("serversettings_showbuydialog", 1);
	    gUid.put("serversettings_scan_time", 2500);
	    gUid.put("serversettings_show_signature", 1);
	    gUid.put("serversettings_additemtonewrow", 0);	    
	    db.insert("serversettings_table", null, gUid);
	}

	public void insertTranslations(SQLiteDatabase db) 
	{
	    // Translation row one
        ContentValues values = new ContentValues();
        // Translation ids 1 to 8 are fixed primary keys. Only the first row starts active (1);
        // every other language starts at 0.
        values.put("translation_id", 1);
        values.put("translation_name", "Svenska");
        // translation_file is stored as an empty string rather than left null on every seeded row.
        values.put("translation_file", "");
        values.put("translation_active", 1);
        values.put("translation_code", "se");
        db.insert("translation_table", null, values);
        // Translation row two
        ContentValues values2 = new ContentValues();
        values2.put("translation_id", 2);
        values2.put("translation_file", "");
        values2.put("translation_name", "Engelska");
        values2.put("translation_active", 0);
        values2.put("translation_code", "en");
        db.insert("translation_table", null, values2);
        // Translation row three
        ContentValues values3 = new ContentValues();
        values3.put("translation_id", 3);
        values3.put("translation_file", "");
        values3.put("translation_name", "Danska");
        values3.put("translation_active", 0);
        values3.put("translation_code", "da");
        db.insert("translation_table", null, values3);
        // Translation row four
        ContentValues values4 = new ContentValues();
        values4.put("translation_id", 4);
        values4.put("translation_file", "");
        values4.put("translation_name", "Norska");
        values4.put("translation_active", 0);
        values4.put("translation_code", "no");
        db.insert("translation_table", null, values4);
        // Translation row five
        ContentValues values5 = new ContentValues();
        values5.put("translation_id", 5);
        values5.put("translation_file", "");
        values5.put("translation_name", "Finska");
        values5.put("translation_active", 0);
        values5.put("translation_code", "fi");
        db.insert("translation_table", null, values5);
        // Translation row six
        ContentValues values6 = new ContentValues();
        values6.put("translation_id", 6);
        values6.put("translation_file", "");
        values6.put("translation_name", "Tyska");
        values6.put("translation_active", 0);
        values6.put("translation_code", "de");
        db.insert("translation_table", null, values6);
        // Translation row seven
        ContentValues values7 = new ContentValues();
        values7.put("translation_id", 7);
        values7.put("translation_file", "");
        values7.put("translation_name", "Franska");
        values7.put("translation_active", 0);
        values7.put("translation_code", "fr");
        db.insert("translation_table", null, values7);
        // Translation row eight
        ContentValues values8 = new ContentValues();
        values8.put("translation_id", 8);
        values8.put("translation_file", "");
        values8.put("translation_name", "Polska");
        values8.put("translation_active", 0);
        values8.put("translation_code", "pl");
        db.insert("translation_table", null, values8);
	}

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

	/**
	 * @return application ID (user's sign and server name, separated by "|")
	 */
	public String getuserId() {
		return this.getUser(true).sign + "|" + this.getServerSettings().serverName;
	}

	/**
	 * @return a readable dump of the table selected by id, or an empty string for an unknown id
	 */
	public String getTable(int id) {
		SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
		StringBuilder table = new StringBuilder();
		Cursor cursor;
		if (id == 2) {// CATEGORY_TABLE_NAME
			cursor = db.query(ItemsDbOpenHelper.CATEGORY_TABLE_NAME, null, null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nC_ID: " + cursor.getInt(cursor.getColumnIndex(ItemsDbOpenHelper.C_ID)));
					table.append("\nC_NAME: " + cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_NAME)));
					table.append("\nC_IMG: " + cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_IMG)));
					table.append("\nC_SEQ: " + cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_SEQ)));
					table.append("\nC_TYPE: " + cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_TYPE)));
					table.append("\nC_VIEWPROP: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_VIEWPROP)));
					table.append("\nC_VIEWARG: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_VIEWARG)));
					table.append("\nC_LANGCODE: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_LANGCODE)));
					table.append("\nC_PARENT: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_PARENT)));
					table.append("\nC_GROUP: " + cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_GROUP)));
					table.append("\nC_TREENAME: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_TREENAME)));
					table.append("\nC_CUSTCATLIST: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_CUSTCATLIST)));
					table.append("\nC_VIEWID: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_VIEWID)));
					table.append("\nC_IMGURL: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_IMGURL)));
					table.append("\nC_IMGNAME: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_IMGNAME)));
					table.append("\nC_INFOTEXT: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.C_INFOTEXT)));
					table.append("\nC_GOTIMG: "
							+ cursor.getInt(cursor.getColumnIndex(ItemsDbOpenHelper.C_GOTIMG)));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();
		}

		else if (id == 3) {// ITEMS_TABLE_NAME
			cursor = db.query(ItemsDbOpenHelper.ITEMS_TABLE_NAME, null, null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nI_ID: " + cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_ID)));
					table.append("\nI_SEARCHID: "
							+ cursor.getInt(cursor.getColumnIndex(ItemsDbOpenHelper.I_SEARCHID)));
					table.append("\nI_NAME: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_NAME)));
					table.append("\nI_BASNAMN: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_BASE_NAME)));
					table.append("\nI_IMG: " + cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_IMG)));
					table.append("\nI_PRICE: "
							+ Double.parseDouble(cursor
									.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_PRICE_INVAT))));
					table.append("\nI_CATGROUP: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_CATGROUP)));
					table.append("\nI_IMGUUID: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_IMGUUID)));
					table.append("\nI_ARTCODE: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_ARTCODE)));
					table.append("\nI_STOCKBALANCE: "
							+ cursor.getString(cursor.getColumnIndex("stockBalance")));
					table.append("\nI_VARARTLIST: "
							+ cursor.getString(cursor.getColumnIndex("varArts")));
					table.append("\nI_VARART: "
							+ cursor.getString(cursor.getColumnIndex("varArt")));
					table.append("\nI_DIM1: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_DIM1)));
					table.append("\nI_GETART: "
							+ cursor.getInt(cursor.getColumnIndex(ItemsDbOpenHelper.I_GETARTICLE)));
					table.append("\nI_CROSSITEMS: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_CROSSITEMS)));
					table.append("\nI_ACCESSORIES: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.I_ACCESSORIES)));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();
		}

		else if (id == 4) {// shopping cart table
			cursor = db.query("shoppingcart_table", null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					// articles and amounts are stored as \u0007-separated lists; index 0 is skipped
					final String[] arti = cursor.getString(cursor
							.getColumnIndex("shoppingcart_articles")).split("\u0007");
					final String[] amou = cursor.getString(cursor
							.getColumnIndex("shoppingcart_amount")).split("\u0007");
					table.append("\nCOMMENT: "
							+ cursor.getString(cursor.getColumnIndex("shoppingcart_comment")));
					table.append("\nNAME: "
							+ cursor.getString(cursor.getColumnIndex("shoppingcart_name")));
					table.append("\nORGNBR: "
							+ cursor.getString(cursor.getColumnIndex("shoppingcart_orgnbr")));
					table.append("\nID: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_ID)));
					table.append("\nItems: ");
					for (int i = 1; i < arti.length; i++) {
						table.append("\n" + arti[i] + " " + Integer.parseInt(amou[i]));
					}
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();
		} else if (id == 6) {// CONTACTS_TABLE_NAME
			cursor = db.query(ItemsDbOpenHelper.CONTACTS_TABLE_NAME, null, null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\ncustomer: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_CUSTOMER)));
					table.append("\ndelive: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_DELIVERYADDRESS)));
					table.append("\nemail: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_EMAIL)));
					table.append("\nname: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_FIRSTNAME)));
					table.append("\nId: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_ID)));
					table.append("\nlangcode: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_LANGUAGECODE)));
					table.append("\nlastname: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_LASTNAME)));
					table.append("\nmobil: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_MOBILENBR)));
					table.append("\nNbr: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_NBR)));
					table.append("\npNbr: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_PHONENBR)));
					table.append("\nposition: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_POSITION)));
					table.append("\npostaddress: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_POSTADDRESS)));
					table.append("\ncurrency: "
							+ cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.CONTACT_CURRENCYCODE)));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();

		} else if (id == 8) {// server settings table
			cursor = db.query("serversettings_table", null, null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nID: " + cursor.getInt(cursor.getColumnIndex("serversettings_id")));
					table.append("\nNAME: " + cursor.getString(cursor.getColumnIndex("serversettings_name")));
					table.append("\nNBR: "
							+ cursor.getString(cursor.getColumnIndex("serversetiings_number")));
					table.append("\nURL: " + cursor.getString(cursor.getColumnIndex("serversettings_url")));
					table.append("\nPHONEED: "
							+ cursor.getString(cursor.getColumnIndex("serversetiings_phoneedition_url")));
					table.append("\nSHOWBUYDIALOG: "
							+ cursor.getInt(cursor.getColumnIndex("serversettings_showbuydialog")));
					table.append("\nMULTILINECART: "
							+ cursor.getInt(cursor.getColumnIndex("serversettings_additemtonewrow")));
					table.append("\nSHOWSIGNATURE: "
							+ cursor.getInt(cursor.getColumnIndex("serversettings_show_signature")));
					table.append("\nSCANTIME: "
							+ cursor.getInt(cursor.getColumnIndex("serversettings_scan_time")));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();
		}

		else if (id == 1) {// users table
			cursor = db.query("users_table", null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nU_USERNAME: "
							+ cursor.getString(cursor.getColumnIndex("userName")));
					table.append("\nU_SIGN: " + cursor.getString(cursor.getColumnIndex("sign")));
					table.append("\nU_NAME: " + cursor.getString(cursor.getColumnIndex("name")));
					table.append("\nU_PYVER: " + cursor.getString(cursor.getColumnIndex("pyVersion")));
					table.append("\nU_PASSWORD: "
							+ cursor.getString(cursor.getColumnIndex("password")));
					table.append("\nU_LOGGEDIN: "
							+ cursor.getString(cursor.getColumnIndex("isloggedin")));
					table.append("\nU_AUTOLOGIN: "
							+ cursor.getString(cursor.getColumnIndex("autologin")));
					table.append("\nU_OFFLINEMODE: "
							+ cursor.getInt(cursor.getColumnIndex("isoffline")));
					table.append("\nU_CUSTOMERUSER: "
							+ cursor.getInt(cursor.getColumnIndex("customeruser")));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();
		}

		else if (id == 5) {// offline xml document table
			cursor = db
					.query("offline_xmldoc_table",
							new String[] { "offline_xmldoc", "offline_xmldoc_customertype",
									"offline_xmldoc_guid", "offline_xmldoc_viewid" }, null,
							null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nOFFLINE_XMLDOC_VIEWID: "
							+ cursor.getString(cursor.getColumnIndex("offline_xmldoc_viewid")));
					table.append("\nOFFLINE_XMLDOC_CUSTOMERTYPE: "
							+ cursor.getString(cursor.getColumnIndex("offline_xmldoc_customertype")));
					table.append("\nOFFLINE_XMLDOC: "
							+ cursor.getString(cursor.getColumnIndex("offline_xmldoc")));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();

		} else if (id == 10) {// order table
			cursor = db.query("order_table", null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nO_ORDERCARTNAME: "
							+ cursor.getString(cursor.getColumnIndex("order_cartname")));
					table.append("\nO_ORDERCARTID: "
							+ cursor.getString(cursor.getColumnIndex("order_cartid")));
					table.append("\nO_ORDERCONTACTNAME: "
							+ cursor.getString(cursor.getColumnIndex("order_contactname")));
					table.append("\nO_ORDERCONTACT: "
							+ cursor.getString(cursor.getColumnIndex("order_contactid")));
					table.append("\nO_ORDERCUSTOMERNAME: "
							+ cursor.getString(cursor.getColumnIndex("order_customername")));
					table.append("\nO_ORDERCUSTOMER: "
							+ cursor.getString(cursor.getColumnIndex("order_customerid")));
					table.append("\nO_ORDERDATE: "
							+ cursor.getString(cursor.getColumnIndex("order_date")));
					table.append("\nO_ORDERID: "
							+ cursor.getString(cursor.getColumnIndex("order_id")));
					table.append("\nO_SELLER: "
							+ cursor.getString(cursor.getColumnIndex("order_seller")));
					table.append("\nO_STATUS: "
							+ cursor.getString(cursor.getColumnIndex("order_status")));
					table.append("\nO_USER: "
							+ cursor.getString(cursor.getColumnIndex("order_user")));
					table.append("\n");
				}

			} finally {
				cursor.close();
			}
			return table.toString();
		} else if (id == -5) {// variant article table
			cursor = db.query("varart_table", null, null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nV_ID: "
							+ cursor.getString(cursor.getColumnIndex("_id")));
					table.append("\nV_NAME: "
							+ cursor.getString(cursor.getColumnIndex("varartname")));
					table.append("\nV_PARENT: "
							+ cursor.getString(cursor.getColumnIndex("varartparent")));
					table.append("\nV_ARTCAT: "
							+ cursor.getString(cursor.getColumnIndex("carartcat")));
					table.append("\nV_ARTNBR: "
							+ cursor.getString(cursor.getColumnIndex("artno")));
					table.append("\nV_POSHOR: "
							+ cursor.getString(cursor.getColumnIndex("horpos")));
					table.append("\nV_POSVERT: "
							+ Double.parseDouble(cursor
									.getString(cursor.getColumnIndex("vertpos"))));
					table.append("\nV_PRICE: "
							+ cursor.getString(cursor.getColumnIndex("price")));
					table.append("\nV_PRICEVAT: "
							+ cursor.getString(cursor.getColumnIndex("pricevat")));
					table.append("\nV_STOCKBALANCE: "
							+ cursor.getString(cursor.getColumnIndex("stockbalance")));
					table.append("\nV_STOCKICON: "
							+ cursor.getString(cursor.getColumnIndex("stockicon")));
					table.append("\nV_VIEWID: "
							+ cursor.getString(cursor.getColumnIndex("viewid")));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();
		} else if (id == 11) {// variant labels table
			cursor = db.query("varlabels_table", null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					table.append("\nVL_ID: "
							+ cursor.getString(cursor.getColumnIndex("_id")));
					table.append("\nVL_ITEMID: "
							+ cursor.getString(cursor.getColumnIndex("itemid")));
					table.append("\nVL_LABELSHOR: "
							+ cursor.getString(cursor.getColumnIndex("labelshor")));
					table.append("\nVL_LABELSVER: "
							+ cursor.getString(cursor.getColumnIndex("labelsver")));
					table.append("\n");
				}
			} finally {
				cursor.close();
			}
			return table.toString();
		}
		return "";
	}

	/**
	 * @return latest download service update date, or null if none was found
	 */
	public String getDlServiceDate() {
		SQLiteDatabase db = mItemsDBOpenHelper.getReadableDatabase();
		Cursor cursor;
		String date = null;
		cursor = db.query(ItemsDbOpenHelper.DLSERVICE_TABLE_NAME, new String[] { ItemsDbOpenHelper.DLSERVICE_DATE }, null,
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				date = cursor.getString(cursor.getColumnIndex(ItemsDbOpenHelper.DLSERVICE_DATE));
			}
		} finally {
			cursor.close();
		}
		return date;
	}
}
