/*
 * Asks whether the signature belongs to the account holder and reports the answer through the
 * shared SessionController. The answer goes as a JSON custom notification with type id 30141 and a
 * state string. The yes button sends state 1 and the no button sends state 0, and each then
 * finishes the activity. The navigation bar's left button finishes without sending anything.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;

/**
 * 签名所有人的Activity
 */
public class SignOwnerActivity extends BaseBusinessActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_owner);
        NavigationBar navigationBar = findViewById(R.id.nb_navigation);
        navigationBar.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // Fetched once and captured by both click listeners, so both answers go to the same shared
        // controller instance.
        SessionController controller = SessionController.getSharedInstance();
        // 本人签名
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自定义消息 1 表示本人签名
                EscapedMessage customMessage = new EscapedMessage();
                customMessage.setTypeId("30141");
                customMessage.setState("1");
                controller.sendCustomNotification(JSON.toJSONString(customMessage, false));
                finish();
            }
        });
        // 他人签名
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自定义消息 0 表示他人签名
                EscapedMessage customMessage = new EscapedMessage();
                customMessage.setTypeId("30141");
                customMessage.setState("0");
                controller.sendCustomNotification(JSON.toJSONString(customMessage, false));
                finish();
            }
        });
    }
}
