/*
 * Binds item rows and category rows of a RecyclerView for several host activities and, when hosted
 * by ItemActivity, runs a long-press drag that drops an article onto a cart bar or a delete bar.
 * bindItemToView reloads each item or category from applicationDb, prefers the matching VarArt for
 * codes, prices and the buy flag, and then sets up one of three layouts. Cart changes all go
 * through StartAddToCart, which hands them to the host activity's startAddToCartWs. Quick-add taps
 * pass first through startNotationCoundown, which sums taps on one item over a 1.2 second window.
 * A long press turns on an overlay whose touches arrive in onTouch, which moves the drag image and
 * acts on release.
 */
package com.caltetec.e_seller.ListHandlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BarcodeScanner.BarcodeScannerActivity;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ItemActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivityTab;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.SearchActivity;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;

/**
 * The class is also the touch listener of the full-screen drag cover: initLongClickDragAndDrop
 * registers this instance on touchLayout, so onTouch receives both cover events and events from
 * any other view this instance is set on.
 */
public class ItemListHandler implements View.OnTouchListener {

    /**
     * Layout types accepted by bindItemToView's switch; any other value skips all layout-specific
     * binding for an item row.
     */
    public static final int LISTLAYOUT = 0;
    public static final int SIMPLELAYOUT = 1;
    public static final int GRIDLAYOUT = 2;

    /**
     * One flag per row position, true when that row is shown expanded. bindItemToView reads
     * expandedList.get(position), so the list must hold at least position + 1 entries; the
     * constructor and addToListSize are the only places that grow it.
     */
    ArrayList<Boolean> expandedList;
    /**
     * Offset added in updateRow to turn a position inside this handler's section into an adapter
     * position.
     */
    int startIndex;
    private TextView tvDragItemName;
    private TextView tvProductName, tvNumberOfProducts, tvProductPrice, tvTotal;
    private RelativeLayout touchLayout;
    private RelativeLayout shoppingCartTopLayout, shoppingCartBottomLayout;
    private ImageView shoppingCartIcon, dragIcon, deleteWarningIcon;
    private View dragView;
    /**
     * True while the drag image is over the top cart bar. Leaving the bar with this flag set
     * starts the fade back to white exactly once, then clears it.
     */
    boolean wasInsideHeader;
    /**
     * Same role as wasInsideHeader, for the bottom delete bar.
     */
    boolean wasInsideFooter;
    /**
     * Blocks the bottom bar's colour fade from being restarted on every move event.
     * isInsideBottomDeleteCart clears it whenever the drag image is outside the bar, and
     * animateBottomUp clears it at the end of the slide.
     */
    boolean bottomColorChanging;
    /**
     * The item, variant, row position and holder captured on long press. onTouch reads them on
     * release to decide what to add to or remove from the cart.
     */
    private Item mDragItem;
    private VarArt mDragVarArt;
    int mPosition;
    private ItemViewHolder dragHolder;
    private boolean fromItemActivity;
    /**
     * Counterpart of bottomColorChanging for the top bar; isInsideShoppingCart clears it while the
     * drag image is outside.
     */
    boolean topColorChanging;
    private ItemActivity itemActivity;
    /**
     * Screen coordinates recorded by a row's touch listener. animateHeaderDown uses them as the
     * position of the synthetic ACTION_DOWN it sends after the header has slid in.
     */
    private int recyclerTouchX;
    private int recyclerTouchY;
    /**
     * Set on long press to the holder's counter plus one.
     */
    int mAmountInCart;
    Context context;

    /**
     * The context must be assigned before initDragAndDrop runs, because that method decides by the
     * context's type whether to build the overlay. expandedListSize rows start collapsed.
     */
    public ItemListHandler(Context context, int startIndex, int expandedListSize) {
        this.context = context;
        this.startIndex = startIndex;
        expandedList = new ArrayList<Boolean>();
        for(int i = 0; i < expandedListSize; i++) {
            addToListSize();
        }
        initDragAndDrop();
    }

    /**
     * Builds the drag overlay only when the host is ItemActivity. touchLayout is added to the
     * activity's rootLayout and holds, in order, the top cart bar, the bottom delete bar and the
     * drag image. The cover stays GONE until a long press. For other hosts all of these fields
     * stay null, which is why the drag code checks fromItemActivity first.
     */
    private void initDragAndDrop(){
        if(context instanceof ItemActivity) {
            fromItemActivity = true;
            // Views are inflated with a null parent, so the XML root's layout_* attributes are not
            // applied. That is why the bottom bar gets its LayoutParams set in code below.
            LayoutInflater inflater = (LayoutInflater) AplicationInfo.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Fullscreen invisible layout that is active when dragging over the recycle view
            touchLayout = (RelativeLayout) inflater.inflate(R.layout.drag_cart_recycler_cover, null, false);
            touchLayout.setVisibility(View.GONE);

            // Shopping cart layout that is shown when dragging the article over the recycle view
            shoppingCartTopLayout = (RelativeLayout) inflater.inflate(R.layout.drag_shopping_cart_top, null, false);
            tvProductName = (TextView) shoppingCartTopLayout.findViewById(R.id.tvProductName);
            tvNumberOfProducts = (TextView) shoppingCartTopLayout.findViewById(R.id.tvAntal);
            tvProductPrice = (TextView) shoppingCartTopLayout.findViewById(R.id.tvPris);
            tvTotal = (TextView) shoppingCartTopLayout.findViewById(R.id.tvSumma);
            itemActivity = (ItemActivity) context;
            itemActivity.rootLayout.addView(touchLayout);

            shoppingCartIcon = (ImageView) shoppingCartTopLayout.findViewById(R.id.shoppingCartImage);

            shoppingCartBottomLayout = (RelativeLayout) inflater.inflate(R.layout.drag_delete_shopping_cart, null, false);
            // INVISIBLE rather than GONE keeps the bar in layout, so getY and getHeight still give
            // its position for the hit test in isInsideBottomDeleteCart. onTouch only treats a
            // drop as a delete once the bar is VISIBLE.
            shoppingCartBottomLayout.setVisibility(View.INVISIBLE);
            deleteWarningIcon = (ImageView) shoppingCartBottomLayout.findViewById(R.id.trashCanImage);

            // Full width, wrapped height, pinned to the bottom of the cover so the delete bar sits
            // at the screen's lower edge.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.touchLayout);
            shoppingCartBottomLayout.setLayoutParams(lp);
            // The image and text displayed when dragging article
            dragView = inflater.inflate(R.layout.drag_to_cart, null, false);
            // Parks the drag image far off screen until the first move places it. With density 2,
            // -2400 dp becomes -4799 px, because convertDiptoPix adds 0.5 and then truncates
            // toward zero.
            dragView.setX(convertDiptoPix(-2400));
            dragView.setY(convertDiptoPix(-2400));
            dragIcon = (ImageView) dragView.findViewById(R.id.drag_drop_image);
            tvDragItemName = (TextView) dragView.findViewById(R.id.drag_drop_item_name);

            // Children are drawn in the order they are added, so the drag image, added last, is
            // drawn above both bars.
            touchLayout.addView(shoppingCartTopLayout);
            touchLayout.addView(shoppingCartBottomLayout);
            touchLayout.addView(dragView);
        }
    }

    /**
     * Appends one collapsed entry. Call it once for every row added after construction, before
     * that row is bound, or expandedList.get(position) in bindItemToView throws
     * IndexOutOfBoundsException.
     */
    public void addToListSize(){
        expandedList.add(false);
    }

