/*
 * Shows the outcome of a business step from the Intent extras TITLE, TYPE and MESSAGE. For the
 * TRANSFER type it fills the payee fields, shows the mask and the inner pay area, and relabels the
 * result and submit texts. Its submit button then sends a custom notification through the shared
 * SessionController and opens TransferResultActivity with the same extras. For any other type
 * submit returns to the video call UI through UiRouterNew. The back button returns there for every
 * type, and each path finishes this activity.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.router.UiRouterNew;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;

public class ResultsActivity extends BaseBusinessActivity {
    public String type;
    public Button submit;
    public EscapedMessage message;
    public TextView tv_result;
    public SessionController controller;
    public LinearLayout mInnerPayView;
    public View maskView;

    /**
     * Fills payee name, bank, account and amount only when type is TRANSFER, so type must already
     * be set, as onCreate does before calling it. The account number view is hidden whenever a
     * message is given. The amount text is the transfer hint string with the amount appended.
     */
    public void OnTransferInfo(EscapedMessage transferMessage) {
        if(transferMessage != null) {
            TextView tvPayeeName = findViewById(R.id.tvPayeeName);
            TextView tvPayeeBank = findViewById(R.id.tvPayeeBank);
            TextView tvPayeeAccount = findViewById(R.id.tvPayeeAccount);
            TextView tvAmount = findViewById(R.id.tvAmount);
            TextView tvAccountNumber = findViewById(R.id.tvAccountNumber);

            tvAccountNumber.setVisibility(View.GONE);
            if("TRANSFER".equals(type)) {
                tvPayeeName.setText(message.getPayeeName());
                tvPayeeBank.setText(message.getPayeeBank());
                tvPayeeAccount.setText(message.getPayeeAccount());
                tvAmount.setText(getString(R.string.label_transfer_hint)+message.getAmount());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        // 获取跳转传递过来的参数
        String title = getIntent().getStringExtra("TITLE");
        type = getIntent().getStringExtra("TYPE");
        // MESSAGE is a Parcelable extra; when it is absent the field is null and OnTransferInfo
        // fills nothing.
        message = getIntent().getParcelableExtra("MESSAGE");
        OnTransferInfo(message);

        maskView = findViewById(R.id.mask);
        mInnerPayView = (LinearLayout) findViewById(R.id.ll_paypass_inner_top);
        tv_result = findViewById(R.id.tv_result);
        submit = findViewById(R.id.submit);
        // The mask and the inner pay area are visible only for TRANSFER; a missing TYPE extra
        // gives null, which falls to GONE.
        maskView.setVisibility("TRANSFER".equals(type) ? View.VISIBLE : View.GONE);
        mInnerPayView.setVisibility("TRANSFER".equals(type) ? View.VISIBLE : View.GONE);
        if ("TRANSFER".equals(type)) {
            tv_result.setText(getString(R.string.label_example_transfer_result_hint));
            submit.setText(getString(R.string.label_result_done));
        }
        controller = SessionController.getSharedInstance();
        NavigationBar navigationBar = findViewById(R.id.nb_navigation);
        navigationBar.setTitle(title);// 设置导航栏标题
        navigationBar.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                UiRouterNew.presentUiForVideoCall(ResultsActivity.this);
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EscapedMessage message1 = new EscapedMessage();
                if ("TRANSFER".equals(type)) {
                    message1.setTypeId("3009");
                    controller.setContext(ResultsActivity.this);
                    controller.sendCustomNotification(JSON.toJSONString(message1, false));
                    Intent intent = new Intent(ResultsActivity.this, TransferResultActivity.class);
                    // NEW_TASK together with SINGLE_TOP and REORDER_TO_FRONT brings an existing
                    // TransferResultActivity forward instead of stacking another copy; the
                    // received MESSAGE is passed on as it came in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("TITLE", getString(R.string.label_example_transfer_result));
                    intent.putExtra("TYPE", type);
                    intent.putExtra("MESSAGE", message);
                    startActivity(intent);
                } else {
                    UiRouterNew.presentUiForVideoCall(ResultsActivity.this);
                }
                // Both branches finish, so the result page does not stay beneath the next screen.
                finish();
            }
        });
    }

}
