/*
 * Lets the user drag this layout with one finger while keeping it inside its parent.
 * onInterceptTouchEvent claims each gesture at ACTION_DOWN, so the rest of the gesture reaches
 * onTouchEvent, which moves the view by the raw screen offset since the last recorded point. Both
 * methods share mLastX, mLastY and mIsBeingDragged, and a move only counts as a drag past a 5
 * pixel threshold. Each new position is also written into FrameLayout margins so that a later
 * layout pass keeps it.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class MoveLayout extends ConstraintLayout {
    /**
     * Last raw screen coordinates, set at ACTION_DOWN and after each drag step; onTouchEvent
     * measures its offsets from here.
     */
    public int mLastX;
    public int mLastY;
    public FrameLayout.LayoutParams params;
    public boolean mIsBeingDragged;
    public String TAG = MoveLayout.class.getSimpleName();
    public MoveLayout(@NonNull Context context) {
        super(context);
    }

    public MoveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Raw coordinates are used rather than view-local ones, so the distance does not shift as the
     * view moves. Example: down at (100,100) and an event at (104,106) give dx 4 and dy 6, and 6 >
     * 5 makes it a drag.
     */
    private boolean checkCanDrag(MotionEvent ev) {

        int dy = Math.abs((int) ev.getRawY() - mLastY);
        int dx = Math.abs((int) ev.getRawX() - mLastX);
        return dx > 5 || dy > 5;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = (int) ev.getRawY();
                mLastX = (int) ev.getRawX();

                break;

            case MotionEvent.ACTION_MOVE:
                // The previous value lets the first event that crosses the threshold be told apart
                // from later ones; that first event returns false below, so it is not intercepted.
                boolean preCanInterceptDrag = mIsBeingDragged;
                mIsBeingDragged = checkCanDrag(ev);
                // 如果可以拦截拖拽事件，我们需要阻止父控件拦截事件
                if (mIsBeingDragged) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!preCanInterceptDrag && mIsBeingDragged) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // 释放所有拖拽状态
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_UP:
                // 释放所有拖拽状态
                mIsBeingDragged = false;
                break;

            default:
                break;
        }

        // Returning true for ACTION_DOWN sends the rest of the gesture to this view's onTouchEvent
        // instead of to its children.
        return mIsBeingDragged || ev.getAction()== MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        ViewGroup viewGroup = (ViewGroup) this.getParent();
        final int parentWidth = viewGroup.getWidth();
        final int parentHeight = viewGroup.getHeight();

        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        // Example: last point (300,400) and now (320,390) give offsets 20 and -10, and all four
        // edges shift by those amounts.
        final int offSetX = rawX - mLastX;
        final int offSetY = rawY - mLastY;

        int left = getLeft() + offSetX;
        int top = getTop() + offSetY;
        int right = getRight() + offSetX;
        int bottom = getBottom() + offSetY;
        // The cast expects the parent to give this view FrameLayout.LayoutParams.
        params = (FrameLayout.LayoutParams) getLayoutParams();

        int action = event.getActionMasked();
        // 后续移动的过程中的action类型全部是ACTION_MOVE
        switch (action) {
            // 用户按下的时候，将按下的坐标设置为最后的坐标值
            case MotionEvent.ACTION_DOWN:
                mLastX = rawX;
                mLastY = rawY;
                // mLastX and mLastY were just set to this event's point, so the distance is zero
                // and the gesture starts as not dragging.
                mIsBeingDragged = checkCanDrag(event);
                setClickable(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkCanDrag(event)) {
                    mIsBeingDragged = true;
                    // 此处是阻止父类控件对事件的拦截，如果父类拦截了事件，则不会执行移动逻辑
                    getParent().requestDisallowInterceptTouchEvent(true);

                    // 如果我们最后的坐标的位置不是[0,0]，则进行移动控件操作
                    // 防止刚按下的时候，会进行跳动
                    if (mLastX != 0 && mLastY != 0) {

                        // 防止滑出屏幕,对四个边界的坐标进行过滤
                        if (left < 0) {
                            left = 0;
                        }

                        // 防止滑出屏幕
                        if (left > parentWidth - getWidth()) {
                            left = parentWidth - getWidth();
                        }

                        // 防止滑出屏幕
                        if (top < 0) {
                            top = 0;
                        }

                        // 防止滑出屏幕
                        if (top > parentHeight - getHeight()) {
                            top = parentHeight - getHeight();
                        }

                        // Right and bottom are clamped the same way as left and top. Example:
                        // parent 1000 wide, view 200 wide, left -30 and right 170 become left 0
                        // and right 200, which keeps the width.
                        if (right < getWidth()) {
                            right = getWidth();
                        }
                        if (right > parentWidth) {
                            right = parentWidth;
                        }

                        if (bottom < getHeight()) {
                            bottom = getHeight();
                        }
                        if (bottom > parentHeight) {
                            bottom = parentHeight;
                        }
                        StringBuilder stringBuilder = new StringBuilder()
                                .append("left:").append(left)
                                .append("_top:").append(top)
                                .append("_right：").append(right)
                                .append("_bottom:").append(bottom)
                                .append("_mLastX:").append(mLastX)
                                .append("_mLastY:").append(mLastY)
                                .append("_x:").append(rawX)
                                .append("_y:").append(rawY)
                                .append("_offSetX:").append(offSetX)
                                .append("_offSetY:").append(offSetY)
                                .append("_getLeft:").append(getLeft())
                                .append("_getRight:").append(getRight());
                        // 移动布局
                        layout(left, top, right, bottom);
                    }
                    // These are updated only after a step past the threshold, so small moves add
                    // up until one axis exceeds 5 pixels.
                    mLastX = rawX;
                    mLastY = rawY;
                }
                break;

            case MotionEvent.ACTION_UP:
                // After a drag the view is made non-clickable, so super.onTouchEvent won't treat
                // the release as a click. mIsBeingDragged is set once any MOVE in the gesture dragged.
                setClickable(!mIsBeingDragged);
                return super.onTouchEvent(event) || mIsBeingDragged || action==MotionEvent.ACTION_DOWN;

            case MotionEvent.ACTION_CANCEL:
                // 释放所有拖拽状态
                mIsBeingDragged = false;
                return super.onTouchEvent(event) || mIsBeingDragged || action==MotionEvent.ACTION_DOWN;
            default:
                return super.onTouchEvent(event) || mIsBeingDragged || action==MotionEvent.ACTION_DOWN;
        }

        // The margins copy the position that layout() just set. Example: parent 1000 wide, left
        // 300 and width 200 give a right margin of 500. Moves below the threshold also reach this
        // line, with the position unchanged.
        params.setMargins(getLeft(), getTop(), parentWidth - (getLeft() + getWidth()), parentHeight - (getTop() + getHeight()));
        //更新位置
        setLayoutParams(params);

        return super.onTouchEvent(event) || mIsBeingDragged || action==MotionEvent.ACTION_DOWN;
    }
}
