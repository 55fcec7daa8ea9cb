/*
 * Handles the "openSliderMenu" H5 action by asking the PopMenuHelper singleton to show a menu. The
 * menu is built from the event's "loginoroutBtn" object and "menuItems" array. The request is
 * rejected while a menu is already showing, or when checkMenuItems rejects the items. A result is
 * sent back over the bridge context. Any exception is reported as an error instead of escaping.
 */
package cn.com.drabevia.slidemenu;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.slidemenu.menu.PopMenuHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.service.H5Service;

public class SlideMenuEventHanler implements GooseH5EventHandler {

    private H5Bridge mBridge;
    /**
     * Not final: both getFilterActions and handleEvent read this static value.
     */
    private static  String SHOW_RIGHT_MENU = "openSliderMenu";

    @Override
    public String[] getFilterActions() {
        return new String[]{SHOW_RIGHT_MENU};
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        if (SHOW_RIGHT_MENU.equals(action)){
            try {

                // The helper is shared, so isShowing reflects a menu opened by an earlier call.
                PopMenuHelper popMenuHelper = PopMenuHelper.getInstance();

                //如果当前右菜单已经显示,调用失败
                if (popMenuHelper.isShowing()){
                    PublicEventHandlerResult.resultError(h5BridgeContext, "menu is showing");
                    return true;
                }

                // Caches the top H5 page's bridge in mBridge. A null anywhere in this lookup chain
                // throws a NullPointerException, which the catch below turns into an error result.
                mBridge = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName())).getTopH5Page().getBridge();
                //右上角登录或者注销按钮信息
                JSONObject loginoroutBtn = h5Event.getParam().getJSONObject("loginoroutBtn");

                //菜单项
                JSONArray menuItems = h5Event.getParam().getJSONArray("menuItems");
                //解析json数据,如果字段少了任何一个,返回错误信息

                if (!popMenuHelper.checkMenuItems(menuItems)){
                    PublicEventHandlerResult.resultError(h5BridgeContext,"data lost");
                    return true;
                }

                // A status of 0 is treated as failure and any other value as success.
                int showStatus = popMenuHelper.showMenu(h5Event.getActivity(), loginoroutBtn, menuItems, h5Event.getParam());

                if (showStatus == 0){
                    PublicEventHandlerResult.resultError(h5BridgeContext,"data lost");
                }else {
                    PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success");
                }

            } catch (Exception e) {
                // The message is null for exceptions created without one.
                PublicEventHandlerResult.resultError(h5BridgeContext, e.getMessage());
            }
            // The action is always reported as handled, including the error paths.
            return true;
        }
        return false;
    }
}
