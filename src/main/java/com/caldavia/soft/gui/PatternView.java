/*
 * Lets the user draw a pattern across the cells held by a PatternDrawer and reports the result to
 * a ReplyListener. onTouchEvent feeds touch positions to the drawer, which collects the selected
 * cells. On finger up or cancel, actionFinish checks the license and the minimum length, encrypts
 * the joined cell indices with a timestamp through AuthManager, and replies. A Handler clears the
 * drawing half a second later via PatternResetTask, and any new touch cancels that pending reset.
 */
package com.caldavia.soft.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.caldavia.soft.R;
import com.caldavia.soft.auth.AuthManager;
import com.caldavia.soft.common.AuthType;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.gui.pattern.PatternCell;
import com.caldavia.soft.gui.pattern.PatternDrawer;
import com.caldavia.soft.listener.ReplyListener;
import com.caldavia.soft.util.ViewUtils;

import java.util.ArrayList;

public class PatternView extends View {
    private float mWidth = 0;
    private float mHeight = 0;
    private ReplyListener mReplyListener;
    private boolean isFinish = false; // 手势未完毕
    /**
     * Handler() binds to the looper of the thread that constructs the view, which is where the
     * delayed reset runs.
     */
    final Handler handler = new Handler();
    final Runnable run = new PatternResetTask(this);

    final PatternDrawer mDrawer;

    private int mCircleColor = 0xff378fc9;
    private int mLineColor = 0xff378fc9;
    private int mPwdCountMin = 4;

