/*
 * Turns an inflated layout into an overlay window that can be dragged with one finger, pinched to
 * resize with two, and tapped to click. createFloatViewGroup adds the root to the WindowManager
 * with mWindowLayoutParams, then attaches a ScaleGestureDetector and a touch listener to the
 * target view. The touch listener sends two-pointer events to the detector and single-finger moves
 * to updatePosition. currentTouchMode, mScale, the scale bounds, the window params and the
 * detector are shared instance fields, so each createFloatViewGroup call replaces the state that
 * earlier listeners read.
 */
package com.valtetix.remotebank.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.R;

public final class FloatViewUtils {

    /**
     * Null until createFloatViewGroup; both dragging and resizing modify this same object in
     * place.
     */
    public WindowManager.LayoutParams mWindowLayoutParams;
    public final Context mContext;
    public final int mInitWidth;
    public final int mInitHeight;
    public String TAG = FloatViewUtils.class.getSimpleName();
    public final WindowManager manager;
    public final int mScreenWidth;
    public final int mScreenHeight;
    //开始滑动的x、y
    public float mStartX;
    public float mStartY;
    //触摸的原始值
    public float mRawX, mRawY;

    public final int TOUCH_ONE = 100;
    public final int TOUCH_TWO = 200;
    /**
     * TOUCH_ONE after a single-finger down; TOUCH_TWO once a second pointer appears, which stops
     * dragging and clicking until the next ACTION_DOWN.
     */
    public int currentTouchMode;
    //缩放的手势监听类
    public ScaleGestureDetector mScaleDetector;

    public FloatViewUtils(Context mContext) {
        this.mContext = mContext;
        this.mInitWidth = NavigationBarUtils.dp2px(mContext, 110);
        this.mInitHeight = NavigationBarUtils.dp2px(mContext, 280);
        this.manager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.mScreenWidth = NavigationBarUtils.getScreenWidth(mContext);
        this.mScreenHeight = NavigationBarUtils.getScreenHeight(mContext);
        // Integer division gives a whole-number bound, e.g. a 1080 px screen width over a 330 px
        // initial width gives 3; onScale overwrites this on the first pinch.
        this.mMaxScale = Math.min(mScreenWidth / mInitWidth, mScreenHeight / mInitHeight);
    }

    /**
     * Pending resize factor; 1 means no change.
     */
    public float mScale = 1f;
    public float mMaxScale = 3;
    public float mMinScale = 1;

    /**
     * Pinch listener that scales the view, each child of its participantsContainer, and the window
     * by the accumulated factor.
     */
    public class ScaleFloatViewClass implements ScaleGestureDetector.OnScaleGestureListener {


        public final View view;
        public final View rootView;

        public ScaleFloatViewClass(View view, View rootView) {
            this.view = view;
            this.rootView = rootView;
        }


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float currentScale = detector.getScaleFactor();
            if (Float.isNaN(currentScale) || Float.isInfinite(currentScale))
                return false;
            // Accumulates across pinch events until a resize applies it. It is also reset to 1 on
            // ACTION_UP, ACTION_DOWN and ACTION_POINTER_DOWN.
            mScale = mScale * currentScale;
            // Bounds are recomputed from the view's current size on every event: the maximum keeps
            // the view 100 dp short of the screen height and 60 dp short of its width. Example:
            // screen height 2340 px, margin 300 px, view height 840 px gives 2040 / 840 ≈ 2.43.
            float toMax = (float) (mScreenHeight - NavigationBarUtils.dp2px(mContext, 100)) / (float) view.getHeight();
            float toMin = (float) (mScreenWidth - NavigationBarUtils.dp2px(mContext, 60)) / (float) view.getWidth();

            mMaxScale = Math.min(toMax, toMin);

            // The minimum is the factor that would bring the view back to its initial size; taking
            // the larger of the two keeps both dimensions at or above it.
            float toMinHeight = (float) mInitHeight / (float) view.getHeight();
            float toMinWidth = (float) mInitWidth / (float) view.getWidth();
            mMinScale = Math.max(toMinWidth, toMinHeight);

            // An out-of-range factor is not applied but stays in mScale, so the pinch must come
            // back inside the bounds before anything resizes; returning true makes the detector
            // measure the next factor from this event.
            if (mScale > mMaxScale || mScale < mMinScale) {
                return true;
            }

            mScale = Math.min(mScale, mMaxScale);

