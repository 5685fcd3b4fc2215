/*
 * Shows the detail panel for one item or its chosen variant: title, price, currency, discount,
 * stock state, an image pager, and buy or remove controls with quantity and total price.
 * onCreateView builds the view once and keeps it in rootView. update, run from onResume, re-reads
 * the item and variant from the host SingleItemActivity and picks one of three layouts: cart
 * controls hidden, item in cart, or item not in cart. Cart changes go out through the activity's
 * updateFragmentValue and deleteShoppingCartItem. UpdateFragmentPrices marks a variant change so
 * the next update rebuilds the image pager.
 */
package com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ItemDetail.ImageViewPagerAdapter;
import com.caltetec.e_seller.ItemDetail.PictureFragment;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.ArrayList;

/**
 * The fragment casts its host to SingleItemActivity and BaseActivity, and its application to
 * AplicationInfo, so it only works inside such an activity.
 */
public class ItemDetailFirstFragment extends Fragment{
    /**
     * Set on the first onCreateView and kept afterwards. update and UpdateFragmentPrices do
     * nothing while it is null, because the view fields below are only assigned together with it.
     */
    View rootView = null;
    TextView discount;
    TextView currency;
    TextView price;
    TextView title;
    TextView inStock;
    TextView totPrice;
    EditText qnty;
    Button buyButton;
    Button undoButton;
    ViewPager imagePager;
    TabLayout indicator;
    ImageView testerView;
    Item item;
    VarArt varArt;
    ArrayList<PictureFragment> pictureFragments = new ArrayList<>();
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    RelativeLayout totPriceLayout;
    RelativeLayout qntyLayout;
    /**
     * Set by UpdateFragmentPrices when a variant is chosen and cleared by update after it rebuilds
     * the image pager, so images are only rebuilt after a variant change.
     */
    boolean varArtChanged = false;

