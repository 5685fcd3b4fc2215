package com.caltetec.e_seller.activities;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of SelectInListDialog with a check mark, one row checked at a time. Tapping a row checks
 * it and unchecks the dialog's first row, so the two are never chosen together.
 */
public class SelectInListAdapter extends RecyclerView.Adapter<SelectInListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> items;
    private CheckBox cbFirstRow;
    /**
     * Holds at most one key, the checked position, always with the value true.
     */
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    public SelectInListAdapter(Context context, ArrayList<String> items, CheckBox cbFirstRow) {
        this.context = context;
        this.items = items;
        this.cbFirstRow = cbFirstRow;
    }

    /**
     * Checking a row clears the one checked before; unchecking leaves no row checked.
     */
    public void checkCheckBox(int position, boolean value) {
        // Clearing before putting is what keeps at most one row checked.
        selectedIds.clear();
        if (value) {
            selectedIds.put(position, true);
        }
        // Rebinds every row, so the row checked before loses its mark.
        notifyDataSetChanged();
    }

    /**
     * The checked row's position is the only key, so keyAt(0) is the chosen index.
     */
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy. It is empty when nothing is checked, so check size
        // before keyAt(0).
        return selectedIds;
    }

    public void removeSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(items.get(position));
        // get gives false for a position that is not a key, so unchecked rows need no entry.
        holder.name.setChecked(selectedIds.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (CheckedTextView) itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first row's box is cleared before this row is checked, so the two are
                    // never checked together.
                    cbFirstRow.setChecked(false);
                    // The position is read at tap time rather than at binding, so it stays right
                    // after rows move.
                    checkCheckBox(getAdapterPosition(), true);
                }
            });
        }
    }
}
