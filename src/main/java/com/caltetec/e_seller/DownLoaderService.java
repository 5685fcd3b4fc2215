package com.caltetec.e_seller;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArtListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseNavTreeHandler;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DownLoaderService extends IntentService {

    public static final String TAG = "DownLoaderService";
    int catId, baseCatId, catIndex, itemIndex;
    boolean navTreeDownload, homePageCategory;
    Category cat;
    Bundle extras;
    String groupId, imgCatList;

    public DownLoaderService() {
        super("downloaderservice");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            extras = intent.getExtras();

            navTreeDownload = intent.getBooleanExtra("navTreeDl", false);

            if (navTreeDownload) {

                startDl(null, true, intent.getStringExtra("navTree"));
            } else {

                groupId = intent.getStringExtra("groupName");
                imgCatList = intent.getStringExtra("imgCatList");
                catId = intent.getIntExtra("catId", -1);

                baseCatId = intent.getIntExtra("baseCatId", 0);
                catIndex = intent.getIntExtra("catIndex", 0);
                itemIndex = intent.getIntExtra("itemIndex", -1);
                cat = ((AplicationInfo) getApplication()).getDb()
                        .getCategoryWithId(catId);


                if (catId != -1) {

                    ArrayList<Category> categoriesWithParent = ((AplicationInfo) getApplication())
                            .getDb().getCategoriesWithParent(groupId);

                    if (categoriesWithParent.isEmpty()) {

                        startDl(cat, false, "");
                    } else {

                        for (int i = 0; i < categoriesWithParent.size(); i++) {

                            Intent catIntent = new Intent(this,
                                    DownLoaderService.class);

                            catIntent.putExtra("groupName",
                                    categoriesWithParent.get(i).idGroup);
                            catIntent.putExtra("catId",
                                    categoriesWithParent.get(i).cId);
                            catIntent.putExtra("baseCatId", baseCatId);
                            catIntent.putExtra("catIndex", 0);
                            catIntent.putExtra("itemIndex", itemIndex);


                            if (imgCatList == null) {

                                catIntent.putExtra("imgCatList", "" + catId);
                            } else {

                                catIntent.putExtra("imgCatList", imgCatList
                                        + "\u0007" + catId);
                            }

                            startService(catIntent);
                        }

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startDl(Category category, boolean navTreeDl, String navTree) {

        if (navTreeDl) {

            ArrayList<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>();

            String wsLang = ((AplicationInfo) getApplication()).getWsLang();

            if (wsLang != null && !wsLang.isEmpty()) {

                params.add(new AbstractMap.SimpleEntry<String, String>(
                        "Language", wsLang));

            }

            params.add(new AbstractMap.SimpleEntry<String, String>(
                    "NavTree", navTree));
            params.add(new AbstractMap.SimpleEntry<String, String>(
                    "Language",
                    ((AplicationInfo) getApplication()).getWsLang()));

            if (!callService(params, "", "ElineIpGetNavTree")) {
                broadcastNavTreeDowloadIsDone(0);
            }

        } else {

            ArrayList<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>();

            params.add(new AbstractMap.SimpleEntry<String, String>("Code", category.viewId));

            if (((AplicationInfo) getApplication()).currencyFoundInTables()) {
                params.add(new AbstractMap.SimpleEntry<String, String>(
                        "Currency", ((AplicationInfo) getApplication())
                        .getCurrency(true)));
            }
            params.add(new AbstractMap.SimpleEntry<String, String>("View",
                    category.viewArg));
            params.add(new AbstractMap.SimpleEntry<String, String>("Type",
                    category.viewType));

            if (((AplicationInfo) getApplication()).getContact() != null) {

                if (((AplicationInfo) getApplication()).getContact().customerCat != null
                        && !((AplicationInfo) getApplication()).getContact().customerCat
                        .isEmpty())
                    params.add(new AbstractMap.SimpleEntry<String, String>(
                            "ContactNo",
                            ((AplicationInfo) getApplication()).getContact().contactNbr));
            }

            params.add(new AbstractMap.SimpleEntry<String, String>(
                    "Language", ((AplicationInfo) getApplication()).getWsLang()));

            callService(params, category.idGroup, "ElineGetArtList");
        }

    }

    public boolean callService(ArrayList<Map.Entry<String, String>> params,
                               String groupId, String soap) {

        String methodName = soap + "Request";
        String METHOD_NAME = methodName;

        SoapObject request = new SoapObject("http://www.eseller.example/pws/",
                METHOD_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("Module");
        pi.setValue("I");
        request.addProperty(pi);

        if (params != null) {
            for (int i = 0; i < params.size(); i++) {

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName(params.get(i).getKey());
                pi2.setValue(params.get(i).getValue());
                request.addProperty(pi2);
            }

        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.setAddAdornments(false);
        soapEnvelope.dotNet = true;

        soapEnvelope.headerOut = new Element[2];

        Element header1 = new Element()
                .createElement(
                        "",
                        "UsernameToken");

        header1.addChild(Node.TEXT,
                ((AplicationInfo) getApplication()).getCurentUser().sign);

        Element header2 = new Element()
                .createElement(
                        "",
                        "PasswordText");

        header2.addChild(Node.TEXT,
                ((AplicationInfo) getApplication()).getCurentUser().password);

        soapEnvelope.headerOut[0] = header1;
        soapEnvelope.headerOut[1] = header2;

        soapEnvelope.setOutputSoapObject(request);

        String url = ((AplicationInfo) getApplication()).getUserSettings().serverUrl
                + "?schema=no";

        HttpTransportSE httpTransport = new HttpTransportSE(url);
        httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

        // Create HeaderProperty object for the soap call
        List myHeaders = new ArrayList();
        if (((AplicationInfo) getApplication()).getPyramidVersion() >= 4.14) {
            // Create basic authorization string
            String basic = "Basic "
                    + Base64.encode((((AplicationInfo) getApplication())
                    .getCurentUser().userName
                    + ":" + ((AplicationInfo) getApplication()).getCurentUser().pass)
                    .getBytes());
            // Create a new HeaderProperty object with the authorization string
            HeaderProperty authHeader = new HeaderProperty("Authorization",
                    basic);
            // Add the authorizationHeader to the HeaderProperty List
            myHeaders.add(authHeader);
        }
        // Always add the Content-Type to the HeaderProperty object.
        myHeaders.add(new HeaderProperty("Content-Type",
                "text/xml; charset=utf-8"));

        try {
            // Needed so that responseDump holds the raw response
            httpTransport.debug = true;

            httpTransport.call(
                    "http://www.eseller.example/pws/"
                            + soap, soapEnvelope, myHeaders);

            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            InputSource ins = new InputSource();
            byte[] bytes = httpTransport.responseDump.getBytes();
            ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
            ins.setByteStream(byteInput);
            ins.setEncoding("UTF-8");

            if (soap.equals("ElineGetArtList")) {
                parseArts(ins, xmlReader, groupId);
            } else if (soap.equals("ElineIpGetNavTree")) {
                parseNavTree(ins, xmlReader);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void parseNavTree(InputSource ins, XMLReader xmlReader) {

        try {

            //Levert url
            String imgUrl = getString(R.string.img_url_medium);

            //Bildbreden varierar beroende på levererandes version
            String imgWidth = (((AplicationInfo) getApplication()).getPyramidVersion() >= 4.14) ? getString(R.string.img_url_large_414) : imgUrl;

            ParseNavTreeHandler handler = new ParseNavTreeHandler(((AplicationInfo) getApplication()).getUserSettings().serverName, imgWidth);

            xmlReader.setContentHandler(handler);

            xmlReader.parse(ins);

            ArrayList<Category> catList = handler.getCatList();

            ((AplicationInfo) getApplication()).getDb().insertCategory(catList);


            broadcastNavTreeDowloadIsDone(1);
        } catch (Exception e) {
            e.printStackTrace();

            broadcastNavTreeDowloadIsDone(0);
        }

    }

    private void parseArts(InputSource ins, XMLReader xmlReader, String groupId) {
        try {

            ParseGetArtListHandler handler = new ParseGetArtListHandler(groupId, ((AplicationInfo) getApplication()).getUserSettings().serverName + "/Images/user/");

            xmlReader.setContentHandler(handler);

            xmlReader.parse(ins);

            ArrayList<Item> itemsList = handler.getItemsList();

            Item img = null;

            for (int i = 0; i < itemsList.size(); i++) {

                if (itemsList.get(i).urlImg != null
                        && !itemsList.get(i).urlImg.isEmpty()) {

                    if (img == null) {
                        img = itemsList.get(i);

                    }
                }
            }

            Category category = handler.getCategory();

            if (category == null)
                return;

            try {
                if (category.gotImg == 1) {

                    //Levert url
                    String imgUrl = getString(R.string.img_url_medium);

                    //Bildbreden varierar beroende på levererandes version
                    String imgWidth = (((AplicationInfo) getApplication()).getPyramidVersion() >= 4.14) ? getString(R.string.img_url_large_414) : imgUrl;

                    category.imgUrl = ((AplicationInfo) getApplication()).getUserSettings().serverName + imgWidth + category.imgName;

                    ((AplicationInfo) getApplication()).getDb()
                            .updateCategoryWithImageUrl(category.imgUrl,
                                    category.imgName, category.cId);
                }
            } catch (Exception e) {
            }

            ((AplicationInfo) getApplication()).getDb()
                    .updateCategoryWithId(category, groupId);

            if (imgCatList != null && !imgCatList.isEmpty()) {

                String[] imgCats = imgCatList
                        .split("\u0007");

                for (int i = 0; i < imgCats.length; i++) {

                    try {

                        Category cat = ((AplicationInfo) getApplication())
                                .getDb().getCategoryWithId(
                                        Integer.parseInt(imgCats[i]));

                        if (cat.gotImg == 0) {

                            ((AplicationInfo) getApplication()).getDb()
                                    .updateCategoryWithImageUrl(category.imgUrl,
                                            category.imgName, cat.cId);

                        }

                    } catch (Exception e) {
                    }
                }

            }

            broadcastUpdateCatImages(catIndex);

            ((AplicationInfo) getApplication()).getDb().insertItem(itemsList,
                    groupId);
            ((AplicationInfo) getApplication()).getDb().insertItem(handler.getCrossItemsList(), "");

            ((AplicationInfo) getApplication()).setTempItemList(itemsList);

            broadcastUpdatedPrice(groupId);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void broadcastUpdateCatImages(int index) {

        Intent intent = new Intent("com.caltetec.e_seller.UPDATE_HOMEPAGE_CATIMG_INTENT");
        intent.putExtra("index", index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void broadcastUpdatedPrice(String groupId) {

        Intent intent = new Intent("com.caltetec.e_seller.UPDATEPRICE_INTENT");
        intent.putExtra("updateGroupId", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void broadcastNavTreeDowloadIsDone(int status) {
        Intent intent = new Intent("com.caltetec.e_seller.NAVTREE_DOWLOAD");
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
