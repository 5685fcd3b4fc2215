package com.caltetec.e_seller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.io.File;
import java.util.ArrayList;

public class ApplicationDb {
    public static ItemsDbOpenHelper mItemsDBOpenHelper;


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


}
