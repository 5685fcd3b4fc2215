/*
 * Turns an XML reply about a shopping cart into payment options, delivery options, customer
 * details, cart rows, bonus rows and a status code as a SAX parser streams the document through
 * the handler. Each start tag clears a shared text buffer, characters() fills it, and endElement()
 * copies the trimmed text into whichever object is open at that moment: a Payment, a Delivery, the
 * CustomerInfo, or the current cart item. Closing a Payment, Delivery or Cart tag moves the object
 * into its list and clears the open reference, so each child tag counts only while its parent is
 * open. The getters are meant to be read after parsing has finished.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

import com.caltetec.e_seller.ModelClasses.CustomerInfo;
import com.caltetec.e_seller.ModelClasses.Delivery;
import com.caltetec.e_seller.ModelClasses.Payment;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseChangeCartHandler extends DefaultHandler {


	double amount, amountVat, price, priceVat; 
	ShoppingCartItem sci;
	String currentValue = "";
	/**
	 * True from the opening CustInfo tag until its closing tag; customer fields such as Lev1 or
	 * Fad2 are only stored while it is set.
	 */
	boolean getCustInfo = false;
	CustomerInfo custInfo;

	UserSettings settings;

	ArrayList<Payment> paymentList = new ArrayList<Payment>();
	ArrayList<Delivery> deliveryList = new ArrayList<Delivery>();
	/**
	 * Ordinary cart rows go into sciList, and rows whose RowType is "S" go into bonusArts; a row
	 * never goes into both lists.
	 */
	ArrayList<ShoppingCartItem> sciList = new ArrayList<ShoppingCartItem>();
	ArrayList<ShoppingCartItem> bonusArts = new ArrayList<ShoppingCartItem>();
	Payment payment;
	Delivery delivery;
	/**
	 * Replaced on every start tag, so at an end tag it holds only the text that followed the most
	 * recent start tag, which is the full value for a leaf element.
	 */
	StringBuilder builder;
	/**
	 * Stays null if the reply has no StatusCode element.
	 */
	String statusCode;
	/**
	 * Zero-based position of the current Cart element among all Cart elements, including bonus
	 * rows and dropped rows, so it matches the row numbering used as keys in lockedRows.
	 */
	int rowIndex = -1;
	/**
	 * Raw map keyed by row index, read with an autoboxed Integer key and a String value cast; rows
	 * missing from it get "-" as their lockedRowId.
	 */
	Map lockedRows;
	public ParseChangeCartHandler(UserSettings settings, HashMap lockedRows) {
		this.settings = settings;
		this.lockedRows = lockedRows;
	}

	/**
	 * Returns the handler's own list, not a copy, so changes made by the caller are seen by the
	 * handler.
	 */
	public ArrayList<Payment> getPayments(){
		return paymentList;
	}

	public ArrayList<Delivery> getDeliverys(){
		return deliveryList;
	}

	/**
	 * Null when the reply had no CustInfo element.
	 */
	public CustomerInfo getCustInfos(){
		return custInfo;
	}

	public ArrayList<ShoppingCartItem> getShoppingCartList(){
		return sciList;
	}
	public ArrayList<ShoppingCartItem> getBonusArts(){
		return bonusArts;
	}
	public String getStatusCode() {
		return this.statusCode;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// A fresh buffer per element keeps text from an earlier sibling from leaking into the next
		// value.
		builder = new StringBuilder();

		// Matching uses localName, which SAX fills in only when the parser is namespace-aware;
		// with an unaware parser localName can be empty and no branch would match.
		if (localName.equalsIgnoreCase("Payment")) {
			payment = new Payment();
		}else if(localName.equalsIgnoreCase("Delivery")){
			delivery = new Delivery();
		}else if(localName.equalsIgnoreCase("CustInfo")){
			getCustInfo = true;
			custInfo = new CustomerInfo();
		}else if(localName.equalsIgnoreCase("Cart")){
			sci = new ShoppingCartItem();
			// Incremented before any child is read, so the first Cart gets index 0 and the third
			// gets index 2.
			rowIndex++;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {


		// Payment branches come first in this chain, so while a payment is open the shared tag
		// names Code, Code1, DelCode, Name, Fee and FeeVat all go to the payment, even when the
		// name starts with Del.
		if(localName.equalsIgnoreCase("Payment") && payment != null){
			paymentList.add(payment);
			payment = null;
		}
		else if((localName.equalsIgnoreCase("DelCode")||localName.equalsIgnoreCase("Code1")) && payment != null){
			try {
				payment.code1 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("PayCode") || localName.equalsIgnoreCase("Code")) && payment != null){
			try {
				payment.code = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("PayType") && payment != null){
			try {
				payment.PaymentType = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("PayName")||localName.equalsIgnoreCase("Name")) && payment != null){
			try {
				payment.paymentName = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("PayFee")||localName.equalsIgnoreCase("Fee")) && payment != null){
			try {
				payment.paymentFee = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("PayFeeVat")||localName.equalsIgnoreCase("FeeVat")) && payment != null ){
			try {
				payment.paymentFeeVat = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("PayCheck") && payment != null ){
			try {
				payment.paymentCheck = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("PayLimit") && payment != null ){
			try {
				payment.paymentLimit = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Delivery") && delivery != null){
			deliveryList.add(delivery);
			delivery = null;
		}
		else if((localName.equalsIgnoreCase("DelCode") || localName.equalsIgnoreCase("Code")) && delivery != null){
			try {
				delivery.deliveryCode = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Code1") && delivery != null){
			try {
				delivery.deliveryCode1 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("DelName")||localName.equalsIgnoreCase("Name")) && delivery != null){
			try {
				delivery.deliveryName = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("DelFee")||localName.equalsIgnoreCase("Fee")) && delivery != null){
			try {
				delivery.deliveryFee = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("DelFeeVat")||localName.equalsIgnoreCase("FeeVat")) && delivery != null){
			try {
				delivery.deliveryFeeVat = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("CustInfo") && getCustInfo ==true){
			getCustInfo = false;
		}

		else if(localName.equalsIgnoreCase("LevAdrCode") && getCustInfo == true){
			try {
				this.custInfo.levCode = builder.toString().trim();
			} catch (Exception e) {
				custInfo.levCode = "";
			}
		}

		else if(localName.equalsIgnoreCase("Lev1") && getCustInfo == true){
			try {
				this.custInfo.lev1 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Lev2") && getCustInfo == true){
			try {
				this.custInfo.lev2 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Lev3") && getCustInfo == true){
			try {
				this.custInfo.lev3 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Lev4") && getCustInfo == true){
			try {
				this.custInfo.lev4 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Lev5") && getCustInfo == true){
			try {
				this.custInfo.lev5 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Lev6") && getCustInfo == true){
			try {
				this.custInfo.lev6 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("LevCountryCode") && getCustInfo == true){
			try {
				this.custInfo.levCountryCode = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if(localName.equalsIgnoreCase("Fad1") && getCustInfo == true){
			try {
				this.custInfo.Fad1 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Fad2") && getCustInfo == true){
			try {
				this.custInfo.Fad2 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Fad3") && getCustInfo == true){
			try {
				this.custInfo.Fad3 = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("FadCountryCode") && getCustInfo == true){
			try {
				this.custInfo.FadCountryCode = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("FadCountry") && getCustInfo == true){
			try {
				this.custInfo.FadCountry = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("CustDisc") && getCustInfo == true){
			// The three discount fields fall back to 0 when the text is empty or not a number; for
			// example "" or "abc" gives 0.0, and "12.5" gives 12.5.
			try {
				this.custInfo.customerDiscount = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				this.custInfo.customerDiscount = 0d;
			}
		}
		else if(localName.equalsIgnoreCase("CustDiscAmount") && getCustInfo == true){
			try {
				this.custInfo.customerDiscountExVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				this.custInfo.customerDiscountExVat = 0d;
			}
		}
		else if(localName.equalsIgnoreCase("CustDiscAmountVat") && getCustInfo == true){
			try {
				this.custInfo.customerDiscountInVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				this.custInfo.customerDiscountInVat = 0d;
			}
		}

//		Parsing shopping cart items 
		
		else if(localName.equalsIgnoreCase("RowType")&&sci!=null){
			try {
			// Only an exact "S" after trimming marks a special-price row; "s" or an empty value
			// gives false.
			sci.specialPriceRow = "S".equals(builder.toString().trim());
			}catch(Exception e) {
				sci.specialPriceRow = false;
			}
		}
		else if(localName.equalsIgnoreCase("VarArt") && sci!=null){
			// tag is consumed but not stored
		}
		else if(localName.equalsIgnoreCase("Price") && sci != null){
			// If parsing fails, price, priceVat, amount and amountVat keep the value they had when
			// the ShoppingCartItem was created, unlike costTot and disc, which are set to 0.
			try {
				sci.price = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if(localName.equalsIgnoreCase("PriceVat") && sci!=null){
			try {
				sci.priceVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("PriceType") && sci!=null){
			try {
				String pt = builder.toString().trim(); 
				// An empty tag such as <PriceType/> stores "-" instead of an empty string; PriceId
				// and PriceIdBase below follow the same rule.
				if(pt==null||pt.isEmpty()) 
					sci.priceType = "-"; 
				else 					
					sci.priceType = pt;

			} catch (Exception e) {
				sci.priceType = "-"; 
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("PriceId") && sci!=null){
			try {
				String pt = builder.toString().trim(); 
				if(pt==null||pt.isEmpty()) 
					sci.priceId = "-"; 
				else 					
					sci.priceId = pt;
			} catch (Exception e) {
				sci.priceId = "-"; 
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("PriceIdBase") && sci!=null){
			try {
				String pt = builder.toString().trim(); 
				if(pt==null||pt.isEmpty()) 
					sci.basePriceId = "-"; 
				else 					
					sci.basePriceId = pt;
			} catch (Exception e) {
				sci.basePriceId = "-"; 
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("CostTot") && sci!=null) {
			try {
				// A missing number or one that does not parse sets the total cost to 0.0.
				sci.costTot = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				sci.costTot = 0.0;
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("Amount") && sci != null){
			try {
				sci.amount = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("AmountVat") && sci != null){
			try {
				sci.amountVat = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("RowWeight") && sci!=null){

		}

		else if(localName.equalsIgnoreCase("TextInput") && sci!=null){

		}
		else if(localName.equalsIgnoreCase("D10081") && sci!= null){

		}
		else if((localName.equalsIgnoreCase("D1001")||localName.equalsIgnoreCase("artcode")) && sci != null){
			try {
				sci.artCode = builder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if((localName.equalsIgnoreCase("D10083")||localName.equalsIgnoreCase("artname")) && sci != null){
			// for getting html data in right format html
			try {
				// Html.fromHtml decodes entities and drops markup, so "A &amp; B" is stored as "A
				// & B".
				sci.name = Html.fromHtml(builder.toString().trim()).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("D10004") && sci!= null){

		}
		else if(localName.equalsIgnoreCase("D10080") && sci!= null){
			
		}
		else if((localName.equalsIgnoreCase("D10006")||localName.equalsIgnoreCase("discount")) && sci!= null ){
			try {
				// Accepts either the D10006 tag or the discount tag; text that is not a number
				// gives 0.0.
				sci.disc = Double.parseDouble(builder.toString().trim());
			} catch (Exception e) {
				sci.disc = 0.0;
			}
		}
		else if((localName.equalsIgnoreCase("D10041")||localName.equalsIgnoreCase("quantity")) && sci != null){
			try {
				// A quantity of 0 or less discards the row: sci becomes null, so the remaining
				// child tags and the closing Cart tag are skipped and the row is never added. Text
				// that does not parse leaves the row and its itemQnty unchanged.
				sci.itemQnty = Integer.parseInt(builder.toString().trim());
				if(sci.itemQnty <= 0)
					sci = null;
			} catch (Exception e) {

			}
		}
		else if(localName.equalsIgnoreCase("D10005") && sci!= null ){

		}
		else if(localName.equalsIgnoreCase("D15505") && sci!= null){

		}
		else if(localName.equalsIgnoreCase("Cart") && sci != null){
			// Bonus rows skip the locked-row lookup and keep whatever lockedRowId the item already
			// had.
			try {
				if(sci.specialPriceRow) 
					bonusArts.add(sci);
				else {
					// Uses the index given at this row's start tag; for example, if the map holds
					// 1→"X", the second Cart gets "X".
					if(lockedRows.containsKey(rowIndex)) {
						sci.lockedRowId = (String) lockedRows.get(rowIndex);
					}
					else {
						sci.lockedRowId = "-";
					}
					sciList.add(sci);
				}
				// Clearing the reference stops tags between Cart elements from being written into
				// a row that has already been stored.
				this.sci = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(localName.equalsIgnoreCase("StatusCode")){
			// This branch has no guard on an open object, so a StatusCode anywhere in the document
			// is read, and a later one overwrites an earlier one.
			statusCode = builder.toString().trim();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text node in several chunks, so the chunks are appended rather than
		// assigned.
		String str1 = new String(ch,start,length);
		builder.append(str1);
	}
}
