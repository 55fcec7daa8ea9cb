package com.galtenex.widget.securekeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view inside the secure keyboard's popup (layout mykeyboardview). It knows the
 * context of the field it types into.
 */
public class SecureKeyboardView extends KeyboardView {

    private Context context;

    public SecureKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecureKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
