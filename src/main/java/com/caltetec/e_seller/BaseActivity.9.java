package com.caltetec.e_seller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartListAdapter;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    UpdateShoppingCartReciever updateReciever;
    public ApplicationDb applicationDb;
    public TextView scTotal;
    public TextView scTotalVat;
    public ListView shoppingCartListView;
    public ShoppingCartObject shoppingCart;
    private FirebaseCrashlytics crashlytics;
    ProgressDialog progressDialog;

    public class AsyncAddToCart extends AsyncTask<String, Void, Void> {
        String fragmentIndex;
        ArrayList<Map.Entry<String, String>> info;
        String result, code, name, qnty, isVarArt, rowIndex;
        Item itemHolder;
        VarArt varArt;
        boolean useProgressDialog;
        boolean inStockError;
        int fastBuy;
        //Used to keep a reference to what ShoppingCartItem is to be replaced.
        ShoppingCartItem sci;
        ProgressDialog dialog;
        /*
        This constructor is used when new articles are being added to the cart.
         */
        public AsyncAddToCart(Item aItem, VarArt vArt, String quantity, boolean useProgressDialog, int fastBuy, int actIndex){
            fragmentIndex = "";
            inStockError = false;
            rowIndex = null;
            itemHolder = aItem;
            qnty = quantity;
            this.useProgressDialog = useProgressDialog;
            this.fastBuy = fastBuy;
            varArt = vArt;
            // fragmentIndex starts as "" so that appending the int turns it into its decimal
            // string. For example, 3 becomes "3".
            fragmentIndex += actIndex;
            // A variant takes precedence over the item for the code and name. If both are null,
            // code, name and isVarArt stay null.
            if(vArt != null){
                code = vArt.artNumber;
                name = vArt.name;
                isVarArt = "true";
            }else{
                if(aItem != null){
                    code = aItem.artCode;
                    name = aItem.title;
                    isVarArt = "false";
                }
            }
        }

        /*
        This constructor is used when UNLOCKED articles are replacing their already existing counterparts
         */
        public AsyncAddToCart(Item newItem, VarArt varArt, String quantity, boolean useProgressDialog, String actIndex, int fastBuy, String rowIndex){
            qnty = quantity;
            itemHolder = newItem;
            this.useProgressDialog = useProgressDialog;
            fragmentIndex = actIndex;
            this.fastBuy = fastBuy;
            this.varArt = varArt;
            this.rowIndex = rowIndex;
            if(varArt != null){
                code = varArt.artNumber;
                name = varArt.name;
                isVarArt = "true";
            }else{
                // In this constructor a non-variant item is identified by iId, while the first
                // constructor uses artCode.
                code = newItem.iId;
                name = newItem.title;
                isVarArt = "false";
            }
        }

        /*
        This constructor is used when LOCKED articles are replacements for their already existing counterparts
         */

        public AsyncAddToCart(ShoppingCartItem select, boolean useProgressDialog, String actIndex, int fastBuy){
            this.useProgressDialog = useProgressDialog;
            fragmentIndex = actIndex;
            this.fastBuy = fastBuy;
            sci = select;
            // A locked row is replaced through its lockedRowId. The row object itself is kept in
            // sci so it can be deleted when the quantity is 0.
            rowIndex = select.lockedRowId;
            // A varItemCode of null, empty or "none" means the row has no variant article.
            if(select.varItemCode != null && !select.varItemCode.equals("none") && !select.varItemCode.isEmpty()){
                isVarArt = "true";
            }else{
                isVarArt = "false";
            }
            code = select.artCode;
            name = select.name;
            // The quantity is copied from the existing row, so this constructor resends the same
            // amount.
            qnty = "" + select.itemQnty;
        }
        @Override
        protected void onPreExecute() {
            // The dialog only exists when useProgressDialog is true. onPostExecute dismisses it
            // under the same flag.
            if(useProgressDialog) {
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle(setText("load_2"));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(setText("load_1"));
                dialog.setIndeterminate(true);
                dialog.show();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
            int quantity = 0;
            try {
                int parsedQuantity = Integer.parseInt(qnty);
                // When fastBuy is not -1 and addCartItemsToNewRow is not 1, qnty is treated as an
                // amount to add. The unlocked amount already in the cart is added to it, so 2
                // requested with 3 in the cart sends 5. Locked rows are not counted.
                if(fastBuy != -1 && !(((AplicationInfo)getApplication()).getUserSettings().addCartItemsToNewRow == 1))//Do not count articles that are locked
                    parsedQuantity += (int) ((AplicationInfo)getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(itemHolder, varArt);
                quantity = parsedQuantity;
            }catch (Exception e){}

            String varItemCode = "";
            // A resulting quantity of 0 removes the row instead of sending an add request. It is
            // reported through addCartItemsToNewRow's counterpart, addToCartAndBroadcast, with the
            // result "deletedArt".
            if(quantity == 0){//Then delete item
                if(sci != null){//LOCKED article
                    varItemCode = sci.varItemCode;
                    ((AplicationInfo)getApplication()).getShoppingCart().deleteItem(sci);
                }else{//UNLOCKED article
                    // Unlocked rows with no row index are deleted using "-" as the row key. The
                    // same value is then passed on in the broadcast.
                    if(rowIndex == null)
                        rowIndex = "-";
                    ((AplicationInfo)getApplication()).getShoppingCart().deleteItem(itemHolder, varArt, rowIndex);
                }
                result = "deletedArt";
                addToCartAndBroadcast(result, name, code, 0, false,
                        varItemCode, "", "", "", "", "", "",
                        "", 0d, 0d, "", "", "", rowIndex);
            }else{//Else, update quantity or add to cart
                /*
                Here we check that the selected qnty is a multiple of the set amount(defQuant) and lies within the min and max in cart. If not, an error message is set as result.
                 */
                if(itemHolder != null){
                    // A value of 0 in defQuant, minInCart or maxInCart means that rule is not
                    // checked. With defQuant 6, a quantity of 12 passes and 10 fails. With
                    // minInCart 2 and maxInCart 10, both 2 and 10 are accepted.
                    if(itemHolder.defQuant == 0 || quantity % itemHolder.defQuant == 0){
                        if(itemHolder.minInCart == 0 || itemHolder.minInCart <= quantity ){
                            if(itemHolder.maxInCart == 0 || itemHolder.maxInCart >= quantity){
                                //DO NOTHING
                            }else{
                                // Any non-null result here is an error message. It stops the
                                // web-service request further down.
                                result = setText("error_29") + " " + itemHolder.maxInCart;
                            }
                        }else{
                            result = setText("error_30") + " " + itemHolder.minInCart;
                        }
                    }else{
                        result = setText("info_56") +" "+itemHolder.defQuant+"\n"+setText("error_28")+" "+itemHolder.defQuant;
                    }
                }

                // In offline mode the cart is changed locally and the result is forced to "1".
                // This happens even when the checks above set an error message.
                if(((AplicationInfo)getApplication()).offlineModeActivated()){
                    offlineAddToCart(sci, itemHolder, varArt, quantity, fragmentIndex + "", fastBuy+"", rowIndex);
                    result = "1";
                }else {
                    // The request is only built when no validation message was set. When
                    // itemHolder is null, no checks run at all.
                    if (result == null) {
						info = new ArrayList<>();
						info.add(new AbstractMap.SimpleEntry<>("ArtCode", code));
                        info.add(new AbstractMap.SimpleEntry<>("ItemName", name));
                        info.add(new AbstractMap.SimpleEntry<>("VarArt", isVarArt));
                        // Row is sent even when rowIndex is null, which is always the case for new
                        // articles added through the first constructor.
                        info.add(new AbstractMap.SimpleEntry<>("Row", rowIndex));
                        // FastBuy is sent only when it is not -1. That is the same condition that
                        // decides whether the existing cart amount was added above.
                        if (fastBuy != -1)
                            info.add(new AbstractMap.SimpleEntry<>("FastBuy", fastBuy + ""));
                        info.add(new AbstractMap.SimpleEntry<>("Quantity", quantity + ""));
                        if (((AplicationInfo) getApplication()).currencyFoundInTables())
                            info.add(new AbstractMap.SimpleEntry<>("Currency", ((AplicationInfo) getApplication()).getCurrency(true)));
                        // ContactNo is only added when a contact is set.
                        if (((AplicationInfo) getApplication()).getContact() != null)
                            info.add(new AbstractMap.SimpleEntry<>("ContactNo", ((AplicationInfo) getApplication()).getContact().contactNbr));
                        //Create SoapRequest
                        result = createSoapReq("ElineAddToCart", info, fragmentIndex);
                    }
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if(useProgressDialog)
                dialog.dismiss();
            if(inStockError){
                Toast.makeText(BaseActivity.this, "Antalet f\u00f6r produkten " + name + " "+ ("\u00D6verskrider vad som finns i lager."), Toast.LENGTH_LONG).show();
            }
        }
    }

    public class AsyncGetItem extends AsyncTask<String, Void, Void>{
        String artName, artCode, dim1, articleId;
        ProgressDialog dialog;
        private String wsStatus;
        boolean showError = true, useProgressDialog;
        int listIndex = -1, sectionIndex = -1;


        public AsyncGetItem(Item item, boolean progressDialog, boolean showError, int listIndex, int sectionIndex){
            articleId = item.iId;
            //Only end-dimension variant articles keep their dimension.
            if(item.isVarArt() && item.isEndDimVarArt(applicationDb))
                dim1 = item.dim1;
            else
                dim1 = "";
            artName = item.title;
            artCode = item.artCode;
            useProgressDialog = progressDialog;
            this.showError = showError;
            this.listIndex = listIndex;
            this.sectionIndex = sectionIndex;
        }

        public AsyncGetItem(ShoppingCartItem sci, boolean progressDialog, boolean showError){
            this.showError = showError;
            // When the row has a variant, the variant code is used both as the article id and as
            // the code sent to the service.
            if(sci.varItemCode != null && !sci.varItemCode.equals("none") && !sci.varItemCode.isEmpty()) {
                articleId = sci.varItemCode;
                artCode = sci.varItemCode;
            }else{
                articleId = sci.artCode;
                artCode = sci.artCode;
            }
            artName = sci.name;
            useProgressDialog = progressDialog;
        }

        public AsyncGetItem(ShoppingCartItem sci, boolean progressDialog){
            if(sci.varItemCode != null && !sci.varItemCode.equals("none") && !sci.varItemCode.isEmpty()){
                articleId = sci.varItemCode;
                artCode = sci.varItemCode;
            }else{
                articleId = sci.artCode;
                artCode = sci.artCode;
            }
            artName = sci.name;
            useProgressDialog = progressDialog;
        }
        /**
         * Here the variant code only becomes the article id. The request still sends artCode.
         */
        public AsyncGetItem(String artCode, String artName, String varItemCode, boolean progressDialog){
            articleId = varItemCode;
            this.artName = artName;
            this.artCode = artCode;
            useProgressDialog = progressDialog;
        }
        @Override
        protected void onPreExecute() {
            if(useProgressDialog) {
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle(setText("load_2"));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(setText("load_1"));
                dialog.setIndeterminate(true);
                dialog.show();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
			ArrayList<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>();
			if(((AplicationInfo)getApplication()).currencyFoundInTables())
				info.add(new AbstractMap.SimpleEntry<String, String>("Currency", ((AplicationInfo)getApplication()).getCurrency(true)));
			info.add(new AbstractMap.SimpleEntry<String, String>("ArtCode", artCode));
			info.add(new AbstractMap.SimpleEntry<String, String>("Language", ((AplicationInfo)getApplication()).getWsLang()));
            // ContactNo is only sent when a customer is logged in.
            if(((AplicationInfo)getApplication()).isCustomerLoggedin())
                info.add(new AbstractMap.SimpleEntry<>("ContactNo", ((AplicationInfo)getApplication()).getContact().contactNbr));
            // articleId is passed along with the request, separately from the ArtCode parameter.
            wsStatus = createSoapReq("ElineGetArt", info, articleId);
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(Void aVoid) {
            if(useProgressDialog)
                dialog.dismiss();
            //Now set the value
            getItemBroadcast(wsStatus, artName, artCode, showError, listIndex, sectionIndex);
        }
    }

    private class AsyncCheckConnection extends AsyncTask<String, Void, Void> {
        String res;

        @Override
        protected Void doInBackground(String... strings) {
            // The connection check sends no parameters.
            res = createSoapReq("ElinePBSConnectionOK", null, "");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            if (res != null){
                // Only the result "1" counts as a working connection. Null or any other value
                // shows the no-connection dialog.
                if (res.equals("1")) {

                    //We must first set offline mode to false, then begin setting values and changing the offline mode icon
                    TabUser user = ((AplicationInfo)getApplication()).getCurentUser();
					user.isOffline = false;
					((AplicationInfo)getApplication()).setCurentUser(user);

                    Customer c = ((AplicationInfo)getApplication()).getCustomer();
                    Contact ct = ((AplicationInfo)getApplication()).getContact();

                    //cache values
                    String cat = ((AplicationInfo)getApplication()).currentCustomerCat;
                    String pl = ((AplicationInfo)getApplication()).currentPriceList;
                    toggleOfflineModeIcon();
                    //Then, set the values...
                    // If neither the customer or contact are null, then swap the currency.
                    if((c != null) && (ct != null))
						((AplicationInfo)getApplication()).swapCurrency(c.currencyCode, cat, pl, ((AplicationInfo)getApplication()).changeNavTree(ct));
                    //Refresh the shopping cart
                    ShoppingCartObject sco = ((AplicationInfo)getApplication()).getShoppingCart();
                    if(sco != null)
						((AplicationInfo)getApplication()).updateShoppingCart(sco);

                    // The activity finishes and then restarts with its own intent, so the screen
                    // is rebuilt in online mode.
                    BaseActivity.this.finish();
                    startActivity(BaseActivity.this.getIntent());
                } else
                    startErrorDialog(BaseActivity.this, setText("om_12"), setText("error_20"), true);//No connection
            }else
                    startErrorDialog(BaseActivity.this, setText("om_12"), setText("error_20"), true);//No connection
        }

        @Override
        protected void onPreExecute() {
        }
    }

    public class AsyncGetItems extends AsyncTask<String, Void, String>{
        private String wsStatus;
        Category c;
        ProgressDialog dialog;
        boolean showProgressDialog;
        public AsyncGetItems(Category aC, boolean showProgress){
            c = aC;
            showProgressDialog = showProgress;
        }
        @Override
        protected void onPreExecute() {
            if(showProgressDialog) {
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle(setText("load_2"));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(setText("load_1"));
                dialog.setIndeterminate(true);
                dialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // In offline mode no request is sent, and the status is set to "1" so the list
            // broadcast still goes out.
            if(!((AplicationInfo)getApplication()).offlineModeActivated()) {
				ArrayList<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>();
				info.add(new AbstractMap.SimpleEntry<String, String>("Code", c.viewId));
				if(((AplicationInfo)getApplication()).currencyFoundInTables())
					info.add(new AbstractMap.SimpleEntry<>("Currency", ((AplicationInfo)getApplication()).getCurrency(true)));
                // In builds flagged is_e_seller_customer, ContactNo is always sent. That reads
                // getContact() without a null check.
                if(getResources().getBoolean(R.bool.is_e_seller_customer))
                    info.add(new AbstractMap.SimpleEntry<>("ContactNo", ((AplicationInfo)getApplication()).getContact().contactNbr ));
				info.add(new AbstractMap.SimpleEntry<String, String>("View", c.viewArg));
				info.add(new AbstractMap.SimpleEntry<String, String>("Type", c.viewType));
				info.add(new AbstractMap.SimpleEntry<String, String>("Language", ((AplicationInfo)getApplication()).getWsLang()));
				wsStatus = createSoapReq("ElineGetArtList", info, c.idGroup);
            }else
                wsStatus = "1";
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(String aVoid) {
            if(showProgressDialog)
                dialog.dismiss();
            //Now set the value
            getItemListBroadcast(wsStatus);
        }
    }

    private class UpdateShoppingCartRowsReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // The stored copy of the cart with the same id is preferred. The in-memory cart is
                // used only when the database has none.
                ShoppingCartObject dbShoppingCart = applicationDb.getShoppingCartWithId(((AplicationInfo)getApplication()).getShoppingCart().cartId);
                if (dbShoppingCart != null){
                    shoppingCart = dbShoppingCart;
                }else{
                    shoppingCart = ((AplicationInfo)getApplication()).getShoppingCart();
                }
                scTotal.setText(formatPrice(shoppingCart.getShoppingCartPrice(), 0.0, false, true));
                scTotalVat.setText(formatPrice(shoppingCart.getShoppingCartPriceInVat(), 0.0, false, true));
                ShoppingCartListAdapter adapter = (ShoppingCartListAdapter) shoppingCartListView.getAdapter();
                // The list is filled from the application's cart items, not from the shoppingCart
                // chosen above.
                adapter.updateList(((AplicationInfo)getApplication()).getShoppingCart().shoppingCartItems);
                adapter.notifyDataSetChanged();
            }catch(Exception e){
                e.getStackTrace();
            }
        }
    }

    public class UpdateShoppingCartReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("error", false)) {
                // The receiver unregisters itself on both the error path and the success path, so
                // each registration handles a single update.
                LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
                if (progressDialog != null)
                    progressDialog.dismiss();
                startErrorDialog(BaseActivity.this, getString(R.string.error_36), getString(R.string.error_20), true);
                crashlytics.log("Received ERROR on Update ShoppingCart. BaseActivity - UpdateShoppingCartReciever");
            } else {
                String shoppingCartId = intent.getStringExtra("shoppingCartId");
                String customerName = intent.getStringExtra("contactName");

                // The application's cart is only replaced when the database returns a cart for the
                // given id.
                shoppingCart = applicationDb.getShoppingCartWithId(shoppingCartId);
                if (shoppingCart != null) {
                    ((AplicationInfo)getApplication()).setShoppingCart(shoppingCart);
                }
                if (shoppingCart != null) {
                    // An empty loaded cart shows a notice with the contact name from the intent.
                    if (shoppingCart.shoppingCartItems.size() == 0)
                        Toast.makeText(BaseActivity.this, customerName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
                }
                LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
                if (progressDialog != null)
                    progressDialog.dismiss();
                Intent homePage = new Intent(BaseActivity.this, HomePage.class);
                // CLEAR_TASK with the NEW_TASK flag would empty the task. Here it is combined with
                // CLEAR_TOP, so HomePage is brought up with the activities above it removed.
                homePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homePage);
            }
        }
    }
}
