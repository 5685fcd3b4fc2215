/*
 * Builds a product-variant picker for one item, laid out in one or two dimensions of labels taken
 * from the item's VarLabels. With two dimensions, each first-dimension label becomes a card with
 * an image that expands into rows for the second dimension; with one dimension, rows go straight
 * into the body. Each row is matched to a VarArt by building its article number from the parent
 * item code and the label codes. Each row is tagged with a VarArtListHolder that holds its views
 * and wires buy, undo and quantity entry to SingleItemActivity. Every row is also kept in rows,
 * which update, updateInCartViews and UpdateRow walk to mirror the shopping cart, while the view
 * itself is inflated once, cached in v and refreshed from onResume.
 */
package com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.BuyDialog.VarLabelsAdapterItem;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ModelClasses.VarLabels;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.ArrayList;
import java.util.Objects;

public class ItemDetailFourthFragment extends Fragment {

    LinearLayout firstDimLayout;
    TextView firstDimTitle;
    TextView title;
    LinearLayout bodyLayout;
    LayoutInflater inflater;
    Item item;
    View v;
    /**
     * First-dimension code passed as "chosenDim1"; a card whose dimension label is a prefix of it
     * is expanded when the cards are built.
     */
    String startDim;
    /**
     * Incremented for each row created, across every call to setupSecondDimension, and handed to
     * that row's holder as its number.
     */
    int rowIdexCounter = 0;
    VarLabels varLabels;
    /**
     * Rows appended by setupSecondDimension; the refresh methods read each row's VarArtListHolder
     * back from its view tag.
     */
    ArrayList<LinearLayout> rows;
    /**
     * Variants of the item, loaded once in onCreateView and searched by article number whenever
     * rows are built.
     */
    ArrayList<VarArt> varArtList;

    /**
     * v is null until the first onCreateView, so the cart refresh only runs once rows can exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (v != null)
        update();
    }
    public ItemDetailFourthFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the layout only on the first call and returns the cached view afterwards, so the
     * fields and rows survive the view being requested again.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {


        if (v == null) {
            v = paramLayoutInflater.inflate(R.layout.itemdetail_fourth_fragment, paramViewGroup, false);
            inflater = paramLayoutInflater;
            rows = new ArrayList();
            item = ((BaseActivity)getActivity()).applicationDb.getItemWithId(getArguments().getString("itemId"));
            startDim = getArguments().getString("chosenDim1");
            // The local database may not hold the item; the application's chosenOnlineItem is used
            // then.
            if (item == null)
                item = ((AplicationInfo) getActivity().getApplication()).chosenOnlineItem;

            bodyLayout = (LinearLayout) v.findViewById(R.id.itemdetail_fourthfragment_body);
            firstDimLayout = (LinearLayout) v.findViewById(R.id.itemdetail_fourthfragment_firstdim_layout);
            firstDimTitle = (TextView) v.findViewById(R.id.itemdetail_fourthfragment_firstdim_title);
            title = (TextView) v.findViewById(R.id.itemdetail_fourth_fragment_title);
            title.setText(item.basetitle);
            varArtList = ((BaseActivity)getActivity()).applicationDb.getVarArts(item.varArts);
            varLabels = ((BaseActivity)getActivity()).applicationDb.getVarLabelsWithId(item.artCode);
            // With one dimension the first-dimension header is hidden and rows go straight into
            // the body, using the vertical labels when present and the horizontal ones otherwise.
            // The empty dimension code makes each article number the parent code plus the label
            // alone.
            if (!varLabels.twoDimensions) {
                firstDimLayout.setVisibility(View.GONE);
                if (varLabels.vItems != null && !varLabels.vItems.isEmpty())
                    setupSecondDimension(varLabels.vItems, paramLayoutInflater, bodyLayout, "", varLabels.varLabelVerTitle);
                else if (varLabels.hItems != null && !varLabels.hItems.isEmpty() )
                    setupSecondDimension(varLabels.hItems, paramLayoutInflater, bodyLayout, "", varLabels.varLabelHorTitle);
            } else {
                // Only the header text depends on vertImages here; setupFirstDimension makes the
                // same check to decide which label list forms the cards.
                if (varLabels.vertImages) {
                    firstDimTitle.setText(varLabels.varLabelVerTitle);
                    setupFirstDimension(paramLayoutInflater, bodyLayout, varLabels);
                } else {
                    firstDimTitle.setText(varLabels.varLabelHorTitle);
                    setupFirstDimension(paramLayoutInflater, bodyLayout, varLabels);
                }
            }
        }
        return v;
    }

    /**
     * Shows quantity, total and the undo state for rows whose variant is in the cart, and the buy
     * state for the rest. Any exception, for example when the fragment has no activity, ends the
     * loop silently and leaves later rows as they were.
     */
    public void update () {
        try {
            for (int i = 0; i < rows.size(); i++) {
                VarArtListHolder holder = (VarArtListHolder) rows.get(i).getTag();
                ShoppingCartItem cartItem = ((BaseActivity)getActivity()).shoppingCart.getSCItem(((SingleItemActivity)getActivity()).item,
                        holder.varArt,"-");
                if (cartItem != null) {
                    holder.qnty.setText(""+cartItem.itemQnty);
                    ((SingleItemActivity)getActivity()).setTotalPrice(cartItem, holder.total);
                    holder.toogleBuyUndoButtons(true);
                } else
                    holder.toogleBuyUndoButtons(false);
            }
        } catch (Exception e) {}

    }

