/*
 * Checks that the shared font helper's span, applied to a fresh paint, leaves a typeface on it,
 * with no load call made by the test first.
 */
package cn.com.drabedor.commonlib.font;

import static org.junit.Assert.assertNotNull;

import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontsUtilTest {

    @Test
    public void fontsLoadedAtStartStyleText() {
        TextPaint paint = new TextPaint();
        FontsUtil.getInstance().getMyHansTypefaceSpan().updateDrawState(paint);
        assertNotNull(paint.getTypeface());
    }
}
