/*
 * RecyclerView adapter base for one list that mixes rows, section headers, separators and a
 * footer. getItemViewType maps each item's flags to a view type. onCreateViewHolder inflates the
 * matching layout and builds a holder, and onBindViewHolder sends each position to a per-kind bind
 * hook. Subclasses must implement only row binding, while the other hooks do nothing by default.
 */
package com.valtetix.remotebank.sdk.ui.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtetix.remotebank.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for grouped list items.
 */
public abstract class GroupedItemAdapter<T extends IGroupedItem> extends RecyclerView.Adapter {
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder receives as
     * viewType.
     */
    public static final int ITEM_VIEW_TYPE_ROW = 0;
    public static final int ITEM_VIEW_TYPE_SECTION = 1;
    public static final int ITEM_VIEW_TYPE_SEPARATOR = 2;
    public static final int ITEM_VIEW_TYPE_FOOTER = 3;

    /**
     * A value of 0, the default, selects the built-in row layout in onCreateViewHolder.
     */
    public @LayoutRes
    int mRowLayoutResId;
    /**
     * A value of 0 selects the built-in footer layout.
     */
    public @LayoutRes
    int mFooterLayoutResId;

    /**
     * getItems returns this live list and setItems replaces the reference without copying. Neither
     * method calls any notify method, so the RecyclerView refreshes only when the caller tells it
     * to.
     */
    public List<T> mItems = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = mItems.get(position);
        // The checks run in the order row, section, separator, footer, and the first true one
        // wins. An item flagged as none of these gets no binding.
        if (item.isRow()) {
            onBindRowViewHolder(holder, position);
        } else if (item.isSection()) {
            onBindSectionViewHolder(holder, position);
        } else if (item.isSeparator()) {
            onBindSeparatorViewHolder(holder, position);
        } else if (item.isFooter()) {
            onBindFooterViewHolder(holder, position);
        }
    }

    public abstract void onBindRowViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public void onBindSectionViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    public void onBindSeparatorViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    public void onBindFooterViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        int layoutResId;
        // Section and separator layouts are fixed. Only rows and footers can be overridden through
        // the setters.
        if (viewType == ITEM_VIEW_TYPE_SECTION) {
            layoutResId = R.layout.list_item_setting_section;
        } else if (viewType == ITEM_VIEW_TYPE_SEPARATOR) {
            layoutResId = R.layout.list_item_seperator;
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            layoutResId = mFooterLayoutResId == 0 ? R.layout.list_item_setting_footer : mFooterLayoutResId;
        } else {
            // ITEM_VIEW_TYPE_ROW
            layoutResId = mRowLayoutResId == 0 ? R.layout.list_item_setting_row : mRowLayoutResId;
        }

        View view = inflater.inflate(layoutResId, parent, false);
        // Footer holders look up tv_key and submit, and every other type looks up tv_key and
        // et_input. findViewById gives null for an id the layout lacks, such as a separator with
        // no et_input.
        if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            FooterViewHolder holder = new FooterViewHolder(view);
            holder.tv_key = view.findViewById(R.id.tv_key);
            holder.submit = view.findViewById(R.id.submit);
            return holder;
        } else {
            ViewHolder holder = new ViewHolder(view);
            holder.tv_key = view.findViewById(R.id.tv_key);
            holder.et_input = view.findViewById(R.id.et_input);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        T item = mItems.get(position);
        if (item.isRow()) {
            return ITEM_VIEW_TYPE_ROW;
        } else if (item.isSection()) {
            return ITEM_VIEW_TYPE_SECTION;
        } else if (item.isSeparator()) {
            return ITEM_VIEW_TYPE_SEPARATOR;
        } else if (item.isFooter()) {
            return ITEM_VIEW_TYPE_FOOTER;
        }

        // Reached only when an item has no flag set. The base method returns 0, which equals
        // ITEM_VIEW_TYPE_ROW, so such an item is inflated as a row.
        return super.getItemViewType(position);
    }


    public void setItems(List<T> items) {
        mItems = items;
    }


    public void setRowLayoutResId(@LayoutRes int layoutResId) {
        mRowLayoutResId = layoutResId;
    }


    public void setFooterLayoutResId(@LayoutRes int layoutResId) {
        mFooterLayoutResId = layoutResId;
    }


    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_key;
        public Button submit;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_key;
        public EditText et_input;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
