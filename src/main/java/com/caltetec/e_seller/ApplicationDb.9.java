package com.caltetec.e_seller;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Holder for the local SQLite schema. All table definitions, the seed rows and the upgrade policy
 * live in the nested open helper.
 */
public class ApplicationDb
{	 
    /**
     * Creates the database file on first use and rebuilds it when the schema version rises. The
     * create strings below are its fields, and onCreate and onUpgrade share them, so a column
     * change made here applies to both paths.
     */
    static class ItemsDbOpenHelper extends SQLiteOpenHelper
    {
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
    }
}