    public PatternView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.pattern_view_styleable, defStyleAttr, 0);
        int n = ta.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);

            if (attr == R.styleable.pattern_view_styleable_m_circleColor) {
                mCircleColor = ta.getColor(attr, mCircleColor);
            } else if (attr == R.styleable.pattern_view_styleable_m_lineColor) {
                mLineColor = ta.getColor(attr, mLineColor);
            } else if (attr == R.styleable.pattern_view_styleable_m_pwdCountMin) {
                mPwdCountMin = ta.getInt(attr, mPwdCountMin);
            }
        }

        ta.recycle();
        // The drawer must exist before the two setters below, which pass the colors straight to
        // it.
        mDrawer = new PatternDrawer();
        setCircleColor(mCircleColor);
        setLineColor(mLineColor);
    }

    public Bundle comparePwd(byte[] encRefData, byte[] encInputData) {
        return AuthManager.getInstance().verifyResponses(2, encRefData, encInputData);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent p = getParent();

        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The drawer is sized lazily on the first draw, from the square size stored by onMeasure.
        if (!mDrawer.ready) {
            mDrawer.setSize(mWidth, mHeight);
        }

        mDrawer.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = ViewUtils.clampMeasureSize(widthMeasureSpec);
        mHeight = ViewUtils.clampMeasureSize(heightMeasureSpec);

        // to make the pattern view square we take the smaller of both dimensions.
        mHeight = mWidth = Math.min(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch cancels a pending reset, so a new gesture started within 500 ms is not
        // wiped.
        handler.removeCallbacks(run);
        mDrawer.setDrawingPath(false);

        PatternCell cell;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDrawer.clearSelection();
                cell = mDrawer.findCellAt(x, y); // the selected cell when starting the pattern.

                if (cell != null) {
                    // Selection is enabled only when the press starts on a cell. A press elsewhere
                    // leaves enabled as the last up or cancel set it, false, so later moves add
                    // nothing.
                    mDrawer.enabled = true;
                }

                isFinish = false;
                break;
            case MotionEvent.ACTION_MOVE:
                cell = mDrawer.onTouch(x, y); // the selected cell while moving.
                break;
            case MotionEvent.ACTION_UP:
                cell = mDrawer.findCellAt(x, y); // the selected cell when finishing the pattern.
                mDrawer.enabled = false;
                // DOWN resets isFinish to false, so the up or cancel that follows flips it to true
                // and triggers actionFinish once.
                isFinish = !isFinish;
                break;
            case MotionEvent.ACTION_CANCEL:
                cell = mDrawer.findCellAt(x, y);
                mDrawer.enabled = false;
                isFinish = !isFinish;
                break;
            default:
                cell = null;
                mDrawer.setDrawingPath(true);
                break;
        }

        // Only an unfinished gesture on an enabled drawer changes the selection. A cell in state 0
        // is marked 1 and appended, while state 2 draws the line to the finger.
        if (!isFinish && mDrawer.enabled && cell != null) {
            int i = mDrawer.cellState(cell);

            if (i == 2) {
                mDrawer.setDrawingPath(true);
                mDrawer.setTouchPosition(x, y);
            } else if (i == 0) {
                cell.state = 1;
                mDrawer.addCell(cell);
            }
        }

        if (isFinish) {
            actionFinish();
        }
        postInvalidate(); // to guarantee the invalidation within UI (main) thread.

        return true;
    }

    private void actionFinish() {
        // The finished pattern stays visible for 500 ms before PatternResetTask clears it.
        handler.postDelayed(run, 500);
        ArrayList list = mDrawer.getSelectedCells();

        if (mReplyListener != null) {
            Bundle bundle = null;

            if (!AuthManager.getInstance().isSuccessful()) {
                bundle = AuthManager.getInstance().buildResponse(AuthType.PATTERN, ErrorSource.CUSTOM, 1792);
                bundle.putString("rspMsg", "The license check fail or not setting.");
            }

            // These range checks run after the license check and can replace its response. Any
            // bundle set here is replied and ends the method.
            if (mPwdCountMin < 1) {
                bundle = AuthManager.getInstance().buildResponse(AuthType.PATTERN, ErrorSource.CUSTOM, 512);
            } else if (mPwdCountMin > 9) {
                bundle = AuthManager.getInstance().buildResponse(AuthType.PATTERN, ErrorSource.CUSTOM, 513);
            }

            if (bundle != null) {
                mReplyListener.reply(bundle);
                return;
            }
        }

        // A non-empty pattern shorter than the minimum gets code 514. An empty selection gets no
        // reply at all.
        if (list.size() < mPwdCountMin && list.size() > 0) {
            if (mReplyListener != null) {
                Bundle bundle = AuthManager.getInstance().buildResponse(AuthType.PATTERN, ErrorSource.CUSTOM, 514);
                mReplyListener.reply(bundle);
            }

            return;
        }

        if (list.size() >= mPwdCountMin) {
            StringBuilder builder = new StringBuilder();
            PatternCell cell;

            // Indices are appended in selection order, so cells with indices 0, 4 and 8 chosen in
            // that order give "048".
            for (int i = 0; i < list.size(); i++) {
                cell = (PatternCell) list.get(i);
                builder.append(cell.index);
            }

            if (mReplyListener != null) {
                Bundle bundle2 = new Bundle();
                // The 2 matches the type comparePwd passes to verifyResponses.
                bundle2.putString("authType", String.valueOf(2));
                bundle2.putString("pxd", builder.toString());
                bundle2.putLong("pv", System.currentTimeMillis());

                byte[] encData = null;

                // An encryption exception leaves encData null, which becomes code 256.
                try {
                    encData = AuthManager.getInstance().encryptBundle(bundle2);
                } catch (Exception e) {
                }

                AuthManager authManager = AuthManager.getInstance();
                Bundle bundle1;

                if (encData == null) {
                    bundle1 = authManager.buildResponse(AuthType.PATTERN, ErrorSource.CUSTOM, 256);
                } else {
                    bundle1 = authManager.buildResponse(AuthType.SUCCESS, ErrorSource.SUCCESS, 0);
                    bundle1.putByteArray("encPatternData", encData);
                }

                mReplyListener.reply(bundle1);
            }
        }
    }

    /**
     * The annotation only documents the range 1 to 9; actionFinish rejects values outside it at
     * finish time.
     */
    public void setPwdCountMin(@IntRange(from = 1, to = 9) int mPwdCountMin) {
        this.mPwdCountMin = mPwdCountMin;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        mDrawer.setNormalColor(mCircleColor);
        // The drawer's normal and primary colors both take the circle color.
        mDrawer.setPrimaryColor(mCircleColor);
    }

    public void setLineColor(int color) {
        mLineColor = color;
        mDrawer.setLineColor(mLineColor);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.mReplyListener = replyListener;
    }
}
