/*
 * Caches one video view per remote user id and a separate view for the local user. Views are
 * created lazily through the injected VideoViewFactory. Until a factory is set, getView and
 * getSelfView return null instead of creating anything. resetAllViews drops every cached view, so
 * the next lookups build fresh ones.
 */
package com.valtetix.remotebank.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.service.VideoViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoViewMaintainer {
    /**
     * Keyed by user id. Entries are added only by getView and replaced only by setView.
     */
    public HashMap<String, View> mUserIdToView = new HashMap<>();
    public View mSelfView;
    public VideoViewFactory mVideoViewFactory;

    public View getView(@Nullable Context context, @NonNull String userId) {
        return getView(context, userId, false);
    }

    /**
     * Returns the cached view for userId, or else creates one and caches it. It returns null for
     * an empty id, or when no view is cached and either the factory or the context is null.
     */
    public View getView(Context context, String userId, boolean allowReturnNull) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        View view = mUserIdToView.get(userId);

        if (null != view) {
            return view;
        }

        if (null != mVideoViewFactory && null != context) {
            View videoView = mVideoViewFactory.makeVideoView(context);

            mUserIdToView.put(userId, videoView);
            return videoView;
        }

        return null;
    }

    public View getSelfView(@Nullable Context context) {
        // A null context returns null even when a self view is already cached.
        if (null == context) {
            return null;
        }

        // The self view is created at most once, until resetSelfView clears it.
        if (null == mSelfView) {
            if (null != mVideoViewFactory) {
                mSelfView = mVideoViewFactory.makeVideoView(context);
            }
        }
        return mSelfView;
    }

    public void setView(String userId, View videoView) {
        if (TextUtils.isEmpty(userId) || null == videoView) {
            return;
        }
        // Only replaces the view of a user already in the map; an unknown id is ignored, so
        // setView never adds entries.
        if (mUserIdToView.containsKey(userId)) {
            mUserIdToView.put(userId, videoView);
        } else {
            return;
        }
    }

    public List<ViewGroup> getUserIdToViews() {
        List<ViewGroup> list = new ArrayList<>();
        if (null == this.mUserIdToView) {
            return list;
        }
        for (Map.Entry<String, View> entry : mUserIdToView.entrySet()) {
            // Skips the signed-in user's entry from SessionController and casts each remaining
            // view to ViewGroup, so every stored view must be one.
            if (!entry.getKey().equals(SessionController.getSharedInstance().getUserId())) {
                list.add((ViewGroup) entry.getValue());
            }
        }
        return list;
    }


    public void resetAllViews() {
        resetSelfView();
        mUserIdToView.clear();
    }


    public void resetSelfView() {
        mSelfView = null;
    }

    public void setVideoViewFactory(VideoViewFactory factory) {
        this.mVideoViewFactory = factory;
    }
}
