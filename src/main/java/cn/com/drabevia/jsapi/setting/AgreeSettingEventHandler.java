/*
 * Handles the page's goSettings bridge call: it opens a system settings page chosen by the
 * settingType parameter, then replies success.
 */
package cn.com.drabevia.jsapi.setting;

import cn.com.drabedor.commonlib.setting.JumpToSettingHelper;
import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

/**
 * @Description 跳转系统设置页面相关的事件。
 */

public class AgreeSettingEventHandler implements GooseH5EventHandler {

    /**
     * The only action this handler claims; handleEvent compares against it exactly, so case
     * matters.
     */
    private static String GO_SETTINGS_ACTION = "goSettings";//总的Setting的跳转


    @Override
    public String[] getFilterActions() {
        return new String[]{
                GO_SETTINGS_ACTION
        };
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        String action = event.getAction();
        if (GO_SETTINGS_ACTION.equals(action)) {
            JSONObject jsonObject = event.getParam();
            String settingType = jsonObject.getString("settingType");
            JumpToSettingHelper.goSetting(event.getActivity(), settingType);
            // Success is reported right after the jump is requested; no result from the settings
            // page is awaited.
            PublicEventHandlerResult.resultSuccess(bridgeContext, "success");

            return true;
        }

        // Any other action returns false and is left unhandled here.
        return false;

    }
}