    /**
     * The id and first image URL go into the argument bundle, so they are still there when the
     * system recreates the fragment. onCreateView reads them back under the same keys.
     */
    public static ItemDetailFirstFragment newInstance(String itemPId, String firstImg){
        ItemDetailFirstFragment itemDetailFirstFragment
                = new ItemDetailFirstFragment();

        Bundle args = new Bundle();
        args.putString("itemId", itemPId);
        args.putString("firstImg", firstImg);
        itemDetailFirstFragment.setArguments(args);

        return itemDetailFirstFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /**
     * Any exception is caught and ignored, including a failed cast or an unparsable stock balance.
     * The views then stay as far as the refresh got, so a later call must not assume the earlier
     * steps ran.
     */
    public void update(){
        try {
            if (rootView != null) {
                qnty.setSelected(false);
                // Re-read on every refresh because the activity may have replaced the item or the
                // chosen variant since the view was built.
                item = ((SingleItemActivity) getActivity()).item;
                varArt = ((SingleItemActivity)getContext()).getChosenVarArt();
                if(varArt != null){
                    boolean isInStock = false;
                    // Only a positive numeric balance counts as in stock. A null or empty
                    // balance counts as out of stock, and text that does not parse as a number
                    // throws into the catch below.
                    if(varArt.stockBalance != null && !varArt.stockBalance.isEmpty() && Double.parseDouble(varArt.stockBalance) > 0)
                        isInStock = true;
                    // The variant's own name, price and stock replace the item's. Without a
                    // variant these views keep what onCreateView wrote from the item.
                    title.setText(varArt.name);

                    price.setText(((BaseActivity)getActivity()).formatPrice(varArt.price, varArt.priceVat, false, false));
                    currency.setText(((AplicationInfo)getActivity().getApplication()).getCurrency(false));

                    if(isInStock) {
                        inStock.setText("I lager");
                    }
                    else {
                        inStock.setText("Ej i lager");
                    }
                    // Uses the variant's image id as the first image. setImages then moves the
                    // matching item image to the front of the pager.
                    if(varArtChanged) {
                        varArtChanged = false;
                        setImages(item, imagePager, indicator, varArt.imgUUID);
                    }
                }
                // Either condition hides the bottom, total and quantity sections, and the top area
                // gets weight 100 so it fills the whole height. When item is null, reading buyArt
                // throws and the catch ends the refresh.
                if (((AplicationInfo)getActivity().getApplication()).getUserSettings().addCartItemsToNewRow == 1  || !item.buyArt) {
                    bottomLayout.setVisibility(View.GONE);
                    totPriceLayout.setVisibility(View.GONE);
                    qntyLayout.setVisibility(View.GONE);

                    LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                    topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
                } else{
                    // In-cart state: the top area shrinks to weight 70 and the image pager to
                    // 250dp, which frees space for the visible total and quantity rows.
                    if (((AplicationInfo)getActivity().getApplication()).getShoppingCart().isInCart(item, varArt, false)) {
                        undoButton.setVisibility(View.VISIBLE);
                        buyButton.setVisibility(View.GONE);
                        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 70);
                        topLayout.setLayoutParams(newParams);

                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
                        para.height = ((BaseActivity) getActivity()).getPxFromDp(250);
                        imagePager.setLayoutParams(para);

                        totPriceLayout.setVisibility(View.VISIBLE);
                        qntyLayout.setVisibility(View.VISIBLE);

                        ((SingleItemActivity)getActivity()).setTotalPrice(((AplicationInfo)getActivity().getApplication()).getShoppingCart().getSCItem(item, varArt, "-"), totPrice);
                        // The cart amount is cast to int and then turned into text for the
                        // quantity field.
                        qnty.setText((int)(((AplicationInfo)getActivity().getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, varArt)) + "");
                    } else {
                        undoButton.setVisibility(View.GONE);
                        buyButton.setVisibility(View.VISIBLE);

                        totPriceLayout.setVisibility(View.GONE);
                        qntyLayout.setVisibility(View.GONE);

                        // Not-in-cart state: weight 80 and a 300dp pager. undoInCart sets the same
                        // values.
                        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 80);
                        topLayout.setLayoutParams(newParams);

                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
                        para.height = ((BaseActivity) getActivity()).getPxFromDp(300);
                        imagePager.setLayoutParams(para);
                    }
                }
            }
        } catch (Exception ignored){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflates only once. Later calls return the cached rootView, so views, listeners and
            // the image pager are built a single time for each fragment instance.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.itemdetail_first_fragment, container, false);

                // Looks the item up in the local database by the id passed in newInstance. When it
                // is not found there, the application's chosen online item is used.
                item = ((BaseActivity) getActivity()).applicationDb.getItemWithId(getArguments().getString("itemId"));

                if (item == null)
                    item = ((AplicationInfo) getActivity().getApplication()).chosenOnlineItem;

                String firstImgUrl = getArguments().getString("firstImg");

                varArt = ((SingleItemActivity) getActivity()).getChosenVarArt();
                String priceString;
                String title = null;
                boolean isInStock;

                if (varArt != null) {
                    title = varArt.name;
                    priceString = ((BaseActivity)getActivity()).formatPrice(varArt.price, varArt.priceVat, false, false);
                    // Same stock rule as in update: a null, empty or non-positive balance means
                    // out of stock. A non-numeric balance throws, and the catch at the end shows
                    // the error dialog.
                    if (varArt.stockBalance == null || varArt.stockBalance.isEmpty() || !(Double.parseDouble(varArt.stockBalance) > 0))
                        isInStock = false;
                    else
                        isInStock = true;
                } else {
                    title = item.title;
                    priceString = ((BaseActivity)getActivity()).formatPrice(item.priceExVAT, item.priceInVAT, false, false);
                    if (item.stockBalance == null || item.stockBalance.isEmpty() || !(Double.parseDouble(item.stockBalance) > 0))
                        isInStock = false;
                    else
                        isInStock = true;
                }

                currency = (TextView) rootView.findViewById(R.id.item_detail_currency);
                price = (TextView) rootView.findViewById(R.id.item_detail_price);
                discount = (TextView) rootView.findViewById(R.id.item_detail_discount);
                this.title  = (TextView) rootView.findViewById(R.id.itemdetail_ff_title);
                imagePager = (ViewPager) rootView.findViewById(R.id.itemdetail_ff_image);
                inStock = (TextView) rootView.findViewById(R.id.itemdetail_instock);
                indicator = (TabLayout) rootView.findViewById(R.id.itemdetail_ff_image_indicator);
                // Links the dot indicator to the pager with auto-refresh on, so the dots follow
                // each new adapter that setImages installs.
                indicator.setupWithViewPager(imagePager, true);
                topLayout = (RelativeLayout) rootView.findViewById(R.id.itemdetail_ff_toplayout);
                totPriceLayout = (RelativeLayout) rootView.findViewById(R.id.itemdetail_ff_totprice_layout);
                qntyLayout = (RelativeLayout) rootView.findViewById(R.id.itemdetail_ff_qnty_layout);
                testerView = (ImageView) rootView.findViewById(R.id.itemdetail_ff_image_view);
                bottomLayout = (RelativeLayout) rootView.findViewById(R.id.itemdetail_ff_bottomlayout);
                TextView labelView = (TextView) rootView.findViewById(R.id.itemdetail_ff_totalprice_title);
                labelView.setText("Summa");

                totPrice = (TextView) rootView.findViewById(R.id.itemdetail_ff_totalprice);

                labelView = (TextView) rootView.findViewById(R.id.itemdetail_ff_qnty_title);
                labelView.setText("Antal");
                qnty = (EditText) rootView.findViewById(R.id.itemdetail_ff_qnty);
                qnty.setSelectAllOnFocus(true);
                // Enter key-down commits the typed quantity; other keys are not handled.
                qnty.setOnKeyListener(new View.OnKeyListener()
                {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event)
                    {
                        // The listener returns false in every case, so the key event is not
                        // consumed and the field still gets Enter.
                        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
                        {
                            try{
                                // Text that does not parse as an int, or any later failure, goes
                                // to the catch. The catch resets the field to 0 and shows a zero
                                // total.
                                int qVal = Integer.parseInt(qnty.getText().toString());
                                String errorString = "";
                                if(item.maxInCart != 0 && item.maxInCart <= qVal)
                                    errorString = String.valueOf(qVal);
                                else if(item.minInCart != 0 && item.minInCart <= qVal)
                                    errorString = String.valueOf(qVal);
                                else if ((qVal % item.defQuant) != 1)
                                    errorString = String.valueOf(qVal);

                                ((SingleItemActivity)getActivity()).updateFragmentValue(qnty.getText().toString(), "0", ((BaseActivity)getActivity()).shoppingCart.getSCItem(item, varArt, "-").lockedRowId);
                                // Passes the raw field text, not qVal, together with the locked
                                // row id of the current cart row. The id comes from the cart row
                                // found for this item and variant.
                                qnty.clearFocus();
                            } catch(Exception ex){
                                qnty.setText("0");
                                totPrice.setText(((BaseActivity)getActivity()).formatPrice(0.0, 0.0, true, true));
                            }

                            return false;
                        }

                        return false;
                    }
                });

