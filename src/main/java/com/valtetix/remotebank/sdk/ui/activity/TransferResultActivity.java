/*
 * Shows a read-only transfer summary (payer, payee and amount) from an EscapedMessage passed in
 * the "MESSAGE" extra, under a title taken from the "TITLE" extra. Both the navigation bar's left
 * button and the submit button send the user back to the video call screen and close this
 * activity. onCreate must bind every TextView before calling OnTransferInfo, because that method
 * writes straight into those fields.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.router.UiRouterNew;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;
import com.valtetix.remotebank.sdk.util.ConvertUpMoney;

public class TransferResultActivity extends BaseBusinessActivity {

    public TextView tv_payer_name,
            tv_payer_account,
            tv_payer_bank,
            tv_payee_name,
            tv_payee_account,
            tv_payee_bank,
            tv_amount,
            tv_amount_uppercase;

    public EscapedMessage message;
    public SessionController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_result);

        // A missing "TITLE" extra gives null, which is passed to the navigation bar as is.
        String title = getIntent().getStringExtra("TITLE");
        NavigationBar nb_navigation = findViewById(R.id.nb_navigation);
        nb_navigation.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                UiRouterNew.presentUiForVideoCall(TransferResultActivity.this);
                finish();
            }
        });
        nb_navigation.setTitle(title);

        tv_payer_name = findViewById(R.id.tv_payer_name);
        tv_payer_account = findViewById(R.id.tv_payer_account);
        tv_payer_bank = findViewById(R.id.tv_payer_bank);
        tv_payee_name = findViewById(R.id.tv_payee_name);
        tv_payee_account = findViewById(R.id.tv_payee_account);
        tv_payee_bank = findViewById(R.id.tv_payee_bank);
        tv_amount = findViewById(R.id.tv_amount);
        tv_amount_uppercase = findViewById(R.id.tv_amount_uppercase);
        // The shared session instance is only stored here; nothing else in this class reads it.
        controller = SessionController.getSharedInstance();

        Intent intent = getIntent();
        // May be null when the extra is absent; OnTransferInfo then leaves every field at its
        // layout default.
        message = intent.getParcelableExtra("MESSAGE");
        OnTransferInfo(message);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiRouterNew.presentUiForVideoCall(TransferResultActivity.this);
                finish();
            }
        });
    }

    /**
     * Copies the message's payer, payee and amount into the bound views, so it needs the views
     * looked up first.
     */
    public void OnTransferInfo(EscapedMessage message){
        if (message != null) {
            tv_payer_name.setText(message.getFuName());
            tv_payer_account.setText(message.getAccountNumber());
            tv_payer_bank.setText(message.getBankNumber());

            tv_payee_name.setText(message.getPayeeName());
            tv_payee_account.setText(message.getPayeeAccount());
            tv_payee_bank.setText(message.getPayeeBank());

            // The amount is shown twice: as the string resource R.string.yuan followed by the raw
            // amount, and as the result of ConvertUpMoney.toChinese on the same value.
            tv_amount.setText(getString(R.string.yuan) + message.getAmount());
            tv_amount_uppercase.setText(ConvertUpMoney.toChinese(message.getAmount()));

        }
    }
}
