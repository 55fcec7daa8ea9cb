/*
 * Modal loading dialog built in code: onCreate creates a vertical, centered LinearLayout holding
 * one 80dp square ImageView, loads a GIF resource into it with Glide, and sets that layout as the
 * content. The context passed to the constructor is kept for the dp conversion and for Glide, and
 * touches outside the dialog do not close it.
 */
package com.zx.inmotion_sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zx.inmotion_sdk.R;

public class CustomProgressDialog extends Dialog {
    AnimationDrawable animation;
    private Context context = null;

    public CustomProgressDialog(Context context) {
        super(context, R.style.progress_dialog);
        this.context = context;

    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before the int cast to round to
     * nearest, e.g. 3dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5 instead of the truncated 4;
     * 80dp at density 2.0 gives 160.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams linearParams;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        ImageView loadingImageView = new ImageView(getContext());

        linearParams = new ViewGroup.LayoutParams(dip2px(context, 80f), dip2px(context, 80f));
        loadingImageView.setLayoutParams(linearParams);

        // Glide loads and plays the GIF on its own, asynchronously, with the constructor's
        // context, so the view can be blank for a moment.
        Glide.with(context).asGif().load(R.mipmap.inmotion_loading).into(loadingImageView);

        ll.addView(loadingImageView);

        // The background is cast and started only if one exists; the null check keeps start() from
        // running when the view has no background drawable.
        animation = (AnimationDrawable) loadingImageView.getBackground();
        if (animation != null) {
            animation.start();
        }

        setContentView(ll);

        // Touches outside do not dismiss the dialog; cancelling with the back key is not turned
        // off here.
        setCanceledOnTouchOutside(false);
    }
}
