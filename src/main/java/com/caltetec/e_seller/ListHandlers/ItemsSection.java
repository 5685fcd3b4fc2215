/*
 * Adapts one titled block of articles or categories to the sectioned RecyclerView adapter library.
 * StatelessSection asks it for the item count, has it wrap inflated views in an ItemViewHolder or
 * HeaderViewHolder, and asks it to bind them. Each cell's binding is handed to an ItemListHandler
 * created per section, while the header is bound here and its title and HTML info are hidden when
 * empty. Which constructor ran sets isItem, and with it which of the two lists is non-null and
 * used. UpdateItem flags articles for article loading and has the handler refresh their rows.
 */
package com.caltetec.e_seller.ListHandlers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ItemActivity;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.SearchActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class ItemsSection extends StatelessSection {

    private ArrayList<Category> catList;
    private ArrayList<Item> itemList;

    Activity context;
    String sectionTitle;
    boolean isItem;
    private int layoutFormat;
    private final LayoutInflater inflater;
    String infoText;
    public ItemListHandler handler;

    /**
     * listViewMode is the layout resource ID the library inflates for each cell. layout is the
     * mode number (0 row, 1 simple, 2 grid) passed on to ItemViewHolder and the handler, and
     * expandedState goes only to the handler.
     */
    public ItemsSection(Activity context, ArrayList<Item> itemList, int layout, int listViewMode,
                        String sectionTitle, String infoText, int expandedState) {
        super(new SectionParameters.Builder(listViewMode)
                .headerResourceId(R.layout.recyclerview_section_title)
                .build());
        handler = new ItemListHandler(context, expandedState, itemList.size());
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.isItem = true;
        this.layoutFormat = layout;
        this.itemList = itemList;
        this.sectionTitle = sectionTitle;
        this.infoText = infoText;

    }

    /**
     * In the category variant itemList stays null, and the handler gets 0 where the article
     * constructor passes expandedState.
     */
    public ItemsSection(Activity context, ArrayList<Category> catList, int layout, int listViewMode,
                        String sectionTitle, String infoText) {
        super(new SectionParameters.Builder(listViewMode)
                .headerResourceId(R.layout.recyclerview_section_title)
                .build());
        handler = new ItemListHandler(context, 0, catList.size());
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.isItem = false;
        this.layoutFormat = layout;
        this.catList = catList;
        this.sectionTitle = sectionTitle;
        this.infoText = infoText;

    }


    @Override
    public int getContentItemsTotal() {
        // Only the list that matches isItem was assigned and the other is null, so the flag alone
        // picks which list gives the count.
        if (isItem)
            return itemList.size();
        else
            return catList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view, null, context, isItem, layoutFormat);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position indexes this section's own list. The handler gets the article or the category
        // with the other argument null, plus the same isItem flag.
        if (isItem) {
            handler.bindItemToView(context,
                    holder,
                    layoutFormat,
                    itemList.get(position),
                    null,
                    true,
                    position);
        } else {
            handler.bindItemToView(context,
                    holder,
                    layoutFormat,
                    null,
                    catList.get(position),
                    false,
                    position);
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        // For modes 0 and 1 on a tablet inside one of these three activities, the header's layout
        // params are cast to the staggered-grid type and set to full span, so the header stretches
        // across every column. This assumes a StaggeredGridLayoutManager lays out the list in
        // those cases, otherwise the cast throws.
        if ((layoutFormat == 0 || layoutFormat == 1) &&
                context.getResources().getBoolean(R.bool.is_tablet) &&
                (context instanceof ItemActivity ||
                        context instanceof HomePage ||
                        context instanceof SearchActivity)) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) headerHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }

        if (sectionTitle != null && !sectionTitle.isEmpty()) {
            headerHolder.tvTitle.setText(sectionTitle);
            headerHolder.tvTitle.setVisibility(View.VISIBLE);
        } else
            headerHolder.tvTitle.setVisibility(View.GONE);

        if (infoText != null && !infoText.isEmpty()) {
            // A null base URL with the text/html type makes the WebView render infoText as an HTML
            // fragment.
            headerHolder.webView.loadDataWithBaseURL(null, infoText, "text/html", "UTF-8", null);
            headerHolder.webView.setVisibility(View.VISIBLE);
            headerHolder.webView.setClickable(false);
            headerHolder.cInfoLayout.setVisibility(View.VISIBLE);
        } else
            headerHolder.cInfoLayout.setVisibility(View.GONE);

        // This runs after both visibility choices above, so it sees the result of this binding.
        // With neither a title nor info, the header shrinks to a 1-pixel white strip.
        if (headerHolder.tvTitle.getVisibility() == View.GONE &&
                headerHolder.cInfoLayout.getVisibility() == View.GONE) {
            headerHolder.baseLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerHolder.baseLayout.getLayoutParams();
            layoutParams.height = 1;
            headerHolder.baseLayout.setLayoutParams(layoutParams);
        } else {
            // Header holders are reused, so a header that was shrunk to height 1 gets WRAP_CONTENT
            // and its blue background back here.
            headerHolder.baseLayout.setBackgroundColor(context.getResources().getColor(R.color.main_blue));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerHolder.baseLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            headerHolder.baseLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Flags the item for article loading
     * and refreshes its row.
     *
     * @param position Position of item
     *                 in itemList
     */
    public void UpdateItem(int position) {
        // Any exception, such as one from an out-of-range position, is caught and ignored, and the
        // call then does nothing. A position of -1 and a category section, whose itemList is null,
        // are skipped up front.
        try {
            if (itemList != null && position != -1) {
                Item item = itemList.get(position);
                // The flag is set before handler.updateRow, so it is already in place when that
                // row is refreshed.
                item.getArticle = 1;
                handler.updateRow(position);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Flags every item with the given ID
     * for article loading and refreshes its row.
     *
     * @param itemId Item ID
     */
    public void UpdateItem(String itemId) {
        try {
            if (itemList != null) {
                // Every matching item is flagged, not just the first. An item with a null iId
                // throws inside the try, which ends the loop and leaves later matches unflagged.
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).iId.equals(itemId)) {
                        itemList.get(i).getArticle = 1;
                        handler.updateRow(i);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The four views come from the recyclerview_section_title header layout named in both
     * constructors.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private RelativeLayout cInfoLayout;
        private WebView webView;
        private LinearLayout baseLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.rv_section_title);
            cInfoLayout = itemView.findViewById(R.id.rv_section_catinfo_layout);
            webView = itemView.findViewById(R.id.rv_section_categories_info);
            baseLayout = itemView.findViewById(R.id.rv_section_baselayout);
        }
    }


}
