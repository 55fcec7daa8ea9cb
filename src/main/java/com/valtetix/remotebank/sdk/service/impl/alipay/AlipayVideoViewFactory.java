/*
 * Gives each caller a new, empty FrameLayout as a video render container, narrowing the declared
 * View return type to FrameLayout.
 */
package com.valtetix.remotebank.sdk.service.impl.alipay;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtetix.remotebank.sdk.service.VideoViewFactory;

public final class AlipayVideoViewFactory implements VideoViewFactory {


    @Override
    public FrameLayout makeVideoView(Context context) {
        return new FrameLayout(context);
    }
}
