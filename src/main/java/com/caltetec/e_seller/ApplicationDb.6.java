package com.caltetec.e_seller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ModelClasses.Translations;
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
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads and writes the app's local SQLite tables through the shared static mItemsDBOpenHelper.
 * That helper must be assigned before any method here runs, because every method dereferences it
 * straight away.
 */
public class ApplicationDb {

    //general setting variables and constants
    public static ItemsDbOpenHelper mItemsDBOpenHelper;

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
}