    /**
     * Arguments travel in the fragment's Bundle so onCreateView can read them after the framework
     * re-creates the fragment.
     */
    public static ItemDetailFourthFragment newInstance(String itemId, String chosenDim1) {
        ItemDetailFourthFragment itdfFF = new ItemDetailFourthFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("itemId", itemId);
        localBundle.putString("chosenDim1", chosenDim1);
        itdfFF.setArguments(localBundle);
        return  itdfFF;
    }


    /**
     * Cards come from vItems when vertImages is set and from hItems otherwise, and the other list
     * supplies the rows inside each card. Each card shows its label and an image, may be opened at
     * once to restore an earlier choice, and toggles its rows on tap.
     */
    public void setupFirstDimension(LayoutInflater paramLayoutInflater,
                                    LinearLayout paramLinearLayout, final VarLabels varLables) {
        ArrayList localArrayList1;
        ArrayList localArrayList2;

        if (varLables.vertImages) {
            localArrayList1 = varLables.vItems;
            localArrayList2 =  varLables.hItems;
        } else {
            localArrayList1 = varLables.hItems;
            localArrayList2 =  varLables.vItems;
        }
        final ArrayList labelItems = localArrayList1;
        final ArrayList secondDimlabelItems = localArrayList2;
        int i = 0;
        while (i < labelItems.size()) {
            RelativeLayout localRelativeLayout = (RelativeLayout) paramLayoutInflater
                    .inflate(R.layout.varart_list_first_dim_item, paramLinearLayout, false);
            ((TextView) localRelativeLayout.findViewById(R.id.varart_firstdim_name)).setText(((VarLabelsAdapterItem) labelItems.get(i)).label);
            ImageView localImageView = (ImageView) localRelativeLayout.findViewById(R.id.varart_firstdim_image);
            CardView cv = (CardView) localRelativeLayout.findViewById(R.id.varart_firstdim_cardview);
            final LinearLayout secondDimensionLayout = (LinearLayout) localRelativeLayout.findViewById(R.id.itemdetail_fourthfragment_second_dimension);
            LinearLayout box = (LinearLayout) localRelativeLayout.findViewById(R.id.varart_firstdim_layout);
            // The image name "noImg" selects the bundled placeholder instead of a download.
            if (((VarLabelsAdapterItem) labelItems.get(i)).img.equalsIgnoreCase("noImg"))
                localImageView.setImageResource(R.drawable.ic_contact_picture_2);
            else {
                // The image URL is the server name, then a path, then the image name; servers
                // reporting version 4.14 or later use the path from the string resource.
                String res = "/images/prod250/";
                if (((AplicationInfo) getActivity().getApplication()).getPyramidVersion() >= 4.14)
                    res = getString(R.string.img_url_large_414);
                Picasso.with(getActivity()).load((((AplicationInfo) getActivity().getApplication()).getUserSettings().serverName)+ res + ((VarLabelsAdapterItem) labelItems.get(i)).img).into(localImageView);
            }
            // Copy of the loop index for the click listener, since i keeps changing.
            final int index = i;

            // open already chosen varart
            if (startDim != null && !startDim.isEmpty()) {
                for (int j = 0; j < labelItems.size();j++) {
                    try {
                        if (startDim.startsWith(((VarLabelsAdapterItem) labelItems.get(i)).dimensionLabel)) {
                            secondDimensionLayout.setVisibility(View.VISIBLE);
                            setupSecondDimension(secondDimlabelItems, paramLayoutInflater, secondDimensionLayout,
                                    ((VarLabelsAdapterItem) labelItems.get(i)).dimensionLabel, varLables.varLabelHorTitle);
                            break;
                        }
                    } catch (Exception e) {}
                }
            } else if (((SingleItemActivity)getActivity()).shoppingCart.isInCart(((SingleItemActivity)getActivity()).item,
                    ((SingleItemActivity)getActivity()).getChosenVarArt(), false)) {
                for (int j = 0; j < labelItems.size(); j++) {
                    try {
                        VarArt chosenVarart = ((SingleItemActivity)getActivity()).getChosenVarArt();
                        // Removing the parent code from the variant id leaves the dimension codes;
                        // id "ABC01M" with parent "ABC" gives "01M", which opens the card labelled
                        // "01".
                        String d1 = chosenVarart.id.replace(chosenVarart.parentItem, "");
                        if (d1.startsWith(((VarLabelsAdapterItem) labelItems.get(i)).dimensionLabel)) {
                            secondDimensionLayout.setVisibility(View.VISIBLE);
                            setupSecondDimension(secondDimlabelItems, paramLayoutInflater, secondDimensionLayout,
                                    ((VarLabelsAdapterItem) labelItems.get(i)).dimensionLabel, varLables.varLabelHorTitle);
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Tapping a closed card builds its rows afresh; tapping an open one removes them and
            // hides the area. Every opening therefore creates new holders that are appended to
            // rows.
            box.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    if (secondDimensionLayout.getVisibility() == View.GONE) {
                        secondDimensionLayout.setVisibility(View.VISIBLE);
                        setupSecondDimension(secondDimlabelItems,
                                paramLayoutInflater, secondDimensionLayout,
                                ((VarLabelsAdapterItem) labelItems.get(index)).dimensionLabel,
                                varLables.varLabelHorTitle);
                    } else {
                        secondDimensionLayout.removeAllViews();
                        secondDimensionLayout.setVisibility(View.GONE);
                    }
                }
            });
            paramLinearLayout.addView(localRelativeLayout);
            i += 1;
        }
    }

    /**
     * For each label, searches varArtList for the variant whose article number equals the parent
     * code plus the combined codes. When vertImages is set it tries dimCode then label, otherwise
     * label then dimCode, and after that the reverse order. With parent "ABC", dimCode "01", label
     * "M" and vertImages set, "ABC01M" is tried before "ABCM01". Labels with no matching variant
     * produce no row.
     */
    public void setupSecondDimension(final ArrayList<VarLabelsAdapterItem> paramItems,
                                     final LayoutInflater paramLayoutInflater,
                                     final LinearLayout paramLinearLayout,
                                     String dimCode,
                                     final String titleText) {
        VarArt varArt = null;
        // The item is reloaded from the local database by the "itemId" argument and used only for
        // the in-cart check below.
        final Item item = ((BaseActivity)getActivity()).applicationDb.getItemWithId(getArguments().getString("itemId"));
        for (int i = 0; i < paramItems.size(); i++) {
            int j = 0;
            String str = paramItems.get(i).dimensionLabel;
            while (j < varArtList.size()) {
                String paramItemCode;
                if (varLabels.vertImages) {
                    paramItemCode = dimCode + str;
                } else {
                    paramItemCode = str + dimCode;
                }
                String artNumber = varArtList.get(j).parentItem + paramItemCode;
                if (varArtList.get(j).artNumber.equals(artNumber)) {
                    varArt = varArtList.get(j);
                    break;
                }
                // Clearing after each miss leaves varArt null when the loop ends without a match,
                // which triggers the second search.
                varArt = null;
                j++;
            }
            if (varArt == null) {
                int b = 0;
                while (b < varArtList.size()) {
                    String paramItemCode;
                    if (varLabels.vertImages) {
                        paramItemCode = str + dimCode;
                    } else {
                        paramItemCode = dimCode + str;
                    }
                    String artNumber = varArtList.get(b).parentItem + paramItemCode;
                    if (varArtList.get(b).artNumber.equals(artNumber)) {
                        varArt = varArtList.get(b);
                        break;
                    }
                    varArt = null;
                    b++;
                }
            }
            if (varArt != null) {
                LinearLayout localRelativeLayout = (LinearLayout) paramLayoutInflater
                        .inflate(R.layout.varart_list_second_dim_item, paramLinearLayout, false);
                // The holder gets the next row number and wires the row's buttons and quantity
                // field.
                final VarArtListHolder holder = new VarArtListHolder(localRelativeLayout, varArt, rowIdexCounter);
                rowIdexCounter++;
                holder.dimName.setText(paramItems.get(i).label);
                holder.dimNameTitle.setText(titleText);
                holder.artcode.setText(varArt.artNumber);
                // Price strings are parsed with Double.valueOf and formatted by BaseActivity.
                holder.price.setText( ((BaseActivity)getActivity()).formatPrice(Double.valueOf(varArt.price), Double.valueOf(varArt.priceVat), true, false));
                holder.stock.setText(varArt.stockBalance);
                // Rows already in the cart show quantity, total and undo; others show only the buy
                // button.
                if ((((AplicationInfo) getActivity().getApplication()).getShoppingCart().isInCart(item, varArt, false))) {
                    holder.incartLayout.setVisibility(View.VISIBLE);
                    holder.buyButton.setVisibility(View.GONE);
                    holder.undoButton.setVisibility(View.VISIBLE);
                    ShoppingCartItem cartItem = ((AplicationInfo) getActivity().getApplication()).getShoppingCart()
                            .getSCItem(((SingleItemActivity)getContext()).item, varArt,"-");
                    ((SingleItemActivity)getActivity()).setTotalPrice(cartItem, holder.total);
                    holder.qnty.setText(""+cartItem.itemQnty);
                }
                else {
                    holder.incartLayout.setVisibility(View.GONE);
                    holder.buyButton.setVisibility(View.VISIBLE);
                    holder.undoButton.setVisibility(View.GONE);
                }
                localRelativeLayout.setTag(holder);
                rows.add(localRelativeLayout);
                paramLinearLayout.addView(localRelativeLayout);
            }

        }
    }

    /**
     * Finds the first row whose variant id equals lockedRowId and recomputes only its total from
     * the given cart object, leaving quantity and buttons untouched. When no view exists yet, it
     * calls onResume instead.
     */
    public void UpdateRow(ShoppingCartObject shoppingCartObject,
                          Activity activity, String lockedRowId, String documentRef) {
        if (v != null) {
            for (int i = 0; i < rows.size();i++) {
                VarArtListHolder holder = (VarArtListHolder)rows.get(i).getTag();
                if (Objects.equals(holder.varArt.id, lockedRowId)) {
                    ShoppingCartItem cartItem
                            = shoppingCartObject.getSCItem(((SingleItemActivity) activity).item,
                            holder.varArt,"-");
                    ((SingleItemActivity)getActivity()).setTotalPrice(cartItem, holder.total);

                    break;
                }
            }
        } else {
            onResume();
        }

    }

    /**
     * Same refresh as update but without the exception guard, so any failure reaches the caller.
     */
    public void updateInCartViews (){

        for (int i = 0; i < rows.size(); i++) {
            VarArtListHolder holder = (VarArtListHolder) rows.get(i).getTag();
            ShoppingCartItem cartItem = ((BaseActivity)getActivity()).shoppingCart
                    .getSCItem(((SingleItemActivity)getActivity()).item, holder.varArt, "-");
            if (cartItem != null) {
                holder.qnty.setText("" + cartItem.itemQnty);
                ((SingleItemActivity)getActivity()).setTotalPrice(cartItem, holder.total);
                holder.toogleBuyUndoButtons(true);
            } else
                holder.toogleBuyUndoButtons(false);
        }
    }
    /**
     * Views and variant for one second-dimension row; the constructor looks up the views and
     * attaches the buy, undo and quantity handlers.
     */
    private class VarArtListHolder{
        public TextView artcode;

        public EditText qnty;

        public TextView price;

        public TextView total;

        public TextView dimName;

        public TextView dimNameTitle;

        public TextView PriceTitle;

        public TextView totalTitle;

        public TextView artcodeTitle;

        public TextView qntyTitle;

        public TextView stock;

        public TextView stockTitle;

        public TextView buyButton;

        public TextView undoButton;
        int rowNbr;
        final VarArt varArt;
        public LinearLayout incartLayout;


        public VarArtListHolder(LinearLayout paramInt, VarArt paramArticle, int rowNbr) {
            varArt = paramArticle;
            this.rowNbr = rowNbr;
            dimName = paramInt.findViewById(R.id.fourth_fragment_name);
            dimNameTitle = paramInt.findViewById(R.id.fourth_fragment_name_title);
            artcode = paramInt.findViewById(R.id.fourth_fragment_artcode);
            artcodeTitle = paramInt.findViewById(R.id.fourth_fragment_artcode_title);
            price = paramInt.findViewById(R.id.fourth_fragment_price);
            PriceTitle = paramInt.findViewById(R.id.fourth_fragment_price_title);
            stock = paramInt.findViewById(R.id.fourth_fragment_stockinfo);
            stockTitle = paramInt.findViewById(R.id.fourth_fragment_stockinfo_title);
            qnty = paramInt.findViewById(R.id.fourth_fragment_qnty);
            qntyTitle = paramInt.findViewById(R.id.fourth_fragment_qnty_title);
            total = paramInt.findViewById(R.id.fourth_fragment_total);
            totalTitle = paramInt.findViewById(R.id.fourth_fragment_total_title);
            incartLayout = paramInt.findViewById(R.id.fourth_fragment_incart_layout);
            buyButton = paramInt.findViewById(R.id.fourth_fragment_buy);
            // Button captions are looked up through BaseActivity.setText with the keys "buy" and
            // "undo".
            buyButton.setText(((BaseActivity)getActivity()).setText("buy"));
            undoButton = paramInt.findViewById(R.id.fourth_fragment_undo);
            undoButton.setText(((BaseActivity)getActivity()).setText("undo"));

            // Buy puts the variant's default quantity in the field, makes this variant the
            // activity's current one and sends the quantity with its id, then switches to the
            // in-cart state.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int qnty;
                    if (varArt != null)
                        qnty = varArt.defQuant;
                    else
                        qnty =item.defQuant;
                    VarArtListHolder.this.qnty.setText(qnty + "");
                    ((SingleItemActivity) getActivity()).changeVarArt(varArt);
                    ((SingleItemActivity) getActivity())
                            .updateFragmentValue(""+qnty, varArt.id, null);
                    toogleBuyUndoButtons(true);
                }
            });

