package com.fentedor.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter laid out in sections: each section is a header, its items, then an
 * optional footer. Subclasses give the counts and create/bind the three kinds of holders;
 * adapter positions are mapped to (section, item) here.
 *
 * @param <H>  section header holder
 * @param <VH> item holder
 * @param <F>  section footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            count += 1 + getItemCountForSection(i) + (hasFooterInSection(i) ? 1 : 0);
        }
        return count;
    }

    /**
     * Walks the sections to find what sits at the adapter position: {kind, section, item}, kind
     * being one of the TYPE_ values. Positions outside the list (such as RecyclerView.NO_POSITION)
     * give kind 0 and -1 for section and item.
     */
    private int[] find(int position) {
        int[] found = {0, -1, -1};
        if (position < 0) {
            return found;
        }
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int items = getItemCountForSection(i);
            boolean footer = hasFooterInSection(i);
            int size = 1 + items + (footer ? 1 : 0);
            if (position < start + size) {
                int offset = position - start;
                found[1] = i;
                if (offset == 0) {
                    found[0] = TYPE_SECTION_HEADER;
                } else if (offset <= items) {
                    found[0] = TYPE_ITEM;
                    found[2] = offset - 1;
                } else {
                    found[0] = TYPE_SECTION_FOOTER;
                }
                return found;
            }
            start += size;
        }
        return found;
    }

    public boolean isSectionHeaderPosition(int position) {
        return find(position)[0] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        return find(position)[0] == TYPE_SECTION_FOOTER;
    }

    /**
     * Index of the item within its own section, or -1 for a header, a footer or a position
     * outside the list.
     */
    public int getItemPosition(int position) {
        return find(position)[2];
    }

    @Override
    public int getItemViewType(int position) {
        return find(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] found = find(position);
        if (found[0] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, found[1]);
        } else if (found[0] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, found[1]);
        } else if (found[0] == TYPE_ITEM) {
            onBindItemViewHolder((VH) holder, found[1], found[2]);
        }
    }
}
