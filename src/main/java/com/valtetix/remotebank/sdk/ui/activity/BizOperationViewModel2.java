/*
 * Builds a fixed list of setting items, and sends a chosen item's value to the session as a JSON
 * custom notification through the shared SessionController. The two methods share no state, so
 * either can be called on its own.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;

import java.util.ArrayList;

/**
 * 业务操作 ViewModel
 */
public final class BizOperationViewModel2 {
    /**
     * 构建业务项
     *
     * @param type   业务类型
     * @param keys   键
     * @param values 值
     * @return 业务项列表
     */
    public ArrayList<SettingItem> buildItems(String type, ArrayList<String> keys, ArrayList<String> values) {
        // The list holds exactly three items, a separator, a section and a footer in that order,
        // and no rows, whatever arguments are passed.
        ArrayList<SettingItem> items = new ArrayList<>();
        items.add(SettingItem.separator());
        items.add(SettingItem.section());
        items.add(SettingItem.footer());
        return items;
    }

    /**
     * 提交
     *
     * @param item 业务项
     */
    public void submit(SettingItem item) {
        // A null item sends nothing.
        if (item == null) {
            return;
        }
        SessionController controller = SessionController.getSharedInstance();
        EscapedMessage message = new EscapedMessage();
        message.setTypeId("3004");
        message.setBankCard(item.getValue());
        controller.sendCustomNotification(JSON.toJSONString(message, false));
    }
}
