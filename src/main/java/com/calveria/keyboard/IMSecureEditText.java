/*
 * Hosts a secure-keyboard edit text inside an activity's decor view so that a web page can drive
 * it. showkeyboard inflates one, attaches it hidden to the decor view, sends it a synthetic touch
 * and registers it as its own text watcher. closekeyboard and isShowKeyboard find it again through
 * the id R.id.pin. Every text change goes to the callback's valueChange, and key code -4 reports
 * the final text through onInput and detaches the view. The private superclass fields
 * "mKeyboardWindow" and "mDecorView" are read by reflection to dismiss or resize the keyboard
 * popup, and onKey and onTouchEvent use the activity that showkeyboard stores in mcontext.
 */
package com.calveria.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galtenex.widget.securekeyboard.SecureEditText;
import com.calveria.R;

import java.lang.reflect.Field;

/**
 * <p>
 * IMSecureEditText class.
 * </p>
 */
public class IMSecureEditText extends SecureEditText implements TextWatcher {

    /**
     * Activity whose decor view holds this view; set only by showkeyboard and read when the view
     * detaches itself or resizes the popup.
     */
    private Activity mcontext;

    /**
     * <p>
     * Constructor for IMSecureEditText.
     * </p>
     *
     * @param context
     *            a {@link Context} object.
     */
    public IMSecureEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public IMSecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * <p>
     * closekeyboard.
     * </p>
     *
     */
    public static void closekeyboard(Activity context) {
        // With no activity there is no decor view to search, so nothing is closed.
        if (context == null)
            return;
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
        IMSecureEditText myview = (IMSecureEditText) decorView
                .findViewById(R.id.pin);

        // Each step has its own catch, so a missing view or field in the first step does not stop
        // the removal in the second.
        try {
            PopupWindow sKeyBoard = (PopupWindow) getFieldValue(myview, "mKeyboardWindow");
            sKeyBoard.dismiss();
        } catch (Exception e) {

        }
        try {
            decorView.removeView(myview);
        } catch (Exception e) {

        }

    }

    /**
     * Walks from the runtime class up through its superclasses, stopping before Object, and
     * returns the first declared field with that name, which lets private fields of SecureEditText
     * be found from a subclass instance; returns null when no class declares it.
     */
    private static Field getDeclaredField(Object object, String fieldName) {
        Field field = null;

        Class clazz = object.getClass();

        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                // 这里甚么都不能抛出去。
            }
        }

        return null;
    }

    /**
     * If no class declares the field, the lookup returns null and setAccessible throws; both
     * callers wrap this call in a try.
     */
    private static Object getFieldValue(Object obj, String name) {
        Object value = null;
        Field field = null;

        field = getDeclaredField(obj, name);
        field.setAccessible(true);

        try {
            value = field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * <p>
     * getRealHeight.
     * </p>
     *
     * @param v
     *            a {@link View} object.
     * @return a int.
     */
    public static int getRealHeight(View v) {
        int result;
        int h;

        // A view that was never attached may have no layout params, so it is measured as
        // match-parent width and wrap-content height.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is resolved against a parent spec of 0, that is, unspecified with size 0.
        int w = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        h = params.height;
        // Only a positive height is fixed; MATCH_PARENT and WRAP_CONTENT are negative constants
        // and fall to UNSPECIFIED, so the content decides. For example, a height of 300 gives an
        // exact 300, while WRAP_CONTENT gives the content's own height.
        if (h > 0) {
            h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        } else {
            h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        v.measure(w, h);
        result = v.getMeasuredHeight();
        return result;
    }

    /**
     * <p>
     * isShowKeyboard.
     * </p>
     *
     * @return return true if keyboard is showing, otherwise return false
     */
    public static boolean isShowKeyboard(Activity context) {
        if (context == null)
            return false;
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
        IMSecureEditText myview = (IMSecureEditText) decorView
                .findViewById(R.id.pin);
        // The keyboard counts as shown whenever a view with id pin is present in the decor view,
        // visible or not.
        return myview == null ? false : true;
    }

    /**
     * <p>
     * showkeyboard.
     * </p>
     *
     */
    public static void showkeyboard(Activity context, int layoutId,
            final IMSecureInputCallback callback) {

        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();

        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        IMSecureEditText customKeypad = (IMSecureEditText) LayoutInflater
                .from(context).inflate(layoutId, null);
        // The view is kept GONE so that only the keyboard popup appears, not the field itself.
        customKeypad.setVisibility(View.GONE);
        customKeypad.setBackgroundColor(Color.CYAN);
        // The text is cleared before the watcher is attached below, so this call does not reach
        // valueChange.
        customKeypad.setText("");
        customKeypad.setLayoutParams(wrap);
        customKeypad.mcontext = context;
        decorView.addView(customKeypad);

        long mt = SystemClock.uptimeMillis();
        // Builds a MotionEvent with action 1 (ACTION_UP) at (0, 0), timed 100 ms after its down
        // time, and feeds it to the new view as if it had been tapped.
        MotionEvent e = MotionEvent.obtain(mt,
                100L + SystemClock.uptimeMillis(), 1, 0f,
                0f, 0);

        customKeypad.dispatchTouchEvent(e);
        // The callback and watcher are attached only after the synthetic touch.
        customKeypad.inputCallback = callback;
        customKeypad.addTextChangedListener(customKeypad);

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports the whole current text after each edit, not just the changed range.
        if (inputCallback != null)
            inputCallback.valueChange(getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onKey(int keyCode, int[] keyCodes) {
        // On key code -4 the final text is reported first and the view then removes itself from
        // the decor view, which makes isShowKeyboard return false afterwards.
        if (keyCode == -4) {
            if (inputCallback != null)
                inputCallback.onInput(getText().toString());
            try {
                ViewGroup decorView = (ViewGroup) mcontext.getWindow()
                        .getDecorView();
                decorView.removeView(this);
            } catch (Exception e) {

            }
        }
        // The superclass still handles every key, including -4 after removal.
        super.onKey(keyCode, keyCodes);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Stays null for views not created through showkeyboard, which is why both users check it.
     */
    private IMSecureInputCallback inputCallback;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After the normal touch handling, the popup (field "mKeyboardWindow") is resized against
        // the decor view (field "mDecorView") using the measured height plus SecureEditText.c.
        // Any failure is printed and the touch result is still returned.
        boolean result = super.onTouchEvent(event);
        try {
            PopupWindow sKeyBoard = (PopupWindow) getFieldValue(this, "mKeyboardWindow");
            View mediatorView = (View) getFieldValue(this, "mDecorView");
            // The height is measured again on every touch, so the popup follows its content; for
            // example, content of 600 px with a bottom bar of 100 px gives an update to 700 px.
            int height = getRealHeight(sKeyBoard.getContentView());
            sKeyBoard.update(mediatorView, ViewGroup.LayoutParams.MATCH_PARENT,
                    height + SecureEditText.getBottomBarHeight(mcontext));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * onInput receives the text once, when key code -4 is pressed; valueChange receives it after
     * every change.
     */
    public interface IMSecureInputCallback {
        void onInput(String input);

        void valueChange(String input);
    }
}