            // Undo switches back to the buy state, looks up this variant's cart entry, broadcasts
            // its deletion and then removes it from the cart.
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toogleBuyUndoButtons(false);
                    ShoppingCartItem cartItem = ((AplicationInfo)getActivity().getApplication()).getShoppingCart()
                            .getSCItem(((SingleItemActivity)getContext()).item, varArt,"-");
                    ((BaseActivity)getActivity()).scDeletedBroadcast(cartItem.itemId, cartItem.lockedRowId, cartItem.varItemCode,false);
                    ((SingleItemActivity) getActivity()).deleteShoppingCartItem(cartItem);
                }
            });
            qnty.setSelectAllOnFocus(true);
            qnty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Soft-keyboard search or done actions may arrive with a null event, hence the
                    // null check before testing for a hardware Enter press.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || event != null && (event.getAction() == KeyEvent.ACTION_DOWN)
                            && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // Sends the typed text as the new quantity for this variant; any exception
                        // resets the field to "0" and the total to a formatted zero.
                        try {
                            ((SingleItemActivity) getActivity()).changeVarArt(varArt);
                            ((SingleItemActivity) getActivity())
                                    .updateFragmentValue(qnty.getText().toString(), varArt.id, null);
                            qnty.clearFocus();
                        } catch (Exception e) {
                            qnty.setText("0");
                            total.setText(((BaseActivity)getActivity()).formatPrice(0.0, 0.0, true, true));
                        }
                    }
                    // Returning false leaves the action unconsumed, so the keyboard's default
                    // handling still runs.
                    return false;
                }
            });
        }

        /**
         * Does nothing when the addCartItemsToNewRow setting is 1. Variants that cannot be bought
         * hide all three views; otherwise ordered shows the in-cart area and undo, and not ordered
         * shows buy.
         */
        public void toogleBuyUndoButtons(boolean ordered) {
            if (((AplicationInfo) getActivity().getApplication())
                    .getUserSettings().addCartItemsToNewRow == 1) {
                return;
            }
            if (!varArt.artBuy) {
                incartLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                return;
            }
            if (ordered) {
                incartLayout.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.VISIBLE);
            } else {
                incartLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.GONE);
            }
        }
    }



}