            // Resizing happens only in two-finger mode, which onTouch sets before handing the
            // event to the detector.
            if (currentTouchMode == TOUCH_TWO) {
                ViewGroup participantsContainer = view.findViewById(R.id.participantsContainer);
                if (participantsContainer != null) {
                    for (int i = 0; i < participantsContainer.getChildCount(); i++) {
                        View child = participantsContainer.getChildAt(i);
                        ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
                        // Each child is sized from its current measured size, truncated to int:
                        // 300 px × 1.1 gives 330.
                        childLayoutParams.width = (int) ((float) child.getWidth() * mScale);
                        childLayoutParams.height = (int) ((float) child.getHeight() * mScale);
                        child.setLayoutParams(childLayoutParams);
                    }
                }

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) ((float) view.getWidth() * mScale);
                layoutParams.height = (int) ((float) view.getHeight() * mScale);
                view.setLayoutParams(layoutParams);

                // The window size scales from the stored params rather than the view's measured
                // size, and updateViewLayout applies it to the overlay.
                mWindowLayoutParams.width = (int) ((float) mWindowLayoutParams.width * mScale);
                mWindowLayoutParams.height = (int) ((float) mWindowLayoutParams.height * mScale);
                manager.updateViewLayout(rootView, mWindowLayoutParams);
                // The applied factor is now part of the current size.
                mScale = 1f;
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Touch handling for one floating view: drag moves the window, a small-movement lift clicks
     * rootView, and pinch events feed mScaleDetector.
     */
    private void setAutoMovable(View view, View rootView, final WindowManager.LayoutParams params, final WindowManager manager) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Two-pointer events reach the detector first; only when it does not consume them
                // do they fall through to the action switch.
                if (event.getPointerCount() == 2) {
                    currentTouchMode = TOUCH_TWO;
                    if (mScaleDetector != null) {
                        if (mScaleDetector.onTouchEvent(event))
                            return true;
                    }
                }
                boolean isClick = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartX = event.getX();
                        mStartY = event.getY();
                        mRawX = event.getRawX();
                        mRawY = event.getRawY();
                        currentTouchMode = TOUCH_ONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (currentTouchMode == TOUCH_ONE) {
                            updatePosition(rootView, event, params, manager);
                            return true;
                        } else {
                            return false;
                        }
                    case MotionEvent.ACTION_POINTER_DOWN:
                        currentTouchMode = TOUCH_TWO;
                        break;
                    case MotionEvent.ACTION_UP:
                        // isClick becomes true once movement reaches 10 px on either axis; then no
                        // click fires and the event is reported handled. A 4 px wobble stays under
                        // the threshold and clicks rootView.
                        float absX = Math.abs(event.getRawX() - mRawX);
                        float absY = Math.abs(event.getRawY() - mRawY);
                        float tS = 10.0f;
                        if (absX >= tS || absY >= tS) {
                            isClick = true;
                        }
                        if (currentTouchMode != TOUCH_TWO && !isClick) {
                            rootView.performClick();
                        }
                        // Resets the pending factor at the end of every gesture.
                        mScale = 1f;
                        return isClick;
                    default:
                        return false;
                }
                mScale = 1f;
                return false;
            }
        });
    }

    private void updatePosition(View view, MotionEvent event, WindowManager.LayoutParams params, WindowManager manager) {
        // With START|TOP gravity these are offsets from the screen's top-left. Example: raw (500,
        // 900) with start (40, 60) gives x 460 and y 900 − 60 − 75 = 765.
        params.x = (int) event.getRawX() - (int) mStartX;
        params.y = (int) (event.getRawY() - mStartY) - 75;

        manager.updateViewLayout(view, params);
    }

    public @Nullable
    ViewGroup createFloatViewGroup(Context mContext, @LayoutRes int layoutId, @IdRes int rootViewId) {
        // Returns null when no WindowManager is available.
        if (manager == null) {
            return null;
        }
        mWindowLayoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY requires the draw-over-other-apps permission; NOT_FOCUSABLE and
        // NOT_TOUCH_MODAL let keys and touches outside the window reach the app underneath.
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mWindowLayoutParams.width = mInitWidth;
        mWindowLayoutParams.height = mInitHeight;
        LayoutInflater inflater = LayoutInflater.from(mContext.getApplicationContext());

        // Inflated without a parent, so the window params alone decide its size.
        ViewGroup rootView = (ViewGroup) inflater.inflate(layoutId, null);
        manager.addView(rootView, mWindowLayoutParams);

        // Falls back to the root when the id is not found; gestures attach to this view.
        View view = rootView.findViewById(rootViewId);
        if (view == null) {
            view = rootView;
        }

        // Stored in a field so the touch listener can feed it events.
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleFloatViewClass(view, rootView));
        setAutoMovable(view, rootView, mWindowLayoutParams, manager);

        return rootView;
    }

    /**
     * Removes a root previously added through createFloatViewGroup; the context argument is not
     * used.
     */
    public void removeFloatViewGroup(Context mContext, ViewGroup rootView) {
        if (manager == null) {
            return;
        }
        manager.removeView(rootView);
    }
}
