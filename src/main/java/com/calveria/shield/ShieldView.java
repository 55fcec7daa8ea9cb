/*
 * Builds a full-screen overlay from the given strings and attaches it to the activity's decor
 * view. Button taps go to one callback as codes 0, 1 and 2. A null string leaves out its row. A
 * static weak reference records the activity that most recently received an overlay.
 */
package com.calveria.shield;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Full-screen warning laid over the activity's window for one shield detection: title, subtitle,
 * the list of apps found, the message with its code, a tips line that opens support (button 2),
 * the first button (0) and the optional second one (1), which closes the warning.
 */
public class ShieldView extends FrameLayout {

    public interface ShieldViewClick {
        void onClick(int button);
    }

    /**
     * Holds the activity of the latest overlay weakly, so the activity can still be collected; it
     * yields null before any overlay is shown.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    public String mIDStr = null;
    private ShieldViewClick clickCallback;

    private ShieldView(Activity activity) {
        super(activity);
    }

    /**
     * Returns the activity the last overlay was attached to, or null once it is collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Rows are added in order title, msg, menu, model, serialNo, then btn and btn2; with btn2 null
     * there is no button that closes the overlay.
     */
    public static ShieldView initShieldView(Activity activity, String title, String msg, String menu, String model,
                                            String serialNo, String btn, String btn2, String error, ShieldViewClick click) {
        ShieldView view = new ShieldView(activity);
        view.clickCallback = click;
        view.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so taps do not reach the views beneath the overlay.
        view.setClickable(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(48, 96, 48, 48);
        view.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addText(content, title, 22, Color.BLACK);
        view.addText(content, msg, 16, Color.DKGRAY);
        view.addText(content, menu, 16, Color.DKGRAY);
        view.addText(content, model, 14, Color.DKGRAY);
        TextView tips = view.addText(content, serialNo, 14, Color.BLUE);
        // addText returns null when serialNo is null, so the support listener is attached only
        // when that row exists.
        if (tips != null) {
            tips.setOnClickListener(v -> view.click(2));
        }
        view.addButton(content, btn, 0);
        view.addButton(content, btn2, 1);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This is set after attaching, so getCurrentActivity points at the activity now showing
        // this overlay.
        currentActivity = new WeakReference<>(activity);
        return view;
    }

    private TextView addText(LinearLayout content, String text, int sizeSp, int color) {
        if (text == null) {
            return null;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setPadding(0, 16, 0, 16);
        content.addView(textView);
        return textView;
    }

    private void addButton(LinearLayout content, String label, int button) {
        if (label == null) {
            return;
        }
        Button view = new Button(getContext());
        view.setText(label);
        view.setOnClickListener(v -> {
            click(button);
            // Only button 1 removes the overlay, and only after the callback has run; button 0
            // leaves it shown.
            if (button == 1) {
                removeSelf();
            }
        });
        content.addView(view);
    }

    /**
     * With no callback set, taps do nothing apart from button 1 closing the overlay.
     */
    private void click(int button) {
        if (clickCallback != null) {
            clickCallback.onClick(button);
        }
    }

    public void setClickCallback(ShieldViewClick click) {
        clickCallback = click;
    }

    /**
     * This does nothing when the view has no ViewGroup parent, so repeated calls are harmless.
     */
    public void removeSelf() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
