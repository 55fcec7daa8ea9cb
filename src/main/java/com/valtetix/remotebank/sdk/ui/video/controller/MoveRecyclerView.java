/*
 * A RecyclerView that the user can drag around inside its parent. A touch that never moves 10
 * pixels counts as a tap and is reported, through OnAdapterClickLister, as a click on whichever
 * visible item lies under the finger. During a drag the view is moved with layout(). Its position
 * is then written back as RelativeLayout margins, so later layout passes keep it in place. The
 * parent must be a ViewGroup and the layout params must be RelativeLayout.LayoutParams, or the
 * casts in dragTouch fail.
 */
package com.valtetix.remotebank.sdk.ui.video.controller;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtetix.remotebank.sdk.ui.video.adapter.ParticipantsAdapter;

/**
 * 自定义可拖拽移动RecycleView
 */
public class MoveRecyclerView extends RecyclerView {
    public static final String TAG = "MoveRecyclerView";
    /**
     * Raw screen coordinates of the previous touch event.
     */
    public int mLastX, mLastY;//记录上次移动坐标
    /**
     * mLastMarginRect holds the left, top, right and bottom margins after the last finished drag;
     * hitSurfaceRect is a reused scratch rectangle for hit tests.
     */
    public Rect mLastMarginRect, hitSurfaceRect;//记录上次RelativeLayout layout坐标
    public long startTime = 0;
    public long endTime = 0;
    public OnAdapterClickLister onClickListener;
    public RelativeLayout.LayoutParams params;
    public boolean isMoving;
    private boolean mDragged;
    public ParticipantsAdapter adapter;
    public int mPosition;

    public MoveRecyclerView(@NonNull Context context) {
        super(context);
        mLastMarginRect = new Rect();
        isMoving = false;
    }

    public MoveRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLastMarginRect = new Rect();
        isMoving = false;
    }

    public MoveRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLastMarginRect = new Rect();
        isMoving = false;
    }

    /**
     * Maps each visible adapter position to a child index by subtracting the first visible
     * position, then reports the first item whose hit rect contains the touch. onClickListener
     * must be set whenever an item is hit.
     */
    private boolean isTouchOnSurface(MotionEvent ev,LinearLayoutManager manager){
        if (manager==null) return false;
         int position=manager.findFirstVisibleItemPosition();
         int first=position;
         int last=manager.findLastVisibleItemPosition();
         while (position<=last){
             View item=manager.getChildAt(position-first);
             if (hitSurfaceRect == null) {
                 hitSurfaceRect = new Rect();
             }
             if (item!=null){
                 item.getHitRect(hitSurfaceRect);
                 if (hitSurfaceRect.contains((int) ev.getX(), (int) ev.getY())) {
                     onClickListener.onAdapterClick(position);
                     return true;
                 }
             }
             position++;
         }
         return false;
    }


    /**
     * Returns true to keep receiving the gesture for DOWN and MOVE. On UP it returns false after a
     * drag, and also after a tap that lands on an item.
     */
    public boolean dragTouch(MotionEvent ev){
        //父控件布局宽高
        int parentWidth = ((ViewGroup) getParent()).getWidth();
        int parentHeight = ((ViewGroup) getParent()).getHeight();
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                endTime = 0;
                mDragged = false;
                mLastX = x;
                mLastY = y;
                // Stops ancestors from intercepting, so the move events of a drag reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through to the move handling
            case MotionEvent.ACTION_MOVE:
                // The 10-pixel threshold is checked against the previous event. mDragged stays
                // true once any step exceeds it, so ACTION_UP judges tap versus drag over the
                // whole gesture.
                if (Math.abs(x - mLastX) < 10 && Math.abs(y - mLastY) < 10) {
                    isMoving = false;
                } else {
                    isMoving = true;
                    mDragged = true;
                }
                if (isMoving && mLastX != 0 && mLastY != 0) {
                    int dx = x - mLastX;
                    int dy = y - mLastY;
                    // Clamps the new bounds inside the parent: with parent width 1000, view width
                    // 200, left 900 and dx 50, l becomes 800 and r, which would be 1150, becomes
                    // 1000.
                    int l = getLeft() + dx;
                    if (l < 0) {
                        l = 0;
                    }
                    if (l > parentWidth - getWidth()) {
                        l = parentWidth - getWidth();
                    }
                    int t = getTop() + dy;
                    if (t < 0) {
                        t = 0;
                    }
                    if (t > parentHeight - getHeight()) {
                        t = parentHeight - getHeight();
                    }
                    int r = getRight() + dx;
                    if (r < getWidth()) {
                        r = getWidth();
                    }
                    if (r > parentWidth) {
                        r = parentWidth;
                    }
                    int b = getBottom() + dy;
                    if (b < getHeight()) {
                        b = getHeight();
                    }
                    if (b > parentHeight) {
                        b = parentHeight;
                    }
                    this.layout(l, t, r, b);
                }
                mLastX = x;
                mLastY = y;
                if (isMoving) {
                    // Margins are stored so that a later layout pass places the view where it was
                    // dragged; the right margin is parentWidth minus (left + width).
                    params.setMargins(getLeft(), getTop(), parentWidth - (getLeft() + getWidth()), parentHeight - (getTop() + getHeight()));
                    this.setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 如果发生了位置改变
                getParent().requestDisallowInterceptTouchEvent(false);
                isMoving = mDragged;
                if (!isMoving) {
                   // A tap that hits an item triggers the listener and returns false; a tap on
                   // empty space returns true.
                   return !isTouchOnSurface(ev, (LinearLayoutManager) getLayoutManager());
                }
                if (isMoving) {
                    params.setMargins(getLeft(), getTop(), parentWidth - (getLeft() + getWidth()), parentHeight - (getTop() + getHeight()));
                    this.setLayoutParams(params);
                    // The final margins are kept for getLastMarginRect.
                    mLastMarginRect.set(getLeft(), getTop(), parentWidth - (getLeft() + getWidth()), parentHeight - (getTop() + getHeight()));
                }
                return false;
            default:
                // Cancel and other actions release the parent's interception and do not consume
                // the event.
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
        }
        return true;
    }

    public Rect getLastMarginRect() {
        return mLastMarginRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      if(dragTouch(event)){
          return true;
      }
       return false;
    }

    public interface  OnAdapterClickLister{
        void onAdapterClick(int position);
    }

    /**
     * Requires the adapter to be set already and to be a ParticipantsAdapter; item clicks reported
     * by the adapter then update mPosition.
     */
    public void setPosition(int p){
        mPosition=p;
        adapter= (ParticipantsAdapter) this.getAdapter();
        adapter.setOnItemClickListener(new ParticipantsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPosition=position;
            }
        });
    }


    public void setOnClickLister(OnAdapterClickLister l) {
        this.onClickListener = l;
    }


}
