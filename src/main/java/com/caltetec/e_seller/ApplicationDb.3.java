package com.caltetec.e_seller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltetec.e_seller.ItemDetail.ItemLink;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.ItemInfo;
import com.caltetec.e_seller.ModelClasses.ScaledPrice;
import java.util.ArrayList;
import java.util.Calendar;

public class ApplicationDb {
	public static ItemsDbOpenHelper mItemsDBOpenHelper;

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
						String temp [] = ItemInfoRows[j].split("\u00ff");
						if (temp.length == 2) {
							itemInfo = new ItemInfo();
							itemInfo.title = temp[0];
							itemInfo.value = temp[1];

						}
						tmpArr.add(itemInfo);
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

}
