/*
 * A ConstraintLayout that holds a MoveRecyclerView reference, a click listener, a list position
 * and two timestamps, all set from outside.
 */
package com.valtetix.remotebank.sdk.ui.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MoveConstraintLayout extends ConstraintLayout {
    /**
     * These fields are only written by the setters below; nothing in this class reads them.
     */
    public MoveRecyclerView view;
    public long startTime = 0;
    public long endTime = 0;
    public View.OnClickListener onClickListener;
    public int position=0;


    public void setCustomTextView(MoveRecyclerView v) {
        this.view = v;
    }

    public void setPosition(int p){
        position=p;
    }

    public void setOnClickLister(OnClickListener l) {
        this.onClickListener = l;
    }


    public MoveConstraintLayout(Context context) {
        super(context);
    }

    public MoveConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
