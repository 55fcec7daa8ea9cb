/*
 * Shows a business form as a RecyclerView of SettingItems, built from the KEYS and VALUES Intent
 * extras, and acts on submit according to the TYPE extra. The activity registers itself with the
 * shared SessionController as OnTransferInfoListener. OnTransferInfo then rewrites rows at fixed
 * positions and toggles whether the footer is selectable. Submitting TRANSFER or REFUND opens a
 * payment password dialog. The other known types send a custom notification and return to the
 * video call UI, or open UserSignatureActivity. The listener registration is cleared in onDestroy.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.router.UiRouterNew;
import com.valtetix.remotebank.sdk.session.listener.OnTransferInfoListener;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.video.adapter.SettingRecyclerAdapter;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;
import com.valtetix.remotebank.sdk.ui.widget.PayPassDialog;
import com.valtetix.remotebank.sdk.ui.widget.PayPassView;

import java.util.ArrayList;

public class TransferActivity extends BaseBusinessActivity implements OnTransferInfoListener {
    public static final String TAG                     = "TransferActivity";
    public String type;
    public Context context;
    public SessionController controller;
    public RecyclerView recyclerView;
    public SettingRecyclerAdapter adapter;
    public PayPassDialog payPassDialog;
    public ArrayList<String> mKeys;
    public ArrayList<String> mValues;
    public ArrayList<SettingItem> settingItems;
    public OnTransferInfoListener mOnTransferInfoListener;
    public View maskView;

    // 构建设置项列表：分隔项、各数据行、底部提交项
    private ArrayList<SettingItem> buildItemsForPasswordRest(String type, ArrayList<String> keys, ArrayList<String> values) {
        ArrayList<SettingItem> items = new ArrayList<>();
        {
            SettingItem item = SettingItem.separator();
            item.setValue("分割0");
            items.add(item);
            if (values != null) {
                int size = values.size();
                for (int i = 0; i < size; ++i) {
                    if (i == 3) {
                        SettingItem item1 = SettingItem.separator();
                        item1.setValue("分割1");
                        items.add(item1);
                    }
                    String key = (keys != null && i < keys.size()) ? keys.get(i) : "";
                    items.add(makeSettingItemRow(key, values.get(i), false, false));
                }
            }
            item = SettingItem.footer();
            // Only a TRANSFER form starts with a selectable footer; OnTransferInfo may change this
            // later.
            item.setSelectable("TRANSFER".equals(type));
            items.add(item);
        }
        return items;
    }

    // 为SettingItem设置姓名，值，可编辑性和可选择性后返回该项
    private SettingItem makeSettingItemRow(String name, String value, boolean editable, boolean selectable) {
        SettingItem res = SettingItem.row();
        res.setName(name);
        res.setValue(value);
        res.setEditable(editable);
        res.setSelectable(selectable);
        return res;
    }

    /**
     * Reuses one PayPassDialog across calls and sets a new click listener after each show.
     * Confirming dismisses the dialog. REFUND then sends a notification and returns to the video
     * call UI, while TRANSFER opens UserSignatureActivity with the message. Closing only
     * dismisses, and finishing the dialog's input or choosing forget does nothing.
     */
    private void payDialog(Context context, SessionController controller, String type, EscapedMessage message) {
        if (payPassDialog == null) {
            payPassDialog = new PayPassDialog(context);
        }
        // A wrapper whose inner dialog is null is replaced, so show runs on a fresh instance.
        if (payPassDialog.getDialog() == null) {
            payPassDialog = new PayPassDialog(context);
        }
        payPassDialog.setPayInfo(type, message);
        payPassDialog.show();
        payPassDialog.getPayViewPass().setPayClickListener(new PayPassView.OnPayClickListener() {
            @Override
            public void onPassFinish(String passContent) {
            }

            @Override
            public void onPayClose() {
                payPassDialog.dismiss();
            }

            @Override
            public void onPayForget() {
            }

            @Override
            public void onPassConfirm(String passContent) {
                payPassDialog.dismiss();
                EscapedMessage message1 = new EscapedMessage();
                if ("REFUND".equals(type)) {
                    message1.setTypeId("3015");
                    controller.sendCustomNotification(JSON.toJSONString(message1, false));
                    UiRouterNew.presentUiForVideoCall(TransferActivity.this);
                } else if ("TRANSFER".equals(type)) {
                    Intent intent = new Intent(context, UserSignatureActivity.class);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("MESSAGE", message);
                    startActivity(intent);
                } else {
                    // Types other than REFUND and TRANSFER skip the finish below, which leaves
                    // this screen open after the dialog closes.
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Stored so the submit listener and payDialog can use it as a Context.
        this.context = this;

        NavigationBar navigationBar = findViewById(R.id.nb_navigation);
        navigationBar.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        maskView = findViewById(R.id.mask);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 获取跳转传递过来的参数
        type = getIntent().getStringExtra("TYPE");
        String title = getIntent().getStringExtra("TITLE");
        mKeys = getIntent().getStringArrayListExtra("KEYS");
        mValues = getIntent().getStringArrayListExtra("VALUES");
        // The mask is visible only for TRANSFER.
        maskView.setVisibility("TRANSFER".equals(type) ? View.VISIBLE : View.GONE);
        controller = SessionController.getSharedInstance();
        // Registers this activity for transfer updates; onDestroy passes null to the controller
        // when the screen is destroyed.
        controller.setOnTransferInfoListener(this);
        settingItems = buildItemsForPasswordRest(type, mKeys, mValues);
        // TRANSFER uses its own footer layout, and every other type shares the common footer.
        adapter = new SettingRecyclerAdapter("TRANSFER".equals(type) ?
                R.layout.list_item_transfer_footer : R.layout.list_item_transfer_common_footer);
        adapter.setType(type);
        adapter.setItems(settingItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnSubmitClickListener(new SettingRecyclerAdapter.OnSubmitClickListener() {
            @Override
            public void submitClickListener() {
                EscapedMessage message;
                // This requires a TYPE extra: with none, type is null and this call throws a
                // NullPointerException. A type that matches no branch makes the click do nothing.
                if (type.equals("TRANSFER")) {
                    message = new EscapedMessage();
                    // Reads fixed positions of the six-value layout: 1 goes to FuName, 2 to the
                    // account, 3 to the amount, and 5 to 7 to the payee name, account and bank.
                    // The account keeps only the text before the first newline, so "A\nB" yields
                    // "A".
                    message.setFuName(settingItems.get(1).getValue());
                    message.setAccountNumber(settingItems.get(2).getValue().split("\\n")[0]);
                    message.setAmount(settingItems.get(3).getValue());
                    message.setPayeeName(settingItems.get(5).getValue());
                    message.setPayeeAccount(settingItems.get(6).getValue());
                    message.setPayeeBank(settingItems.get(7).getValue());
                    payDialog(context, controller, type, message);
                } else if (type.equals("REFUND")) {
                    message = new EscapedMessage();
                    payDialog(context, controller, type, message);
                } else if (type.equals("SIGN_VIDEO_REMOTE")) {
                    EscapedMessage message1 = new EscapedMessage();
                    message1.setTypeId("30131");
                    controller.sendCustomNotification(JSON.toJSONString(message1, false));
                    UiRouterNew.presentUiForVideoCall(TransferActivity.this);
                    finish();
                } else if (type.equals("SIGN_VIDEO_REMOTE_SEC")) {
                    // Opens the signature screen with TYPE VIDEO_REMOTE_SIGN and no message;
                    // nothing is sent from here.
                    Intent intent = new Intent(context, UserSignatureActivity.class);
                    intent.putExtra("TYPE", "VIDEO_REMOTE_SIGN");
                    context.startActivity(intent);
                    finish();
                } else if (type.equals("SIGN_AGREEMENT")) {
                    EscapedMessage message1 = new EscapedMessage();
                    message1.setTypeId("3016");
                    controller.sendCustomNotification(JSON.toJSONString(message1, false));
                    UiRouterNew.presentUiForVideoCall(TransferActivity.this);
                    finish();
                } else if (type.equals("CREDIT_CARD")) {
                    EscapedMessage message1 = new EscapedMessage();
                    message1.setTypeId("3011");
                    controller.sendCustomNotification(JSON.toJSONString(message1, false));
                    UiRouterNew.presentUiForVideoCall(TransferActivity.this);
                    finish();
                } else if (type.equals("INFORMATION")) {
                    EscapedMessage message1 = new EscapedMessage();
                    message1.setTypeId("3010");
                    controller.sendCustomNotification(JSON.toJSONString(message1, false));
                    UiRouterNew.presentUiForVideoCall(TransferActivity.this);
                    finish();
                }
            }
        });
        navigationBar.setTitle(title);// 设置导航栏标题
        // Replaces the back listener set at the top of onCreate, so back now returns to the video
        // call UI before finishing, instead of only finishing.
        navigationBar.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                UiRouterNew.presentUiForVideoCall(TransferActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before onCreate reached the controller
        // assignment.
        if (controller != null) {
            controller.setOnTransferInfoListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void OnTransferInfo(EscapedMessage transferMessage) {
        // These positions match the six-value layout from buildItemsForPasswordRest, and each
        // changed row is notified on its own. Position 2 puts the account and the balance on two
        // lines, and submit later splits them at the newline.
        settingItems.get(1).setValue(transferMessage.getFuName());
        adapter.notifyItemChanged(1);
        settingItems.get(2).setValue(transferMessage.getAccountNumber() + "\n" + getString(R.string.label_example_available_balance) + transferMessage.getBalance());
        adapter.notifyItemChanged(2);
        settingItems.get(3).setValue(transferMessage.getAmount());
        adapter.notifyItemChanged(3);

        settingItems.get(5).setValue(transferMessage.getPayeeName());
        adapter.notifyItemChanged(5);
        settingItems.get(6).setValue(transferMessage.getPayeeAccount());
        adapter.notifyItemChanged(6);
        settingItems.get(7).setValue(transferMessage.getPayeeBank());
        adapter.notifyItemChanged(7);

        // 统计空值项数量，决定底部提交项是否可选
        int count = 0;
        // The loop stops before the last item, the footer. Separators carry non-empty labels and
        // null values are not equal to "", so only rows holding exactly "" count. Example: with
        // FuName and amount both empty, count is 2 and the footer becomes selectable; with one
        // empty row or none it does not.
        for (int i = 0; i < settingItems.size() - 1; i++) {
            if ("".equals(settingItems.get(i).getValue())) {
                count++;
            }
        }
        new StringBuilder().append("OnTransferInfo: ").append(count);
        adapter.getItem(8).setSelectable(count > 1);
        adapter.notifyItemChanged(8);
    }
}
