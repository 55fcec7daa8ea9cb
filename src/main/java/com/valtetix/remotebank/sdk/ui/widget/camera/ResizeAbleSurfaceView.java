/*
 * SurfaceView whose measured size can be pinned from code. resize stores a width and height, fixes
 * the surface buffer to that size and requests a new layout. From then on, onMeasure reports
 * exactly those values instead of using the parent's measure specs.
 */
package com.valtetix.remotebank.sdk.ui.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ResizeAbleSurfaceView extends SurfaceView {

    public int mWidth = -1;
    public int mHeight = -1;

    public  ResizeAbleSurfaceView(Context context){
        super(context);
    }

    public  ResizeAbleSurfaceView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // -1 means unset, and both values must be set; if either is still -1, normal measuring
        // applies.
        if(-1!=mWidth&&-1!=mHeight){
            setMeasuredDimension(mWidth,mHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }


    public void resize(int width,int height){
        mWidth=width;
        mHeight=height;
        getHolder().setFixedSize(mWidth, mHeight);
        requestLayout();
        invalidate();
    }


}
