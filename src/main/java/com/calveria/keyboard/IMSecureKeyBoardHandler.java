/*
 * Routes three H5 bridge actions to IMSecureEditText. A show request picks a keyboard layout from
 * the parameters "type" and "random", closes any existing keyboard and opens a new one whose
 * callbacks report back to the page later. Close and is-shown requests answer at once with a
 * statusCode. Final input answers the original bridge call, while each text change is pushed to a
 * page callback named in the parameters.
 */
package com.calveria.keyboard;

import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.calveria.R;

public class IMSecureKeyBoardHandler implements GooseH5EventHandler {


    /**
     * The action names this handler claims; handleEvent then compares them ignoring case.
     */
    @Override
    public String[] getFilterActions() {
        return new String[] { "showSafeKeyBoard", "closeSafeKeyBoard", "isShowSafeKeyBoard"};
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext h5BridgeContext) {
        // use getAction to determine what API need to deal with
        String action = event.getAction();

        if ("showSafeKeyBoard".equalsIgnoreCase(action)) {
            final JSONObject param = event.getParam();
            final String type = param.getString("type");
            final Object randomKey = param.get("random");

            // Boolean.valueOf is true only for the text "true" in any case, so a missing value,
            // "1" or "yes" all give false; a JSON boolean true becomes "true" through toString.
            boolean isRandomKey = Boolean.valueOf(randomKey != null ? randomKey.toString() : "false");
            int resouceId = R.layout.imsecure_edittext_qwert;
            if (isRandomKey) {
                resouceId = R.layout.imsecure_edittext_qwert_randomkeys;
            }
            // The number layout replaces the qwert choice; for example, type "Number" with random
            // "true" gives imsecure_edittext_number_randomkeys.
            if (type != null && type.equalsIgnoreCase("number")) {
                resouceId = R.layout.imsecure_edittext_number;
                if(isRandomKey)
                    resouceId = R.layout.imsecure_edittext_number_randomkeys;
            }
            // Closing first keeps a single view with id pin in the decor view, which the lookups
            // by id depend on.
            IMSecureEditText.closekeyboard(h5BridgeContext.getActivity());
            // No bridge result is sent here; it arrives later through onInput when the user
            // finishes.
            IMSecureEditText.showkeyboard(h5BridgeContext.getActivity(), resouceId,
                    new IMSecureEditText.IMSecureInputCallback() {

                        @Override
                        public void onInput(String value) {
                            handleCallback(event, h5BridgeContext, value, false);

                        }

                        @Override
                        public void valueChange(String value) {
                            handleCallback(event, h5BridgeContext, value, true);
                        }
                    });

        } else if ("closeSafeKeyBoard".equalsIgnoreCase(action)) {	// 关闭键盘
            IMSecureEditText.closekeyboard(h5BridgeContext.getActivity());
            final JSONObject resultData = new JSONObject();
            // Reports status 1 whether or not a keyboard was showing.
            resultData.put("statusCode", 1);
            h5BridgeContext.sendBridgeResult(resultData);
        } else if ("isShowSafeKeyBoard".equalsIgnoreCase(action)) {	// 是否正在键盘显示中
            boolean isShow = IMSecureEditText.isShowKeyboard(h5BridgeContext.getActivity());
            final JSONObject resultData = new JSONObject();
            resultData.put("statusCode", isShow ? 1 : 0);
            h5BridgeContext.sendBridgeResult(resultData);
        } else {
            // Unknown actions return false so the event stays unhandled here.
            return false;
        }

        // if event has been dealed, return true
        return true;
    }

    /**
     * With the flag false, the final value answers the original bridge call; with it true, the
     * value is pushed to the page function named by "callback" and is dropped when no such name
     * was given.
     */
    private void handleCallback(H5Event event , H5BridgeContext h5BridgeContext, String value, boolean isBridgeResult) {

        final String callBack = event.getParam().getString("callback");
        final JSONObject resultData = new JSONObject();
        if (!isBridgeResult) {
            resultData.put("statusCode", 1);
            resultData.put("msg", value);
            h5BridgeContext.sendBridgeResult(resultData);
        } else {
            if (callBack != null) {
                resultData.put("statusCode", 1);
                resultData.put("msg", value);
                h5BridgeContext.sendToWeb(callBack, resultData, null);
            }
        }

    }
}
