package com.caltetec.e_seller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.Tables.Tables;
import java.util.Calendar;

public class ApplicationDb {

	public static ItemsDbOpenHelper mItemsDBOpenHelper;
	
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
		
}
