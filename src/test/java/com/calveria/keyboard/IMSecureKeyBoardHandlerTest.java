/*
 * Tests the secure keyboard page actions by driving them through a real H5 page under Robolectric.
 * Each test opens the page and dispatches actions such as showSafeKeyBoard. It then finds the
 * keyboard popup through the pin field and reads the bridge messages the page produced. The
 * assertions rely on takeMessages returning only messages not yet taken, so each check sees just
 * the output of the steps since the last take.
 */
package com.calveria.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.inmotion.AppDriver;
import com.calveria.R;
import com.galtenex.widget.securekeyboard.SecureEditText;
import com.galtenex.widget.securekeyboard.SecureKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMSecureKeyBoardHandlerTest {

    /**
     * The intent carries the app id and the start url. setup takes the activity through create,
     * start and resume before its page is returned.
     */
    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    private static List<JSONObject> call(H5Page page, String action, String param) {
        // dispatch must report that it handled the action. Idling the main looper then runs any
        // work the handler posted, so its bridge messages exist before they are taken.
        assertTrue(page.dispatch(action, JSON.parseObject(param)));
        shadowOf(Looper.getMainLooper()).idle();
        return page.getBridge().takeMessages();
    }

    private static PopupWindow popupOf(H5Page page) {
        // The popup is reached through the pin field in the activity's view tree rather than kept
        // by the test, so every lookup sees the field's current popup.
        SecureEditText field = page.getActivity().getWindow().getDecorView().findViewById(R.id.pin);
        return SecureEditText.getPopupOf(field);
    }

    /**
     * Joins the labels of keys from index from, inclusive, to index to, exclusive. For example, 0
     * to 9 gives the first nine keys.
     */
    private static String labels(SecureKeyboardView view, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (Keyboard.Key key : view.getKeyboard().getKeys().subList(from, to)) {
            text.append(key.label);
        }
        return text.toString();
    }

    /** Taps the key with this label as a finger would. */
    private static void press(SecureKeyboardView view, String label) {
        // The tap must find a key with this label. The looper is idled afterwards so the edit and
        // any callback it posts have run.
        assertTrue("no key " + label, AppDriver.tapKey(view, label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void randomNumberKeyboardSendsEachEditAndDoneAnswersTheText() {
        H5Page page = openPage();
        // When a callback name is given, showing answers nothing at once, and later edits are sent
        // as events named after the callback.
        assertTrue(call(page, "showSafeKeyBoard", "{\"type\":\"number\",\"random\":\"true\",\"callback\":\"cb\"}").isEmpty());
        PopupWindow popup = popupOf(page);
        assertTrue(popup.isShowing());
        SecureKeyboardView keyboard = (SecureKeyboardView) popup.getContentView();
        // Keys 0 to 8 plus key 10 make up the ten digit keys, leaving key 9 out. Random mode must
        // not give them in plain order.
        String digits = labels(keyboard, 0, 9) + labels(keyboard, 10, 11);
        assertNotEquals("1234567890", digits);
        // statusCode 1 means the keyboard is showing; the later checks show 0 once it is hidden.
        assertEquals("{\"statusCode\":1}", call(page, "isShowSafeKeyBoard", "{}").get(0).getString("result"));

        press(keyboard, "1");
        press(keyboard, "2");
        press(keyboard, "Done");

        // Each digit sends one callback event carrying the whole text so far ("1", then "12").
        // Done then answers a result with the final text.
        List<JSONObject> messages = page.getBridge().takeMessages();
        assertEquals(3, messages.size());
        assertEquals(JSON.parseObject("{\"event\":\"cb\",\"data\":{\"statusCode\":1,\"msg\":\"1\"}}"), messages.get(0));
        assertEquals(JSON.parseObject("{\"event\":\"cb\",\"data\":{\"statusCode\":1,\"msg\":\"12\"}}"), messages.get(1));
        assertEquals(JSON.parseObject("{\"result\":{\"statusCode\":1,\"msg\":\"12\"}}"), messages.get(2));
        assertFalse(popup.isShowing());
        assertEquals("{\"statusCode\":0}", call(page, "isShowSafeKeyBoard", "{}").get(0).getString("result"));
    }

    @Test
    public void aHostThatShowsTheKeyboardHearsOfEachDismiss() {
        H5Page page = openPage();
        call(page, "showSafeKeyBoard", "{\"type\":\"number\"}");
        SecureEditText field = page.getActivity().getWindow().getDecorView().findViewById(R.id.pin);
        List<PopupWindow> hidden = new ArrayList<>();
        // A host ShowDialog takes over showing and hiding. Its show places the popup at the bottom
        // of the field, and its hide records every popup it is handed.
        field.setShowDialog(new SecureEditText.ShowDialog() {
            @Override
            public void show(PopupWindow popup) {
                popup.showAtLocation(field, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void hide(PopupWindow popup) {
                hidden.add(popup);
            }
        });
        // Each pass dismisses the popup, then lifts a finger on the field to bring it back through
        // the host's show. Both dismisses must reach hide, giving two records.
        for (int i = 0; i < 2; i++) {
            popupOf(page).dismiss();
            // The arguments are down time 0, event time 0, ACTION_UP, x 1, y 1 and meta state 0.
            field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            assertTrue(popupOf(page).isShowing());
        }
        assertEquals(2, hidden.size());
    }

    @Test
    public void closeRemovesTheLetterKeyboard() {
        H5Page page = openPage();
        call(page, "showSafeKeyBoard", "{\"type\":\"qwert\",\"random\":\"false\"}");
        PopupWindow popup = popupOf(page);
        // With random set to false the letter layout keeps its order, so the first ten keys read
        // qwertyuiop.
        assertEquals("qwertyuiop", labels((SecureKeyboardView) popup.getContentView(), 0, 10));

        // Closing answers statusCode 1 and hides the popup, after which the show query answers 0.
        assertEquals("{\"statusCode\":1}", call(page, "closeSafeKeyBoard", "{}").get(0).getString("result"));
        assertFalse(popup.isShowing());
        assertEquals("{\"statusCode\":0}", call(page, "isShowSafeKeyBoard", "{}").get(0).getString("result"));
    }
}
