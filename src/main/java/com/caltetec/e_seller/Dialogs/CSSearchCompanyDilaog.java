package com.caltetec.e_seller.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ChooseCustomer.AddCompanyTab;
import com.caltetec.e_seller.Dialogs.CSSearch.CredSafeHolderObject;
import com.caltetec.e_seller.Dialogs.CSSearch.CredSafeListAdapter;

import java.util.ArrayList;

/**
 * Shows the hits of a company register search. Tapping a company fills its name, number and
 * address into the company form and closes the dialog. The context must be a BaseActivity.
 */
public class CSSearchCompanyDilaog extends AlertDialog {

    public CSSearchCompanyDilaog(Context context, final ArrayList<CredSafeHolderObject> companies, final AddCompanyTab companyTab) {
        super(context);

        // The cast throws if the context is not a BaseActivity. Texts come from its setText keys.
        setTitle(((BaseActivity) context).setText("cc_1"));

        ListView companyList = new ListView(context);
        companyList.setAdapter(new CredSafeListAdapter(context, companies));
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so that list must not
                // change while the dialog is open.
                companyTab.cssUpdate(companies.get(position));
                dismiss();
            }
        });
        setView(companyList);

        // The cast picks the listener overload over the Message one. A null listener means the
        // button only closes the dialog.
        setButton(BUTTON_NEGATIVE, ((BaseActivity) context).setText("cancel"), (DialogInterface.OnClickListener) null);
    }
}
