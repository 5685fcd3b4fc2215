/*
 * Lists the reference tables held in the local database as titled sections and lets the user
 * refresh them from the server. onCreate binds the views, attaches a TablesListAdapter and fills
 * it through setupListView. The update button runs GetTables. Its onPreExecute hides the list,
 * shows the spinner and clears the stored tables. Its doInBackground sends the ElineIpGetTables
 * request, and its onPostExecute empties the adapter and fills it again from the database.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.Tables.Tables;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map.Entry;

/**
 * Acts as its own click listener; the update button is the only view registered with it.
 */
public class InspectTablesDialog extends Dialog implements android.view.View.OnClickListener{
    ListView tablesList;
    TablesListAdapter adapter;
    Activity activity;
    Tables tables;
    TextView tablesTitle;
    TextView updateButton;
    Dialog dialog;
    ProgressBar pb;
    /**
     * The constructor only stores the activity; views are bound in onCreate, so the view fields
     * stay null until the dialog is first shown.
     */
    public InspectTablesDialog(Activity a){
        super(a);
        activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inspect_tables_dialog);

        tablesList = (ListView) findViewById(R.id.inspect_tables_list);
        tablesTitle = (TextView) findViewById(R.id.inspect_tables_title);
        tablesTitle.setText(((BaseActivity)activity).setText("table_1"));
        updateButton = (TextView) findViewById(R.id.inspect_tables_update_button);
        updateButton.setText(((BaseActivity)activity).setText("table_3"));
        pb = (ProgressBar) findViewById(R.id.insepct_tables_pb);
        updateButton.setOnClickListener(this);
        // The adapter must exist before setupListView, which writes directly into it.
        adapter = new TablesListAdapter(activity);
        tablesList.setAdapter(adapter);

        setupListView();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.inspect_tables_update_button:
                new GetTables().execute();
                break;
        }
    }

    /**
     * Refreshes the tables: it clears them locally, requests them from the server and rebuilds the
     * list.
     */
    public class GetTables extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            tablesList.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
            ((BaseActivity)activity).applicationDb.clearTables();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            ArrayList<Entry<String, String>> getTableKeys = new ArrayList<Entry<String, String>>();
            getTableKeys.add(new AbstractMap.SimpleEntry<String, String>("LuList", "156,19950,150,23,152,151,109,311,16850,15690,2480,224,221,19569"));
            ((BaseActivity)activity).createSoapReq("ElineIpGetTables", getTableKeys, "");
            // The result is always true and onPostExecute ignores it.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            ((TablesListAdapter) tablesList.getAdapter()).clearList();
            pb.setVisibility(View.GONE);
            tablesList.setVisibility(View.VISIBLE);
            setupListView();

        }
    }

    /**
     * For each table list that is not null, this adds a separator before the first entry, holding
     * the localized section title and that entry's date, then one item per entry. The row counter
     * counts every added separator and item, so each separator's index equals its list position.
     * Example: two customer statuses and one delivery give a separator at 0, items at 1 and 2, a
     * separator at 3, an item at 4 and the trailing blank separator at 5.
     */
    public void setupListView(){
        tables = ((BaseActivity)activity).applicationDb.getTables();
        int row = 0;
        // A null list is skipped, and an empty list adds no section title either, since the
        // separator is added only when i is 0.
        if(tables.customerStatusList != null){
            for (int i = 0; i < tables.customerStatusList.size(); i++) {
                // The section date comes from the first entry only; dates on later entries are not
                // shown.
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_4"), tables.customerStatusList.get(i).date), row);
                    row++;
                }
                String info = tables.customerStatusList.get(i).level;
                // A non-empty text is put before the level, for example text "Active" and level
                // "2" give "Active, 2"; otherwise only the level is shown.
                if(tables.customerStatusList.get(i).text != null && !tables.customerStatusList.get(i).text.isEmpty()){
                    info = tables.customerStatusList.get(i).text + ", " + info;
                }
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.customerStatusList.get(i).code, info));
                row++;
            }
        }
        // The key column differs per table: delivery uses condotions, and the later sections use
        // position, type, priceList, transportWay and condition where the rest use code.
        if(tables.deliveryList != null){
            for (int i = 0; i < tables.deliveryList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_5"), tables.deliveryList.get(i).date), row);
                    row++;
                }
                String info = tables.deliveryList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.deliveryList.get(i).condotions, info));
                row++;
            }
        }
        if(tables.currencyList != null){
            for (int i = 0; i < tables.currencyList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_6"), tables.currencyList.get(i).date), row);
                    row++;
                }
                String info = tables.currencyList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.currencyList.get(i).code, info));
                row++;
            }
        }
        if(tables.positionList != null){
            for (int i = 0; i < tables.positionList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_7"), tables.positionList.get(i).date), row);
                    row++;
                }
                String info = tables.positionList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.positionList.get(i).position, info));
                row++;
            }
        }
        if(tables.customerTypeList != null){
            for (int i = 0; i < tables.customerTypeList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_8"), tables.customerTypeList.get(i).date), row);
                    row++;
                }
                String info = tables.customerTypeList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.customerTypeList.get(i).type, info));
                row++;
            }
        }
        if(tables.languageList != null){
            for (int i = 0; i < tables.languageList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_9"), tables.languageList.get(i).date), row);
                    row++;
                }
                String info = tables.languageList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.languageList.get(i).code, info));
                row++;
            }
        }
        if(tables.priceList != null){
            for (int i = 0; i < tables.priceList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_10"), tables.priceList.get(i).date), row);
                    row++;
                }
                String info = tables.priceList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.priceList.get(i).priceList, info));
                row++;
            }
        }
        if(tables.countryList != null){
            for (int i = 0; i < tables.countryList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_11"), tables.countryList.get(i).date), row);
                    row++;
                }
                String info = tables.countryList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.countryList.get(i).code, info));
                row++;
            }
        }
        if(tables.transportList != null){
            for (int i = 0; i < tables.transportList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_12"), tables.transportList.get(i).date), row);
                    row++;
                }
                String info = tables.transportList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.transportList.get(i).transportWay, info));
                row++;
            }
        }
        if(tables.paymentList != null){
            for (int i = 0; i < tables.paymentList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_13"), tables.paymentList.get(i).date), row);
                    row++;
                }
                String info = tables.paymentList.get(i).label;
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.paymentList.get(i).condition, info));
                row++;
            }
        }
        if(tables.customerCatList != null){
            for (int i = 0; i < tables.customerCatList.size(); i++) {
                if(i == 0){
                    adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>(((BaseActivity) activity).setText("table_14"), tables.customerCatList.get(i).date), row);
                    row++;
                }
                String info = tables.customerCatList.get(i).term;
                // The properties are appended after the term, the reverse of the status section,
                // which puts its text first.
                if(tables.customerCatList.get(i).properties != null && !tables.customerCatList.get(i).properties.isEmpty()){
                    info = info + ", " + tables.customerCatList.get(i).properties;
                }
                adapter.addItem(new AbstractMap.SimpleEntry<String, String>(tables.customerCatList.get(i).code, info));
                row++;
            }
        }
        // The blank trailing separator is always added, at row 0 when every list is null.
        adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, String>("", ""), row);

    }
}
