/*
 * Turns an XML reply into lookup tables and shop settings through SAX callbacks. startDocument
 * creates one empty list per table. Every startElement clears the shared text buffer, and a record
 * tag such as T156 or T2480 also opens a fresh record of the matching type. characters appends
 * text into the buffer. endElement copies the trimmed buffer into the open record's field named by
 * the D element, or into one of the public setting strings. On a record's closing tag it adds the
 * record to its list when the key field is non-empty. After the parse, getTables bundles the
 * eleven lists, while getStatusCode and the public strings carry the rest.
 */
package com.caltetec.e_seller.ParsingHandlers;

import android.text.Html;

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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps one open record per table type at a time. A second T156 start before the first one ends
 * replaces the open currency record, and the fields already set on it are lost. Records of
 * different types can be open together, because each type has its own field.
 */
public class ParseGetTablesHandler extends DefaultHandler {

        //----- Status ----------------------------------
	public String statusCode;
        /**
         * The settings start as empty strings, so a reader sees "" rather than null when the reply
         * lacks the element. mailProps and statusCode have no initializer and stay null in that
         * case.
         */
        public String displayProps="";
        public String deliveryAdressProps="";
        public String ballanceProps="";
        public String checkOutProps="";
        /**
         * Filled from D22473 and kept as raw trimmed text; nothing here splits or checks its
         * contents.
         */
        public String checkOutRowOrder="";
        public String eMarketTitle="";
        /**
         * minTotal, eOrderLimit, minBalance and maxBalance are kept as text, with no numeric
         * conversion in this handler.
         */
        public String minTotal="";
        public String eOrderLimit="";
        public String minBalance="";
        public String maxBalance="";
        /**
         * startDocument does not reset any setting string. A handler reused for a second document
         * therefore keeps values from the first wherever the second omits that element.
         */
        public String mailProps;
	
         //----- Tables ----------------------------------
	ArrayList<Currency156> currencyList;
	/**
	 * Non-null only between a T156 start tag and its end tag. While it is null, the currency field
	 * elements such as D15601 are ignored.
	 */
	Currency156 currency;
        
        /**
         * Each list and record pair below follows the same pattern as currency. The list collects
         * finished records, and the record field is non-null only while its T element is open.
         */
        ArrayList<Country2480> countryList;
	Country2480 country;
        
        ArrayList<CustomerCategory19950> customerCatList;
	CustomerCategory19950 customercat;
	
	/**
	 * The key field for this table is code, read from D16851.
	 */
	ArrayList<CustomerStatus16850> customerStatusList;
	CustomerStatus16850 customerStatus;
	
	ArrayList<CustomerType23> customerTypeList;
	CustomerType23 customerType;
	
	/**
	 * The key field for delivery is condotions, read from D15101, not a code field.
	 */
	ArrayList<Delivery151> deliveryList;
	Delivery151 delivery;
	
	ArrayList<Language15690> languageList;
	Language15690 language;
	
	ArrayList<Payment150> paymentList;
	Payment150 payment;
	
	ArrayList<Position311> positionList;
	Position311 position;
	
	/**
	 * The records in this list carry their own priceList string, which is separate from this list
	 * field of the same name.
	 */
	ArrayList<Price109> priceList;
	Price109 price;
	
	ArrayList<Transport152> transportList;
	Transport152 transport;

	// Содержимое строки
	StringBuilder builder;
	
	// Сам объект парсинга!
	public ParseGetTablesHandler() {  }
	
	// Начало документа
	public void startDocument() throws SAXException {
		// Создание колекций для обектов
		currencyList = new ArrayList<Currency156>();
                // The lists are created per document rather than in the constructor, so a handler
                // reused for another parse starts with empty tables. Before any parse, every list
                // is still null.
                countryList = new ArrayList<Country2480>();
		customerCatList = new ArrayList<CustomerCategory19950>();
		customerStatusList = new ArrayList<CustomerStatus16850>();
		customerTypeList = new ArrayList<CustomerType23>();
		deliveryList = new ArrayList<Delivery151>();
		languageList = new ArrayList<Language15690>();
		paymentList = new ArrayList<Payment150>();
		positionList = new ArrayList<Position311>();
		priceList = new ArrayList<Price109>();
		transportList = new ArrayList<Transport152>();
	}
	
