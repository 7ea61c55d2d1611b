package com.dalsabex.ivms.isp.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of sections, each shown as one header row followed by its item rows. Flat list
 * positions count the headers: with sections of 2 and 3 items, position 0 is the first header,
 * 1 and 2 its items, 3 the second header.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * The section holding the flat position, header rows included; the last section past the end.
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return i;
            }
            start = end;
        }
        return sections - 1;
    }

    /**
     * The index inside its section of the flat position, or -1 for a header row.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    /**
     * Null for a header row.
     */
    @Override
    public Object getItem(int position) {
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }
}
