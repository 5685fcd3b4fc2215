/*
 * Holds the child views of one list or grid cell, so the code that binds the cell can fill them
 * without repeated lookups. The constructor picks which view IDs to resolve from listMode: 0 is a
 * row layout, 1 a simple list row and 2 a grid cell. Within modes 0 and 2, isItem chooses between
 * an article layout and a category layout. Fields the chosen layout does not use stay null, so
 * callers may only touch fields that match the mode and flag the holder was built with. Some
 * labels are filled once here through text lookups on the hosting BaseActivity.
 */
package com.caltetec.e_seller.ListHandlers;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;

/**
 * Every field is public and is written and read directly by other classes, such as
 * ListItemPopulator, so a field's meaning depends on the listMode the holder was built for.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView pic;
    public TextView name;
    public ImageView infoImg;
    public TextView price;
    public TextView currency;
    public ImageView inCart;
    public WebView catInfo;
    public CardView cardView;
    public TextView artCode;
    public EditText qntyInput;
    public TextView artNbr;
    public View base;
    public RelativeLayout wrapperLayout;
    /**
     * The constructor never sets item, amountInCart or varArt, so they start as null, 0 and null.
     * ListItemPopulator reads item.iId and varArt and writes amountInCart, so item must be
     * assigned before those reads.
     */
    public Item item;
    public int amountInCart;
    public TextView nameExpanded;
    public TextView artCodeExpanded;
    public TextView expandedPrice;
    public LinearLayout expandedStockInfoLayout;
    public TextView button1;
    public TextView button2;
    public TextView button3;
    public TextView buyButton;
    public LinearLayout collapsedTitleLayout;
    public LinearLayout collapsedPriceLayout;
    public TextView inStockTv;
    public TextView inStockTitle;
    public LinearLayout qntyLayout;
    public TextView priceTitle;
    public TextView basePriceTitle;
    public TextView basePrice;
    public TextView discountTitle;
    public TextView discount;
    public LinearLayout discountLayout;
    public LinearLayout basePriceLayout;
    public TextView stockBalance;
    public TextView stockBalanceTitle;
    public RelativeLayout imageLayout;
    public LinearLayout expandedTitleLayout;
    public LinearLayout expandedPriceLayout;
    public LinearLayout fillerLayout;
    public TextView counterView;
    public RelativeLayout varArtChooseButtonLayout;
    public TextView varArtChooseButton;
    public VarArt varArt;
    public RelativeLayout loadingLayout;
    public TextView delivWeek;
    public TextView delivWeekTitle;

    /**
     * itemView must come from the layout that matches listMode and isItem. For the article
     * branches context must be a BaseActivity, because they cast it to read label text and the
     * cast throws ClassCastException otherwise. A listMode other than 0, 1 or 2 sets only base.
     */
    public ItemViewHolder(View itemView,
                          RelativeLayout wrapperLayout,
                          Context context,
                          boolean isItem,
                          int listMode) {
        super(itemView);
        // base and itemView are the same object, so the lookups below use either name
        // interchangeably.
        base = itemView;

        switch (listMode) {
            case 0:
                //Row item view
                if (isItem) {
                    // A caller that already holds the wrapper supplies it, as ListItemPopulator
                    // does by passing the inflated row itself. With null, which ItemsSection
                    // passes, the wrapper is looked up by ID inside itemView.
                    if (wrapperLayout == null)
                        this.wrapperLayout = itemView.findViewById(R.id.listitem_wrapper_layout);
                    else
                        this.wrapperLayout = wrapperLayout;
                    name = base.findViewById(R.id.listitem_title);
                    nameExpanded = base.findViewById(R.id.listitem_title_expanded);
                    artCode = base.findViewById(R.id.listitem_code);
                    artCodeExpanded = base.findViewById(R.id.listitem_code_expanded);
                    price = base.findViewById(R.id.listitem_price);
                    expandedPrice = base.findViewById(R.id.listitem_price_exp);
                    expandedStockInfoLayout = base.findViewById(R.id.listitem_stockinfo_exp_layout);
                    pic = base.findViewById(R.id.listitem_img);
                    // Each button is dereferenced right after its lookup, so the mode-0 article
                    // layout must contain all three button IDs or the constructor throws
                    // NullPointerException. Only the texts +1, +2 and +5 are set here.
                    button1 = base.findViewById(R.id.listitem_button_one);
                    button1.setText("+1");
                    button2 = base.findViewById(R.id.listitem_button_two);
                    button2.setText("+2");
                    button3 = base.findViewById(R.id.listitem_button_three);
                    button3.setText("+5");
                    infoImg = base.findViewById(R.id.listitem_info_img);
                    collapsedTitleLayout = base.findViewById(R.id.listitem_col_title_layout);
                    collapsedPriceLayout = base.findViewById(R.id.listitem_col_price_layout);
                    cardView = base.findViewById(R.id.listitem_cardview);
                    priceTitle = base.findViewById(R.id.listitem_price_title);
                    basePrice = base.findViewById(R.id.listitem_baseprice);
                    basePriceTitle = base.findViewById(R.id.listitem_baseprice_title);
                    discount = base.findViewById(R.id.listitem_discount);
                    discountTitle = base.findViewById(R.id.listitem_discount_title);
                    qntyLayout = base.findViewById(R.id.listitem_inputlayout);
                    inStockTv = base.findViewById(R.id.listitem_instock);
                    inStockTitle = base.findViewById(R.id.listitem_instock_title);
                    // Titles come from the activity's setText lookup with the given keys. They are
                    // set once at construction and stay on the holder when it is reused.
                    inStockTitle.setText(((BaseActivity) context).setText("info_28"));
                    stockBalance = base.findViewById(R.id.listitem_stockbalance);
                    stockBalanceTitle = base.findViewById(R.id.listitem_stockbalance_title);
                    stockBalanceTitle.setText(((BaseActivity) context).setText("info_29"));

                    delivWeek = base.findViewById(R.id.listitem_deliveryweek);
                    delivWeekTitle = base.findViewById(R.id.listitem_deliveryweek_title);
                    // Unlike the titles around it, this label is a fixed literal and does not go
                    // through the activity's text lookup.
                    delivWeekTitle.setText("Leveranstid");

                    qntyInput = base.findViewById(R.id.listitem_qnty);
                    priceTitle.setText(((BaseActivity) context).setText("price_4"));
                    basePriceTitle.setText(((BaseActivity) context).setText("price_24"));
                    discountTitle.setText(((BaseActivity) context).setText("price_23"));
                    discountLayout = base.findViewById(R.id.listitem_discount_layout);
                    basePriceLayout = base.findViewById(R.id.listitem_baseprice_layout);
                    inCart = base.findViewById(R.id.listitem_incart_img);
                    imageLayout = base.findViewById(R.id.listitem_image_layout);
                    expandedTitleLayout = base.findViewById(R.id.listitem_expanded_name_layout);
                    expandedPriceLayout = base.findViewById(R.id.listitem_expanded_pricelayout);
                    fillerLayout = base.findViewById(R.id.listitem_expanded_fillerlayout);
                    buyButton = base.findViewById(R.id.listitem_buy_button);
                    buyButton.setText(((BaseActivity) context).setText("buy"));
                    counterView = base.findViewById(R.id.listitem_counter_textview);
                    varArtChooseButtonLayout = base.findViewById(R.id.listitem_varart_choosebutton_layout);
                    varArtChooseButton = base.findViewById(R.id.listitem_varart_choosebutton);
                    loadingLayout = base.findViewById(R.id.listitem_varart_load_layout);
                }
                //Category row view
                else {
                    // Category rows resolve only these four views, so every article-specific field
                    // stays null.
                    name = base.findViewById(R.id.list_category_label);
                    pic = base.findViewById(R.id.list_category_image);
                    catInfo = base.findViewById(R.id.list_category_info);
                    cardView = base.findViewById(R.id.list_category_cardview);
                }
                break;
            // Mode 1 ignores isItem, resolves the same five simple-list views every time and sets
            // no text.
            case 1:
                //Simple list
                cardView = itemView.findViewById(R.id.simple_listitem_cardview);
                name = itemView.findViewById(R.id.simple_listitem_name);
                price = itemView.findViewById(R.id.simple_listitem_price);
                button1 = itemView.findViewById(R.id.simple_listitem_button);
                qntyInput = itemView.findViewById(R.id.simple_listitem_input);
                break;
            case 2:
                //Grid item view
                if (isItem) {
                    pic = base.findViewById(R.id.item_image);
                    infoImg = base.findViewById(R.id.item_info_image);
                    inCart = base.findViewById(R.id.item_inSc);
                    name = base.findViewById(R.id.item_label);
                    price = base.findViewById(R.id.page2_price);
                    currency = base.findViewById(R.id.page2_currency);
                    cardView = base.findViewById(R.id.item_cardview);
                    artCode = base.findViewById(R.id.item_artnbr);
                    qntyInput = base.findViewById(R.id.item_qnty_input);
                    buyButton = base.findViewById(R.id.buyButton);
                    // The grid article layout may have no buy button, so its text is set only when
                    // the lookup found one. Mode 0, by contrast, assumes its buttons exist.
                    if (buyButton != null)
                        buyButton.setText(((BaseActivity) context).setText("buy"));
                }
                //Category grid item view
                else {
                    name = base.findViewById(R.id.grid_item_label);
                    pic = base.findViewById(R.id.grid_item_image);
                    // The grid category cell looks up the list_category_info ID used by the row
                    // category layout. If the grid layout has no view with that ID, findViewById
                    // returns null and catInfo stays null.
                    catInfo = base.findViewById(R.id.list_category_info);
                    cardView = base.findViewById(R.id.grid_category_cardview);


                }
                break;
        }

    }
}
