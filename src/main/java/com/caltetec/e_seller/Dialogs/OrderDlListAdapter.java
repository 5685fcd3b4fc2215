/*
 * List adapter that draws one row per OrderDialogListObject and keeps their checked flags for the
 * order download dialog. checkItem, selectAll and deSelectAll change the flags on the shared list,
 * then call notifyDataSetChanged so the visible rows are redrawn. getAllSelectedOrderNumbers reads
 * the flags back in list order. getView reuses rows through an OrderViewHolder kept in each row's
 * tag.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class OrderDlListAdapter extends BaseAdapter {
  /**
   * This is the same list object the dialog built, not a copy, so changes made here are seen by
   * both.
   */
  private  ArrayList<OrderDialogListObject> list;
  Activity activity;

  OrderDlListAdapter(Activity activity, ArrayList<OrderDialogListObject> list) {
    this.activity = activity;
    this.list = list;
  }

  void checkItem(int position) {
    // Toggles the flag, so tapping the same row twice restores its state. The position must lie
    // within the list.
    list.get(position).checked = !list.get(position).checked;
    notifyDataSetChanged();
  }

  void selectAll() {
    for (int i = 0; i < list.size(); i++) {
      list.get(i).checked = true;
    }
    notifyDataSetChanged();
  }

  void deSelectAll() {
    for (int i = 0; i < list.size(); i++) {
      list.get(i).checked = false;
    }
    notifyDataSetChanged();
  }

  /**
   * Returns a new list on each call, empty when nothing is ticked. For example, ticks on rows 0
   * and 2 of three give those two order numbers in that order.
   */
  ArrayList<String> getAllSelectedOrderNumbers() {
    ArrayList<String> orderNbrs = new ArrayList<String>();

    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).checked) {
        orderNbrs.add(list.get(i).orderNbr);
      }
    }
    return orderNbrs;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position serves as the id, since the items carry no numeric key.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    OrderViewHolder holder;
    // A recycled row already holds its holder in the tag, so the view lookups run once per
    // inflated row.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) activity
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      holder = new OrderViewHolder();
      convertView = inflater.inflate(R.layout.order_import_list_row, parent,
              false);
      holder.orderNbr = (TextView) convertView
              .findViewById(R.id.order_dl_list_ordernbr);
      holder.ownOrderNbr = (TextView) convertView
              .findViewById(R.id.order_dl_list_own_ordernbr);
      holder.orderDate = (TextView) convertView
              .findViewById(R.id.order_dl_list_orderdate);
      holder.orderRowCount = (TextView) convertView
              .findViewById(R.id.order_dl_list_orderrowcount);
      holder.checkBox = (CheckBox) convertView
              .findViewById(R.id.order_dl_list_checkmark);
      convertView.setTag(holder);
    } else {
      holder = (OrderViewHolder) convertView.getTag();
    }
    final OrderDialogListObject object = list.get(position);
    holder.orderNbr.setText(object.orderNbr);
    holder.ownOrderNbr.setText(object.ownOrderNbr);
    holder.orderDate.setText(object.date);
    // The row-count view shows the total and the currency; for example, total "12.50" and currency
    // "EUR" give "12.50 EUR".
    holder.orderRowCount.setText(String.format("%s %s", object.total, object.currency));
    // The checkbox is set in both cases, because a recycled row may still show the tick of the
    // item it displayed before.
    if (object.checked) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }

    return convertView;
  }

  public class OrderViewHolder {
    public TextView orderNbr;
    public TextView ownOrderNbr;
    public TextView orderDate;
    TextView orderRowCount;
    CheckBox checkBox;
  }
}
