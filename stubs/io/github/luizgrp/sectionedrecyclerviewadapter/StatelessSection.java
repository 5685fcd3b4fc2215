// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection), written from the app's callers: one section of a SectionedRecyclerViewAdapter.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A section: an optional header row followed by {@link #getContentItemsTotal()} item rows. The
 * adapter inflates the layouts given in the {@link SectionParameters}, asks the section for the
 * view holders and hands binding on to it.
 */
public abstract class StatelessSection {

    private final SectionParameters parameters;
    private boolean visible = true;

    public StatelessSection(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public final int getItemResourceId() {
        return parameters.itemResourceId;
    }

    public final int getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    public final boolean hasHeader() {
        return parameters.headerResourceId != 0;
    }

    /** An invisible section takes no rows in the adapter. */
    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Rows of this section: the header (if any) and the items. */
    public final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the item at {@code position} within this section (0 = first item, after the header). */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
