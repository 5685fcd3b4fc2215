package com.caltetec.e_seller;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.Tables.CustomerCategory19950;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**Global Variables*/
    public ApplicationDb applicationDb;
    private FirebaseCrashlytics crashlytics;
    public ArrayList<Map.Entry<String,String>> contactInfo = new ArrayList<>();
    public ArrayList<Map.Entry<String,String>> customerInfo = new ArrayList<>();

    public abstract void onPermissionsGranted(int reqCode);

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull final String[] permissions, @NonNull int[] granted){
        super.onRequestPermissionsResult(reqCode, permissions, granted);
        crashlytics.log("OnRequestPermission");
        int granSum=0;
        String request="";
        // Summing works because PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a sum of 0
        // means every entry was granted; an empty result array also sums to 0, hence the length
        // check.
        for (int gran : granted){
            granSum+=gran;
        }
        // An empty granted array is what Android delivers when the request dialog is interrupted,
        // so it falls through to the snackbar instead of counting as a grant.
        if(granted.length>0&&granSum==0){
            onPermissionsGranted(reqCode);
        }else{
            // Only request codes 20 and 21 get a message; any other code shows the snackbar with
            // an empty text.
            if(reqCode==20){
                request="Utan rättighter kan inga bilder sparas på enheten.";
            }else if(reqCode==21){
                request="Utan rättighter kan inte kameran användas.";
            }
            Snackbar.make(findViewById(android.R.id.content),request, Snackbar.LENGTH_INDEFINITE).setAction("Enable", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's system settings page, the only place a permission can be
                    // turned back on once the user has chosen not to be asked again.
                    Intent intent= new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen from staying in
                    // the back stack or the recents list after the user returns.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            }).show();
        }
    }

    /**
     * Asks for every permission in reqList under one request code; onPermissionsGranted(reqCode)
     * runs directly when all are already held, otherwise after the system dialog through
     * onRequestPermissionsResult.
     */
    public void requestAppPermissions(final String[] reqList, String request, final int reqCode){
        crashlytics.log("OnRequestAppPermission");
        int reqSum=0; //Request sum
        boolean show=false;
        //Check if permission is granted
        for (String req: reqList){
            // checkSelfPermission returns 0 for granted and -1 for denied, so reqSum stays 0 only
            // when all permissions are held; with two denied it is -2.
            reqSum+=ContextCompat.checkSelfPermission(this,req);
            // show turns true once any permission in the list wants a rationale and then stays
            // true for the rest of the loop.
            if(!show && !ActivityCompat.shouldShowRequestPermissionRationale(this,req)){
                show=false;
            }else{
                show=true;
            }
        }
        if(reqSum!=PackageManager.PERMISSION_GRANTED){
            // When a rationale is due, the explanation text is shown first and the system dialog
            // opens only after the user taps the action.
            if(show){
                Snackbar.make(findViewById(android.R.id.content),request, Snackbar.LENGTH_INDEFINITE).setAction("Bevilja", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(BaseActivity.this,reqList,reqCode);
                    }
                }).show();
            }else{
                ActivityCompat.requestPermissions(this,reqList,reqCode);
            }
        }else{
            onPermissionsGranted(reqCode);
        }
    }

    /**aSync class to get Image */
    private class AsyncCallGetImage extends AsyncTask<String, Void, Bitmap> {

        private String url;
        private Item item;
        private Category cat;
        /**
         * Tells onPostExecute which of item or cat was set; only one constructor runs, so the
         * other field stays null.
         */
        private Boolean isItem;

        //For items
        public AsyncCallGetImage(Item item, String url){
            this.url=url;
            this.item=item;
            isItem=true;
        }

        //For Categories
        public AsyncCallGetImage(Category cat, String url){
            this.url=url;
            this.cat=cat;
            isItem=false;
        }

        @Override
        protected void onPreExecute() {
            //Do nothing
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            return getImgFromUrl(url);
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            try{
                if(isItem){
                    if(item!=null){
                        // Runs on the main thread after the download; the resulting reference
                        // replaces the item's imageUuid.
                        item.imageUuid=saveBitmap(item.iId,result,true).toString();
                    }
                }else if(cat!=null){
                    cat.imgUUIdRef=saveBitmap(cat.cId+"",result,false).toString();
                }
            }catch(Exception e){}
        }
    }

    /**AsyncTask to get Contact data */
    public class AsyncGetContact extends AsyncTask<String, Void, Void> {

        //Variables
        String contactCode;
        String sResult;

        //Constructor function
        public AsyncGetContact (String incCode){
            contactCode = incCode;
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            reqList.add(new AbstractMap.SimpleEntry<String, String>("ContactNo",contactCode));
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Language",((AplicationInfo)getApplication()).getWsLang()));
            sResult=createSoapReq("ElineIpGetContact",reqList,"");
            return null;
        }
    }
    /**
     * Sends a contact update; the contact number goes in the request list while the field values
     * go into the shared contactInfo list under their field codes.
     */
    public class AsyncUpdateContact extends AsyncTask<String, Void, Void> {
        //Variables
        String contactNbr;

        String ePost;
        String efterNamn;
        String forNamn;
        String postAdress;
        String utdAdress;
        String gatuAdress;
        String gatuPostAdress;
        String phoneDir;
        String phoneVxl;
        String landskod;
        String position;
        String currencyCode;
        String mobil;

        //Constructor function
        public AsyncUpdateContact (String contactNbr, String ePost, String lastName, String forName, String PostAddress,String deliveryAddress, String streetaddress,String post,String phoneDir, String phoneVxl,  String CountryCode,String position, String currencyCode, String mobil){

            this.contactNbr=contactNbr;
            this.ePost=ePost;
            this.efterNamn=lastName;
            this.forNamn=forName;
            this.postAdress=PostAddress;
            this.utdAdress=deliveryAddress;
            this.gatuAdress=streetaddress;
            this.gatuPostAdress=post;
            this.phoneDir=phoneDir;
            this.phoneVxl=phoneVxl;
            this.landskod=CountryCode;
            this.position=position;
            this.currencyCode=currencyCode;
            this.mobil=mobil;

        }
        @Override
        protected Void doInBackground(String... params) {
            // Only the contact number is passed as a request parameter; the changed fields travel
            // through contactInfo, so it must be filled before createSoapReq runs.
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            reqList.add(new AbstractMap.SimpleEntry<String, String>("ContactNo",contactNbr));
            // contactInfo is appended to, never cleared here, so running this task twice leaves
            // both sets of entries in the list.
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4734",ePost));   //ePost
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4705",efterNamn));   //efterNamn
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4706",forNamn));   //forNamn
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4723",utdAdress));    //utdAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4725",postAdress));   //postAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4721",gatuAdress));   //gatuAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4724",gatuPostAdress));   //gatuPostAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4735",mobil));   //mobil
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4731",phoneVxl));   //phoneVxl
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4732",phoneDir));   //phoneDir
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720",landskod));   //landskod
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743",position));   //position
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4729",currencyCode));
            createSoapReq("ElineUpdateUserInformation",reqList,"updateUserInfo");
            return null;
        }
    }
    /**
     * Requests one customer together with the fixed list of field numbers in DnrList; changing
     * that list changes which fields the reply contains.
     */
    public class AsyncGetCustomer extends AsyncTask<String, Void, Void> {

        //Variables
        String custCode;

        //Constructor function
        public AsyncGetCustomer(String incCode){
            custCode = incCode;
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Customer",custCode));
            reqList.add(new AbstractMap.SimpleEntry<String, String>("DnrList","2166,2030,2021,2173,2077,2171,2001,2075,2057,2055,2046,2037,2053,2044,2033,2111,2185,2167,2172,2129,2163,2127,2049,2074,2038,2029,2132,2045,2036,2027,2179,2054,2043,2112,2041,2175,2196,2069,2070,2068,2059,2058,2162,2061,2197,2198"));
            createSoapReq("ElineIpGetCustomer",reqList,"");
            return null;
        }
    }
    /**
     * Sends a customer update the same way as AsyncUpdateContact: customer code as the parameter,
     * field values through the shared customerInfo list.
     */
    public class AsyncUpdateCustomer extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        //Variables
        String custCode;
        boolean usePd;

        String gatupostadress;
        String email;
        String transportCode;
        String langCode;
        String phone;
        String currencyCode;
        String utdAdress;
        String vatNbr;
        String fax;
        String countryCode;
        String countryName;
        String postAdress;
        String gatuAdress;
        String deliveryCode;
        String orgNbr;

        //Constructor function
        public AsyncUpdateCustomer(String custCode, String email, String phone, String gatupostadress, String transportCode, String langCode, String currencyCode, String utdAdress, String vatNbr, String fax, String CountryCode,String countryName, String postAdress, String gatuAdress, String deliveryCode, String orgNbr, boolean usePd){
            this.custCode=custCode;
            this.email=email;
            this.phone=phone;
            this.gatupostadress=gatupostadress;
            this.transportCode=transportCode;
            this.langCode=langCode;
            this.currencyCode=currencyCode;
            this.utdAdress=utdAdress;
            this.vatNbr=vatNbr;
            this.fax=fax;
            this.countryCode=CountryCode;
            this.countryName=countryName;
            this.postAdress=postAdress;
            this.gatuAdress=gatuAdress;
            this.deliveryCode=deliveryCode;
            this.orgNbr=orgNbr;
            this.usePd=usePd;
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Customer",custCode));
            // D2055 is always sent with an empty value, whatever the caller passes.
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2055",""));
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2045",email));   //email
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2041",phone));   //phone
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2029",gatupostadress));    //gatupostadress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2173",transportCode));   //transportCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2038",langCode));   //langCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2163",currencyCode));   //currencyCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2030",utdAdress));    //utdAdress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2077",vatNbr));    //vatNbr
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2053",fax));    //fax
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2037",countryCode));    //countryCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2036",countryName));    //countryName
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2033",postAdress));    //postAdress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2027",gatuAdress));    //gatuAdress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2172",deliveryCode));    //deliveryCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2075",orgNbr));    //orgNbr
            createSoapReq("ElineIpUpdateCustomer",reqList,"updateCustomer");
            return null;
        }
        @Override
        protected void onPreExecute() {
            // The dialog exists only when usePd is true, so onPostExecute must check the same flag
            // before dismissing it.
            if(usePd){
                dialog = new ProgressDialog(BaseActivity.this);
                this.dialog.setTitle(setText("cust_3"));
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setMessage(setText("load_1"));
                this.dialog.setIndeterminate(true);
                this.dialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if(usePd){
                this.dialog.dismiss();
            }
        }
    }
    /**Search Ecom function*/
   public class AsyncElineSearch  extends AsyncTask<String, Void, String> {

        private String searchString;
        Category category;
        private String wsStatus;
        private String contactNbr;

        //Constructor function
        public AsyncElineSearch (String contactNbr, String searchString){
            category=category;
            this.searchString=searchString;
            this.contactNbr=contactNbr;
        }

        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            // The contact number is sent only when present, and the currency only when the tables
            // hold one.
            if(contactNbr !=null && !contactNbr.isEmpty()){
                reqList.add(new AbstractMap.SimpleEntry<String, String>("ContactNo",contactNbr));
            }
            if(((AplicationInfo)getApplication()).currencyFoundInTables()){
                reqList.add(new AbstractMap.SimpleEntry<String, String>("Currency",((AplicationInfo)getApplication()).getCurrency(true)));
            }
            // View is fixed at 4 and the language at sv for every search, unlike the other calls
            // that use getWsLang.
            reqList.add(new AbstractMap.SimpleEntry<String, String>("View","4"));
            reqList.add(new AbstractMap.SimpleEntry<String, String>("SearchString",searchString));
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Language","sv"));
            wsStatus=createSoapReq("ElineSearch",reqList,"");
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(String result) {
            searchResultBroadCast(wsStatus);
        }
    }

    /**Get Nav tree function from WebService*/
    public class AsyncGetNavTree extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        boolean useProgressDialog;
        private String wsStatus;

        //Constructor function
        public AsyncGetNavTree(boolean useProgressDialog){
            this.useProgressDialog=useProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            if(useProgressDialog){
                dialog = new ProgressDialog(BaseActivity.this);
                this.dialog.setTitle(setText("load_2"));
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setMessage(setText("load_1"));
                this.dialog.setIndeterminate(true);
                this.dialog.show();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            if(applicationDb.getCategoriesWithParent("0").size()==0 && !((AplicationInfo)getApplication()).navTreeIsDownloading){
                if(((AplicationInfo)getApplication()).getCurentUser().custCat!=null && !((AplicationInfo)getApplication()).getCurentUser().custCat.isEmpty()){
                    // The nav tree string comes from the customer category whose code matches the
                    // current user's; with several matches the last one wins, with none an empty
                    // string is sent.
                    ArrayList<CustomerCategory19950> tmpCustCatList = applicationDb.getTables().customerCatList;  //retrieve tables
                    String navstring = "";
                    for(int i = 0; i < tmpCustCatList.size(); i++){
                        if(tmpCustCatList.get(i).code!=null && tmpCustCatList.get(i).code.equals(((AplicationInfo)getApplication()).getCurentUser().custCat)){
                            navstring=tmpCustCatList.get(i).navTree;
                        }
                    }
                    reqList.add(new AbstractMap.SimpleEntry<String, String>("NavTree",navstring));
                }
                reqList.add(new AbstractMap.SimpleEntry<String, String>("Language",((AplicationInfo)getApplication()).getWsLang()));
                // Language is added just above, so reqList is never empty here and the null branch
                // does not run.
                if(reqList.isEmpty()){
                    wsStatus=createSoapReq("ElineIpGetNavTree",null,"getNavTree");
                }else{
                    wsStatus=createSoapReq("ElineIpGetNavTree",reqList,"getNavTree");
                }
            }else{
                // When categories are already stored or a download is in progress, success is
                // reported without contacting the service.
                wsStatus="200";
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(Void result) {
            // dialog is only created when useProgressDialog is true, so this check must stay in
            // step with onPreExecute.
            if(useProgressDialog){
                dialog.dismiss();
            }
            getNavTreeBroadcast(wsStatus);
        }
    }

    /**Return Pxl from Dp */
    public int getPxFromDp(int dp){
        // The result is truncated to an int, so 10 dp at density 1.5 gives 15 px and 1 dp at 1.5
        // gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
