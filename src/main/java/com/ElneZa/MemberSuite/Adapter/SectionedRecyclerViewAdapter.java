package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter of sections: each section has a header (H), its items (VH) and an
 * optional footer (F); with showBannerAd(true) a banner row (A) comes first. Subclasses give the
 * counts and create and bind each kind of row.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder, A extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1, TYPE_SECTION_FOOTER = -2, TYPE_AD = -3;
    /**
     * Item view types of subclasses are offset by this, so they never equal the row types above.
     */
    private static final int TYPE_ITEM_BASE = 1000;

    private boolean showAd = false;
    private int[] sectionForPosition, positionWithinSection;
    private boolean[] isHeader, isFooter;
    private int count = 0;

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }
        });
    }

    public void showBannerAd(boolean show) {
        showAd = show;
        setupIndices();
    }

    private void setupIndices() {
        int total = showAd ? 1 : 0;
        for (int s = 0; s < getSectionCount(); s++)
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        count = total;
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        isHeader = new boolean[total];
        isFooter = new boolean[total];
        int index = 0;
        if (showAd) {
            sectionForPosition[0] = -1;
            index = 1;
        }
        for (int s = 0; s < getSectionCount(); s++) {
            set(index++, true, false, s, 0);
            for (int i = 0; i < getItemCountForSection(s); i++) set(index++, false, false, s, i);
            if (hasFooterInSection(s)) set(index++, false, true, s, 0);
        }
    }

    private void set(int index, boolean header, boolean footer, int section, int position) {
        isHeader[index] = header;
        isFooter[index] = footer;
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
    }

    @Override
    public int getItemCount() {
        if (sectionForPosition == null) setupIndices();
        return count;
    }

    public boolean isAdPosition(int position) {
        return showAd && position == 0;
    }

    public boolean isSectionHeaderPosition(int position) {
        if (sectionForPosition == null) setupIndices();
        return !isAdPosition(position) && isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        if (sectionForPosition == null) setupIndices();
        return !isAdPosition(position) && isFooter[position];
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionForPosition == null) setupIndices();
        if (isAdPosition(position)) return TYPE_AD;
        if (isHeader[position]) return TYPE_SECTION_HEADER;
        if (isFooter[position]) return TYPE_SECTION_FOOTER;
        return TYPE_ITEM_BASE + getSectionItemViewType(sectionForPosition[position], positionWithinSection[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) return onCreateAdViewHolder(parent, viewType);
        if (viewType == TYPE_SECTION_HEADER) return onCreateSectionHeaderViewHolder(parent, viewType);
        if (viewType == TYPE_SECTION_FOOTER) return onCreateSectionFooterViewHolder(parent, viewType);
        return onCreateItemViewHolder(parent, viewType - TYPE_ITEM_BASE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isAdPosition(position)) onBindADViewHolder((A) holder);
        else if (isHeader[position]) onBindSectionHeaderViewHolder((H) holder, sectionForPosition[position]);
        else if (isFooter[position]) onBindSectionFooterViewHolder((F) holder, sectionForPosition[position]);
        else onBindItemViewHolder((VH) holder, sectionForPosition[position], positionWithinSection[position]);
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected int getSectionItemViewType(int section, int position) {
        return 0;
    }

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateAdViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    protected abstract void onBindADViewHolder(A holder);
}
