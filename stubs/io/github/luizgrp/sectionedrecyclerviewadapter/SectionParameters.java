// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters), written from the app's callers: a section's layout resources.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** The layout resources of a section: one for its items and, optionally, one for its header. */
public final class SectionParameters {

    /** Layout inflated for each item. */
    public final int itemResourceId;
    /** Layout inflated for the header; 0 when the section has no header. */
    public final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static final class Builder {
        private final int itemResourceId;
        private int headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
