/*
 * Shows the application-wide shopping cart as a fragment. onCreateView inflates the layout and
 * binds the views; onResume rebuilds the item rows through ShoppingCartItemListPopulator, fills in
 * the cart name, comment and totals, and registers two local broadcast receivers. onPause copies
 * the edited name and comment back into the cart and unregisters those receivers. The receivers
 * handle add-to-cart and item-lookup results: they hide the host's progress bar, update rows
 * through the same populator and rewrite both totals. The host activity is cast to BaseActivity
 * and the application to AplicationInfo without checks, so both must be of those types.
 */
package com.caltetec.e_seller.ShoppingCart;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Checkout.CheckOutActivity;
import com.caltetec.e_seller.ItemActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.SearchActivity;

import java.util.Objects;

public class ShoppingCartFragment extends Fragment{

    View rootView;
    MenuItem delCart,chooseCustomer,moveRows;

    public TextView totalExVat,totalInVat, totalExVatTitle, totalInVatTitle;

    public CardView artListCardView, noArtCarView;
    LinearLayout itemCartView;

    TextInputLayout orderNameTl,delDateTL, messageTl;
    public EditText cartComment,cartName;
    TextInputLayout cartNameTl, cartCommentTl;

    Button toCheckOut;

    /**
     * Both receivers are created anew in each onResume and unregistered in onPause, so they only
     * receive broadcasts while the fragment is resumed.
     */
    AddToCartReciever addToCartReciever;
    GetItemReciever getItemReciever;

    /**
     * Built in onResume; refreshShoppingCartList and both receivers call into it, so they rely on
     * onResume having run first.
     */
    ShoppingCartItemListPopulator listPop;
    ShoppingCartObject shoppingCart;
    /**
     * Kept from onCreateView because onResume, not onCreateView, builds the populator that needs
     * it.
     */
    LayoutInflater inflater;

    private Boolean correctAmount = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = (View) inflater.inflate(R.layout.shoppingcart_fragment_layout, container, false);
        getArguments().getString("info");
        // The cart object is owned by the application, so this screen and any other screen that
        // reads it share the same instance; onResume and refreshShoppingCartList fetch it again.
        shoppingCart = ((AplicationInfo) getActivity().getApplication()).getShoppingCart();

        itemCartView = (LinearLayout) rootView.findViewById(R.id.sc_activity_artlist);

        toCheckOut = (Button) rootView.findViewById(R.id.sc_activity_checkout);

