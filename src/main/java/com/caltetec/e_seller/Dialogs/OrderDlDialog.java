/*
 * Shows a dialog listing downloaded orders that are not yet stored locally, lets the user tick any
 * of them, and hands the ticked order numbers to the hosting activity for import. onCreate builds
 * one OrderDialogListObject per new order and gives that same list to an OrderDlListAdapter, which
 * holds the checked state. The three buttons then act on the adapter. The activity passed in must
 * be both a BaseActivity, for the database and price formatting, and a CustomerOverviewActivity,
 * for the import call.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class OrderDlDialog extends Dialog implements
        android.view.View.OnClickListener {
  Activity activity;
  ArrayList<Order> orders;

  OrderDlListAdapter adapter;

  ListView listView;
  /**
   * Rows shown in the list. The adapter holds this same list, so ticks made through it are read
   * back from these objects.
   */
  ArrayList<OrderDialogListObject> orderObjectList;

  Button chooseAll;
  Button chooseNone;
  Button start;

  public OrderDlDialog(Activity activity, ArrayList<Order> orders) {
    super(activity);
    this.activity = activity;
    this.orders = orders;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.order_import_dialog);
    orderObjectList = new ArrayList<OrderDialogListObject>();
    listView = (ListView) findViewById(R.id.order_dl_listview);
    listView.setDrawSelectorOnTop(true);
    chooseAll = (Button) findViewById(R.id.order_dl_choose_all);
    chooseNone = (Button) findViewById(R.id.order_dl_choose_noone);
    start = (Button) findViewById(R.id.order_dl_startbutton);
    chooseAll.setOnClickListener(this);
    chooseNone.setOnClickListener(this);
    start.setOnClickListener(this);

    // Only offer orders that are not already stored locally
    for (int i = 0; i < orders.size(); i++) {
      // Any order number already found in applicationDb is skipped, so orders stored earlier do
      // not reappear. With no new orders the list is empty, and Start passes an empty list.
      if (((BaseActivity) activity).applicationDb.getOrderWithNumber(
              orders.get(i).orderNbr, 0) == null) {
        OrderDialogListObject object = new OrderDialogListObject();
        object.orderNbr = orders.get(i).orderNbr;
        object.date = orders.get(i).orderDate;
        // The total is stored as formatted text, so the adapter only has to join it with the
        // currency.
        object.total = ((BaseActivity) activity).formatPrice(
                orders.get(i).orderSumExVat, orders.get(i).orderSumInVat,
                false, false);
        object.currency = orders.get(i).currency;
        object.ownOrderNbr = orders.get(i).yourOrderNbr;
        orderObjectList.add(object);
      }
    }
    adapter = new OrderDlListAdapter(activity, orderObjectList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View view, int position,
                              long key) {
        // A tap on a row flips that row's tick through the adapter, which redraws the list.
        adapter.checkItem(position);
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.order_dl_choose_all:
        adapter.selectAll();
        break;
      case R.id.order_dl_choose_noone:
        adapter.deSelectAll();
        break;
      // The import receives only the numbers ticked at the moment of the tap, and the dialog
      // closes right after.
      case R.id.order_dl_startbutton:
        ((CustomerOverviewActivity) activity)
                .startAsyncImportOrders(adapter.getAllSelectedOrderNumbers());
        dismiss();
        break;
    }
  }
}
