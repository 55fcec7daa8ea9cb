/*
 * Drives the shared tip popup in a bare activity and reads it through the latest popup window the
 * shadow application recorded. The first test uses the single-button form: it checks the message
 * text, the dimmed window, that the click listener can close the tip, and that full opacity comes
 * back. The second switches to the left and right button group and checks that the OK button is
 * hidden and only the clicked side's listener runs.
 */
package cn.com.drabedor.commonlib.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.com.drabedor.commonlib.R;

@RunWith(RobolectricTestRunner.class)
public class CommonPopTipTest {

    @Test
    public void showsMessageAndButtonRunsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPopTip tip = new CommonPopTip(activity);
        tip.setMessageText(android.R.string.copy);
        // A one-element array lets the lambda record the click, since a captured local must be
        // effectively final.
        boolean[] clicked = {false};
        tip.setOnButtonClickListener(v -> {
            clicked[0] = true;
            tip.dissmiss();
        });
        tip.show();

        assertTrue(tip.isShowing());
        // Showing the tip is expected to dim the activity window to exactly alpha 0.5, as the zero
        // delta demands.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals(activity.getString(android.R.string.copy),
                ((TextView) content.findViewById(R.id.tv_warn_msg)).getText().toString());

        content.findViewById(R.id.btn_ok).performClick();
        assertTrue(clicked[0]);
        assertFalse(tip.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void buttonGroupReplacesOkButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPopTip tip = new CommonPopTip(activity);
        boolean[] clicked = {false, false};
        tip.setOnLeftButtonClickListener(v -> clicked[0] = true);
        tip.setOnRightButtonClickListener(v -> clicked[1] = true);
        tip.setBtnGroupVisible(true);
        tip.show();

        View content = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.btn_group).getVisibility());
        content.findViewById(R.id.btn_right).performClick();
        // Clicking right must leave the left flag false, so each button runs only its own
        // listener.
        assertFalse(clicked[0]);
        assertTrue(clicked[1]);
    }
}
