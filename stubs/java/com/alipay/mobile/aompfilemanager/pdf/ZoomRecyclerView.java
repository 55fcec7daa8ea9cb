package com.alipay.mobile.aompfilemanager.pdf;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the framework file manager's zoomable page list: a plain RecyclerView. */
public class ZoomRecyclerView extends RecyclerView {
    public ZoomRecyclerView(Context context) {
        super(context);
    }
}
