/*
 * The flag is on by default and is read on each event, so setInterceptTouchEvent(false) restores
 * normal RelativeLayout dispatch from the next event on.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * 开启拦截时，拦截并消费所有触摸事件
 */
public class ParentRelativeLayout extends RelativeLayout {
    public boolean isInterceptTouchEvent = true;
    public ParentRelativeLayout(Context context) {
        super(context);
    }

    public ParentRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super while the flag is on, so children get no events, and a
        // child in the middle of a gesture receives ACTION_CANCEL.
        return isInterceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true from ACTION_DOWN keeps the whole gesture here, and because super never
        // runs, this layout's own click handling is off as well.
        return isInterceptTouchEvent  || super.onTouchEvent(event);
    }

}
