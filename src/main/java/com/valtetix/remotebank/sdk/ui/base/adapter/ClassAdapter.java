package com.valtetix.remotebank.sdk.ui.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sectioned list: each header row is followed by its content rows. Subclasses give the counts and
 * bind headers and contents by header position and position within the header; this class maps
 * those onto the flat adapter positions.
 */
public abstract class ClassAdapter<H extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;

    public abstract int getHeadersCount();

    public abstract int getContentCountForHeader(int headerPosition);

    public abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract C onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(H holder, int headerPosition);

    public abstract void onBindContentViewHolder(C holder, int headerPosition, int contentPositionForHeader);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getHeadersCount(); i++) {
            count += 1 + getContentCountForHeader(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder((H) holder, place[0]);
        } else {
            onBindContentViewHolder((C) holder, place[0], place[1]);
        }
    }

    /**
     * Header position and position within that header of a flat position; -1 as the second
     * value marks the header row itself.
     */
    public int[] locate(int position) {
        int start = 0;
        for (int header = 0; header < getHeadersCount(); header++) {
            int size = 1 + getContentCountForHeader(header);
            if (position < start + size) {
                return new int[]{header, position - start - 1};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }
}
