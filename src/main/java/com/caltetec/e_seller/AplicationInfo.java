package com.caltetec.e_seller;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltetec.e_seller.Dialogs.CSSearch.CredSafeHolderObject;
import com.caltetec.e_seller.ModelClasses.CalendarEvent;
import com.caltetec.e_seller.ModelClasses.CartHead;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.InitActivityResult;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.Translations;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArtListHandler;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartDownloader;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.Tables.Currency156;
import com.caltetec.e_seller.Tables.CustomerCategory19950;
import com.caltetec.e_seller.Tables.Language15690;
import com.caltetec.e_seller.Tables.Price109;
import com.caltetec.e_seller.Tables.Tables;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AplicationInfo extends Application {
    public final String NAMESPACE = "http://www.caltetec.se/pws/";
    public final String SOAP_ACTION = "http://www.caltetec.se/pws/";
    // Namespace of the requests ShoppingCartDownloader builds; their SOAPAction is this plus the operation.
    public final String wsUrl = NAMESPACE;
    public final static String Separator = "\u0007";
    public final static String NAVTREE_DOWNLOAD_DONE_INTENT = "com.caltetec.e_seller.NAVTREE_DOWLOAD";
    public final static String PRICE_FORMAT = "price_format";
    public final static String UPDATE_PRICE_INTENT = "com.caltetec.e_seller.UPDATEPRICE_INTENT";
    public final static String SYSTEMCURRENCY_STORE = "systemCurrencyStore";

    public final static String SCITEM_DELETED_INTENT = "com.caltetec.e_seller.SCITEM_DELETED";
    public final static String SCITEM_LOCK_CHANGED_INTENT = "com.caltetec.e_seller.SCITEM_LOCK_CHANGED";
    public final static String UPDATE_HOMEPAGE_CATIMG_INTENT = "com.caltetec.e_seller.UPDATE_HOMEPAGE_CATIMG_INTENT";

    boolean navTreeIsDownloading;

    /*------ includes tabUser variables-------*/
    public boolean tempAutoLogin = false;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd HH:mm", Locale.getDefault());
    public static DecimalFormat df = new DecimalFormat("#0.00");
    public String tempUserName, tempUserPass, tempUserPassUC;
    private TabUser user = new TabUser();
    private UserSettings userSettings = new UserSettings();
    public boolean isLoggedIn = false;

    /*------ includes user verified info-------*/
    public String sessionId;
    public Date timeStampOnSessionId;

    /*shopping cart item info*/
    public String priceType, amount, amountVat, price, priceVat, basePriceId, priceId;
    public Double cost, discount;

    public Item chosenOnlineItem; //object used for online ordering only.

    private Customer orderCust;
    private Contact orderCont;
    private ShoppingCartObject orderCart;

    public ArrayList<Customer> tempCustomerList;

    private ShoppingCartObject shoppingCart;
    private ArrayList<Item> tempItemList;
    public ArrayList<Item> accItemList; //holds accompanying items to show under detail activity
    public ArrayList<Item> crossItemList;//holds items of the same item group to show under detail act

    private ArrayList<Category> topCategories = new ArrayList<>();

    private static AplicationInfo instance;
    private Contact activeContact;
    private Customer activeCustomer;
    private CartHead cartHead;
    private String usedNavTree;
    public String currentCustomerCat = "";
    public String currentPriceList = "";
    public boolean fromLogout = false;
    private boolean customerOnline = false;
    public CartHead cartHeadHolder = null;
    private String currencyHolder = "";
    private ApplicationDb applicationDb;
    public Drawable welcomePicture;
    public ArrayList<String> deliveryTextRows;
    public InitActivityResult initActivityResult;
    public int priceFormat;

    public static AplicationInfo getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public ArrayList<CredSafeHolderObject> credSafeList = new ArrayList<>();
    public ArrayList<CalendarEvent> calendarEventList;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        applicationDb = new ApplicationDb(AplicationInfo.getContext());
        priceFormat = getBaseContext().getSharedPreferences(PRICE_FORMAT, MODE_PRIVATE).getInt(PRICE_FORMAT, 1);
        sharedPrefs = getBaseContext().getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
    }

    public boolean isCustomerLoggedin() {
        return customerOnline;
    }

    public ApplicationDb getDb() {
        return applicationDb;
    }

    public ArrayList<Item> getTempItemList() {
        if (tempItemList == null) {
            return new ArrayList<Item>();
        }
        return tempItemList;
    }

    public double getPyramidVersion() {
        double pyVersion = 0;
        if (getCurentUser() != null && getCurentUser().pyVersion != null && getCurentUser().pyVersion.length() > 0) {
            char[] charArr = getCurentUser().pyVersion.toCharArray();
            String str = "";
            for (char c : charArr) {
                if (c <= '9') {
                    str += c;
                } else {
                    return Double.valueOf(str);
                }
            }
            pyVersion = Double.valueOf(str);
        }
        return pyVersion;
    }

    public void setTempItemList(ArrayList<Item> tempItemList) {
        this.tempItemList = tempItemList;
    }

    public AplicationInfo() { // constructor (gets woken at app start up automatically
        DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance();
        sym.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(sym);
        shoppingCart = new ShoppingCartObject();
        currencyHolder = getCurrency(false);
        shoppingCart.currency = getCurrency(false);
        tempItemList = new ArrayList<Item>();
        accItemList = new ArrayList<Item>();
        crossItemList = new ArrayList<Item>();
    }

    public void logout() {
        logoutCustomer();
        cartHeadHolder = null;
        applicationDb.logoutUser(user.id);
        user = new TabUser();
        shoppingCart = new ShoppingCartObject();
        shoppingCart.currency = getCurrency(false);
        isLoggedIn = false;
        currentCustomerCat = "";
        currentPriceList = "";
        navTreeIsDownloading = false;
    }

    public void logoutCustomer() {
        applicationDb.updateShoppingCartWithId(shoppingCart);
        activeCustomer = null;
        activeContact = null;
        customerOnline = false;
        updateCheckOutCartId(null);
        boolean createNav = false;
        if (usedNavTree != null && !usedNavTree.isEmpty()) {
            usedNavTree = "";
            createNav = true;
        }
        swapCurrency(getCurrency(false), user.custCat, getPriceListFromCustomerCat(user.custCat), createNav);
        shoppingCart = new ShoppingCartObject();
        shoppingCart.currency = getCurrency(false);
        cartHeadHolder = null;
    }

    public ShoppingCartObject getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(ShoppingCartObject shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public void updateActiveShoppingCart() {
        applicationDb.updateShoppingCartWithId(shoppingCart);
    }

    public void bindCustomerToShoppingCart(Customer customer, Contact contact, ShoppingCartObject sco) {
        applicationDb.updateShoppingCartWithId(shoppingCart);
        updateCheckOutCartId(null);

        customerOnline = true;
        boolean createNav = changeNavTree(contact);
        activeCustomer = applicationDb.getCustomer(customer.customerCode);
        activeContact = contact;

        swapCurrency(getCurrency(false), activeContact.customerCat, customer.priceList, createNav);
        sco.customer = activeCustomer.customerCode;
        sco.customerName = activeCustomer.customerName;
        sco.contact = activeContact.contactNbr;
        sco.contactName = activeContact.firstName + " " + activeContact.lastName;
        sco.currency = getCurrency(false);
        sco.orgNbr = activeCustomer.orgNbr;

        changeCart(sco);
        cartHeadHolder = null;
    }

    public void bindCustomerToActiveShoppingCart(Customer customer, Contact contact) {
        applicationDb.updateShoppingCartWithId(shoppingCart);
        updateCheckOutCartId(null);

        customerOnline = true;
        boolean createNav = changeNavTree(contact);
        activeCustomer = applicationDb.getCustomer(customer.customerCode);
        activeContact = contact;

        swapCurrency(getCurrency(false), activeContact.customerCat, customer.priceList, createNav);
        shoppingCart.customer = activeCustomer.customerCode;
        shoppingCart.customerName = activeCustomer.customerName;
        shoppingCart.contact = activeContact.contactNbr;
        shoppingCart.contactName = activeContact.firstName + " " + activeContact.lastName;
        shoppingCart.currency = getCurrency(false);
        shoppingCart.orgNbr = activeCustomer.orgNbr;

        boolean createSameShoppingCart = activeCustomer != null && activeCustomer.customerCode.equals(shoppingCart.customer)
            && activeContact != null && activeContact.contactNbr.equals(shoppingCart.contact)
            && (!shoppingCart.customer.isEmpty() && !shoppingCart.contact.isEmpty());

        if (createSameShoppingCart) {
            shoppingCart.uppdateId();
            applicationDb.insertShoppingCart(shoppingCart);
        }

        changeCart(shoppingCart);
        cartHeadHolder = null;
    }

    public void copyItemsToNewShoppingCart(ArrayList<ShoppingCartItem> listToCopy) {
        applicationDb.updateShoppingCartWithId(shoppingCart);
        updateCheckOutCartId(null);

        shoppingCart = new ShoppingCartObject();
        shoppingCart.currency = getCurrency(false);
        shoppingCart.shoppingCartItems = listToCopy;

        //todo do i need to create a new cart or should copy only items to active cart
        changeCart(shoppingCart);
        cartHeadHolder = null;
    }

    public void createNewShoppingCart(Customer customer, Contact contact) {
        applicationDb.updateShoppingCartWithId(shoppingCart);
        updateCheckOutCartId(null);

        customerOnline = true;
        boolean createNav = changeNavTree(contact);
        activeCustomer = applicationDb.getCustomer(customer.customerCode);
        activeContact = contact;
        shoppingCart = new ShoppingCartObject();
        swapCurrency(getCurrency(false), activeContact.customerCat, activeCustomer.priceList, createNav);
        shoppingCart.customer = activeCustomer.customerCode;
        shoppingCart.customerName = activeCustomer.customerName;
        shoppingCart.contact = activeContact.contactNbr;
        shoppingCart.contactName = activeContact.firstName + " " + activeContact.lastName;
        shoppingCart.currency = getCurrency(false);
        shoppingCart.orgNbr = activeCustomer.orgNbr;

        applicationDb.insertShoppingCart(shoppingCart);
        cartHeadHolder = null;
    }

    public Contact getContact() {
        if (activeContact == null) {
            return null;
        }
        activeContact = applicationDb.getContactWithContactNbr(activeContact.contactNbr);
        return activeContact;
    }

    public Customer getCustomer() {
        try {
            if (activeCustomer == null) {
                return null;
            }
            activeCustomer = applicationDb.getCustomer(activeCustomer.customerCode);
            return activeCustomer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setTempWsInfo(String user, String pass, boolean autologin, String passUC) {
        tempUserName = user;
        tempUserPass = pass;
        tempUserPassUC = passUC;
        tempAutoLogin = autologin;
    }

    public void setUserSettings(String serverName, String serverUrl, String phoneEditionUrl, int companyNumber) {
        userSettings.serverName = serverName;
        userSettings.serverUrl = serverUrl;
        userSettings.phoneEditionUrl = phoneEditionUrl;
        userSettings.companyNumber = Integer.toString(companyNumber);
        applicationDb.insertServerSettings(userSettings);
    }

    public void setUserSettings(UserSettings us) {
        userSettings = us;
    }

    public UserSettings getUserSettings() {
        userSettings = applicationDb.getServerSettings();
        return userSettings;
    }

    public void setUser(TabUser userTemp) {
        userTemp.userName = tempUserName;
        userTemp.password = tempUserPass;
        userTemp.pass = tempUserPassUC;
        userTemp.autoLogin = tempAutoLogin;
        if (getUserSettings().stdPrice != null && !getUserSettings().stdPrice.isEmpty()) {
            userTemp.currency = getUserSettings().stdPrice;
        }

//        Need to get the correct pricelist from the customerCat
        Tables t = applicationDb.getTables();

        CustomerCategory19950 custCat = t.getCustomerCat(userTemp.custCat);
        if (custCat != null) {
            currentCustomerCat = custCat.code;
            Price109 price109;
            price109 = t.getPriceListFromCustomerCat(custCat.code);
            if (price109 != null) {
                currentPriceList = price109.priceList;
            } else {
                currentPriceList = "";
            }
        } else {
            currentCustomerCat = userTemp.custCat;
            currentPriceList = "";
        }

        user = userTemp;
        applicationDb.insertUser(user);
        isLoggedIn = true;
        applicationDb.insertDlServiceDate(true);
    }

    public TabUser getLatestUser() {
        user = applicationDb.getUser(true);

        if (user == null) {
            return null;
        }

        isLoggedIn = true;
        return user;
    }

    public TabUser getCurentUser() {
        user = applicationDb.getUser(true);
        return user;
    }

    public void setCurentUser(TabUser u) {
        user = u;
        applicationDb.insertUser(user);
    }

    public boolean isContactUser() {
        if(getCurentUser() != null && getCurentUser().customerUser)
            return true;
        return false;
    }

    public void setCartHead(CartHead ch) {
        cartHead = ch;
    }

    public CartHead getCartHead() {
        return cartHead;
    }

    public void setOrderHolder(Customer customer, Contact contact, ShoppingCartObject shoppingCart) {
        orderCust = customer;
        orderCont = contact;
        orderCart = shoppingCart;
    }

    public Customer getOrderCust() {
        return orderCust;
    }

    public Contact getOrderCont() {
        return orderCont;
    }

    public ShoppingCartObject getOrderCart() {
        return orderCart;
    }

    public String getCurrency(boolean forCurrencyTable) {
        String currency = "";
        if (getContact() != null) {
            currency = getContact().currencyCode;
        } else {
            if (userSettings.stdPrice != null && !userSettings.stdPrice.isEmpty()) {
                currency = userSettings.stdPrice;
            } else {
                currency = user.currency;
            }
        }

        if (forCurrencyTable) { // Returns empty when the currency code equals the stored system currency
            if (currency == null) {
                return "";
            }

            SharedPreferences sp = getSharedPreferences("systemCurrencyStore", Context.MODE_PRIVATE);
            if (sp.getString("currency", "").equalsIgnoreCase(currency)) {
                return "";
            }

            return currency;
        }

        if (currency != null && !currency.isEmpty()) {
            return currency;
        }
        return "SEK";
    }

    public boolean currencyFoundInTables() {
        Tables t = applicationDb.getTables();
        ArrayList<Currency156> currencyList = t.currencyList;
        for (int i = 0; i < currencyList.size(); i++) {
            if (currencyList.get(i).code != null && currencyList.get(i).code.equals(getCurrency(true))) {
                return true;
            }
        }
        return false;
    }

    public void swapCurrency(String newCurrency, String currentCustomerCat, String currentPriceList, boolean createNavTree) {
        SharedPreferences priceFormatSp = getSharedPreferences(PRICE_FORMAT, MODE_PRIVATE);
        SharedPreferences.Editor priceFormatEditor = priceFormatSp.edit();
        priceFormatEditor.putInt(PRICE_FORMAT, getViewPriceFormat(userSettings.priceFormat));
        priceFormatEditor.apply();

        if (offlineModeActivated()) {
            ArrayList<String> allXmlDocuments = new ArrayList<>();
            ArrayList<Category> cat = applicationDb.getCategoriesWithParent("0");
            getTopCategories(cat);

            for (int i = 0; i < topCategories.size(); i++) {
                String doc = applicationDb.getXmlDocs(currentCustomerCat, topCategories.get(i).viewId);
                if (doc != null) {
                    allXmlDocuments.add(doc);
                    try {
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        SAXParser sp = spf.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        byte[] _xml = doc.getBytes("UTF-8");
                        ByteArrayInputStream bis = new ByteArrayInputStream(_xml);
                        InputStreamReader isr = new InputStreamReader(bis, "UTF-8");

                        InputSource inputSource = new InputSource(isr);
                        inputSource.setEncoding("UTF-8");

                        ParseGetArtListHandler artListHandler = new ParseGetArtListHandler(topCategories.get(i).idGroup, userSettings.serverName + "/Images/user/");
                        xr.setContentHandler(artListHandler);
                        xr.parse(inputSource);

                        Category catobj = artListHandler.getCategory();
                        applicationDb.updateCategoryWithId(catobj, topCategories.get(i).idGroup);
                        ArrayList<Item> itemsList = artListHandler.getItemsList();
                        applicationDb.updateItemsOffline(itemsList);
                        itemsList = artListHandler.getCrossItemsList();
                        applicationDb.updateItemsOffline(itemsList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.currentCustomerCat = currentCustomerCat;
            this.currentPriceList = currentPriceList;
            this.currencyHolder = newCurrency;
        } else {
            if (createNavTree) {
                applicationDb.clearOldNavTree();
                responseReceiver = new NavTreeDonwloadIsDone();
                LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, statusIntentFilter);
                applicationDb.insertDlServiceDate(false);
                Intent mServiceIntent = new Intent(this, DownLoaderService.class);
                mServiceIntent.putExtra("navTreeDl", true);
                mServiceIntent.putExtra("navTree", usedNavTree);
                startService(mServiceIntent);
                navTreeIsDownloading = true;
                if (currencyHolder == null || currencyHolder.equals(newCurrency)) {
                    if (this.currentCustomerCat == null || this.currentCustomerCat.equals(currentCustomerCat)) {
                        if (this.currentPriceList == null || this.currentPriceList.equals(currentPriceList)) {
                            return;
                        }
                    }
                }
                this.currentPriceList = currentPriceList;
                this.currencyHolder = newCurrency;
                this.currentCustomerCat = currentCustomerCat;
                return;
            }

            if (currencyHolder == null || currencyHolder.equals(newCurrency)) {
                if (this.currentCustomerCat == null || this.currentCustomerCat.equals(currentCustomerCat)) {
                    if (this.currentPriceList == null || this.currentPriceList.equals(currentPriceList)) {
                        return;
                    }
                }
            }

            //reaching here means some values differ
            this.currentPriceList = currentPriceList;
            this.currentCustomerCat = currentCustomerCat;
            this.currencyHolder = newCurrency;

            startArticleDownloaderService();
        }
    }

    public void changeCart(ShoppingCartObject sco) {
        if (offlineModeActivated()) {
            shoppingCart = sco;
            Intent intent = new Intent("com.caltetec.e_seller.UPDATEDSHOPPINGCART_INTENT");
            intent.putExtra("shoppingCartId", shoppingCart.cartId);
            intent.putExtra("contactName", shoppingCart.contactName);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            updateShoppingCart(sco);
        }
    }

    public void setOfflineMode(boolean b, Activity activity) {
        if (b) {
            user.isOffline = b;
            applicationDb.insertUser(user);
            ((BaseActivity) activity).toggleOfflineModeIcon();

            if (activeCustomer == null) {
                String priceList = getPriceListFromCustomerCat(user.custCat);
                swapCurrency(getCurrency(false), user.custCat, priceList, false);
            } else {
                bindCustomerToShoppingCart(activeCustomer, activeContact, shoppingCart);
            }
        } else {
            ((BaseActivity) activity).checkConnection();
        }
    }

    public boolean offlineModeActivated() {
        return user != null && user.isOffline;
    }

    public void getTopCategories(ArrayList<Category> parentCatList) {
        for (int i = 0; i < parentCatList.size(); i++) {
            ArrayList<Category> tempCategories = applicationDb.getCategoriesWithParent(parentCatList.get(i).idGroup);
            if (tempCategories == null || tempCategories.isEmpty()) {
                topCategories.add(parentCatList.get(i));
            } else {
                for (int j = 0; j < tempCategories.size(); j++) {
                    getTopCategories(tempCategories);
                }
            }
        }
    }

    public void updateShoppingCart(ShoppingCartObject sco) {
        if (shoppingCart != null) {
            Intent intent = new Intent(this, ShoppingCartDownloader.class);
            intent.putExtra("shoppingCartId", sco.cartId);
            startService(intent);
        }
    }

    private Translations currentTranslation;

    public Translations getTranslation() {
        if (currentTranslation == null) {
            currentTranslation = applicationDb.getActiveTranslation();
        }
        return currentTranslation;
    }

    public void setTranslation(Translations translation) {
        UserSettings userSettings = getUserSettings();
        if (translation.id > 8) {
            userSettings.language = 8;
        } else {
            userSettings.language = translation.id;
        }
        currentTranslation = translation;
        applicationDb.setActiveTranslation(translation.id);
    }

    public String getWsLang() {
        Tables t = applicationDb.getTables();
        ArrayList<Language15690> languageList = t.languageList;
        for (int i = 0; i < languageList.size(); i++) {
            if (languageList.get(i).code.equalsIgnoreCase(getTranslation().code)) {
                return getTranslation().code;
            }
        }
        return "";
    }

    public boolean changeNavTree(Contact cont) {
        try {
            String contactCat = cont.customerCat;
            String navTree = null;
            Tables t = applicationDb.getTables();
            CustomerCategory19950 contactCustomerCategory = t.getCustomerCat(contactCat);
            if (contactCustomerCategory != null) {
                navTree = contactCustomerCategory.navTree;
            }

            if (activeContact == null) { //first login when no customer exists
                if (navTree == null || navTree.isEmpty()) {
                    usedNavTree = navTree;
                    return false;
                } else if (activeContact == null && navTree != null && !navTree.isEmpty()) {
                    usedNavTree = navTree;
                    return true;
                }
            }

            if (!Objects.equals(contactCat, activeContact.customerCat)) {
                CustomerCategory19950 tempActiveContactCategory = t.getCustomerCat(activeContact.customerCat);
                boolean a = tempActiveContactCategory.navTree != null && !tempActiveContactCategory.navTree.isEmpty();
                boolean b = navTree != null && !navTree.isEmpty();
                if (a || b) {
                    if (a && b) {
                        boolean c = tempActiveContactCategory.navTree.equals(navTree);
                        if (c) {
                            usedNavTree = navTree;
                            return false;
                        }
                    }
                    usedNavTree = navTree;
                    return true;
                }
                usedNavTree = navTree;
            }
        } catch (Exception e) {
        }
        return false;
    }

    NavTreeDonwloadIsDone responseReceiver;
    IntentFilter statusIntentFilter = new IntentFilter(NAVTREE_DOWNLOAD_DONE_INTENT);

    private class NavTreeDonwloadIsDone extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            navTreeIsDownloading = false;
            LocalBroadcastManager.getInstance(AplicationInfo.this).unregisterReceiver(responseReceiver);
            startArticleDownloaderService();
        }
    }

    private void startArticleDownloaderService() {
        applicationDb.insertDlServiceDate(false);
        ArrayList<Category> startingCategories = applicationDb.getCategoriesWithParent("0");
        for (int i = 0; i < startingCategories.size(); i++) {
            Intent mServiceIntent = new Intent(this, DownLoaderService.class);
            mServiceIntent.putExtra("groupName", startingCategories.get(i).idGroup);
            mServiceIntent.putExtra("catId", startingCategories.get(i).cId);
            mServiceIntent.putExtra("baseCatId", startingCategories.get(i).cId);
            mServiceIntent.putExtra("fragIndex", i / 8);
            mServiceIntent.putExtra("itemIndex", i);
            startService(mServiceIntent);
        }
    }

    public String getPriceListFromCustomerCat(String customerCat) {
        Tables t = applicationDb.getTables();
        CustomerCategory19950 custCat = t.getCustomerCat(customerCat);
        if (custCat != null) {
            Price109 price109 = t.getPriceListFromCustomerCat(custCat.code);
            if (price109 != null) {
                return price109.priceList;
            }
        }
        return "";
    }

    public String getOrderType(String customerCat) {
        Tables t = applicationDb.getTables();
        CustomerCategory19950 custCat = t.getCustomerCat(customerCat);
        if (custCat != null && custCat.code != null && !custCat.code.isEmpty()) {
            return custCat.properties; //properties holds the order type
        } else {
            return "";
        }
    }

    public int getViewPriceFormat(int default_fromWebService) {
        switch (default_fromWebService) {
            case 0: //default
                String customerCategory;
                Contact contact = getContact();
                if (contact == null) {
                    customerCategory = getLatestUser().custCat; //1.get custcat
                } else {
                    customerCategory = contact.customerCat;
                }
                if (customerCategory == null) {
                    priceFormat = 1;
                } else {
                    priceFormat = applicationDb.getTables().getViewPriceFormat(customerCategory);
                }
                break;
            case 1: //ex tax
                priceFormat = 1;
                break;
            case 2: //in tax
                priceFormat = 2;
                break;
            default:
                priceFormat = 1;
        }

        SharedPreferences priceFormatSp = getSharedPreferences(PRICE_FORMAT, MODE_PRIVATE);
        SharedPreferences.Editor priceFormatEditor = priceFormatSp.edit();
        priceFormatEditor.putInt(PRICE_FORMAT, priceFormat);
        priceFormatEditor.apply();
        return priceFormat;
    }

    //stores the checkout cart id so it survives the app being closed
    SharedPreferences sharedPrefs;
    public static final String SPTAG = "com.caltetec.e_seller.SHARED_PREFERENCES_TAG";

    public String getCheckOutCartId() {
        return sharedPrefs.getString(SPTAG, null);
    }

    public void updateCheckOutCartId(String cartId) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SPTAG, cartId);
        editor.apply();
    }

    /*
       logg text to file
     */
    public static void writeToFile(String data) {
        File mainSourceDir = new File(Environment.getExternalStorageDirectory() + "/ESeller/");
        if (!mainSourceDir.exists()) {
            mainSourceDir.mkdirs();
        }
        File cacheFile;
        cacheFile = new File(mainSourceDir, "LOGG.txt");
        try {
            cacheFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(cacheFile);
            OutputStreamWriter ow = new OutputStreamWriter(fos);
            ow.append(data);
            ow.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
    }
}
