package com.valtetix.remotebank.sdk.service;

import android.content.Context;
import android.view.View;

/**
 * Implementations may return null, as NeteaseVideoViewFactory does, so callers must check the
 * result.
 */
public interface VideoViewFactory {

    /**
     * 当本次连接需要使用多个视频窗口时，根据需要调用此方法获取视频窗口。
     *
     * @param context Context
     * @return 本次所需的视频渲染控件。
     */
    View makeVideoView(Context context);
}
