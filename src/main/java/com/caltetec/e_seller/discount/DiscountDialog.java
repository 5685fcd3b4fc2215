/*
 * Lets the user apply a percentage discount to chosen shopping-cart items and shows the totals
 * before and after it. onCreateView takes the cart list from the application, records its order
 * and each item's own prices, and hands the same list to DiscountListAdapter. Each checkbox change
 * comes back through itemCheckedChange and each percent edit through the text watcher; both end in
 * updatePriceUI, which writes discounted own prices straight into the shared cart items. The
 * spinner re-sorts that same list in place. Cancel puts back the recorded order and prices, while
 * Save keeps them and refreshes the hosting activity's cart fragment.
 */
package com.caltetec.e_seller.discount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.util.ItemCodeComparator;
import com.caltetec.e_seller.util.ItemNameComparator;
import com.caltetec.e_seller.util.ItemTotalComaparator;

import java.util.ArrayList;
import java.util.Collections;

public class DiscountDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ItemSelectedChangeListener {
    /**
     * Hosting activity, set from outside. It is used for the input method service and, on save,
     * cast to ShoppingCartActivity or BaseActivity, so it must be set before the keyboard action
     * or a click.
     */
    public Activity activity;
    /**
     * Dialog built in onCreateDialog; onClick dismisses through it.
     */
    private Dialog dialog;
    private int dialogWidth, dialogHeight;
    private LinearLayout actionListSeparatorLayout;

    private RelativeLayout firstRowLayout;
    private TextView tvSave;
    private TextView tvCancel;
    private TextView tvCurrentTotal;
    private TextView tvNumberOfSelectedItems;
    private TextView tvDiscountInMoney;
    private TextView tvTotalAfterDiscount;
    private Spinner spinner;
    private EditText etPercent;
    /**
     * The application's live cart list, shared with the adapter, so sorting and price edits here
     * change the cart itself.
     */
    private ArrayList<ShoppingCartItem> cartItems;
    /**
     * Copy of the cart order taken when the view is built; spinner position 0 and Cancel copy this
     * order back.
     */
    private ArrayList<ShoppingCartItem> unsortedCartItems;
    /**
     * Own prices captured in unsortedCartItems order, so index j holds the value item j had before
     * the dialog changed anything.
     */
    private ArrayList<Double> originalOwnPrices;
    private ArrayList<Double> originalOwnPricesVat;
    /**
     * Checkbox flags keyed by list position. After the first checkbox change, this is the same
     * array object the adapter updates.
     */
    private SparseBooleanArray localSelectedItemsIds;

    private RecyclerView recyclerView;
    private DiscountListAdapter adapter;


