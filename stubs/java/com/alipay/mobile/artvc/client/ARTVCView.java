// Stand-in for the RTC engine's video view (ARTVC): a plain View in one solid colour that stands for
// the video it would render (the engine has no camera or decoder here). It keeps its scaling and
// z-order settings, and hands each frame it draws to its frame listener.
package com.alipay.mobile.artvc.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alipay.mobile.artvccore.api.enums.APScalingType;

import artvc.webrtc.EglRenderer;

public class ARTVCView extends View {
    private final int mColor;
    private APScalingType mScalingType = APScalingType.SCALE_ASPECT_FIT;
    private boolean mMediaOverlay;
    private EglRenderer.FrameListener mFrameListener;

    public ARTVCView(Context context, int color) {
        super(context);
        mColor = color;
        setBackgroundColor(color);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mMediaOverlay = isMediaOverlay;
    }

    public void setAPScalingType(APScalingType scalingType) {
        mScalingType = scalingType;
    }

    public void setOnFrameListener(EglRenderer.FrameListener listener) {
        mFrameListener = listener;
    }

    /** The frame now shown, at the view's size (at least 1x1). */
    public Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mColor);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrameListener != null) {
            mFrameListener.onFrame(frame());
        }
    }
}
