/*
 * Dialog listing the strings of a SelectListObject with check boxes, optionally topped by a
 * bracketed first row that stands for index -1. initSelectInListDialog has to be called before the
 * view is built, because populateRecyclerView reads the list and preselection from it. Next closes
 * the dialog and reports -1 if the first row is checked, otherwise the first selected key from
 * SelectInListAdapter; Cancel closes without reporting. Tapping the first row toggles it and
 * clears the list selection.
 */
package com.caltetec.e_seller.activities;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.R;

public class SelectInListDialog extends DialogFragment implements View.OnClickListener {
    private TextView tvCancel, tvNext;
    private Dialog dialog;
    private HomePage activity;
    private CheckBox cbFirstRow;
    private SelectListObject listObject;
    private RecyclerView recyclerView;
    private int dialogWidth, dialogHeight;
    private SelectedItemAction selectedItemAction;
    private SelectInListAdapter adapter;
    private RelativeLayout firstRowLayout;
    private TextView tvFirstRowName;
    private BottomNavigationView bottomNavigationMenu;
    private LinearLayout actionListSeparatorLayout;

    public SelectInListDialog() {
    }

    /**
     * Only stores the data and callback; nothing is drawn until onCreateView.
     */
    public void initSelectInListDialog(SelectListObject listObject, SelectedItemAction selectedItemAction) {
        this.listObject = listObject;
        this.selectedItemAction = selectedItemAction;
    }

    private void populateRecyclerView (View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.selectInListRecyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SelectInListAdapter(getContext(), listObject.listObjects, cbFirstRow);
        recyclerView.setAdapter(adapter);
        // A non-negative index checks that row; -1 with first-row text checks the first row
        // instead, and other negative values check nothing.
        if (listObject.indexSelected >= 0) {
            adapter.checkCheckBox(listObject.indexSelected, true);
        }
        if (listObject.firstRowText != null && listObject.firstRowText.length() > 0) {
            firstRowLayout.setVisibility(View.VISIBLE);
            // Shown in angle brackets, so "All" appears as "<All>".
            tvFirstRowName.setText("<" + listObject.firstRowText + ">");
            if (listObject.indexSelected == -1) {
                cbFirstRow.setChecked(true);
            }
        }
        // Only the title decides visibility; the subtitle is not read here.
        if (listObject.listSeparatorTitle != null && listObject.listSeparatorTitle.length() > 0) {
            actionListSeparatorLayout.setVisibility(View.VISIBLE);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_activity_list, container, false);

        firstRowLayout = (RelativeLayout) view.findViewById(R.id.firstRowLayout);
        firstRowLayout.setOnClickListener(this);

        actionListSeparatorLayout = (LinearLayout) view.findViewById(R.id.actionListSeparatorLayout);

        tvCancel = (TextView) view.findViewById(R.id.tvCancelActivity);
        tvCancel.setOnClickListener(this);
        tvNext = (TextView) view.findViewById(R.id.tvNextActivity);
        tvNext.setOnClickListener(this);
        tvFirstRowName = view.findViewById(R.id.tvFirstRowName);
        cbFirstRow = view.findViewById(R.id.cbFirstRow);

        // Every view that populateRecyclerView uses is looked up above, before it runs.
        populateRecyclerView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity is not a HomePage.
        activity = (HomePage) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        Point sizePoint = new Point();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getRealSize(sizePoint);
        // Same tablet sizing as the calendar dialog: two thirds of the real width and five sixths
        // of the real height.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            params.width = (int) (sizePoint.x / 1.5);
            params.height = (int) (sizePoint.y / 1.2);
        }
        dialogWidth = params.width;
        dialogHeight = params.height;
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            dialog.dismiss();
        } else if (v == tvNext) {
            dialog.dismiss();
            // A checked first row takes precedence over any list selection.
            if (cbFirstRow.isChecked()) {
                selectedItemAction.selectedItemIndex(-1);
            }
            else if (adapter.getSelectedIds().size() > 0) {
                // Uses the first key in the adapter's selection. If no item and no first row is
                // checked, no index is reported.
                selectedItemAction.selectedItemIndex(adapter.getSelectedIds().keyAt(0));
            }
        } else if (v == firstRowLayout) {
            // The list selection is cleared on every tap, including when unchecking, so after
            // unchecking nothing is selected at all.
            cbFirstRow.setChecked(!cbFirstRow.isChecked());
            ((SelectInListAdapter) recyclerView.getAdapter()).removeSelection();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Full screen on every start; onResume runs afterward and shrinks the window on tablets.
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
