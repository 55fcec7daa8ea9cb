/*
 * VideoViewFactory whose makeVideoView returns null for any context, so it never produces a render
 * view.
 */
package com.valtetix.remotebank.sdk.service.impl.netease;

import android.content.Context;
import android.view.View;

import com.valtetix.remotebank.sdk.service.VideoViewFactory;

public final class NeteaseVideoViewFactory implements VideoViewFactory {


	@Override
    public View makeVideoView(Context context) {
        return null;
    }
}
