/*
 * The back button finishes its screen only when the bar was built with an Activity context.
 */
package com.alipay.mobile.antui.basic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the framework UI kit's title bar: a back button that closes its screen, and a title. */
public class AUTitleBar extends LinearLayout {
    private final ImageButton backButton;
    private final TextView titleText;

    public AUTitleBar(final Context context) {
        super(context);
        backButton = new ImageButton(context);
        backButton.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        titleText = new TextView(context);
        addView(backButton);
        addView(titleText);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setBackBtnInfo(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }
}
