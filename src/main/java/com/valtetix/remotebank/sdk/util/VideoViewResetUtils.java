/*
 * Resizes a view to either a fixed small window or the full screen and then, after a delay, runs
 * follow-up work on it. updatePptImg uses this to show the session's current slide bitmap in a
 * PhotoView.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.ui.widget.photoview.PhotoView;

public class VideoViewResetUtils {

    public static void postView(Context context,boolean isTinyWindow, View view, int time, Runnable runnable) {
        int width;
        int height;
        // The small window is 110 by 220 dp converted to pixels; otherwise the view takes the full
        // screen width and height, as RelativeLayout parameters.
        if (isTinyWindow) {
            width = NavigationBarUtils.dp2px(context,110);
            height = NavigationBarUtils.dp2px(context,220);
        } else {
            width = NavigationBarUtils.getScreenWidth(context);
            height = NavigationBarUtils.getScreenHeight(context);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        view.setLayoutParams(params);
        if (runnable!=null){
            view.postDelayed(runnable, time);
        }
    }

    public static void updatePptImg(final Context context,boolean isTinywindow, final PhotoView view, int time) {
        // The bitmap is read now, so the delayed task shows this one even if the session's changes
        // meanwhile; a hidden view or missing bitmap does nothing.
        final Bitmap pptBitmap = SessionController.getSharedInstance().getSession().getPptBitmap();
        if (view.getVisibility()== View.VISIBLE&&null!=pptBitmap){
            postView(context,isTinywindow, view, time, new Runnable() {
                @Override
                public void run() {
                    view.setImageDrawable(new BitmapDrawable(context.getResources(),pptBitmap));
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
        }
    }

}
