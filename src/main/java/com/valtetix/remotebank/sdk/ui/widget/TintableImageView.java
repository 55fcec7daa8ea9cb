/*
 * Keeps the colour filter in step with the view's drawable state: setTint stores the list and
 * applies it at once, and drawableStateChanged reapplies it whenever the state changes.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose icon is tinted with a colour list that follows the view's state (pressed,
 * disabled...).
 */
public class TintableImageView extends AppCompatImageView {
    public ColorStateList mTint;

    public TintableImageView(@NonNull Context context) {
        super(context);
    }

    public TintableImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTint(ColorStateList tint) {
        mTint = tint;
        updateTint();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }

    public void updateTint() {
        // Without a tint list any colour filter is cleared, which is also what happens for calls
        // made before setTint.
        if (mTint == null) {
            clearColorFilter();
            return;
        }
        // SRC_IN keeps the icon's shape and paints it in one colour; states the list does not
        // cover use its default colour.
        setColorFilter(mTint.getColorForState(getDrawableState(), mTint.getDefaultColor()), PorterDuff.Mode.SRC_IN);
    }
}
