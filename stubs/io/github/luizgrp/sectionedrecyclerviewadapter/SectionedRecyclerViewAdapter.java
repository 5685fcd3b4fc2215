// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter), written from the app's callers: a RecyclerView adapter made of sections with headers and items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Lays the visible sections out one after the other, each as its header row (if it has one)
 * followed by its item rows. Every section gets its own pair of view types (header, item), so
 * holders are never shared between sections with different layouts.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** {@link #getSectionItemViewType} of a header row. */
    public static final int VIEW_TYPE_HEADER = 0;
    /** {@link #getSectionItemViewType} of an item row. */
    public static final int VIEW_TYPE_ITEM = 1;
    /**
     * Each section gets two view types, header and item. The library reserves more per section,
     * for footers and for loading, failed and empty states.
     */
    private static final int VIEW_TYPES_PER_SECTION = 2;

    private final Map<String, StatelessSection> sections = new LinkedHashMap<>();
    private final Map<String, Integer> viewTypeBases = new LinkedHashMap<>();
    private int nextViewTypeBase = 0;

    /** Adds the section after the others and returns the tag that finds it again. */
    public String addSection(StatelessSection section) {
        String tag = UUID.randomUUID().toString();
        sections.put(tag, section);
        viewTypeBases.put(tag, nextViewTypeBase);
        nextViewTypeBase += VIEW_TYPES_PER_SECTION;
        return tag;
    }

    public StatelessSection getSection(String tag) {
        return sections.get(tag);
    }

    public void removeAllSections() {
        sections.clear();
        viewTypeBases.clear();
    }

    /** The section that holds the row at the adapter position. */
    public StatelessSection getSectionForPosition(int position) {
        return sections.get(tagForPosition(position));
    }

    /** {@link #VIEW_TYPE_HEADER} or {@link #VIEW_TYPE_ITEM} for the row at the adapter position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPES_PER_SECTION;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections.values()) {
            if (section.isVisible()) {
                count += section.getSectionItemsTotal();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        String tag = tagForPosition(position);
        StatelessSection section = sections.get(tag);
        boolean header = section.hasHeader() && position == startOf(tag);
        return viewTypeBases.get(tag) + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int base = viewType - viewType % VIEW_TYPES_PER_SECTION;
        for (Map.Entry<String, Integer> entry : viewTypeBases.entrySet()) {
            if (entry.getValue() == base) {
                StatelessSection section = sections.get(entry.getKey());
                boolean header = viewType % VIEW_TYPES_PER_SECTION == VIEW_TYPE_HEADER;
                int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
                View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("No section for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String tag = tagForPosition(position);
        StatelessSection section = sections.get(tag);
        int inSection = position - startOf(tag);
        if (section.hasHeader()) {
            if (inSection == 0) {
                section.onBindHeaderViewHolder(holder);
                return;
            }
            inSection--;
        }
        section.onBindItemViewHolder(holder, inSection);
    }

    private String tagForPosition(int position) {
        int start = 0;
        for (Map.Entry<String, StatelessSection> entry : sections.entrySet()) {
            StatelessSection section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int end = start + section.getSectionItemsTotal();
            if (position >= start && position < end) {
                return entry.getKey();
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Adapter position of the first row (header or first item) of the section. */
    private int startOf(String tag) {
        int start = 0;
        for (Map.Entry<String, StatelessSection> entry : sections.entrySet()) {
            if (entry.getKey().equals(tag)) {
                return start;
            }
            if (entry.getValue().isVisible()) {
                start += entry.getValue().getSectionItemsTotal();
            }
        }
        throw new IllegalArgumentException("Unknown section " + tag);
    }
}