    private void populateRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.discountRecyclerView);
        recyclerView.setHasFixedSize(true);
        unsortedCartItems = new ArrayList<>(cartItems);
        Collections.copy(unsortedCartItems, cartItems);
        originalOwnPrices = new ArrayList<>();
        originalOwnPricesVat = new ArrayList<>();
        // Own prices are recorded before any discount is written, which restoreOwnPrice relies on.
        for (ShoppingCartItem item : unsortedCartItems) {
            originalOwnPrices.add(item.ownItemPrice);
            originalOwnPricesVat.add(item.ownItemPriceVat);
        }
        // The adapter gets the same list object, so reordering cartItems and calling
        // notifyDataSetChanged is enough to redraw it.
        adapter = new DiscountListAdapter(getContext(), cartItems, this);
        recyclerView.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cart is read from the application each time the view is created, replacing any list
        // passed to setShoppingCart.
        cartItems = ((AplicationInfo)getActivity().getApplication()).getShoppingCart().shoppingCartItems;
        localSelectedItemsIds = new SparseBooleanArray();
        View view = inflater.inflate(R.layout.dialog_discount, container, false);
        firstRowLayout = view.findViewById(R.id.firstRowLayout);
        firstRowLayout.setOnClickListener(this);
        actionListSeparatorLayout = view.findViewById(R.id.actionListSeparatorLayout);
        tvSave = view.findViewById(R.id.tvSaveDiscount);
        tvSave.setOnClickListener(this);
        tvCancel = view.findViewById(R.id.tvCancelActivity);
        tvCancel.setOnClickListener(this);
        tvCurrentTotal = view.findViewById(R.id.tvCurOrderAmount);
        tvNumberOfSelectedItems = view.findViewById(R.id.tvNumberSelectedItems);
        tvDiscountInMoney = view.findViewById(R.id.tvDiscountMoney);
        tvTotalAfterDiscount = view.findViewById(R.id.tvOrderSumAfterDiscount);
        etPercent = view.findViewById(R.id.etPercent);
        etPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field passes null, which makes updatePriceUI read the field itself and
                // fall back to 0.
                if (s == null || s.length() <= 0)
                    updatePriceUI(cartItems, localSelectedItemsIds, null);
                else
                    updatePriceUI(cartItems, localSelectedItemsIds, s.toString());
            }
        });

        etPercent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        etPercent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on the editor action; returning false leaves the default
                // handling of the action in place.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });
        etPercent.requestFocus();

        spinner = view.findViewById(R.id.discount_filter_sp);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> adapterFilter = ArrayAdapter.createFromResource(getContext(), R.array.discount_filter_sp,
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterFilter);

        populateRecyclerView(view);

        // Initial totals with nothing selected: the discount and the selected count show zero, and
        // both totals equal the cart sum. A fresh array is passed, so localSelectedItemsIds is
        // replaced here too.
        updatePriceUI(cartItems, new SparseBooleanArray(), null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart, so the size set here replaces the MATCH_PARENT layout from
        // onStart. On tablets the dialog takes two thirds of the real screen width and five sixths
        // of its height; for example, 1920 by 1200 gives 1280 by 1000. Otherwise the current
        // window size, MATCH_PARENT from onStart, is applied again.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        Point point = new Point();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getRealSize(point);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            params.width = (int) (point.x / 1.5);
            params.height = (int) (point.y / 1.2);
        }
        dialogWidth = params.width;
        dialogHeight = params.height;
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            // Puts back the original order first, then each item's own prices, undoing everything
            // updatePriceUI wrote into the shared items.
            Collections.copy(cartItems, unsortedCartItems);
            for (ShoppingCartItem item : cartItems)
                restoreOwnPrice(item);
            dialog.dismiss();
        } else if (v == tvSave) {
            // Prices are already in the cart items, so saving only refreshes the cart list. If the
            // activity is not a ShoppingCartActivity, the cast throws and the BaseActivity field
            // is used instead.
            try {
                ((ShoppingCartActivity) activity).scFragment.refreshShoppingCartList();
            } catch (Exception e) {
                ((BaseActivity) activity).scFragment.refreshShoppingCartList();
            }
            dialog.dismiss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    public void setShoppingCart(ArrayList<ShoppingCartItem> cartItems) {
        this.cartItems = cartItems;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
        // Copy of the order before sorting, used below to find where each item's flag was.
        ArrayList<ShoppingCartItem> before = new ArrayList<>(cartItems);
        // Position 0 restores the original order. Positions 1, 3 and 5 sort with the name, code
        // and total comparators, and positions 2, 4 and 6 use the same sort and then reverse it.
        switch (i) {
            case 0:
                Collections.copy(cartItems, unsortedCartItems);
                break;
            case 1:
                Collections.sort(cartItems, new ItemNameComparator());
                break;
            case 2:
                Collections.sort(cartItems, new ItemNameComparator());
                Collections.reverse(cartItems);
                break;
            case 3:
                Collections.sort(cartItems, new ItemCodeComparator());
                break;
            case 4:
                Collections.sort(cartItems, new ItemCodeComparator());
                Collections.reverse(cartItems);
                break;

            case 5:
                Collections.sort(cartItems, new ItemTotalComaparator());
                break;

            case 6:
                Collections.sort(cartItems, new ItemTotalComaparator());
                Collections.reverse(cartItems);
                break;
        }
        // The checkbox flags are kept by position, so each one follows its item to its new place.
        SparseBooleanArray flags = localSelectedItemsIds.clone();
        localSelectedItemsIds.clear();
        for (int j = 0; j < cartItems.size(); j++)
            localSelectedItemsIds.put(j, flags.get(before.indexOf(cartItems.get(j))));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Finds the item by reference, not by equals, in the recorded list and copies back the own
     * prices stored at that same index. An item that is not in the recorded list is left
     * unchanged.
     */
    private void restoreOwnPrice(ShoppingCartItem item) {
        for (int j = 0; j < unsortedCartItems.size(); j++) {
            if (unsortedCartItems.get(j) == item) {
                item.ownItemPrice = originalOwnPrices.get(j);
                item.ownItemPriceVat = originalOwnPricesVat.get(j);
            }
        }
    }

    @Override
    public void itemCheckedChange(ArrayList<ShoppingCartItem> items, SparseBooleanArray selectedItems) {
        // A null percent makes updatePriceUI read the current text of the percent field.
        updatePriceUI(items, selectedItems, null);
    }

    private void updatePriceUI(ArrayList<ShoppingCartItem> items, SparseBooleanArray selectedItems, String proc) {
        // Keeps the latest flags, so the text watcher and the sorting work on the same selection.
        localSelectedItemsIds = selectedItems;
        String s;

        // s is parsed with Double.valueOf for each selected item, so it must be numeric text; a
        // blank field counts as 0.
        if (proc != null) {
            s = proc;
        } else {
            if (etPercent.getText() != null && !etPercent.getText().toString().isEmpty())
                s = etPercent.getText().toString();
            else
                s="0";
        }
        // Counts the selected items rather than a money amount, and is shown as the number of
        // selected items.
        int discount = 0;

        double dbCurrentCartTotalPrice = 0.00;
        double dbCartTotalPriceAfterDiscount = 0.00;
        double tmpPriceWithDiascount = 0.00;
        double tmpTotalDiscount = 0.00;


        // Each item adds price times quantity to the current total. Selected items add their
        // discounted amount to the after-discount total and the cut to the discount sum. Example:
        // price 10 and quantity 3 at 20% adds 30 to the current total, 24 to the after total and 6
        // to the discount.
        for (int i = 0; i < items.size(); i++) {
            // Items are matched to checkboxes by list index; a reorder through the spinner moves
            // the flags with the items.
            if (selectedItems.get(i)) {
                discount++;
                Double p = items.get(i).price;
                Double q = (double) items.get(i).itemQnty;

                tmpPriceWithDiascount = p * q * (1 - Double.valueOf(s)/100);
                tmpTotalDiscount = tmpTotalDiscount + p * q * (Double.valueOf(s)/100);
                dbCartTotalPriceAfterDiscount = dbCartTotalPriceAfterDiscount + tmpPriceWithDiascount;

                // a zero discount clears the item's own price
                if (Double.valueOf(s)/100 == 0.0) {
                    items.get(i).ownItemPrice = -1.0;
                    items.get(i).ownItemPriceVat = -1.0;
                } else {
                    // The per-unit own price is written straight into the shared cart item, and is
                    // put back if the dialog is cancelled. Example: price 10 at 20% becomes
                    // 8.
                    items.get(i).ownItemPrice = items.get(i).price * (1 - Double.valueOf(s)/100);
                    items.get(i).ownItemPriceVat = items.get(i).priceVat * (1 - Double.valueOf(s)/100);
                }

            } else {
                // Unselected items count at full price and get back any own price that an earlier
                // pass gave them.
                dbCartTotalPriceAfterDiscount = dbCartTotalPriceAfterDiscount + items.get(i).price * items.get(i).itemQnty;
                restoreOwnPrice(items.get(i));
            }

            dbCurrentCartTotalPrice = dbCurrentCartTotalPrice + items.get(i).price * items.get(i).itemQnty;
        }

        // The same value is passed for both amounts of formatPrice; the activity is cast, so it
        // must be a BaseActivity.
        tvTotalAfterDiscount.setText(((BaseActivity) getActivity()).formatPrice(dbCartTotalPriceAfterDiscount, dbCartTotalPriceAfterDiscount, true, true));
        tvDiscountInMoney.setText(((BaseActivity) getActivity()).formatPrice(tmpTotalDiscount, tmpTotalDiscount, true, true));
        tvNumberOfSelectedItems.setText(String.valueOf(discount));
        tvCurrentTotal.setText(((BaseActivity) getActivity()).formatPrice(dbCurrentCartTotalPrice, dbCurrentCartTotalPrice, true, true));
    }
}
