/*
 * Shows a short, centered toast built from a custom layout with an optional icon and the given
 * text. The toast is returned so the caller can cancel it.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.valtetix.remotebank.sdk.R;

public class ToastUtils {

    public static Toast showToastFree(Context context, String testStr, @DrawableRes int res) {
        Toast toast = Toast.makeText(context, testStr, Toast.LENGTH_SHORT);
        //setting view for Toast
        LinearLayout toastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_toast_view, null);
        ImageView imageView = (ImageView) toastView.findViewById(R.id.toast_iv);
        // Passing -1 hides the icon; any other value is used as a drawable resource id.
        if (res == -1) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(res);
        }
        ((TextView) toastView.findViewById(R.id.toast_tv)).setText(testStr);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The custom view replaces the default one built by makeText, which is why the text is
        // also set on the layout's own text view.
        toast.setView(toastView);
        toast.show();
        return toast;
    }

}
