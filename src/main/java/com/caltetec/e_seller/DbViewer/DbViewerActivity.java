package com.caltetec.e_seller.DbViewer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.ApplicationDb;
import com.caltetec.e_seller.R;

/**
 * Shows the rows of one local database table at a time, as ApplicationDb.getTable writes them out.
 */
public class DbViewerActivity extends AppCompatActivity {

    // The tables getTable can write out, with the ids it knows them by.
    private static final String[] TABLE_NAMES = {"users_table", "category_table", "items_table",
            "shoppingcart_table", "offline_xmldoc_table", "contacts_table", "serversettings_table",
            "order_table", "varart_table", "varlabels_table"};
    /**
     * Parallel to TABLE_NAMES: the same index means the same table. The ids are not consecutive,
     * so a new table needs an entry in both arrays at the same place.
     */
    private static final int[] TABLE_IDS = {1, 2, 3, 4, 5, 6, 8, 10, -5, 11};

    private ApplicationDb applicationDb;
    private TextView tableText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_viewer);
        // The application must be AplicationInfo, or this cast throws.
        applicationDb = ((AplicationInfo) getApplication()).getDb();

        tableText = findViewById(R.id.db_viewer_text);
        Spinner tables = findViewById(R.id.db_viewer_tables);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TABLE_NAMES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tables.setAdapter(adapter);
        tables.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's position indexes TABLE_IDS because the adapter shows TABLE_NAMES
                // in the same order.
                showTable(TABLE_IDS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showTable(int id) {
        try {
            tableText.setText(applicationDb.getTable(id));
        } catch (Exception e) {
            // A row getTable cannot write out is shown as the error instead of closing the viewer.
            tableText.setText(e.toString());
        }
    }
}