        // Checkout is enabled only when a customer is logged in and offline mode is off; the state
        // is decided once here, when the view is created.
        if(((AplicationInfo) getActivity().getApplication()).isCustomerLoggedin() && !((AplicationInfo) getActivity().getApplication()).offlineModeActivated()) {

            toCheckOut.setEnabled(true);
        } else {
            toCheckOut.setEnabled(false);
        }
        toCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                correctAmount = true;
                if (correctAmount = true) {
                    Intent i = new Intent(getActivity(), CheckOutActivity.class);
                    startActivity(i);
                }
            }
        });

        artListCardView = (CardView) rootView.findViewById(R.id.itemactivity_articles_cardview);
        noArtCarView = (CardView) rootView.findViewById(R.id.itemactivity_no_articles_cardview);

        // A null item list and an empty one both show the "no articles" card instead of the list
        // card.
        if(shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty()) {

            noArtCarView.setVisibility(View.VISIBLE);
            artListCardView.setVisibility(View.GONE);
        } else {
            artListCardView.setVisibility(View.VISIBLE);
            noArtCarView.setVisibility(View.GONE);
        }
        totalInVat = (TextView) rootView.findViewById(R.id.sc_activity_totalinkl);
        totalInVatTitle = (TextView) rootView.findViewById(R.id.sc_activity_totalinkl_title);
        totalExVat = (TextView) rootView.findViewById(R.id.sc_activity_totalex);
        totalExVatTitle = (TextView) rootView.findViewById(R.id.sc_activity_totalex_title);

        cartName = (EditText) rootView.findViewById(R.id.sc_activity_cartname);
        // IME_ACTION_DONE gives the keyboard a Done action for this single-line field.
        cartName.setImeOptions(EditorInfo.IME_ACTION_DONE);

        cartComment = (EditText) rootView.findViewById(R.id.sc_activity_comment);
        cartComment.setImeOptions(EditorInfo.IME_ACTION_DONE);

        cartNameTl = (TextInputLayout) rootView.findViewById(R.id.sc_activity_cartname_tl);
        cartCommentTl = (TextInputLayout) rootView.findViewById(R.id.sc_activity_comment_tl);

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();

        try {
            shoppingCart = ((AplicationInfo) getActivity().getApplication()).getShoppingCart();

            // The container is cleared first because onResume runs on every return to the
            // fragment, and rows would otherwise be added again below the old ones.
            if(itemCartView != null) {
                itemCartView.removeAllViews();
            }
            listPop = new ShoppingCartItemListPopulator(getActivity(), itemCartView, shoppingCart.shoppingCartItems, inflater,true);
            listPop.populateRows();

            cartName.setText(shoppingCart.name);
            cartComment.setText(shoppingCart.comment);

            // The same total is passed as both price arguments of formatPrice, once for the ex-VAT
            // field and once for the in-VAT field.
            totalExVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPrice(), shoppingCart.getShoppingCartPrice(), true, true));
            totalInVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPriceInVat(), shoppingCart.getShoppingCartPriceInVat(), true, true));


            // Receivers registered through LocalBroadcastManager only get intents sent through the
            // same manager inside this app's process.
            IntentFilter messageFilter = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");
            addToCartReciever = new AddToCartReciever();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addToCartReciever, messageFilter);

            IntentFilter messageFilt = new IntentFilter("com.caltetec.e_seller.GET_ITEM_BROADCAST");
            getItemReciever = new GetItemReciever();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getItemReciever, messageFilt);



        } catch(Exception e){
            // Any failure while rebuilding is only printed; the screen keeps whatever was filled
            // in before the exception.
            e.printStackTrace();
        }

    }
    @Override
    public void onPause() {
        super.onPause();

        // Copying the fields back here keeps the shared cart's name and comment in step with the
        // user's edits before another screen reads the cart.
        shoppingCart.comment = cartComment.getText().toString();
        shoppingCart.name = cartName.getText().toString();

        try {
            if(addToCartReciever != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addToCartReciever);
            if(getItemReciever != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getItemReciever);
        }   catch(Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // SOFT_INPUT_STATE_HIDDEN keeps the soft keyboard hidden when the window gains focus, so
        // the text fields do not open it at once.
        super.onActivityCreated(savedInstanceState);
        (getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    /**
     * Always supplies an arguments bundle, because onCreateView calls getArguments().getString and
     * would throw on a fragment created without arguments.
     */
    public static ShoppingCartFragment newInstance() {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle args = new Bundle();
        args.putString("info", "");
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Reloads the cart and hands its items to the existing populator, so listPop must already
     * exist; a null cart leaves rows and totals unchanged.
     */
    public void refreshShoppingCartList() {
        shoppingCart = ((AplicationInfo) getActivity().getApplication()).getShoppingCart();

        if(shoppingCart != null) {
            listPop.refresh(shoppingCart.shoppingCartItems);
            totalExVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPrice(), shoppingCart.getShoppingCartPrice(), true, true));
            totalInVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPriceInVat(), shoppingCart.getShoppingCartPriceInVat(), true, true));
        }
    }
    public void showNoArticlesLayout() {
        noArtCarView.setVisibility(View.VISIBLE);
        artListCardView.setVisibility(View.GONE);
    }
    /**
     * Only on tablets, and only when the host is an ItemActivity or a SearchActivity, tells that
     * host's section adapter to redraw so it reflects the cart.
     */
    public void updateBackGroundActivity() {

        if (getResources().getBoolean(R.bool.is_tablet) && getActivity() instanceof ItemActivity) {
            ((ItemActivity) getActivity()).sectionAdapter.notifyDataSetChanged();
        } else if (getResources().getBoolean(R.bool.is_tablet) && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).sectionAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Only switches between the list card and the empty card based on the cart's current item
     * list, then rewrites both totals; the passed item is not read here.
     */
    public void deleteItem(ShoppingCartItem itemToDelete) {

        if(shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty()) {
            showNoArticlesLayout();
        } else {
            artListCardView.setVisibility(View.VISIBLE);
            noArtCarView.setVisibility(View.GONE);
        }
        totalExVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPrice(), shoppingCart.getShoppingCartPrice(), true, true));
        totalInVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPriceInVat(), shoppingCart.getShoppingCartPriceInVat(), true, true));
    }

    /**
     * On tablets, hides BaseActivity's shoppingcartProgressBar when it exists; on phones, hides pb
     * only when the host is a ShoppingCartActivity.
     */
    public void hideProgressBar() {


        if (getActivity().getResources().getBoolean(R.bool.is_tablet)) {

            if(((BaseActivity) getActivity()).shoppingcartProgressBar != null) {
                ((BaseActivity) getActivity()).shoppingcartProgressBar.setVisibility(View.GONE);
            }
        } else {

            if(getActivity() instanceof ShoppingCartActivity) {
                ((ShoppingCartActivity) getActivity()).pb.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Handles results on ADD_TO_CART_BROADCAST.
     */
    private class AddToCartReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean error = intent.getBooleanExtra("error", false);
            String itemId = intent.getStringExtra("itemId");
            String msg = intent.getStringExtra("statusCode");

            intent.getStringExtra("itemName");
            intent.getIntExtra("itemQnty", -1);
            String position = intent.getStringExtra("fragmentIndex");
            int lastQnty = intent.getIntExtra("itemLastAddedQnty", 0);
            String cartRow = intent.getStringExtra("cartRow");

            // The progress bar is hidden before the error check, so it also disappears when the
            // request failed.
            hideProgressBar();
            // fragmentIndex arrives as a string: "3" parses to 3, while a missing or non-numeric
            // value leaves -1, which is then passed to updateRowPrice.
            int fragmentPosition = -1;
            try {
                fragmentPosition = Integer.parseInt(position);
            } catch(Exception e) {}

            if(!error) {
                // The "deletedArt" status lets the populator check which rows to remove. Any other
                // successful status is treated as an add or update: the empty card is swapped for
                // the list and the row is repriced.
                if (Objects.equals(msg, "deletedArt")) {
                    listPop.checkRowsToDelete();

                    totalExVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPrice(), shoppingCart.getShoppingCartPrice(), true, true));
                    totalInVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPriceInVat(), shoppingCart.getShoppingCartPriceInVat(), true, true));

                } else {
                    if (noArtCarView.getVisibility() == View.VISIBLE) {
                        artListCardView.setVisibility(View.VISIBLE);
                        noArtCarView.setVisibility(View.GONE);
                    }
                    listPop.updateRowPrice(fragmentPosition, itemId, cartRow);


                    totalExVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPrice(), shoppingCart.getShoppingCartPrice(), true, true));
                    totalInVat.setText(((BaseActivity) getActivity()).formatPrice(shoppingCart.getShoppingCartPriceInVat(), shoppingCart.getShoppingCartPriceInVat(), true, true));

                    // lastQnty is 0 both when the extra says so and when the extra is missing;
                    // either case triggers the tablet host refresh.
                    if(lastQnty == 0)
                        updateBackGroundActivity();
                }
            }
        }
    }
    /**
     * Handles GET_ITEM_BROADCAST. After a successful fetch, it looks up the item by article code
     * in the app's local database and updates the matching row holder.
     */
    private class GetItemReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean error = intent.getBooleanExtra("error", false);
            String artCode = intent.getStringExtra("code");

            hideProgressBar();
            if(!error) {
                Item item = ((BaseActivity) getActivity()).applicationDb.getItemWithArtCode(artCode);
                if(item != null) {
                    // The holder key is the article code followed by the title, with all
                    // whitespace removed: code "A1" and title "Red Cup" give "A1RedCup".
                    listPop.UpdateItemHolderItem(item, (item.artCode + item.title).replaceAll("\\s",""));
                }
            }
        }
    }
}
