package com.valtetix.remotebank.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valtetix.remotebank.sdk.CallFixture;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.ui.base.activity.ContentActivity;
import com.valtetix.remotebank.sdk.ui.base.fragment.NavigationFragment;
import com.valtetix.remotebank.sdk.ui.video.dialog.BizResultActivity;
import com.valtetix.remotebank.sdk.ui.widget.PayPassView;
import com.valtetix.remotebank.server.VideoBankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SDK's business screens during a call answered by the teller: what their controls send to the
 * teller and the back end. Nothing in this app opens them (the SDK hands the teller's business
 * messages to the host's message listeners), so each starts with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessScreensTest {
    private CallFixture call;
    private VideoBankServer server;
    private String sid;

    @Before
    public void answeredCall() throws Exception {
        call = new CallFixture();
        server = CallFixture.server();
        sid = call.placeAndWait("RM" + System.nanoTime() % 100000);
        server.answer(sid);
        call.await(() -> call.screen(VideoActivity.class) != null, 20000);
        call.screens.clear();
    }

    @After
    public void hangUp() throws Exception {
        if (!call.hasStatus("END")) {
            server.hangUp(sid);
            call.await(() -> call.hasStatus("END"), 20000);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        layout(screen);
        return screen;
    }

    private static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private JSONObject teller(String typeId) throws Exception {
        String body = server.awaitMessage(sid, typeId, 10000);
        assertNotNull("teller got no " + typeId, body);
        return JSONObject.parseObject(body);
    }

    /** The list row showing this label (its value field is the row's EditText). */
    private static View row(Activity screen, String label) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView key = child.findViewById(R.id.tv_key);
            if (key != null && label.contentEquals(key.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static View submit(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.submit);
    }

    @Test
    public void assessmentKeepsOneAnswerAQuestionAndIsSubmittedToTheTeller() throws Exception {
        AssessmentActivity screen = open(AssessmentActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // rows: question 1, its five options, question 2...
        list.getChildAt(2).findViewById(R.id.item_checkbox).performClick();
        list.getChildAt(3).findViewById(R.id.item_checkbox).performClick();
        call.idle();
        layout(screen);
        assertEquals("40 - 49岁", screen.mCheckedData.get(0));
        assertEquals(1, screen.mCheckedData.size());
        assertFalse(screen.mList.get(0).getOption().get(1).isChecked());

        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("3012", teller("3012").getString("typeId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordResetReachesTheBackEndAndTheTeller() throws Exception {
        BizOperationActivity screen = open(BizOperationActivity.class, new Intent().putExtra("TYPE", "RESET_PASSWORD")
                .putExtra("TITLE", "Reset password").putStringArrayListExtra("KEYS", list("Card", "Mobile"))
                .putStringArrayListExtra("VALUES", list("6222 0000 1111", "13800138000")));
        ((EditText) row(screen, "原密码").findViewById(R.id.et_input)).setText("111111");
        ((EditText) row(screen, "新密码").findViewById(R.id.et_input)).setText("246810");
        ((EditText) row(screen, "确认新密码").findViewById(R.id.et_input)).setText("246810");
        submit(screen).performClick();

        JSONObject done = teller("3001");
        String userId = done.getJSONObject("data").getString("userId");
        assertEquals(server.session(sid).getString("userId"), userId);
        assertEquals("246810", server.bankPassword(userId));
        assertTrue(screen.isFinishing());
        call.idle();
        assertNotNull(call.screen(VideoActivity.class));
    }

    @Test
    public void passwordResetWithoutANewPasswordIsRefusedButStillReported() throws Exception {
        BizOperationActivity screen = open(BizOperationActivity.class, new Intent().putExtra("TYPE", "RESET_PASSWORD")
                .putStringArrayListExtra("VALUES", list("13800138000")));
        ((EditText) row(screen, "原密码").findViewById(R.id.et_input)).setText("111111");
        submit(screen).performClick();

        JSONObject done = teller("3001");
        assertNull(server.bankPassword(done.getJSONObject("data").getString("userId")));
    }

    @Test
    public void aTappedCardGoesToTheTellerAndTheCallComesBack() throws Exception {
        BizOperationActivity screen = open(BizOperationActivity.class, new Intent().putExtra("TYPE", "CHOOSE_CARD")
                .putExtra("TITLE", "Choose a card").putStringArrayListExtra("KEYS", list("Debit", "Credit"))
                .putStringArrayListExtra("VALUES", list("6222 0000 1111", "6333 0000 2222")));
        row(screen, "Credit").performClick();

        assertEquals("6333 0000 2222", teller("3004").getString("bankCard"));
        assertTrue(screen.isFinishing());
        call.idle();
        assertNotNull(call.screen(VideoActivity.class));
    }

    @Test
    public void transferIsPaidSignedAndConfirmed() throws Exception {
        TransferActivity screen = open(TransferActivity.class, new Intent().putExtra("TYPE", "TRANSFER")
                .putExtra("TITLE", "Transfer").putStringArrayListExtra("VALUES",
                        list("Chan Tai Man", "6222 0000 1111", "1280.50", "Lee Siu Ming", "6333 0000 2222", "Bank B")));
        submit(screen).performClick();
        PayPassView pay = (PayPassView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(pay.mInfo.getText().toString().contains("1280.50"));
        for (char digit : "135790".toCharArray()) {
            pay.addDigit(digit);
        }
        pay.mPayClickListener.onPassConfirm("135790");
        call.idle();
        UserSignatureActivity sign = call.screen(UserSignatureActivity.class);
        assertEquals("TRANSFER", sign.getIntent().getStringExtra("TYPE"));
        EscapedMessage message = sign.getIntent().getParcelableExtra("MESSAGE");
        assertEquals("1280.50", message.getAmount());
        assertEquals("6222 0000 1111", message.getAccountNumber());
        assertEquals("Lee Siu Ming", message.getPayeeName());

        ResultsActivity results = open(ResultsActivity.class, new Intent().putExtra("TYPE", "TRANSFER")
                .putExtra("TITLE", "Transfer").putExtra("MESSAGE", message));
        assertEquals("Lee Siu Ming", ((TextView) results.findViewById(R.id.tvPayeeName)).getText().toString());
        results.findViewById(R.id.submit).performClick();
        assertEquals("3009", teller("3009").getString("typeId"));
        call.idle();
        TransferResultActivity receipt = call.screen(TransferResultActivity.class);
        assertEquals("Bank B", receipt.tv_payee_bank.getText().toString());
        assertEquals("壹仟贰佰捌拾元伍角", receipt.tv_amount_uppercase.getText().toString());
    }

    @Test
    public void refundAndOtherConfirmationsAnswerTheTeller() throws Exception {
        TransferActivity refund = open(TransferActivity.class, new Intent().putExtra("TYPE", "REFUND")
                .putStringArrayListExtra("VALUES", list("Chan Tai Man", "6222 0000 1111", "88.00")));
        submit(refund).performClick();
        PayPassView pay = (PayPassView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        pay.mPayClickListener.onPassConfirm("");
        assertNotNull(teller("3015"));
        assertTrue(refund.isFinishing());

        TransferActivity agreement = open(TransferActivity.class, new Intent().putExtra("TYPE", "SIGN_AGREEMENT")
                .putStringArrayListExtra("VALUES", list("Agreement", "v2")));
        submit(agreement).performClick();
        assertNotNull(teller("3016"));

        SignOwnerActivity owner = open(SignOwnerActivity.class, new Intent());
        owner.findViewById(R.id.btn_no).performClick();
        assertEquals("0", teller("30141").getString("state"));
        assertTrue(owner.isFinishing());
    }

    @Test
    public void theTellerHangingUpClosesTheOpenBusinessScreens() throws Exception {
        BizResultActivity result = open(BizResultActivity.class, new Intent().putExtra("TITLE", "Result")
                .putExtra(BizResultActivity.RESULT, false).putExtra(BizResultActivity.MESSAGE, "Declined"));
        assertEquals(View.VISIBLE, result.mDialogButtonDecline.getVisibility());
        ContentActivity content = open(ContentActivity.class, new Intent().putExtra("isBusiness", true)
                .putExtra(ContentActivity.ARG_FRAGMENT_CLASS, NavigationFragment.class));
        assertTrue(content.fragment instanceof NavigationFragment);

        server.hangUp(sid);
        call.await(() -> result.isFinishing() && content.isFinishing(), 20000);
    }
}
