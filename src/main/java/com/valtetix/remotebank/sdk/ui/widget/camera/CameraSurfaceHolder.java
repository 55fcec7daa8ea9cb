/*
 * Connects a ResizeAbleSurfaceView to a SurfaceViewCallback. setCameraSurfaceHolder takes the
 * view's holder, registers the callback made in the constructor, marks the holder as push-buffer
 * type and then gives the callback the same context and view. Until that call the context, view
 * and holder fields stay null.
 */
package com.valtetix.remotebank.sdk.ui.widget.camera;

import android.content.Context;
import android.view.SurfaceHolder;

public class CameraSurfaceHolder {

    public Context context;

    public ResizeAbleSurfaceView surfaceView;

    public SurfaceHolder surfaceHolder;

    public SurfaceViewCallback callback;


    public CameraSurfaceHolder() {
        callback = new SurfaceViewCallback();
    }

    /**
     * 设置
     *
     * @param context
     * @param surfaceView
     */
    public void setCameraSurfaceHolder(Context context, ResizeAbleSurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        surfaceHolder = surfaceView.getHolder();
        //设置回调
        surfaceHolder.addCallback(callback);
        //设置Holder类型
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The callback is already registered on the holder before it receives its context and
        // view.
        callback.setContext(context);
        callback.setSurfaceView(surfaceView);
    }

}
