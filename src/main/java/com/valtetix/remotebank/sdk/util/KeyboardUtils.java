/*
 * Shows and hides the soft keyboard through InputMethodManager and watches the window's visible
 * frame to report changes in keyboard height. focusAndPresentKeyboard first makes an EditText
 * focusable and focused, because showSoftInput acts on a view that holds input focus. hideInput
 * uses the window token of the activity's decor view rather than a given view.
 */
package com.valtetix.remotebank.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

public final class KeyboardUtils {
    /**
     * 隐藏键盘
     */
    public static void dismissKeyboard(@Nullable Context context, View focusView) {
        if (context == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        // focusView must not be null, since its window token is read without a check.
        inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
    //自动显示键盘
    public static void focusAndPresentKeyboard(@Nullable Context context, EditText editText){
        // Both focus flags are set first because requestFocus does nothing on a view that cannot
        // take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求获得焦点
        editText.requestFocus();
        presentKeyboard(context,editText);
    }

    /**
     * 显示键盘
     */
    public static void presentKeyboard(@Nullable Context context, View focusView) {
        if (context == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        inputMethodManager.showSoftInput(focusView,0);
    }

    /**
     * 隐藏键盘
     */
    public static void hideInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the decor view exists, and then nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface OnSoftKeyboardChangeListener {
        void onKeyBoardChange(int softKeyboardHeight, boolean visible);
    }

    /**
     * 监听输入法状态
     */
    public static void observeSoftKeyboard(@Nullable Activity activity, final OnSoftKeyboardChangeListener listener) {

        if (activity == null) return;
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so that the first layout pass normally produces a report.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom;
                int height = decorView.getHeight();
                // The keyboard height is the decor height minus the bottom of the visible frame.
                // For example, a height of 2000 with a bottom of 1200 gives 800.
                int keyboardHeight = height - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) {
                    // The keyboard counts as hidden when more than 80% of the height is visible.
                    // In the example above, 1200/2000 = 0.6, so it is reported as visible; a
                    // bottom of 1900 gives 0.95 and is reported as hidden.
                    boolean hide = (double) displayHeight / height > 0.8;
                    listener.onKeyBoardChange(keyboardHeight, !hide);
                }
                // The listener stays registered and reports again after every later layout pass in
                // which the computed height changes.
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }
}
