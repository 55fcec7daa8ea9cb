/*
 * Process-wide map from fragment class to one parked view. Despite the stack name, each class
 * holds at most one view, and a second push replaces the first. popView returns the view and
 * removes the entry, returning null when none is stored.
 */
package com.valtetix.remotebank.sdk.ui.base.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class FragmentViewStack {

    public static class Holder {
        public static final FragmentViewStack INSTANCE = new FragmentViewStack();
    }

    public static FragmentViewStack getSharedInstance() {
        return Holder.INSTANCE;
    }

    public HashMap<Class<? extends Fragment>, View> mClassViewHashMap = new HashMap<>();

    public boolean containsView(Class<? extends Fragment> clz) {
        // A key mapped to null counts as absent.
        return mClassViewHashMap.get(clz) != null;
    }

    public View popView(Class<? extends Fragment> clz) {
        View view = mClassViewHashMap.get(clz);
        mClassViewHashMap.remove(clz);
        return view;
    }

    public void pushView(Class<? extends Fragment> clz, View view) {
        mClassViewHashMap.put(clz, view);
    }
}