	// Создание объекта Tables из колекций
	public Tables getTables() {
		// Passes the list objects built during the parse in this argument order: currency,
		// country, customer category, customer status, customer type, delivery, language, payment,
		// position, price, transport. Call it after parsing ends; called before startDocument, it
		// passes nulls.
		return new Tables(currencyList, countryList, customerCatList,
				customerStatusList, customerTypeList, deliveryList,
				languageList, paymentList, positionList, priceList,
				transportList);
	}

	/**
	 * Returns the trimmed text of the last StatusCode element, or null if the document had none.
	 */
	public String getStatusCode() { return statusCode; }
	
	/**
	 * Runs on every opening tag, not only on record tags, so the buffer holds only the text seen
	 * since the most recent start tag. For a leaf such as D15601 that is exactly its content. For
	 * a record tag, the buffer at its end holds only trailing text after the last child, and
	 * endElement never reads it.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Зануление строки
		builder = new StringBuilder();
                
		// Создание промежуточного обекта подходящего типа. Чтоб вставить значение и добавить в колекцию
		if(localName.equalsIgnoreCase("T156")){
			// Tag names are matched on the local name, ignoring case, so t156 and T156 both open a
			// currency record. No attributes are read, so all record data must come from child
			// elements.
			this.currency = new Currency156();
                }
                else if(localName.equalsIgnoreCase("T19950")){
			this.customercat = new CustomerCategory19950();
                }
		else if(localName.equalsIgnoreCase("T150")){
			this.payment = new Payment150();
                }
		else if(localName.equalsIgnoreCase("T23")){
			this.customerType = new CustomerType23();
                }                
		else if(localName.equalsIgnoreCase("T152")){
			this.transport = new Transport152();
                }
		else if(localName.equalsIgnoreCase("T151")){
			this.delivery = new Delivery151();
                }               
		else if(localName.equalsIgnoreCase("T109")){
			this.price = new Price109();
                }                
		else if(localName.equalsIgnoreCase("T311")){
			this.position = new Position311();
                }               
		else if(localName.equalsIgnoreCase("T16850")){
			this.customerStatus = new CustomerStatus16850();
                }
		else if(localName.equalsIgnoreCase("T15690")){
			this.language = new Language15690();
                }                
		else if(localName.equalsIgnoreCase("T2480")){
			// Each branch only allocates a new record. An open record of the same type is
			// overwritten without being stored.
			this.country = new Country2480();
                }
	}
	/**
	 * Dispatches the closing tag through one if/else chain; each tag name appears once, so at most
	 * one branch runs. A record-field branch writes only while its record is open and otherwise
	 * does nothing. The early returns just skip the end of the method, which has no code after the
	 * chain.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Проверка на окончане!!!!!!!!!!!!!!
		if(localName.equalsIgnoreCase("T156")){
			// Closing T156 commits the record only when its code is non-null and non-empty. A
			// currency without D15601, or with only whitespace there, is dropped. The field is
			// nulled either way, so field tags that follow outside a record are ignored.
			if(this.currency != null){
				if(this.currency.code != null && !this.currency.code.isEmpty()){
					currencyList.add(this.currency);
				}
				this.currency = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15601")){	//code
			if(this.currency != null){
				try{
					// Trimming removes indentation and line breaks from pretty-printed XML. An
					// empty element gives "", which then fails the key check at the record's end.
					this.currency.code = this.builder.toString().trim();
				}catch(Exception e){
					// Exceptions are printed and swallowed so that one bad field does not abort
					// the whole parse. For plain string fields there is little to catch here; the
					// numeric branches are where it matters.
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15602")){	//isoCode
			if(this.currency != null){
				try{
					this.currency.isoCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15605")){	//scale
			if(this.currency != null){
				try{
					// Integer.parseInt throws NumberFormatException on empty or non-integer text
					// such as "2.0". The catch prints it, scale keeps whatever value the record
					// already had, and parsing continues.
					this.currency.scale = Integer.parseInt(this.builder.toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15607")){	//rounding
			if(this.currency != null){
				try{
					// Double.parseDouble accepts forms such as "0.05" or "1e-2". A comma decimal
					// like "0,05" throws, lands in the catch and leaves rounding unchanged.
					this.currency.rounding = Double.parseDouble(this.builder.toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15609")){	//decimals
			if(this.currency != null){
				try{
					this.currency.decimals = Integer.parseInt(this.builder.toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15610")){	//deregistered
			if(this.currency != null){
				try{
					// Only the text true, in any letter case, gives true; "1", "yes" or empty text
					// give false. A missing element leaves the field at its initial value instead.
					this.currency.deregistered = this.builder.toString().trim().equalsIgnoreCase("true");                    
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15611")){	//sellingRate
			if(this.currency != null){
				try{
					// Rates are stored as raw strings, so no number format is enforced here; the
					// text is kept exactly as trimmed.
					this.currency.sellingRate = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15613")){	//buyingRate
			if(this.currency != null){
				try{
					this.currency.buyingRate = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15617")){	//bankRate
			if(this.currency != null){
				try{
					this.currency.bankRate = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15619")){	//euroRate
			if(this.currency != null){
				try{
					this.currency.euroRate = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15621")){	//label
			if(this.currency != null){
				try{
					// Html.fromHtml decodes entities and strips markup, so "A &amp; B" is stored
					// as "A & B". Every label and eMarketTitle go through this, while other text
					// fields keep entities undecoded.
					this.currency.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15623")){	//euroCurrency
			if(this.currency != null){
				try{
					this.currency.euroCurrency = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15625")){	//highestBillingAmount
			if(this.currency != null){
				try{
					this.currency.highestBillingAmount = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15627")){	//properties                	

			if(this.currency != null){
				try{
					// Properties are kept as one raw string; any inner structure is not parsed by
					// this handler.
					this.currency.properties = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
		else if(localName.equalsIgnoreCase("T19950")){
			if(this.customercat != null){
				// Customer categories use the same commit rule as currencies, keyed on code from
				// D19951.
				if(this.customercat.code != null && !this.customercat.code.isEmpty()){
					customerCatList.add(this.customercat);
				}
				this.customercat = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19951")){	//code
			if(this.customercat != null){
				try{
					this.customercat.code = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19953")){	//term
			if(this.customercat != null){
				try{
					this.customercat.term = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19955")){	//label
			if(this.customercat != null){
				try{
					this.customercat.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19956")){	//navTree
			if(this.customercat != null){
				try{
					this.customercat.navTree = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19957")){	//threshold
			if(this.customercat != null){
				try{
					// Threshold is parsed as a double. A value like "1500" becomes 1500.0, while
					// an empty element throws and keeps the previous threshold.
					this.customercat.threshold = Double.parseDouble(this.builder.toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19958")){	//varDisplay
			if(this.customercat != null){
				try{
					this.customercat.varDisplay = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19959")){	//properties
			if(this.customercat != null){
				try{
					this.customercat.properties = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19960")){	//priceList
			if(this.customercat != null){
				try{
					this.customercat.priceList = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D19961")){	//privatePerson
			if(this.customercat != null){
				try{
					// Parsed by the same case-insensitive "true" rule as the other flag fields.
					this.customercat.privatePerson = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}                
		else if(localName.equalsIgnoreCase("T150")){
			if(this.payment != null){
				// Payment records are keyed by condition rather than by a code. A T150 with no
				// D15001 text is discarded when it closes.
				if(this.payment.condition != null && !this.payment.condition.isEmpty()){
					paymentList.add(this.payment);
				}
				this.payment = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15001")){	//condition
			if(this.payment != null){
				try{
					this.payment.condition = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15005")){	//label
			if(this.payment != null){
				try{
					this.payment.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15007")){	//paymentTime
			if(this.payment != null){
				try{
					// paymentTime and cashDiscountDays are parsed as int. "30" and " 30 " both
					// give 30 thanks to trim, while "30 days" throws and leaves the field
					// unchanged.
					this.payment.paymentTime = Integer.parseInt(this.builder.toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15009")){	//cashDiscountDays
			if(this.payment != null){
				try{
					this.payment.cashDiscountDays = Integer.parseInt(this.builder.toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15011")){	//cashDiscountProcent
			if(this.payment != null){
				try{
					// The discount percent is a double, so "2.5" is stored as 2.5; with no
					// conversion, it is not divided by 100 here.
					this.payment.cashDiscountProcent = Double.parseDouble(this.builder.toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15013")){	//cashDiscountShipping
			if(this.payment != null){
				try{
					this.payment.cashDiscountShipping = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15015")){	//freeDeliveryMonth
			if(this.payment != null){
				try{
					this.payment.freeDeliveryMonth = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15017")){	//internationalCode
			if(this.payment != null){
				try{
					this.payment.internationalCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15021")){	//reskontra
			if(this.payment != null){
				try{
					this.payment.reskontra = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15023")){	//expirationDateCalculation
			if(this.payment != null){
				try{
					this.payment.expirationDateCalculation = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15025")){	//includedInTheCredit                	

			if(this.payment != null){
				try{
					this.payment.includedInTheCredit = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}                
		else if(localName.equalsIgnoreCase("T23")){
			if(this.customerType != null){
				// Customer types are kept only when type, read from D2301, is non-empty.
				if(this.customerType.type != null && !this.customerType.type.isEmpty()){
					customerTypeList.add(this.customerType);
				}
				this.customerType = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2301")){	//type
			if(this.customerType != null){
				try{
					this.customerType.type = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2305")){	//label
			if(this.customerType != null){
				try{
					this.customerType.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2307")){	//numberSeries
			if(this.customerType != null){
				try{
					this.customerType.numberSeries = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2311")){	//info1
			if(this.customerType != null){
				try{
					this.customerType.info1 = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2312")){	//info2
			if(this.customerType != null){
				try{
					this.customerType.info2 = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2335")){	//projectType
			if(this.customerType != null){
				try{
					this.customerType.projectType = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2338")){   //langCode
			if(this.customerType != null){
				try{
					this.customerType.langCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2341")){	//paymentTermsCustomer
			if(this.customerType != null){
				try{
					// Payment terms, delivery terms and transport are stored as raw code strings;
					// nothing here looks them up in the other lists.
					this.customerType.paymentTermsCustomer = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2342")){	//deliveryTermsCustomer
			if(this.customerType != null){
				try{
					this.customerType.deliveryTermsCustomer = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2343")){	//transportCustomer
			if(this.customerType != null){
				try{
					this.customerType.transportCustomer = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2375")){	//priceList
			if(this.customerType != null){
				try{
					this.customerType.priceList = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2380")){	//customerAgreement
			if(this.customerType != null){
				try{
					this.customerType.customerAgreement = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2383")){	//currencyCode
			if(this.customerType != null){
				try{
					this.customerType.currencyCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2385")){	//bonus                	

			if(this.customerType != null){
				try{
					// Bonus uses the case-insensitive "true" rule, so "True" counts and "Y" does
					// not.
					this.customerType.bonus = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2386")){	//customerCategory                	

			if(this.customerType != null){
				try{
					this.customerType.customerCategory = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
		else if(localName.equalsIgnoreCase("T152")){
			if(this.transport != null){
				// Transport records are kept only when transportWay, from D15201, is non-empty.
				if(this.transport.transportWay != null && !this.transport.transportWay.isEmpty()){
					transportList.add(this.transport);
				}
				this.transport = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15201")){	//transportWay
			if(this.transport != null){
				try{
					this.transport.transportWay = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15205")){	//label
			if(this.transport != null){
				try{
					this.transport.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15207")){	//transportMethod                	

			if(this.transport != null){
				try{
					this.transport.transportMethod = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}                
		else if(localName.equalsIgnoreCase("T151")){
			if(this.delivery != null){
				// Delivery records are committed on the condotions field, filled from D15101.
				if(this.delivery.condotions != null && !this.delivery.condotions.isEmpty()){
					deliveryList.add(this.delivery);
				}
				this.delivery = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15101")){	//condotions                	

			if(this.delivery != null){
				try{
					this.delivery.condotions = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15105")){	//label
			if(this.delivery != null){
				try{
					this.delivery.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15107")){	//payedBySender                	

			if(this.delivery != null){
				try{
					// A flag parsed like the others; any text other than true in some letter case
					// stores false.
					this.delivery.payedBySender = this.builder.toString().trim().equalsIgnoreCase("true");
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15117")){	//internationalCode                	

			if(this.delivery != null){
				try{
					this.delivery.internationalCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15121")){	//shippingPayer                	

			if(this.delivery != null){
				try{
					this.delivery.shippingPayer = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}                
		else if(localName.equalsIgnoreCase("T109")){
			if(this.price != null){
				// The record's own priceList string is the key here; the record is then added to
				// the handler's priceList list.
				if(this.price.priceList != null && !this.price.priceList.isEmpty()){
					priceList.add(this.price);
				}
				this.price = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D10901")){	//priceList                	

			if(this.price != null){
				try{
					this.price.priceList = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D10905")){	//label                	

			if(this.price != null){
				try{
					this.price.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D10921")){	//properties                	

			if(this.price != null){
				try{
					this.price.properties = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}                
		else if(localName.equalsIgnoreCase("T311")){
			if(this.position != null){
				// Positions are keyed on their position string from D31101.
				if(this.position.position != null && !this.position.position.isEmpty()){
					positionList.add(this.position);
				}
				this.position = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D31101")){	//position                	

			if(this.position != null){
				try{
					this.position.position = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D31105")){	//label                	

			if(this.position != null){
				try{
					this.position.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
		else if(localName.equalsIgnoreCase("T16850")){
			if(this.customerStatus != null){
				// Customer statuses are keyed on code from D16851.
				if(this.customerStatus.code != null && !this.customerStatus.code.isEmpty()){
					customerStatusList.add(this.customerStatus);
				}
				this.customerStatus = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D16851")){	//code                	

			if(this.customerStatus != null){
				try{
					this.customerStatus.code = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D16853")){	//text                	

			if(this.customerStatus != null){
				try{
					this.customerStatus.text = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D16855")){	//level                	

			if(this.customerStatus != null){
				try{
					// Level is kept as text, not parsed as a number.
					this.customerStatus.level = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D16857")){	//cleaned                	

			if(this.customerStatus != null){
				try{
					this.customerStatus.cleaned = (this.builder.toString().trim().equalsIgnoreCase("true"));                    
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D16859")){	//deregistered                	

			if(this.customerStatus != null){
				try{
					this.customerStatus.deregistered = (this.builder.toString().trim().equalsIgnoreCase("true"));
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
		else if(localName.equalsIgnoreCase("T15690")){
			if(this.language != null){
				// Languages are keyed on code from D15691.
				if(this.language.code != null && !this.language.code.isEmpty()){
					languageList.add(this.language);
				}
				this.language = null;
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15691")){	//code                	

			if(this.language != null){
				try{
					this.language.code = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15695")){	//label                	

			if(this.language != null){
				try{
					this.language.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15697")){	//eLine                	

			if(this.language != null){
				try{
					// eLine is true only for the text true, in any letter case.
					this.language.eLine = this.builder.toString().trim().equalsIgnoreCase("true");
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D15698")){	//internationalCode

			if(this.language != null){
				try{
					this.language.internationalCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
		else if(localName.equalsIgnoreCase("T2480")){
			if(this.country != null){
				// The record tag T2480 and the code field D2480 differ only in their first letter,
				// and each is matched by its own branch.
				if(this.country.code != null && !this.country.code.isEmpty()){
					countryList.add(this.country);
				}
				this.country = null;

				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2480")){	//code
			if(this.country != null){
				try{
					this.country.code = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2481")){	//label	
			if(this.country != null){
				try{
					this.country.label = Html.fromHtml(this.builder.toString().trim()).toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2482")){	//euMember
			if(this.country != null){
				try{
					// Stored as raw text with no true/false conversion, unlike the boolean fields
					// of the other records.
					this.country.euMember = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2483")){	//currencyCode
			if(this.country != null){
				try{
					this.country.currencyCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2484")){	//langCode
			if(this.country != null){
				try{
					this.country.langCode = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2485")){	//countryInfo
			if(this.country != null){
				try{
					this.country.countryInfo = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2493")){	//availableEline
			if(this.country != null){
				try{
					this.country.availableEline = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2496")){	//eLineVAtCodePrivate
			if(this.country != null){
				try{
					this.country.eLineVAtCodePrivate = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                else if(localName.equalsIgnoreCase("D2497")){	//eLineVatCodeCompany
			if(this.country != null){
				try{
					this.country.eLineVatCodeCompany = this.builder.toString().trim();
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
                
                else if(localName.equalsIgnoreCase("D22429")){	//DisplayProps
			// Setting elements are written whether or not a record is open, so their place in the
			// document does not matter. A later occurrence of the same tag overwrites the earlier
			// value.
			try{
                            this.displayProps = this.builder.toString().trim();
                        }catch(Exception e){
                            // On failure the setting falls back to "", matching its initial value,
                            // rather than keeping an earlier one.
                            this.displayProps = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22407")){	//DeliveryAdressProps
			try{
                            this.deliveryAdressProps = this.builder.toString().trim();
                        }catch(Exception e){
                            this.deliveryAdressProps = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22421")){	//BallanceProps
			try{
                            this.ballanceProps = this.builder.toString().trim();
                        }catch(Exception e){
                            this.ballanceProps = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22459")){	//CheckOutProps
			try{
                            this.checkOutProps = this.builder.toString().trim();
                        }catch(Exception e){
                            this.checkOutProps = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22473")){	//CheckOutRowOrder
			try{
                            this.checkOutRowOrder = this.builder.toString().trim();
                        }catch(Exception e){
                            this.checkOutRowOrder = "";
                            e.printStackTrace();
			}
		}
                else if(localName.equalsIgnoreCase("D22101")){	//eMarketTitle
			try{
                            // Like the record labels, the title is passed through Html.fromHtml
                            // before it is stored.
                            this.eMarketTitle = Html.fromHtml(this.builder.toString().trim()).toString();
                        }catch(Exception e){
                            this.eMarketTitle = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22417")){	//minTotal
			try{
                            // Kept as text exactly as trimmed; an empty element stores "".
                            this.minTotal = this.builder.toString().trim();
                        }catch(Exception e){
                            this.minTotal = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22418")){	//eOrderLimit
			try{
                            this.eOrderLimit = this.builder.toString().trim();
                        }catch(Exception e){
                            this.eOrderLimit = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22422")){	//minBalance
			try{
                            this.minBalance = this.builder.toString().trim();
                        }catch(Exception e){
                            this.minBalance = "";
                            e.printStackTrace();
			}
                }
                else if(localName.equalsIgnoreCase("D22423")){	//maxBalance
			try{
                            this.maxBalance = this.builder.toString().trim();
                        }catch(Exception e){
                            this.maxBalance = "";
                            e.printStackTrace();
			}
                }                
                else if(localName.equalsIgnoreCase("D22430")){	//mailProps
			try{
                            // Because mailProps starts as null, it is "" only when the element is
                            // present but empty, or the read fails, and null when the element is
                            // absent.
                            this.mailProps = this.builder.toString().trim();
                        }catch(Exception e){
                            this.mailProps = "";
                            e.printStackTrace();
			}
                }
                
		// вытаскиваем статус. константное значение.
		else if(localName.equalsIgnoreCase("StatusCode")){
			// Read with no try block and regardless of any open record; the last StatusCode
			// element in the document wins.
			this.statusCode = this.builder.toString().trim();
		}

	}
	 
	/**
	 * SAX may split the text of one element across several calls, for example around an entity
	 * reference or at a buffer boundary. Each chunk is therefore appended rather than assigned,
	 * and only ch from start for length characters is valid, which is why it is copied.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String characters = new String(ch, start, length);
		// Text of nested children also reaches the buffer, but each child's start tag clears it
		// first, so a leaf field never sees its siblings' text.
		this.builder.append(characters);
	}

}