                buyButton = (Button) rootView.findViewById(R.id.itemDetailBuyButton);
                buyButton.setText(((BaseActivity)getActivity()).setText("buy"));
                undoButton = (Button) rootView.findViewById(R.id.itemDetailUndoButton);
                undoButton.setText(((BaseActivity)getActivity()).setText("remove"));

                // Only the in-cart layout is set here. update, called from onResume, applies the
                // hidden and not-in-cart layouts afterwards.
                if (((AplicationInfo)getActivity().getApplication()).getShoppingCart().isInCart(item, varArt, false)) {
                    undoButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 70);
                    topLayout.setLayoutParams(newParams);

                    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
                    para.height = ((BaseActivity)getActivity()).getPxFromDp(250);
                    imagePager.setLayoutParams(para);

                    totPriceLayout.setVisibility(View.VISIBLE);
                    qntyLayout.setVisibility(View.VISIBLE);

                    ((SingleItemActivity)getActivity()).setTotalPrice(((AplicationInfo)getActivity().getApplication()).getShoppingCart().getSCItem(item, varArt, "-"), totPrice);
                    qnty.setText((int)(((AplicationInfo)getActivity().getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, varArt)) + "");
                }

                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks the starting quantity. A variant's defQuant wins. Otherwise
                        // minInCart is used when it is set and at least defQuant. Example:
                        // minInCart 5 and defQuant 2 give 5; minInCart 0 gives defQuant.
                        int qntyAmount = 1;

                        if(varArt != null)
                            qntyAmount = (int) varArt.defQuant;
                        else if (item.minInCart != 0 && item.minInCart >= item.defQuant)
                            qntyAmount = (int) item.minInCart;
                        else
                            qntyAmount = (int)item.defQuant;

                        ((SingleItemActivity) getActivity()).updateFragmentValue(qntyAmount+"", "0", null);

                        // The view switches to the in-cart layout straight away, without waiting
                        // for update.
                        undoButton.setVisibility(View.VISIBLE);
                        buyButton.setVisibility(View.GONE);

                        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 70);
                        topLayout.setLayoutParams(newParams);

                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
                        para.height = ((BaseActivity) getActivity()).getPxFromDp(250);
                        imagePager.setLayoutParams(para);

                        totPriceLayout.setVisibility(View.VISIBLE);
                        qntyLayout.setVisibility(View.VISIBLE);

                        qnty.setText("1");
                    }
                });

                undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout switches back first. The cart row is then read before
                        // deleteShoppingCartItem removes it, so its id, locked row id and variant
                        // code are still there for the deletion broadcast.
                        undoInCart();
                        ShoppingCartItem scItem = ((AplicationInfo)getActivity().getApplication()).getShoppingCart().getSCItem(item, varArt, "-");
                        ((BaseActivity)getActivity()).scDeletedBroadcast(scItem.itemId, scItem.lockedRowId, scItem.varItemCode, false);
                        ((SingleItemActivity) getActivity()).deleteShoppingCartItem(scItem);
                    }
                });

                this.title.setText(title);

                price.setText(priceString);
                currency.setText(((AplicationInfo) getActivity().getApplication()).getCurrency(false));

                // The discount is the drop from the base price to the current price, both without
                // VAT. Example: price 80 and base 100 give 100 * (1 - 0.8) = 20, shown as "(20%)".
                // The label is only made visible here.
                if(item.isDiscounted()) {
                    double discountPercent = 100 * (1 - (item.priceExVAT / item.basePriceExVAT));
                    discount.setText("(" + Math.round(discountPercent) + "%)");
                    discount.setVisibility(View.VISIBLE);
                }

                // The first image URL from the arguments makes the image that opened this screen
                // the first page.
                setImages(item, imagePager, indicator, firstImgUrl);

                if(isInStock) {
                    inStock.setText(R.string.info_28);
                }
                else {
                    inStock.setText(R.string.info_86);
                }
            }
        } catch (Exception ex) {
            ((BaseActivity)getActivity()).startErrorDialog(getActivity(), ((BaseActivity)getActivity()).setText("error_3"), ((BaseActivity)getActivity()).setText("error_9"), false);
            ex.printStackTrace();
        }

        return rootView;
    }

    /**
     * Puts the views in the not-in-cart state: buy button shown, total and quantity hidden, top
     * weight 80, pager 300dp. It only changes views; the cart itself is changed by the caller.
     */
    public void undoInCart(){
        undoButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);

        totPriceLayout.setVisibility(View.GONE);
        qntyLayout.setVisibility(View.GONE);


        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 80);
        topLayout.setLayoutParams(newParams);

        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
        para.height = ((BaseActivity) getActivity()).getPxFromDp(300);
        imagePager.setLayoutParams(para);
    }

    /**
     * Builds a new list of picture pages and a new adapter on every call. The given first URL,
     * when it matches one of the item's three images, puts that image first. Only the first page
     * is created with the last flag set to true.
     */
    private void setImages(Item item, ViewPager pager, TabLayout indicator, String firstImgUrl){
        try{
            String fileName = "";
            pictureFragments = new ArrayList<>();

            // In offline mode the pager always has exactly one page, built from the item's image
            // id. The URLs are ignored.
            if (((AplicationInfo) getActivity().getApplication()).offlineModeActivated()) {
                pictureFragments.add(PictureFragment.newInstance(true, item.imageUuid, item.firstImgText, item.itemInfoImg, true));
            } else {
                if (firstImgUrl != null && !firstImgUrl.isEmpty()) {
                    // For versions below 4.14 the list size URL is rewritten to the full image
                    // path. Example: ".../prod100/a.jpg" becomes ".../products/a.jpg". The result
                    // is compared with the item's stored URLs.
                    if (((AplicationInfo) getActivity().getApplication()).getPyramidVersion() >= 4.14) {
                        fileName = firstImgUrl.replace("prod1000", "prod1000");
                    } else {
                        fileName = firstImgUrl.replace("prod100", "products");
                    }

                    // The matched image comes first and the other non-empty images follow in their
                    // usual order. Example: a match on the second image gives second, first,
                    // third.
                    if (item.firstImgUrl != null && fileName.equals(item.firstImgUrl)) {
                        pictureFragments.add(PictureFragment.newInstance(false, item.firstImgUrl, item.firstImgText, item.itemInfoImg, true));
                        if (item.secondImg != null && !item.secondImg.isEmpty())
                            pictureFragments.add(PictureFragment.newInstance(false, item.secondImg, item.secondImgText, item.itemInfoImg, false));
                        if (item.thirdImg != null && !item.thirdImg.isEmpty())
                            pictureFragments.add(PictureFragment.newInstance(false, item.thirdImg, item.thirdImgText, item.itemInfoImg, false));
                    } else if (item.secondImg != null && fileName.equals(item.secondImg)) {
                        pictureFragments.add(PictureFragment.newInstance(false, item.secondImg, item.secondImgText, item.itemInfoImg, true));
                        if (item.firstImgUrl != null && !item.firstImgUrl.isEmpty())
                            pictureFragments.add(PictureFragment.newInstance(false, item.firstImgUrl, item.firstImgText, item.itemInfoImg, false));
                        if (item.thirdImg != null && !item.thirdImg.isEmpty())
                            pictureFragments.add(PictureFragment.newInstance(false, item.thirdImg, item.thirdImgText, item.itemInfoImg, false));
                    } else if (item.thirdImg != null && fileName.equals(item.thirdImg)) {
                        pictureFragments.add(PictureFragment.newInstance(false, item.thirdImg, item.thirdImgText, item.itemInfoImg, true));
                        if (item.firstImgUrl != null && !item.firstImgUrl.isEmpty())
                            pictureFragments.add(PictureFragment.newInstance(false, item.firstImgUrl, item.firstImgText, item.itemInfoImg, false));
                        if (item.secondImg != null && !item.secondImg.isEmpty())
                            pictureFragments.add(PictureFragment.newInstance(false, item.secondImg, item.secondImgText, item.itemInfoImg, false));
                    }
                } else {
                    // Without a first URL, every non-empty image is added in order: first, second,
                    // third.
                    if (item.firstImgUrl != null && !item.firstImgUrl.equals(""))
                        pictureFragments.add(PictureFragment.newInstance(false, item.firstImgUrl, item.firstImgText, item.itemInfoImg, true));
                    if (item.secondImg != null && !item.secondImg.equals(""))
                        pictureFragments.add(PictureFragment.newInstance(false, item.secondImg, item.secondImgText, item.itemInfoImg, false));
                    if (item.thirdImg != null && !item.thirdImg.equals(""))
                        pictureFragments.add(PictureFragment.newInstance(false, item.thirdImg, item.thirdImgText, item.itemInfoImg, false));
                }
                // When no stored image matched or none exist, one page is still added. It uses the
                // rewritten URL, or an empty string when there was no URL, so the pager is never
                // empty.
                if (pictureFragments.size() == 0) {
                    if (firstImgUrl != null && !firstImgUrl.isEmpty())
                        pictureFragments.add(PictureFragment.newInstance(false, fileName, "", item.itemInfoImg, true));
                    else
                        pictureFragments.add(PictureFragment.newInstance(false, "", "", item.itemInfoImg, true));
                }
            }

            // A single page needs no dots, so the indicator is hidden below two pages.
            if(pictureFragments.size() < 2)
                indicator.setVisibility(View.GONE);
            else
                indicator.setVisibility(View.VISIBLE);

            // Uses the activity's fragment manager, not this fragment's child manager, for the
            // picture pages.
            pager.setAdapter(new ImageViewPagerAdapter(getActivity().getSupportFragmentManager(), pictureFragments));
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Forces the in-cart layout and fills the total and quantity from the given cart object. It
     * then calls onResume, so update runs again and can still hide the cart sections or rebuild
     * the images after a variant change.
     */
    public void UpdateFragmentPrices(ShoppingCartObject shoppingCartObject, Activity activity){
        if (rootView != null) {
            try {
                varArt = ((SingleItemActivity)activity).getChosenVarArt();

                // Only a chosen variant sets the flag. With no variant, update leaves the image
                // pager as it is.
                if(varArt != null)
                    varArtChanged = true;

                undoButton.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
                LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 70);
                topLayout.setLayoutParams(newParams);

                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
                para.height = ((BaseActivity) getActivity()).getPxFromDp(250);
                imagePager.setLayoutParams(para);

                totPriceLayout.setVisibility(View.VISIBLE);
                qntyLayout.setVisibility(View.VISIBLE);

                ((SingleItemActivity) getActivity()).setTotalPrice(shoppingCartObject.getSCItem(item, varArt, "-"), totPrice);
                // Values come from the cart object passed in rather than from the application's
                // cart.
                qnty.setText((int) (shoppingCartObject.getAmountOfUnlockedArticleInCart(item, varArt)) + "");

                // Calling onResume directly also runs super.onResume before update.
                onResume();
            } catch (Exception ignore){
            }
        }
    }
}
