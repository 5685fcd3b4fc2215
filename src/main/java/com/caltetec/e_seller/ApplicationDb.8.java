package com.caltetec.e_seller;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds a nested SQLite helper class with the column and table name constants and the
 * SQL string fields for the application's tables.
 */
public class ApplicationDb {

    /**
     * Every constant below is the literal table or column name used in SQL. Changing a string
     * value renames the table or column in new databases, but databases already on a device keep
     * the old name unless they are migrated. Change the Java identifier rather than the value when
     * only the code name needs to change.
     */
    static class ItemsDbOpenHelper extends SQLiteOpenHelper{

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
         * These fields hold the SQL statements for the helper's tables. Each one starts as an
         * empty string, and executing an empty statement would create nothing. They are
         * package-private instance fields, so each helper instance holds its own copy.
         */
        String applicationIdSql = "";
        String dlServiceSql = "";
        String catTableSql = "";
        String itemTableSql = "";
        String userTableSql = "";
        String varArtTableSql = "";
        String varLabelsTableSql = "";
        String customerTableSql = "";
        String linkTableSql = "";
        String shoppingCartTableSql = "";
        String contactTableSql = "";
        String countryTableSql = "";
        String currencyTableSql = "";
        String customerCatTableSql = "";
        String customerStatusTableSql = "";
        String customerTypeTableSql = "";
        String deliveryTableSql = "";
        String languageTableSql = "";
        String paymentTableSql = "";
        String positionTableSql = "";
        String priceTableSql = "";
        String transportTableSql = "";
        String orderTableSql = "";
        String serverSettingsTableSql = "";
        String offlinexmlTableSql = "";
        String translationsTableSql = "";
        String wordTranslationTableSql = "";
        String generalSettingsTableSql = "";

        /**
         * This holds the statement used to alter existing tables. It is separate from the create
         * statements above and, like them, starts empty.
         */
        String alterTablesql = "";
    }
}
