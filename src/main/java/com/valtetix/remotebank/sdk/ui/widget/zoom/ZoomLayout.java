/*
 * Zooms and pans the layout's first child by setting that child's scale and translation. While
 * canTouch is true, each touch event goes to a ScaleGestureDetector and a GestureDetector. A pinch
 * multiplies the current scale, a double tap steps it through 1, 2 and 4, and a drag shifts the
 * translation. Scale is clamped to [1, 4], and each change of scale recomputes the pan bounds from
 * the layout's size and then re-clamps the translation. Single taps reach the click listener only
 * after a delay, so a second press can cancel them.
 */
package com.valtetix.remotebank.sdk.ui.widget.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomLayout extends FrameLayout {

    public final float MIN_SCALE = 1f;
    public final float MID_SCALE = 2f;
    public final float MAX_SCALE = 4f;

    /**
     * Layout size as last reported to onSizeChanged; updateTrans builds the pan bounds from it, so
     * both are 0 until the first layout pass.
     */
    public int width;
    public int height;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public float curScale = MIN_SCALE;
    public float translateX;
    public float translateY;

    /**
     * Pan bounds, recomputed only by updateTrans; at scale 1 all four are 0, so no panning is
     * possible.
     */
    public float maxTransX, maxTransY;
    public float minTransX, minTransY;

    public boolean canTouch = true;
    public OnClickListener mClickListener;

    public ZoomLayout(@NonNull Context context) {
        this(context,null);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new CustomOnGestureListener());
        scaleDetector = new ScaleGestureDetector(context, new CustomOnScaleGestureListener());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    private View getChild(){
        return getChildAt(0);
    }

    /**
     * Clamps s into [MIN_SCALE, MAX_SCALE] and touches the child only if the value changed, then
     * re-clamps the translation to the new bounds. For example, resetScale passes 0, which becomes
     * 1; the bounds collapse to 0 and the child's translation returns to 0.
     */
    private void setScale(float s){
        if(getChildCount() < 1) return;
        float prev = curScale;
        curScale = s < MIN_SCALE ? MIN_SCALE
                : s > MAX_SCALE ? MAX_SCALE
                : s;
        if(prev != curScale) {
            getChild().setScaleX(curScale);
            getChild().setScaleY(curScale);
            updateTrans();
        }
    }

    private void setTrans(float tx, float ty){
        if(getChildCount() < 1) return;
        translateX = tx < minTransX ? minTransX
                : tx > maxTransX ? maxTransX
                : tx;
        translateY = ty < minTransY ? minTransY
                : ty > maxTransY ? maxTransY
                : ty;
        getChild().setTranslationX(translateX);
        getChild().setTranslationY(translateY);
    }

    /**
     * At scale s the bounds are plus or minus size*(s-1)/2, using the layout's own width and
     * height. For example, a width of 1000 at scale 2 allows translateX from -500 to 500.
     */
    private void updateTrans(){
        float diffXRatio = (curScale - 1f);
        minTransX = -width * diffXRatio / 2f;
        maxTransX = width * diffXRatio / 2f;

        float diffHRatio = (curScale - 1f);
        minTransY = -height * diffHRatio / 2f;
        maxTransY = height * diffHRatio / 2f;

        setTrans(translateX, translateY);
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When canTouch is true, both detectors see every event and the event is always consumed;
        // otherwise normal FrameLayout handling applies.
        if (canTouch) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void removeAllViews() {
        //需要还原缩放比例
        resetScale();
        super.removeAllViews();
    }

    public void resetScale() {
        setScale(0);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * 记录单击监听，单击由手势检测延迟触发
     *
     * @param listener
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        mClickListener = listener;
    }

    /**
     * Posted 250 ms after a single tap-up and removed by the next onDown, so a second press within
     * that time (a double tap or a drag) cancels the click.
     */
    public Runnable mClickRunnable = new Runnable() {
        @Override
        public void run() {
            if(mClickListener != null)
                mClickListener.onClick(ZoomLayout.this);
        }
    };

    public class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private CustomOnGestureListener() {}

        @Override
        public boolean onDown(MotionEvent e) {
            //取消待执行的单击事件
            removeCallbacks(mClickRunnable);
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //延迟单击事件处理
            postDelayed(mClickRunnable, 250);
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Steps the scale: [1,2) gives 2, [2,4) gives 4, and 4 gives 1. For example, after a
            // pinch to 1.5, a double tap goes to 2.
            float s = curScale >= MIN_SCALE && curScale < MID_SCALE
                    ? MID_SCALE
                    : curScale >= MID_SCALE && curScale < MAX_SCALE
                    ? MAX_SCALE
                    : MIN_SCALE;
            setScale(s);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the previous position minus the current one, so subtracting them
            // moves the child with the finger; setTrans then clamps the result to the bounds.
            float tx = translateX = translateX - distanceX;
            float ty = translateY = translateY - distanceY;
            setTrans(tx, ty);
            return true;
        }
    }

    public class CustomOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private CustomOnScaleGestureListener() {}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale factor is relative to the previous scale event, so multiplying compounds
            // it. For example, 2 × 1.1 gives 2.2, and any result above 4 is clamped to 4.
            float k = curScale;
            k *= detector.getScaleFactor();
            setScale(k);
            return true;
        }
    }
}
