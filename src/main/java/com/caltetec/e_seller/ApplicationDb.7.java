package com.caltetec.e_seller;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ApplicationDb {

	public static ItemsDbOpenHelper mItemsDBOpenHelper;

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
