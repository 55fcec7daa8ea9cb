/*
 * Turns parallel key and value string lists into SettingItem rows for one of five operation types,
 * and later performs that type's submit action. buildItems picks a builder by mType. Each builder
 * starts with a separator, ends with a footer, and uses "" as the name when a key is missing.
 * setItems must be given the displayed list before submit for RESET_PASSWORD, which reads password
 * rows by their distance from the end. Depending on the type, submit sends a custom notification,
 * asks SessionController to update the password, opens UserSignatureActivity, or shows a
 * PayPassDialog.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.ui.widget.PayPassDialog;
import com.valtetix.remotebank.sdk.ui.widget.PayPassView;
import com.valtetix.remotebank.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class BizOperationViewModel {

    /**
     * Chosen at construction and compared with equals. buildItems tolerates null by returning
     * null, but submit calls mType.equals directly, so submit needs a non-null type.
     */
    public final String mType;
    /**
     * The list shown on screen, set through setItems. It is null until then, and submit reads it
     * only for RESET_PASSWORD.
     */
    public List<SettingItem> items;

    public BizOperationViewModel(String type) {
        mType = type;
    }

    /**
     * The TRANSFER layout has no section header. A separator is inserted before the third value
     * row, so 4 values give separator, row0, row1, separator, row2, row3, footer. Rows are
     * selectable but not editable.
     */
    private ArrayList<SettingItem> buildItemsTransferAccount(@Nullable ArrayList<String> keys,
                                                             @Nullable ArrayList<String> values) {
        final ArrayList<SettingItem> itemList = new ArrayList<>();
        itemList.add(SettingItem.separator());
        if (values != null) {
            int count = values.size();
            for (int i = 0; i < count; i++) {
                if (i == 2) {
                    itemList.add(SettingItem.separator());
                }

                // When keys is null or shorter than values, the row name is "". Keys beyond the
                // count of values are ignored.
                itemList.add(
                        makeSettingItemRow(keys != null && i < keys.size() ? keys.get(i) : "",
                                values.get(i), false, true));

            }
        }

        itemList.add(SettingItem.footer());

        return itemList;
    }

    /**
     * The CHOOSE_CARD layout is separator, section, one selectable read-only row per value, then
     * footer.
     */
    public ArrayList<SettingItem> buildItemsForChooseCard(@Nullable ArrayList<String> keys,
                                                          @Nullable ArrayList<String> values) {
        final ArrayList<SettingItem> itemList = new ArrayList<>();
        itemList.add(SettingItem.separator());
        itemList.add(SettingItem.section());
        if (values != null) {
            int count = values.size();
            for (int i = 0; i < count; i++) {
                itemList.add(
                        makeSettingItemRow(keys != null && i < keys.size() ? keys.get(i) : "",
                                values.get(i), false, true));
            }
        }

        itemList.add(SettingItem.footer());

        return itemList;
    }

    /**
     * The RESET_PASSWORD layout shows the value rows read-only and unselectable. They are followed
     * by three editable rows that start empty and are read back in submit.
     */
    private ArrayList<SettingItem> buildItemsForPasswordRest(@Nullable ArrayList<String> keys,
                                                             @Nullable ArrayList<String> values) {
        final ArrayList<SettingItem> itemList = new ArrayList<>();
        itemList.add(SettingItem.separator());
        itemList.add(SettingItem.section());
        if (values != null) {
            int count = values.size();
            for (int i = 0; i < count; i++) {
                itemList.add(
                        makeSettingItemRow(keys != null && i < keys.size() ? keys.get(i) : "",
                                values.get(i), false, false));
            }
        }
        itemList.add(makeSettingItemRow("原密码", "", true, false));
        itemList.add(makeSettingItemRow("新密码", "", true, false));
        itemList.add(makeSettingItemRow("确认新密码", "", true, false));
        itemList.add(SettingItem.footer());

        return itemList;
    }

    /**
     * The CORPORATE_ACCOUNT layout has read-only value rows followed by two fixed read-only rows
     * before the footer.
     */
    private ArrayList<SettingItem> buildItemsForCorporateAccount(@Nullable ArrayList<String> keys,
                                                                 @Nullable ArrayList<String> values) {
        final ArrayList<SettingItem> itemList = new ArrayList<>();
        itemList.add(SettingItem.separator());
        itemList.add(SettingItem.section());
        if (values != null) {
            int count = values.size();
            for (int i = 0; i < count; i++) {
                itemList.add(
                        makeSettingItemRow(keys != null && i < keys.size() ? keys.get(i) : "",
                                values.get(i), false, false));
            }
        }
        itemList.add(makeSettingItemRow("账户类型", "1类", false, false));
        itemList.add(makeSettingItemRow("发卡方式", "上门送达", false, false));
        itemList.add(SettingItem.footer());

        return itemList;
    }

    /**
     * The SIGNING layout has the same shape as CHOOSE_CARD: separator, section, selectable
     * read-only rows, footer.
     */
    private ArrayList<SettingItem> buildItemsSigNingAccount(@Nullable ArrayList<String> keys,
                                                            @Nullable ArrayList<String> values) {
        final ArrayList<SettingItem> itemList = new ArrayList<>();
        itemList.add(SettingItem.separator());
        itemList.add(SettingItem.section());
        if (values != null) {
            int count = values.size();
            for (int i = 0; i < count; i++) {
                itemList.add(
                        makeSettingItemRow(keys != null && i < keys.size() ? keys.get(i) : "",
                                values.get(i), false, true));
            }
        }
        itemList.add(SettingItem.footer());

        return itemList;
    }

    /**
     * Every content row of every layout is built here. Separators, sections and footers come from
     * their own SettingItem factories.
     */
    private SettingItem makeSettingItemRow(String name, String value, boolean isEditable,
                                           boolean isSelectable) {
        final SettingItem item = SettingItem.row();
        item.setName(name);
        item.setValue(value);
        item.setEditable(isEditable);
        item.setSelectable(isSelectable);
        return item;
    }

    /**
     * Returns null when there is no type, and an empty list with no rows for an unrecognized type.
     */
    public ArrayList<SettingItem> buildItems(@Nullable ArrayList<String> keys,
                                             @Nullable ArrayList<String> values) {
        if (mType == null) {
            return null;
        }

        if (mType.equals("CHOOSE_CARD")) {
            return buildItemsForChooseCard(keys, values);
        }

        if (mType.equals("RESET_PASSWORD")) {
            return buildItemsForPasswordRest(keys, values);
        }

        if (mType.equals("CORPORATE_ACCOUNT")) {
            return buildItemsForCorporateAccount(keys, values);
        }

        if (mType.equals("TRANSFER")) {
            return buildItemsTransferAccount(keys, values);
        }

        if (mType.equals("SIGNING")) {
            return buildItemsSigNingAccount(keys, values);
        }

        return new ArrayList<>();
    }

    public void setItems(List<SettingItem> items) {
        this.items = items;
    }


    /**
     * Holds the dialog from the latest payDialog call. Each call replaces it.
     */
    public PayPassDialog payPassDialog;

    /**
     * Shows a new PayPassDialog and wires its callbacks. Closing dismisses the dialog held in
     * payPassDialog. Confirming only logs, and finishing input only shows a toast.
     */
    private void payDialog(Context context, SessionController controller) {
        payPassDialog = new PayPassDialog(context);
        payPassDialog.show();
        payPassDialog.getPayViewPass().setPayClickListener(new PayPassView.OnPayClickListener() {

            @Override
            public void onPassConfirm(String password) {
                Logger.e("确定按钮");
            }

            @Override
            public void onPayClose() {
                payPassDialog.dismiss();
            }

            @Override
            public void onPayForget() {
            }

            @Override
            public void onPassFinish(String passContent) {
                Toast.makeText(context, "输入完成回调", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the action for mType. A type outside the five known ones does nothing.
     */
    public void submit(Context context, SettingItem settingItem) {
        final SessionController controller = SessionController.getSharedInstance();

        if (mType.equals("CHOOSE_CARD")) {
            EscapedMessage avKitMessage = new EscapedMessage();
            avKitMessage.setTypeId("3004");
            // Without a selected row, the message is sent with no bank card set.
            if (settingItem != null) {
                avKitMessage.setBankCard(settingItem.getValue());
            }
            controller.sendCustomNotification(JSON.toJSONString(avKitMessage, false));
        } else if (mType.equals("RESET_PASSWORD")) {
            // These three reads use fixed offsets from the end of items. They must stay matched to
            // the number of rows that buildItemsForPasswordRest appends after the value rows.
            SettingItem origin = items.get(items.size() - 5);
            SettingItem newPass = items.get(items.size() - 4);
            SettingItem confirm = items.get(items.size() - 3);
            controller.updatePassword(origin.getValue(), newPass.getValue(), confirm.getValue());
        } else if (mType.equals("CORPORATE_ACCOUNT")) {
            // CORPORATE_ACCOUNT forwards its type to UserSignatureActivity, while SIGNING starts
            // that activity without extras.
            Intent intent = new Intent(context, UserSignatureActivity.class);
            intent.putExtra("TYPE", mType);
            context.startActivity(intent);
        } else if (mType.equals("TRANSFER")) {
            payDialog(context, controller);
        } else if (mType.equals("SIGNING")) {
            Intent intent = new Intent(context, UserSignatureActivity.class);
            context.startActivity(intent);
        }
    }
}