    /**
     * Binds one row. When itemRow is true, item is used and category is ignored; otherwise
     * category is used. holder must be an ItemViewHolder. position indexes expandedList and is
     * passed on to every add-to-cart call from this row. Listeners are attached on every bind, so
     * a recycled holder always carries listeners for its current item.
     */
    public void bindItemToView(Activity context, RecyclerView.ViewHolder holder, int layoutType, Item item, Category category, boolean itemRow, final int position){
        final ItemViewHolder h = (ItemViewHolder) holder;

        if(itemRow) {
            // The buy flag is read from the item as it was passed in, not the stored copy
            Item listItem = item;
            // When the database has the item, its stored copy replaces the passed one. From here
            // on the names, prices, images and cart checks use the stored copy, while listItem
            // still holds the passed object.
            if (((BaseActivity) this.context).applicationDb.getItemWithId(item.iId) != null)
                item = ((BaseActivity) this.context).applicationDb.getItemWithId(item.iId);
            h.item = item;
            final Item temp = item;
            // The variant key is artCode followed directly by dim1. For example, artCode "A100"
            // and dim1 "RED" look up "A100RED". A null result makes every price and code below
            // fall back to the item's own fields.
            VarArt t = ((BaseActivity) this.context).applicationDb.getVarArtWithCode(item.artCode + item.dim1);
            final VarArt varArt;

            boolean inCart;
            if (t != null) {
                h.varArt = t;
                varArt = t;
            } else
                varArt = null;
            // inCart is true only when a shopping cart exists and already holds this item and
            // variant.
            if (((AplicationInfo) ((BaseActivity) this.context).getApplication()).getShoppingCart() != null && ((AplicationInfo) ((BaseActivity) this.context).getApplication()).getShoppingCart().isInCart(item, t, false))
                inCart = true;
            else
                inCart = false;
            // rowPath is "-" for items already in the cart and null otherwise. It is captured as
            // finalRowPath and passed to every startBuyDialog call from this row.
            String rowPath = null;
            if (inCart) {
                rowPath = "-";
            }
            final String finalRowPath = rowPath;
            // The VarArt's artBuy decides buyability when a variant was found; otherwise the
            // passed item's buyArt decides.
            boolean buyArt = t != null ? t.artBuy : listItem.buyArt;
            // A tap opens the detail screen. The R.bool.is_tablet resource chooses
            // SingleItemActivityTab or SingleItemActivity, and the extras carry the item's id,
            // title, code and image URL.
            h.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent;
                    if (ItemListHandler.this.context.getResources().getBoolean(R.bool.is_tablet))
                        detailIntent = new Intent(ItemListHandler.this.context, SingleItemActivityTab.class);
                    else
                        detailIntent = new Intent(ItemListHandler.this.context, SingleItemActivity.class);
                    detailIntent.putExtra("artId", temp.iId);
                    detailIntent.putExtra("artName", temp.title);
                    detailIntent.putExtra("artCode", temp.artCode);
                    detailIntent.putExtra("chosenItemImg", temp.urlImg);
                    // Only items whose varArt is "true" (in any letter case) get a varArtCode
                    // extra. It is the variant's artNumber when a variant was found, otherwise the
                    // item's artCode.
                    if (temp.varArt != null && temp.varArt.equalsIgnoreCase("true")) {
                        if(varArt != null)
                            detailIntent.putExtra("varArtCode", varArt.artNumber);
                        else
                            detailIntent.putExtra("varArtCode", temp.artCode);
                    }
                    // The shared-element transition on the row image is used only when the holder
                    // has an image view and the item is not flagged by shouldBeUpdated();
                    // otherwise the screen starts without it.
                    if (h.pic != null && !temp.shouldBeUpdated()) {
                        Pair<View, String> pair = Pair.create((View) h.pic, "transition_item_image");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) ItemListHandler.this.context, pair);
                        ItemListHandler.this.context.startActivity(detailIntent, options.toBundle());
                    } else {
                        ItemListHandler.this.context.startActivity(detailIntent);
                    }
                }
            });
            // Drag and drop is wired only for rows that are not variant parents: varArt is null,
            // empty or not "true", or isEndDimVarArt says the item is a final dimension. The same
            // test decides button visibility in the expand and collapse methods.
            if ((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) this.context).applicationDb))) {
                h.cardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        int[] location= new int[2];
                        view.getLocationOnScreen(location);
                        // Records the card's screen corner plus half of 63 dp. At density 2, 63 dp
                        // is 126 px, half is 63, so a card at (0, 400) gives (63, 463). Returning
                        // false leaves click and long-click handling to the card.
                        recyclerTouchX = (int) (location[0]+convertDiptoPix(63)/2);
                        recyclerTouchY = (int) (location[1]+convertDiptoPix(63)/2);
                        return false;
                    }
                });
                h.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Captures the drag state and returns false, so the long press is not
                        // reported as consumed.
                        return initLongClickDragAndDrop(temp, varArt, position, h);
                    }
                });
            }

            // When the user setting addCartItemsToNewRow is 1, the quick-add counter starts at 0.
            // Otherwise it starts at the unlocked amount of this item and variant already in the
            // cart.
            if(((AplicationInfo) ((BaseActivity) this.context).getApplication()).getUserSettings().addCartItemsToNewRow == 1)
                h.amountInCart = 0;
            else
                h.amountInCart = (int) ((AplicationInfo) ((BaseActivity) this.context).getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, t );
            switch (layoutType) {
                case LISTLAYOUT:
                    if (t != null) {
                        // List rows truncate the article code to 24 characters and the name to 34.
                        // The variant's artNumber and prices are shown when a variant exists.
                        h.artCode.setText(((BaseActivity) this.context).getTruncated(t.artNumber,24));
                        h.artCodeExpanded.setText(((BaseActivity) this.context).getTruncated(t.artNumber,24));
                        h.name.setText(((BaseActivity) this.context).getTruncated(temp.title,34));
                        h.nameExpanded.setText(((BaseActivity) this.context).getTruncated(temp.title,34));
                        h.price.setText(((BaseActivity) this.context).formatPrice(t.price, t.priceVat, true, false));
                    } else {
                        h.artCode.setText(((BaseActivity) this.context).getTruncated(item.artCode,24));
                        h.artCodeExpanded.setText(((BaseActivity) this.context).getTruncated(item.artCode,24));
                        h.name.setText(((BaseActivity) this.context).getTruncated(temp.title,34));
                        h.nameExpanded.setText(((BaseActivity) this.context).getTruncated(temp.title,34));
                        h.price.setText(((BaseActivity) this.context).formatPrice(item.priceExVAT, item.priceInVAT, true, false));
                    }
                    // Only when not in offline mode, getArticle is copied from the stored item.
                    // The loading layout is hidden when getArticle is 1 or the item is not a
                    // variant parent, and shown otherwise.
                    if(!((AplicationInfo)((BaseActivity) this.context).getApplication()).offlineModeActivated()){
                        Item itemDb = ((BaseActivity) this.context).applicationDb.getItemWithId(temp.iId);
                        if(itemDb != null)
                            temp.getArticle = itemDb.getArticle;

                        if((temp.getArticle == 1)||(temp.varArt == null || !temp.varArt.equalsIgnoreCase("true")))
                            h.loadingLayout.setVisibility(View.GONE);
                        else
                            h.loadingLayout.setVisibility(View.VISIBLE);
                    }
                    handleImage(item, h);
                    // The small info image is loaded only when a non-empty URL is present;
                    // otherwise infoImg keeps whatever it showed before.
                    if(item.itemInfoImg != null && !item.itemInfoImg.isEmpty())
                        Picasso.with(this.context).load(item.itemInfoImg).into(h.infoImg);
                    // For list rows this replaces the touch listener set above, since a view keeps
                    // only one OnTouchListener. Here X is the touch position inside the card and Y
                    // is the card's top on screen.
                    if ((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) this.context).applicationDb))) {
                        h.cardView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                int[] location= new int[2];
                                view.getLocationOnScreen(location);
                                recyclerTouchX = (int) motionEvent.getX();
                                recyclerTouchY = (int) (location[1]);
                                return false;
                            }
                        });
                        h.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return initLongClickDragAndDrop(temp, varArt, position, h);
                            }
                        });
                    }

                    // Quick-add buttons are active only for buyable rows. Each tap raises the
                    // on-screen counter right away, while the cart call itself is delayed and
                    // combined by startNotationCoundown.
                    if (buyArt) {
                        //button click action
                        h.button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int defaultQuantity = temp.defQuant != 0 && temp.defQuant != 1 ? (int)temp.defQuant : 1;
                                // button1 always sends 1, whatever defQuant is.
                                startNotationCoundown(temp, varArt, view, 1, position);
                                h.counterView.setVisibility(View.VISIBLE);
                                h.amountInCart++;
                                h.counterView.setText("" + (h.amountInCart));
                            }
                        });
                        h.button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int defaultQuantity = temp.defQuant != 0 && temp.defQuant != 1 ? (int)temp.defQuant : 2;
                                // button2 always sends 2.
                                startNotationCoundown(temp, varArt, view, 2, position);

                                h.counterView.setVisibility(View.VISIBLE);
                                h.amountInCart += 2;
                                h.counterView.setText("" + (h.amountInCart));
                            }
                        });
                        h.button3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // button3 sends 5 when defQuant is below 2 and minInCart is below
                                // 2; otherwise it sends the larger of the two, cast to int.
                                // Examples: defQuant 0 and minInCart 1 send 5; defQuant 3 and
                                // minInCart 6 send 6; defQuant 4 and minInCart 2 send 4.
                                int defaultQuantity;
                                if (temp.defQuant < 2 && !(temp.minInCart >= 2))
                                    defaultQuantity = 5;
                                else
                                    defaultQuantity = temp.defQuant >= temp.minInCart ? (int)temp.defQuant : (int)temp.minInCart;
                                startNotationCoundown(temp, varArt, view, defaultQuantity, position);
                                h.counterView.setVisibility(View.VISIBLE);
                                h.amountInCart += defaultQuantity;
                                h.counterView.setText("" + (h.amountInCart));
                            }
                        });

                        h.buyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // startBuyDialog decides first. Only when it returns false does
                                // the row swap the buy button for a quantity field showing the
                                // default quantity and add that quantity at once. The default is
                                // defQuant, except that 0 or 1 become 1.
                                if (!((BaseActivity) ItemListHandler.this.context).startBuyDialog(temp, varArt, view, finalRowPath)) {

                                    int defaultQuantity = temp.defQuant != 0 && temp.defQuant != 1 ? (int)temp.defQuant : 1;
                                    h.buyButton.setVisibility(View.GONE);
                                    h.qntyInput.setText("" + defaultQuantity);
                                    h.qntyInput.setVisibility(View.VISIBLE);


                                    // The quantity goes as text, with -1 as the amount argument;
                                    // the host's startAddToCartWs receives both unchanged.
                                    StartAddToCart(temp, varArt, ""+defaultQuantity, -1, position);
                                }

                            }
                        });
                    }
                    // Search, Done or an Enter key-down submits the typed text as the quantity.
                    // Returning false leaves the editor's default handling of the action in place.
                    h.qntyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH
                                    || actionId == EditorInfo.IME_ACTION_DONE
                                    || event != null
                                    && event.getAction() == KeyEvent.ACTION_DOWN
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                StartAddToCart(temp, varArt, h.qntyInput.getText().toString(), -1, position);
                            }
                            return false;
                        }
                    });
                    // The expanded flag for this position picks between the expand and collapse
                    // methods, and R.bool.is_tablet picks the tablet or phone version of each.
                    if (expandedList.get(position)) {
                        if (this.context.getResources().getBoolean(R.bool.is_tablet))
                            expandViewTablet(h, temp, varArt);
                        else
                            expandViewPhone(h, temp, varArt);
                    } else {
                        if (this.context.getResources().getBoolean(R.bool.is_tablet))
                            collapseViewTablet(h, temp, varArt);

                        else
                            collapseViewPhone(h, temp, varArt);
                    }
                    break;
                case SIMPLELAYOUT:
                    h.name.setText(((BaseActivity) this.context).getTruncated(temp.title,34));
                    if (t != null) {
                        h.price.setText(((BaseActivity) this.context).formatPrice(t.price, t.priceVat, true, false));
                    } else {
                        h.price.setText(((BaseActivity) this.context).formatPrice(item.priceExVAT, item.priceInVAT, true, false));
                    }

                    // For a row already in the cart: if showBuyDialog is 1 on a tablet, only
                    // button1 is shown; otherwise the quantity field shows the cart amount and
                    // button1 is hidden.
                    if (((AplicationInfo) ((BaseActivity) this.context).getApplication()).getShoppingCart() != null && ((AplicationInfo) ((BaseActivity) this.context).getApplication()).getShoppingCart().isInCart(item, t, false)) {
                        if (((AplicationInfo) ((BaseActivity) this.context).getApplication()).getUserSettings().showBuyDialog == 1 && this.context.getResources().getBoolean(R.bool.is_tablet)) {
                            h.qntyInput.setVisibility(View.GONE);
                            h.button1.setVisibility(View.VISIBLE);
                        } else {
                            h.qntyInput.setVisibility(View.VISIBLE);
                            h.qntyInput.setText("" + (int) ((AplicationInfo) ((BaseActivity) this.context).getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, t));
                            h.button1.setVisibility(View.GONE);
                        }


                    } else {
                        // For a row not yet in the cart, button1 shows only for rows that are not
                        // variant parents, and the quantity field is hidden.
                        if ((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) this.context).applicationDb))) {
                            h.button1.setVisibility(View.VISIBLE);
                        } else {
                            h.button1.setVisibility(View.GONE);
                        }
                        h.qntyInput.setVisibility(View.GONE);
                    }

                    // The passed item's buyArt overrides the choices above. When it is false, both
                    // controls are hidden, even if a variant is buyable.
                    if(!listItem.buyArt) {
                        h.button1.setVisibility(View.GONE);
                        h.qntyInput.setVisibility(View.GONE);
                    }

                    final ItemViewHolder finalHolder = h;
                    h.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The default quantity starts from defQuant (0 or 1 become 1) and is
                            // replaced by minInCart whenever minInCart is at least defQuant. For
                            // example, defQuant 1 and minInCart 3 give 3; defQuant 4 and minInCart
                            // 2 give 4.
                            if (!((BaseActivity) ItemListHandler.this.context).startBuyDialog(temp, varArt, view, finalRowPath)) {
                                int defaultQuantity = temp.defQuant != 0 && temp.defQuant != 1 ? (int)temp.defQuant : 1;
                                if (temp.minInCart >= temp.defQuant)
                                    defaultQuantity = (int)temp.minInCart;
                                finalHolder.button1.setVisibility(View.GONE);
                                finalHolder.qntyInput.setText("" + defaultQuantity);
                                finalHolder.qntyInput.setVisibility(View.VISIBLE);


                                StartAddToCart(temp, varArt, "" + defaultQuantity, -1, position);
                            }
                        }
                    });

                    h.qntyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH
                                    || actionId == EditorInfo.IME_ACTION_DONE
                                    || event != null
                                    && event.getAction() == KeyEvent.ACTION_DOWN
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                StartAddToCart(temp, varArt, finalHolder.qntyInput.getText().toString(), -1, position);
                            }
                            return false;
                        }
                    });
                    break;
                // Grid rows truncate names to 24 characters and show the article code only on
                // tablets.
                case GRIDLAYOUT:
                    this.handleImage(item, h);
                    if(item.itemInfoImg != null && !item.itemInfoImg.isEmpty())
                        Picasso.with(this.context).load(item.itemInfoImg).into(h.infoImg);
                    h.name.setText(((BaseActivity) this.context).getTruncated(temp.title,24));
                    if(this.context.getResources().getBoolean(R.bool.is_tablet))
                        h.artCode.setText(temp.artCode);
                    if (t != null) {
                        h.price.setText(((BaseActivity) this.context).formatPrice(t.price, t.priceVat, true, false));
                    } else {
                        h.price.setText(((BaseActivity) this.context).formatPrice(item.priceExVAT, item.priceInVAT, true, false));
                    }
                    // Buy controls exist in the grid only on tablets for buyable rows. In every
                    // other case the buy button and quantity field are hidden, with null checks
                    // because a grid holder may not have them.
                    if (this.context.getResources().getBoolean(R.bool.is_tablet) && buyArt) {
                        if (h.buyButton != null) {
                            h.buyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!((BaseActivity) ItemListHandler.this.context).startBuyDialog(temp, varArt, view, finalRowPath)) {
                                        int defaultQuantity = temp.defQuant != 0 && temp.defQuant != 1 ? (int) temp.defQuant : 1;
                                        h.buyButton.setVisibility(View.GONE);
                                        h.qntyInput.setText("" + defaultQuantity);
                                        h.qntyInput.setVisibility(View.VISIBLE);


                                        StartAddToCart(temp, varArt, "" + defaultQuantity, -1, position);
                                    }

                                }
                            });
                        }

                        // With showBuyDialog 0, rows that are not variant parents get inline
                        // ordering: the quantity field with the cart amount when in the cart,
                        // otherwise the buy button. Variant parents get neither control.
                        if(((AplicationInfo) ((BaseActivity) this.context).getApplication()).getUserSettings().showBuyDialog == 0) {
                            if ((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) this.context).applicationDb))) {
                                h.qntyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                                || actionId == EditorInfo.IME_ACTION_DONE
                                                || event != null
                                                && event.getAction() == KeyEvent.ACTION_DOWN
                                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                            StartAddToCart(temp, varArt, h.qntyInput.getText().toString(), -1, position);
                                        }
                                        return false;
                                    }
                                });

                                if (inCart) {
                                    h.buyButton.setVisibility(View.GONE);
                                    h.qntyInput.setVisibility(View.VISIBLE);
                                    h.qntyInput.setText("" + (int) ((AplicationInfo) ((BaseActivity) this.context).getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, t));
                                } else {
                                    h.buyButton.setVisibility(View.VISIBLE);
                                    h.qntyInput.setVisibility(View.GONE);
                                }
                            }
                            else{
                                h.buyButton.setVisibility(View.GONE);
                                h.qntyInput.setVisibility(View.GONE);
                            }
                        }

                        else{
                            // With any other showBuyDialog value, the buy button always shows, and
                            // the inCart marker shows whether the article is already in the cart.
                            if (inCart) {
                                h.inCart.setVisibility(View.VISIBLE);
                            }
                            else{
                                h.inCart.setVisibility(View.GONE);
                            }
                            h.buyButton.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (h.buyButton != null) {
                            h.buyButton.setVisibility(View.GONE);
                        }
                        if (h.qntyInput != null) {
                            h.qntyInput.setVisibility(View.GONE);
                        }
                    }

                    break;
            }
        } else {
            // Category rows are also reloaded from the database. A category that is null at this
            // point, whether passed as null or not found, leaves the holder unbound.
            if (((BaseActivity) this.context).applicationDb.getCategoryWithId(category.cId) != null)
                category = ((BaseActivity) this.context).applicationDb.getCategoryWithId(category.cId);
            if (category == null) return;
            h.name.setText(((BaseActivity) this.context).getTruncated(category.title,24));
            if(layoutType == LISTLAYOUT) {
                // The category's HTML info text is rendered only in list layout, with no base URL.
                h.catInfo.loadDataWithBaseURL(null, category.infoText, "text/html", "UTF-8", null);
            }
            ((BaseActivity) this.context).setImageToView(category, null, category.imgUrl, category.imgUUIdRef, h.pic);

            final Category temp1 = category;
            // A tap opens ItemActivity for this category. The category's id, view settings, parent
            // group, title, info text and items travel as extras.
            h.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(ItemListHandler.this.context, ItemActivity.class);
                    detailIntent.putExtra("catId", temp1.cId);
                    detailIntent.putExtra("viewType", temp1.viewType);
                    detailIntent.putExtra("viewId", temp1.viewId);
                    detailIntent.putExtra("parentId", temp1.idGroup);
                    detailIntent.putExtra("viewArg", temp1.viewArg);
                    detailIntent.putExtra("catName", temp1.title);
                    detailIntent.putExtra("infoTxt", temp1.infoText);
                    detailIntent.putExtra("items", temp1.items);
                    ItemListHandler.this.context.startActivity(detailIntent);
                }
            });
        }
    }

    /**
     * Starts a drag only when hosted by ItemActivity. It hides the app bar, slides the cart header
     * in and makes the cover visible with this instance as its touch listener, so later events
     * arrive in onTouch. The delete bar slides up only when the row's counter is above 0. It
     * returns false in every case.
     */
    private boolean initLongClickDragAndDrop(Item item, VarArt t, int pos, ItemViewHolder h) {
        if(fromItemActivity) {
            itemActivity.appBarLayout.setVisibility(View.GONE);
            animateHeaderDown();
            wasInsideFooter = false;
            mDragItem = item;
            mDragVarArt = t;
            mPosition = pos;
            mAmountInCart = h.amountInCart+1;
            dragHolder = h;

            touchLayout.setVisibility(View.VISIBLE);
            touchLayout.setOnTouchListener(this);
            // The drag image reuses the row's current image drawable, so h.pic must not be null
            // here.
            dragIcon.setImageDrawable(h.pic.getDrawable());

            setDragShoppingCartTopLayout();
            if(h.amountInCart>0)
                animateBottomUp();
        }
        return false;
    }

    public void handleImage(Item item, ItemViewHolder h) {
        // SearchActivity rows call setImageToView twice: first without the item, then with it.
        if (this.context instanceof SearchActivity)
            ((BaseActivity) this.context).setImageToView(null, null, item.urlImg, item.imageUuid, h.pic);
        ((BaseActivity) this.context).setImageToView(null, item, item.urlImg, item.imageUuid, h.pic);
    }

    /**
     * Asks the host adapter to rebind one row. ItemActivity and CustomerOverviewActivity use one
     * position more than SearchActivity. For example, with startIndex 4 and sectionPosition 2,
     * ItemActivity refreshes 7 and SearchActivity refreshes 6. SingleItemActivity and other hosts
     * refresh nothing.
     */
    public void updateRow(int sectionPosition){
        if(context instanceof ItemActivity)
            ((ItemActivity)context).sectionAdapter.notifyItemChanged(startIndex+sectionPosition+1);
        else if(context instanceof SingleItemActivity)
            return;
        else if(context instanceof SearchActivity)
            ((SearchActivity)context).sectionAdapter.notifyItemChanged(startIndex+sectionPosition);
        else if(context instanceof com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity)
            ((CustomerOverviewActivity)context).sectionAdapter.notifyItemChanged(startIndex+sectionPosition+1);
    }

    /**
     * Pending quick-add state. timer runs while taps are being collected. sum holds the quantity
     * gathered so far. itemIdHolder is the collected item's id, "" when nothing is pending. rowPos
     * and vaHolder are that item's row and variant.
     */
    CountDownTimer timer;
    int sum = 0;
    String itemIdHolder = "";
    int rowPos = -1;
    VarArt vaHolder;
    /**
     * Combines quick-add taps. For example, +1 then +2 on one item within 1.2 s: the first tap
     * starts a timer with sum 1, the second raises sum to 3 and restarts it, and 1.2 s after the
     * last tap one call sends "3" with amount 3. Tapping another item while a sum is pending sends
     * the pending sum at once and starts collecting for the new item.
     */
    public void startNotationCoundown(final Item item, final VarArt varArt, final View view, final int notationValue, final int position) {
        // The timer is only non-null while a sum is pending, and then itemIdHolder holds that
        // item's id. A tap on the same item therefore only adds to sum, and cancel followed by
        // start gives it a full new 1.2 s.
        if ((timer != null ) && (itemIdHolder.isEmpty()||itemIdHolder.equals(item.iId))) {
            sum += notationValue;
            timer.cancel();
            timer.start();
        } else {
            if(!itemIdHolder.isEmpty() && !itemIdHolder.equals(item.iId)) {
                if(timer!=null)
                    timer.cancel();
                // The pending item is looked up by id in the database first, then in the
                // application's temporary item list, where the last match wins. If neither has it,
                // null is passed on as the item.
                Item tempItem = ((BaseActivity) context).applicationDb.getItemWithId( itemIdHolder);
                if(tempItem==null)
                    for(int i = 0; i<((AplicationInfo)((BaseActivity) context).getApplication()).getTempItemList().size();i++){
                        if(((AplicationInfo)((BaseActivity) context).getApplication()).getTempItemList().get(i).iId.equals(itemIdHolder))
                            tempItem = ((AplicationInfo)((BaseActivity) context).getApplication()).getTempItemList().get(i);
                    }
                // The pending sum is sent with the pending row and variant, then cleared before
                // the new item's taps are counted.
                StartAddToCart(tempItem, vaHolder,""+sum, sum, rowPos);
                sum = 0;
            }
            rowPos = position;
            itemIdHolder = item.iId;

            vaHolder = varArt;
            sum += notationValue;
            // A 1200 ms countdown ticking every 100 ms. onTick does nothing, so only the end of
            // the countdown matters.
            timer = new CountDownTimer(1200, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The timer is cleared first so that the next tap starts a new countdown
                    // instead of restarting this finished one.
                    timer = null;


                    StartAddToCart(item, varArt, ""+sum, sum, position);
                    // After sending, all pending state is reset, so the next tap on any item
                    // starts a new collection.
                    sum = 0;
                    itemIdHolder = "";
                    rowPos = -1;
                    vaHolder = null;
                }
            }.start();
        }
    }

    /**
     * Expands a tablet row. Rows that are not variant parents get the full expanded layout with
     * prices, discount, stock and delivery. Variant parents only switch back to the collapsed
     * title and price and keep their current row height.
     */
    public void expandViewTablet(ItemViewHolder h, Item item, VarArt t){
            if((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) context).applicationDb))) {

                String stockBalance;
                String nextDelivery;
                double price;
                double priceVat;
                double basePriceExVat;
                double basePriceInkVat;

                if (t != null) {
                    stockBalance = t.stockBalance;
                    nextDelivery = t.nextDelivery;
                    price = t.price;
                    priceVat = t.priceVat;
                    basePriceExVat = t.basePriceExVat;
                    basePriceInkVat = t.basePriceInkVat;
                } else {
                    stockBalance = item.stockBalance;
                    nextDelivery = item.nextDelivery;
                    price = item.priceExVAT;
                    priceVat = item.priceInVAT;
                    basePriceExVat = item.basePriceExVAT;
                    basePriceInkVat = item.basePriceInVAT;
                }
                // The discount is the base price minus the current price, worked out separately
                // without and with VAT. For example, base 120/150 and price 100/125 give 20/25,
                // which is shown only because both are above 0.
                double priceDiscountExVat = basePriceExVat - price;
                double priceDiscountInVat = basePriceInkVat - priceVat;

            int heightDp = 200;
            try {
                // The height is 200 dp, or 240 dp when the system font scale is above 1. If the
                // setting is missing, the exception is swallowed and the default 200 stays.
                if((Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)<=1f)){
                    heightDp = 200;
                }else if(Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)>1f){
                    heightDp = 240;
                }
            } catch (Settings.SettingNotFoundException e) {
            }

            // The wrapper height is set in pixels through getPxFromDp and assigned back through
            // setLayoutParams, so the new height is applied on the next layout.
            ViewGroup.LayoutParams headerParams = h.wrapperLayout.getLayoutParams();
            headerParams.height = ((BaseActivity) context).getPxFromDp(heightDp);
            h.wrapperLayout.setLayoutParams(headerParams);

            h.fillerLayout.setVisibility(View.VISIBLE);
            h.expandedTitleLayout.setVisibility(View.VISIBLE);
            h.expandedStockInfoLayout.setVisibility(View.VISIBLE);
            h.qntyLayout.setVisibility(View.VISIBLE);
            h.discount.setVisibility(View.VISIBLE);
            h.expandedPriceLayout.setVisibility(View.VISIBLE);
            h.priceTitle.setVisibility(View.VISIBLE);
            h.basePriceLayout.setVisibility(View.VISIBLE);
            h.expandedPrice.setVisibility(View.VISIBLE);
            h.expandedPrice.setText(((BaseActivity) context).formatPrice(price, priceVat, false, false));
            h.basePrice.setVisibility(View.VISIBLE);
            h.basePrice.setText(((BaseActivity) context).formatPrice(basePriceExVat, basePriceInkVat, false, false));
            if (priceDiscountExVat > 0.0 && priceDiscountInVat > 0.0) {
                h.discountLayout.setVisibility(View.VISIBLE);
                h.discount.setText(((BaseActivity) context).formatPrice(priceDiscountExVat, priceDiscountInVat, false, false));
            } else {
                h.discountLayout.setVisibility(View.GONE);
            }

            // The stock text is parsed as an int. "12" shows "Ja" and 12. "-3" shows "Nej" and -3.
            // Text that does not parse becomes 0 and shows "Nej". A null or empty balance shows
            // "0" and "Nej".
            if (stockBalance != null && !stockBalance.isEmpty()) {
                int stockBalanceInt = 0;
                try {
                    stockBalanceInt = Integer.parseInt(stockBalance);
                } catch (Exception e) {
                    stockBalanceInt = 0;
                }
                if (stockBalanceInt <= 0) {
                    h.inStockTv.setText("Nej");
                } else {
                    h.inStockTv.setText("Ja");
                }
                h.stockBalance.setText("" + stockBalanceInt);
            } else {
                h.stockBalance.setText("0");
                h.inStockTv.setText("Nej");

            }
            // The delivery week and its title are shown only for a non-empty nextDelivery.
            if (nextDelivery != null && !nextDelivery.isEmpty()) {
                h.delivWeek.setText(nextDelivery);
                h.delivWeek.setVisibility(View.VISIBLE);
                h.delivWeekTitle.setVisibility(View.VISIBLE);
            } else {
                h.delivWeek.setVisibility(View.GONE);
                h.delivWeekTitle.setVisibility(View.GONE);
            }
             boolean artBuy = t != null ? t.artBuy : item.buyArt;
            if (artBuy) {
                h.qntyLayout.setVisibility(View.VISIBLE);
                // On tablets the quantity field replaces the buy button only when the article is
                // in the cart and showBuyDialog is 0. In all other cases the buy button shows.
                if (((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().isInCart(item, t, false) && ((AplicationInfo) ((BaseActivity) context).getApplication()).getUserSettings().showBuyDialog == 0) {
                    h.qntyInput.setText("" + (int) ((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, t));
                    h.qntyInput.setVisibility(View.VISIBLE);
                    h.buyButton.setVisibility(View.GONE);
                } else {
                    h.qntyInput.setVisibility(View.GONE);
                    h.buyButton.setVisibility(View.VISIBLE);
                }
            } else {
                // INVISIBLE keeps the quantity area's space in the layout, so the expanded row
                // keeps its shape for articles that cannot be bought.
                h.qntyLayout.setVisibility(View.INVISIBLE);
            }
            // The expanded layout hides the counter, the collapsed title and price, and all
            // quick-add and variant buttons.
            h.counterView.setVisibility(View.GONE);
            h.collapsedTitleLayout.setVisibility(View.GONE);
            h.collapsedPriceLayout.setVisibility(View.GONE);
            h.button1.setVisibility(View.GONE);
            h.button2.setVisibility(View.GONE);
            h.button3.setVisibility(View.GONE);
            h.varArtChooseButtonLayout.setVisibility(View.GONE);
            // The percent info is changed in place, so requestLayout is needed for the new values
            // to be used. The image grows to 25% width with a 20% top margin, and the info icon to
            // 30 dp. The collapse methods set these back to 10%, 0 and 20 dp.
            PercentRelativeLayout.LayoutParams paramsImage = (PercentRelativeLayout.LayoutParams) h.imageLayout.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo infoImage = paramsImage.getPercentLayoutInfo();
            infoImage.widthPercent = 0.25f;
            infoImage.topMarginPercent = 0.2f;
            h.imageLayout.requestLayout();
            ViewGroup.LayoutParams lp = h.infoImg.getLayoutParams();
            lp.width = ((BaseActivity) context).getPxFromDp(30);
            lp.height = ((BaseActivity) context).getPxFromDp(30);
            h.infoImg.setLayoutParams(lp);
        } else {
            h.fillerLayout.setVisibility(View.GONE);
            h.expandedTitleLayout.setVisibility(View.GONE);
            h.collapsedTitleLayout.setVisibility(View.VISIBLE);
            h.collapsedPriceLayout.setVisibility(View.VISIBLE);
            h.counterView.setVisibility(View.GONE);
        }

    }

    /**
     * Collapses a tablet row to 100 dp, or 120 dp when the font scale is above 1. It then sets the
     * button layout, resets the image size and shows the cart counter.
     */
    public void collapseViewTablet(final ItemViewHolder h, final Item item, final VarArt t){
        int heightDp = 100;
        try {
            if((Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)<=1f)){
                heightDp = 100;
            }else if(Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)>1f){
                heightDp = 120;
            }
        } catch (Settings.SettingNotFoundException e) {
        }

        ViewGroup.LayoutParams headerParams = h.wrapperLayout.getLayoutParams();
        headerParams.height = ((BaseActivity) context).getPxFromDp(heightDp);
        h.wrapperLayout.setLayoutParams(headerParams);

        boolean artBuy = item.buyArt;
        if(t != null)
            artBuy = t.artBuy;
        if ((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) context).applicationDb))) {
            if (artBuy) {
                // A default quantity of 0 or 1 with a minimum cart amount below 2 shows +1, +2 and
                // +5 buttons at 12% width. Otherwise one wide button at 36% width shows the larger
                // of the two.
                if ((item.defQuant == 0 || item.defQuant == 1) && item.minInCart < 2) {
                    h.button1.setVisibility(View.VISIBLE);
                    h.button2.setVisibility(View.VISIBLE);
                    h.button3.setText("+5");
                    h.button3.setVisibility(View.VISIBLE);
                    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) h.button3.getLayoutParams();
                    params.getPercentLayoutInfo().widthPercent = 0.12F;
                    h.button3.requestLayout();
                    h.button3.setLayoutParams(params);
                } else {
                    h.button1.setVisibility(View.GONE);
                    h.button2.setVisibility(View.GONE);
                    // This single button shows the larger of defQuant and minInCart, the same
                    // value button3 sends in bindItemToView when defQuant or minInCart is 2 or
                    // more.
                    h.button3.setText("+" + ((item.defQuant>=item.minInCart)?item.defQuant:(int)item.minInCart));
                    h.button3.setVisibility(View.VISIBLE);
                    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) h.button3.getLayoutParams();
                    // A 36% width makes the single button cover the space of the three narrow 12%
                    // buttons.
                    params.getPercentLayoutInfo().widthPercent = 0.36F;
                    h.button3.requestLayout();
                    h.button3.setLayoutParams(params);

                }
                h.varArtChooseButtonLayout.setVisibility(View.GONE);
            } else {
                h.button1.setVisibility(View.GONE);
                h.button2.setVisibility(View.GONE);
                h.button3.setVisibility(View.GONE);
                h.varArtChooseButtonLayout.setVisibility(View.GONE);
            }
        } else {
            h.button1.setVisibility(View.GONE);
            h.button2.setVisibility(View.GONE);
            h.button3.setVisibility(View.GONE);
            if (artBuy) {
                // Variant parents on tablets get the choose button only when showBuyDialog is 1.
                // It opens the buy dialog with rowPathHide set to "" when the article is already
                // in the cart and null otherwise.
                if (((AplicationInfo) ((BaseActivity) context).getApplication()).getUserSettings().showBuyDialog == 1) {

                    h.varArtChooseButtonLayout.setVisibility(View.VISIBLE);
                    h.varArtChooseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String rowPathHide = null;
                            if (((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart() != null && ((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().isInCart(item, t, false))
                                rowPathHide = "";
                            ((BaseActivity) context).startBuyDialog(item, t, view, rowPathHide);
                        }
                    });
                } else {
                    h.varArtChooseButtonLayout.setVisibility(View.GONE);
                }
            } else {
                h.varArtChooseButtonLayout.setVisibility(View.GONE);
            }
        }
        h.collapsedTitleLayout.setVisibility(View.VISIBLE);
        h.collapsedPriceLayout.setVisibility(View.VISIBLE);
        h.name.setVisibility(View.VISIBLE);
        h.artCode.setVisibility(View.VISIBLE);

        PercentRelativeLayout.LayoutParams paramsImage = (PercentRelativeLayout.LayoutParams) h.imageLayout.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo infoImage = paramsImage.getPercentLayoutInfo();
        infoImage.widthPercent = 0.1f;
        infoImage.topMarginPercent = 0;
        h.imageLayout.requestLayout();
        ViewGroup.LayoutParams lp = h.infoImg.getLayoutParams();
        lp.width = ((BaseActivity) context).getPxFromDp(20);
        lp.height = ((BaseActivity) context).getPxFromDp(20);
        h.infoImg.setLayoutParams(lp);

        h.fillerLayout.setVisibility(View.GONE);
        h.expandedStockInfoLayout.setVisibility(View.GONE);
        h.expandedTitleLayout.setVisibility(View.GONE);
        h.expandedPriceLayout.setVisibility(View.GONE);
        h.priceTitle.setVisibility(View.GONE);
        // The counter shows the unlocked cart amount only when the article is in the cart and
        // addCartItemsToNewRow is not 1; otherwise it is hidden.
        if (((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().isInCart(item, t, false) && ((AplicationInfo) ((BaseActivity) context).getApplication()).getUserSettings().addCartItemsToNewRow!=1) {
            h.counterView.setVisibility(View.VISIBLE);
            h.counterView.setText("" + (int) ((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, t));
        } else {
            h.counterView.setVisibility(View.GONE);
        }
    }

    /**
     * Phone version of expandViewTablet: 190 dp, or 205 dp when the font scale is above 1. Unlike
     * the tablet version, the quantity field shows whenever the article is in the cart, whatever
     * showBuyDialog is set to.
     */
    public void expandViewPhone(ItemViewHolder h, Item item, VarArt t){
            if((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) context).applicationDb))) {
                String stockBalance;
                String nextDelivery;
                double price;
                double priceVat;
                double basePriceExVat;
                double basePriceInkVat;

                if (t != null) {
                    stockBalance = t.stockBalance;
                    nextDelivery = t.nextDelivery;

                    price = t.price;
                    priceVat = t.priceVat;
                    basePriceExVat = t.basePriceExVat;
                    basePriceInkVat = t.basePriceInkVat;
                } else {
                    stockBalance = item.stockBalance;
                    nextDelivery = item.nextDelivery;

                    price = item.priceExVAT;
                    priceVat = item.priceInVAT;
                    basePriceExVat = item.basePriceExVAT;
                    basePriceInkVat = item.basePriceInVAT;
                }

                double priceDiscountExVat = basePriceExVat - price;
                double priceDiscountInVat = basePriceInkVat - priceVat;

            int heightDp = 190;
            try {
                if((Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)<=1f)){
                    heightDp = 190;
                }else if(Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)>1f){
                    heightDp = 205;
                }
            } catch (Settings.SettingNotFoundException e) {
            }

            ViewGroup.LayoutParams headerParams = h.wrapperLayout.getLayoutParams();
            headerParams.height = ((BaseActivity) context).getPxFromDp(heightDp);
            h.wrapperLayout.setLayoutParams(headerParams);

            h.fillerLayout.setVisibility(View.VISIBLE);
            h.expandedTitleLayout.setVisibility(View.VISIBLE);
            h.expandedStockInfoLayout.setVisibility(View.VISIBLE);
            h.expandedPrice.setVisibility(View.VISIBLE);
            h.discount.setVisibility(View.VISIBLE);
            h.basePrice.setVisibility(View.VISIBLE);
            h.expandedPriceLayout.setVisibility(View.VISIBLE);
            h.priceTitle.setVisibility(View.VISIBLE);
            h.expandedPrice.setText(((BaseActivity) context).formatPrice(price, priceVat, false, false));
            h.basePriceLayout.setVisibility(View.VISIBLE);
            h.basePrice.setText(((BaseActivity) context).formatPrice(basePriceExVat, basePriceInkVat, false, false));

            if (priceDiscountExVat > 0.0 && priceDiscountInVat > 0.0) {
                h.discountLayout.setVisibility(View.VISIBLE);
                h.discount.setText(((BaseActivity) context).formatPrice(priceDiscountExVat, priceDiscountInVat, false, false));
            } else {
                h.discountLayout.setVisibility(View.GONE);
            }

            if (stockBalance != null && !stockBalance.isEmpty()) {
                int stockBalanceInt = 0;
                try {
                    stockBalanceInt = Integer.parseInt(stockBalance);
                } catch (Exception e) {
                    stockBalanceInt = 0;
                }
                if (stockBalanceInt <= 0) {
                    h.inStockTv.setText("Nej");
                } else {
                    h.inStockTv.setText("Ja");
                }
                h.stockBalance.setText("" + stockBalanceInt);
            } else {
                h.stockBalance.setText("0");
                h.inStockTv.setText("Nej");
            }
            if (nextDelivery != null && !nextDelivery.isEmpty()) {
                h.delivWeek.setText(nextDelivery);
                h.delivWeek.setVisibility(View.VISIBLE);
                h.delivWeekTitle.setVisibility(View.VISIBLE);
            } else {
                h.delivWeek.setVisibility(View.GONE);
                h.delivWeekTitle.setVisibility(View.GONE);
            }
            boolean artBuy = t != null ? t.artBuy : item.buyArt;
            if (artBuy) {
                h.qntyLayout.setVisibility(View.VISIBLE);
                // Only cart membership decides here between the quantity field with the cart
                // amount and the buy button.
                if (((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().isInCart(item, t, false)) {
                    h.qntyInput.setText("" + (int) ((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, t));
                    h.qntyInput.setVisibility(View.VISIBLE);
                    h.buyButton.setVisibility(View.GONE);
                } else {
                    h.qntyInput.setVisibility(View.GONE);
                    h.buyButton.setVisibility(View.VISIBLE);
                }
            } else {
                h.qntyLayout.setVisibility(View.INVISIBLE);
            }

            h.counterView.setVisibility(View.GONE);
            h.collapsedTitleLayout.setVisibility(View.GONE);
            h.collapsedPriceLayout.setVisibility(View.GONE);
            h.button1.setVisibility(View.GONE);
            h.button2.setVisibility(View.GONE);
            h.button3.setVisibility(View.GONE);
            h.varArtChooseButtonLayout.setVisibility(View.GONE);
            PercentRelativeLayout.LayoutParams paramsImage = (PercentRelativeLayout.LayoutParams) h.imageLayout.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo infoImage = paramsImage.getPercentLayoutInfo();
            infoImage.widthPercent = 0.25f;
            infoImage.topMarginPercent = 0.2f;
            h.imageLayout.requestLayout();
            ViewGroup.LayoutParams lp = h.infoImg.getLayoutParams();
            lp.width = ((BaseActivity) context).getPxFromDp(30);
            lp.height = ((BaseActivity) context).getPxFromDp(30);
            h.infoImg.setLayoutParams(lp);
        } else {
            h.fillerLayout.setVisibility(View.GONE);
            h.expandedTitleLayout.setVisibility(View.GONE);
            h.collapsedTitleLayout.setVisibility(View.VISIBLE);
            h.collapsedPriceLayout.setVisibility(View.VISIBLE);
            h.counterView.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses a phone row to 85 dp, or 100 dp when the font scale is above 1, and sets the
     * buttons, image size and counter the same way as collapseViewTablet.
     */
    public void collapseViewPhone(final ItemViewHolder h, final Item item, VarArt t){
            int heightDp = 85;
        try {
            if((Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)<=1f)){
                heightDp = 85;
            }else if(Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE)>1f){
                heightDp = 100;
            }
        } catch (Settings.SettingNotFoundException e) {
        }

        ViewGroup.LayoutParams headerParams = h.wrapperLayout.getLayoutParams();
        headerParams.height = ((BaseActivity) context).getPxFromDp(heightDp);
        h.wrapperLayout.setLayoutParams(headerParams);

        boolean artBuy = item.buyArt;
        if(t != null)
            artBuy = t.artBuy;
        if ((item.varArt == null) || (item.varArt.isEmpty()) || (!item.varArt.equalsIgnoreCase("true")) || (item.isEndDimVarArt(((BaseActivity) context).applicationDb))) {
            if (artBuy) {
                // The three-button layout with "+5" is used when both defQuant and minInCart are
                // at most 1. For example, minInCart 2 switches to the single wide button showing
                // 2, or defQuant if that is larger.
                if(!(item.defQuant<=1 && item.minInCart<=1)) {
                    h.button1.setVisibility(View.GONE);
                    h.button2.setVisibility(View.GONE);
                    h.button3.setText("+" + ((item.defQuant>=item.minInCart)?item.defQuant:(int)item.minInCart));
                    h.button3.setVisibility(View.VISIBLE);
                    PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) h.button3.getLayoutParams();
                    lp.getPercentLayoutInfo().widthPercent = 0.36F;
                    h.button3.requestLayout();
                    h.button3.setLayoutParams(lp);
                }
                else{
                    h.button1.setVisibility(View.VISIBLE);
                    h.button2.setVisibility(View.VISIBLE);
                    h.button3.setText("+5");
                    h.button3.setVisibility(View.VISIBLE);
                    PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) h.button3.getLayoutParams();
                    lp.getPercentLayoutInfo().widthPercent = 0.12F;
                    h.button3.requestLayout();
                    h.button3.setLayoutParams(lp);
                }
                h.varArtChooseButtonLayout.setVisibility(View.GONE);
            } else {
                h.button1.setVisibility(View.GONE);
                h.button2.setVisibility(View.GONE);
                h.button3.setVisibility(View.GONE);
                h.varArtChooseButtonLayout.setVisibility(View.GONE);
            }
        } else {
            h.button1.setVisibility(View.GONE);
            h.button2.setVisibility(View.GONE);
            h.button3.setVisibility(View.GONE);
            // On phones, a buyable variant parent always gets the choose button, whatever
            // showBuyDialog is. It opens the detail screen instead of a dialog.
            if (artBuy) {
                h.varArtChooseButtonLayout.setVisibility(View.VISIBLE);
                h.varArtChooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detailIntent;
                        if (ItemListHandler.this.context.getResources().getBoolean(R.bool.is_tablet))
                            detailIntent = new Intent(ItemListHandler.this.context, SingleItemActivityTab.class);
                        else
                            detailIntent = new Intent(ItemListHandler.this.context, SingleItemActivity.class);
                        detailIntent.putExtra("artId", item.iId);
                        detailIntent.putExtra("artName", item.title);
                        detailIntent.putExtra("artCode", item.artCode);
                        detailIntent.putExtra("chosenItemImg", item.urlImg);
                        if (item.varArt != null && item.varArt.equalsIgnoreCase("true")) {
                            if (t != null)
                                detailIntent.putExtra("varArtCode", t.artNumber);
                            else
                                detailIntent.putExtra("varArtCode", item.artCode);
                            // goToVarArtTab carries the item's dim1 to the detail screen, next to
                            // the variant code.
                            detailIntent.putExtra("goToVarArtTab", item.dim1);
                        }
                        ItemListHandler.this.context.startActivity(detailIntent);
                    }
                });
            } else {
                h.varArtChooseButtonLayout.setVisibility(View.GONE);
            }
        }
        h.collapsedTitleLayout.setVisibility(View.VISIBLE);
        h.collapsedPriceLayout.setVisibility(View.VISIBLE);
        h.name.setVisibility(View.VISIBLE);
        h.artCode.setVisibility(View.VISIBLE);

        PercentRelativeLayout.LayoutParams paramsImage = (PercentRelativeLayout.LayoutParams) h.imageLayout.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo infoImage = paramsImage.getPercentLayoutInfo();
        infoImage.widthPercent = 0.1f;
        infoImage.topMarginPercent = 0;
        h.imageLayout.requestLayout();
        ViewGroup.LayoutParams lp = h.infoImg.getLayoutParams();
        lp.width = ((BaseActivity) context).getPxFromDp(20);
        lp.height = ((BaseActivity) context).getPxFromDp(20);
        h.infoImg.setLayoutParams(lp);

        h.fillerLayout.setVisibility(View.GONE);
        h.expandedStockInfoLayout.setVisibility(View.GONE);
        h.expandedTitleLayout.setVisibility(View.GONE);
        h.expandedPriceLayout.setVisibility(View.GONE);
        h.priceTitle.setVisibility(View.GONE);
        if (((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().isInCart(item, t, false) && ((AplicationInfo) ((BaseActivity) context).getApplication()).getUserSettings().addCartItemsToNewRow != 1){
            h.counterView.setVisibility(View.VISIBLE);
            h.counterView.setText("" + (int) ((AplicationInfo) ((BaseActivity) context).getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(item, t));

        } else {
            h.counterView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a cart change to the host activity's startAddToCartWs. SingleItemActivity gets an
     * extra "5" and null and no row position. BarcodeScannerActivity gets no row position. Any
     * other host does nothing. The result is always true.
     */
    public boolean StartAddToCart(Item item, VarArt varArt, String value, int amount, int position){
        if (context instanceof ItemActivity) {
            ((ItemActivity)context).startAddToCartWs(item, varArt, value, amount, position);
        } else if (context instanceof SingleItemActivity) {
            ((SingleItemActivity)context).startAddToCartWs(item, varArt, value, "5", amount,null);
        } else if (context instanceof SearchActivity) {
            ((SearchActivity)context).startAddToCartWs(item, varArt, value, amount, position);
        } else if (context instanceof CustomerOverviewActivity) {
            ((CustomerOverviewActivity)context).startAddToCartWs(item, varArt, value, amount, position);
        } else if (context instanceof BarcodeScannerActivity) {
            ((BarcodeScannerActivity)context).startAddToCartWs(item, varArt, value, amount);
        }
        return true;
    }



    /**
     * Handles three cases. ACTION_UP on the cover ends the drag. A non-cancel event from another
     * view moves the drag image to that view's screen position. A non-cancel event on the cover
     * makes the image follow the finger and highlights whichever bar it is over.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int[] location= new int[2];
        view.getLocationOnScreen(location);
        if (view == touchLayout && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A release over the top bar adds one unit, sent as "1" with amount 1. The whole list
            // is then rebound so counters and cart state refresh.
            if(isInsideShoppingCart(shoppingCartTopLayout, dragView)) {
                StartAddToCart(mDragItem, mDragVarArt,"1", 1, mPosition);
                itemActivity.itemRecyclerView.getAdapter().notifyDataSetChanged();
                itemActivity.itemRecyclerView.getAdapter().getItemCount();
            }
            // A delete counts only while the bottom bar is visible, that is, after animateBottomUp
            // has finished. It sends "0" with amount -1 for the dragged item.
            if(shoppingCartBottomLayout.getVisibility() == View.VISIBLE) {
                if (isInsideBottomDeleteCart(shoppingCartBottomLayout, dragView)) {
                    StartAddToCart(mDragItem, mDragVarArt,"0", -1, mPosition);
                    itemActivity.itemRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            // On every release the bottom bar is reset to white with the plain trash icon and
            // hidden before the header slides away.
            shoppingCartBottomLayout.setBackgroundColor(itemActivity.getResources().getColor(R.color.white));
            deleteWarningIcon.setImageResource(R.drawable.trash_can);
            shoppingCartBottomLayout.setVisibility(View.INVISIBLE);

            animateHeaderUp();
            return false;
        } else if (view != touchLayout && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            // The drag image's top-left goes 63 dp up and left of the other view's screen corner.
            // Returning true marks that event as handled.
            int x = location[0]-convertDiptoPix(63);
            int y = location[1]-convertDiptoPix(63);
            dragView.setY(y);
            dragView.setX(x);
            return true;
        } else if (view == touchLayout && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            // The drag image's top-left goes 63 dp up and left of the touch point inside the
            // cover. At density 2, a touch at (300, 800) places it at (174, 674).
            int x = (int)motionEvent.getX()-convertDiptoPix(63);
            int y = (int)motionEvent.getY()-convertDiptoPix(63);
            dragView.setY(y);
            dragView.setX(x);
            // Entering the top bar switches to the full-cart icon and starts one white-to-blue
            // fade. topColorChanging stops it from restarting on later moves until
            // isInsideShoppingCart finds the image outside again.
            if(isInsideShoppingCart(shoppingCartTopLayout, dragView)) {
                shoppingCartIcon.setImageResource(R.drawable.drag_full_shopping_cart);
                wasInsideHeader = true;
                if (!topColorChanging) {
                    topColorChanging = true;
                    animateHeaderColorChange(itemActivity.getResources().getColor(R.color.white), itemActivity.getResources().getColor(R.color.main_blue));
                }
            }else{
                shoppingCartIcon.setImageResource(R.drawable.drag_empty_shopping_cart);
                // Leaving the top bar after being inside it starts one blue-to-white fade, then
                // clears wasInsideHeader so the fade is not repeated.
                if(wasInsideHeader) {
                    topColorChanging = true;
                    int color = itemActivity.getResources().getColor(R.color.white);
                    animateHeaderColorChange(itemActivity.getResources().getColor(R.color.main_blue), color);
                    wasInsideHeader = false;
                }
            }
            // The delete bar uses the same enter and leave logic, with the warning icon and
            // delete_cart_color in place of the cart icon and blue.
            if(isInsideBottomDeleteCart(shoppingCartBottomLayout, dragView)){
                deleteWarningIcon.setImageResource(R.drawable.drag_delete_warning_image);
                Log.e("onTouch", "isInsideBottomDeleteCart(shoppingCartBottomLayout, dragView)");
                wasInsideFooter = true;
                if (!bottomColorChanging) {
                    bottomColorChanging = true;
                    animateBottomColorChange(itemActivity.getResources().getColor(R.color.white), itemActivity.getResources().getColor(R.color.delete_cart_color));
                }
            }else{
                deleteWarningIcon.setImageResource(R.drawable.trash_can);
                if(wasInsideFooter){
                    bottomColorChanging = true;
                    int color = itemActivity.getResources().getColor(R.color.white);
                    animateBottomColorChange(itemActivity.getResources().getColor(R.color.delete_cart_color), color);
                    wasInsideFooter = false;
                }
            }

        }
        return false;
    }


    /**
     * The bottom bar is made VISIBLE only when the slide-up ends, so a release during the slide is
     * not treated as a delete. The end also clears bottomColorChanging.
     */
    private void animateBottomUp(){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_upp_bottom);
        animation.setAnimationListener(new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomColorChanging = false;
                shoppingCartBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        shoppingCartBottomLayout.startAnimation(animation);
    }

    /**
     * At the end of the slide-down, restores the trash icon and white background and hides the
     * bar, without removing it from layout.
     */
    private void animateBottomDown(){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_down_bottom);
        animation.setAnimationListener(new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteWarningIcon.setImageResource(R.drawable.trash_can);
                shoppingCartBottomLayout.setBackgroundColor(itemActivity.getResources().getColor(R.color.white));
                shoppingCartBottomLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        shoppingCartBottomLayout.startAnimation(animation);
    }

    /**
     * When the header has finished sliding in, a synthetic ACTION_DOWN at the last recorded row
     * coordinates is sent through the activity. The drag image is shown 100 ms later, so it
     * appears only after that event has been dispatched.
     */
    private void animateHeaderDown(){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        animation.setAnimationListener(new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wasInsideHeader = false;
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,recyclerTouchX, recyclerTouchY,0);
                itemActivity.dispatchTouchEvent(motionEvent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dragView.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        shoppingCartTopLayout.startAnimation(animation);
    }

    /**
     * The drag image is hidden and moved off screen at once; these coordinates are raw pixels, not
     * converted from dp. When the header has slid out, both bars are reset to white, the cover is
     * hidden and the app bar returns, which ends the drag.
     */
    private void animateHeaderUp(){
        dragView.setVisibility(View.INVISIBLE);
        dragView.setY(-2400);
        dragView.setX(-2500);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        animation.setAnimationListener(new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shoppingCartIcon.setImageResource(R.drawable.drag_empty_shopping_cart);
                shoppingCartTopLayout.setBackgroundColor(itemActivity.getResources().getColor(R.color.white));
                shoppingCartBottomLayout.setBackgroundColor(itemActivity.getResources().getColor(R.color.white));
                touchLayout.setVisibility(View.GONE);
                (((ItemActivity)context).appBarLayout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        shoppingCartTopLayout.startAnimation(animation);
    }

    /**
     * Fades the bottom bar's background over 500 ms, with ArgbEvaluator blending the two colours
     * frame by frame. The end callback sets the target colour exactly.
     */
    private void animateBottomColorChange(int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                shoppingCartBottomLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                shoppingCartBottomLayout.setBackgroundColor(colorTo);
            }
        });
        colorAnimation.start();
    }

    /**
     * Same fade as animateBottomColorChange, applied to the top cart bar.
     */
    private void animateHeaderColorChange(int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                shoppingCartTopLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                shoppingCartTopLayout.setBackgroundColor(colorTo);
            }
        });
        colorAnimation.start();
    }

    /**
     * Fills the top bar for the dragged item: its name cut to 34 characters, a 16-character label
     * under the drag image, and its unit price from the variant or the item. With several matching
     * cart lines, each pass overwrites the total and quantity, so the last line's values remain.
     * With no line, a zero price and "0" are shown.
     */
    private void setDragShoppingCartTopLayout(){
        tvProductName.setText(((BaseActivity) context).getTruncated(mDragItem.title,34));
        tvDragItemName.setText(((BaseActivity) context).getTruncated(mDragItem.title,16));

        ArrayList<ShoppingCartItem> itemsList = ((ItemActivity) itemActivity).shoppingCart.getItemsWithId(mDragItem, mDragVarArt);

        if(itemsList!=null && itemsList.size() > 0) {
            for (ShoppingCartItem cartItem : itemsList) {
                    setTotalPrice(cartItem, tvTotal);
                    tvNumberOfProducts.setText(""+cartItem.itemQnty);
                }
        }else{
            tvTotal.setText(itemActivity.formatPrice(0.0,0.0,true, false));
            tvNumberOfProducts.setText("0");

        }
        if(mDragVarArt != null)
            tvProductPrice.setText(((BaseActivity) context).formatPrice(mDragVarArt.price,mDragVarArt.priceVat,true, false));
        else
            tvProductPrice.setText(((BaseActivity) context).formatPrice(mDragItem.priceExVAT,mDragItem.priceInVAT,true, false));

    }

    /**
     * A line whose own prices are both set (neither is -1) shows own price times quantity in red.
     * For example, 10/12.5 times 3 shows 30/37.5. Otherwise the line's stored amount is shown in
     * black.
     */
    public void setTotalPrice(ShoppingCartItem item, TextView tv){
        if(item.ownItemPrice != -1 && item.ownItemPriceVat != -1) {
            tv.setText(itemActivity.formatPrice(item.ownItemPrice * item.itemQnty, item.ownItemPriceVat * item.itemQnty, true, false));
            tv.setTextColor(itemActivity.getResources().getColor(R.color.red));
        }
        else{
            tv.setText(itemActivity.formatPrice(item.amount, item.amountVat, true, false));
            tv.setTextColor(itemActivity.getResources().getColor(R.color.black));
        }
    }

    /**
     * Inside means the drag image's top edge lies above the bar's bottom edge. For example, a bar
     * at y 0 with height 200 and an image at y 150 count as inside. Being outside also clears
     * topColorChanging so the next entry fades again.
     */
    private boolean isInsideShoppingCart(View recyclerView, View dragItemImage){
        if(dragItemImage.getY() < recyclerView.getY() + recyclerView.getHeight())
            return true;
        topColorChanging = false;
        return false;
    }

    /**
     * Inside means the drag image's bottom edge lies below the bar's top edge. For example, a bar
     * at y 1600 and an image at y 1500 with height 150 reach 1650, so they count as inside. Being
     * outside clears bottomColorChanging.
     */
    private boolean isInsideBottomDeleteCart(View deleteCartView, View dragItemImage){
        if(dragItemImage.getY()+dragItemImage.getHeight() > deleteCartView.getY())
            return true;
        bottomColorChanging = false;
        return false;
    }
    /**
     * Multiplies by display density, adds 0.5 and truncates, which rounds half up for positive
     * values. For example, 63 dp at density 2.625 gives 165.375 + 0.5 = 165.875, so 165 px.
     */
    private int convertDiptoPix(int dp){
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
