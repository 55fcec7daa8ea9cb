/*
 * A TextView that, on every setText, puts a typeface span from the FontsUtil singleton over each
 * character. ASCII letters and digits get the char span and every other character gets the Hans
 * span. The static isChinese, isEnglish and isNumber helpers test only the first character of
 * their argument; setText calls them with one-character substrings. The inner CustomTypefaceSpan
 * applies a given Typeface while measuring and drawing. It fakes bold or italic when the old paint
 * style has them and the new typeface does not.
 */
package cn.com.drabedor.commonlib.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.drabedor.commonlib.font.FontsUtil;

public class FixedFontTextView extends TextView {

    private static final String TAG = FixedFontTextView.class.getName();

    public FixedFontTextView(Context context) {
        super(context);
    }

    public FixedFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks only the Unicode block of the first char and throws StringIndexOutOfBoundsException
     * on an empty string. General punctuation and full-width forms also count, so "“" or a
     * full-width "Ａ" returns true.
     */
    public static boolean isChinese(String name) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(name.charAt(0));
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isEnglish(String name) {
        char firstChar = name.charAt(0);
        // Only ASCII A–Z and a–z count; an accented "é" or a full-width "Ａ" returns false.
        if ((firstChar >= 'A' && firstChar <= 'Z') || ((firstChar >= 'a' && firstChar <= 'z'))) {
            return true;
        }
        return false;
    }

    public static boolean isNumber(String name) {
        char firstChar = name.charAt(0);
        // ASCII digits only; a full-width "１" returns false, so setText gives it the Hans span.
        if (firstChar >= '0' && firstChar <= '9') {
            return true;
        }
        return false;
    }

    // Letters and digits get the character typeface, everything else the Hans typeface
    @Override
    public void setText(CharSequence charSequence, BufferType type) {
        // Null becomes empty text, so the loop below runs zero times and an empty spannable is
        // set.
        if (charSequence == null) {
            charSequence = "";
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(charSequence);
        String tempStr = null;
        // Steps per UTF-16 unit, so a character outside the BMP is covered by two one-unit spans,
        // both from the else branch because surrogates are neither letters nor digits.
        for (int index = 0; index < charSequence.length(); index++) {
            tempStr = charSequence.toString().substring(index, index+1);

            if (isEnglish(tempStr)) {
                // With SPAN_INCLUSIVE_EXCLUSIVE, text later inserted at a span's start takes that
                // span's typeface.
                stringBuilder.setSpan(FontsUtil.getInstance().getMyCharTypefaceSpan(), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            } else if (isNumber(tempStr)) {
                stringBuilder.setSpan(FontsUtil.getInstance().getMyCharTypefaceSpan(), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else{
                stringBuilder.setSpan(FontsUtil.getInstance().getMyHansTypefaceSpan(), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // The SpannableStringBuilder constructor copied any spans already on charSequence, so they
        // stay alongside the typeface spans.
        super.setText(stringBuilder, type);
    }

    /**
     * Both state hooks are overridden and neither calls super, so newType is what renders, not the
     * family string handed to TypefaceSpan.
     */
    public class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            // A paint without a typeface counts as normal style, so nothing gets faked.
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Style bits set on the old typeface but missing from tf must be faked. For example,
            // old BOLD_ITALIC (3) with tf NORMAL (0) gives fake 3, so fake bold and a -0.25 skew
            // are both applied. Old BOLD with tf BOLD gives 0. tf must not be null here.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }
}
