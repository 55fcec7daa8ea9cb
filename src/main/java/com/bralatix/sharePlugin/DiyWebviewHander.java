/*
 * Receives two H5 bridge actions: one opens a second web page in WebviewManagerActivity, the other
 * sends commands to that page. For openOtherPage, the bridge context and event are put in static
 * fields and the request parameters are passed as an intent extra. The activity takes the static
 * fields in onCreate and answers this call later, once the page has loaded or failed. For
 * callOtherPage, the live WebviewManagerActivity is found by class name and checked against the
 * request id. The command is then routed by its type: "data", "back" or "share". Every path that
 * does not return early replies with status "0".
 */
package com.bralatix.sharePlugin;

import android.app.Activity;
import android.content.Intent;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public class DiyWebviewHander implements GooseH5EventHandler {
    /**
     * Hand-off to WebviewManagerActivity.handleH5Bridge, which copies these values and clears
     * them. A second openOtherPage that arrives before that activity's onCreate replaces the first
     * pair.
     */
    public static H5BridgeContext tempBridgeContent = null;
    public static H5Event tempH5Event = null;

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        // If getAction or getParam throws, these defaults stay in place. The empty action then
        // matches neither filter, and the call falls through to the status "0" reply at the end.
        String action = "";
        JSONObject param = new JSONObject();
        try {
            action = event.getAction();
            param = event.getParam();
        } catch (Exception e) {
        }

        if (action.equalsIgnoreCase(WebviewTool.OPEN_OTHER_PAGE)) {
            tempBridgeContent = bridgeContext;
            tempH5Event = event;
            Intent intent = new Intent(bridgeContext.getActivity(), WebviewManagerActivity.class);
            // The JSON string is read back in WebviewManagerActivity.loadWebview. No bridge result
            // is sent here; loadUrlcallback sends it when the page finishes or fails.
            intent.putExtra(WebviewTool.OPEN_OTHER_PAGE, param.toJSONString());
            bridgeContext.getActivity().startActivity(intent);
            return true;
        } else if (action.equalsIgnoreCase(WebviewTool.CALL_OTHER_PAGE)) {
            // Returns null when no activity with this class name is alive. The instanceof check
            // below then fails and the call goes to the fallback reply.
            Activity webviewManagerClass = WebviewTool.getCurrentActivity(WebviewManagerActivity.class.getName());
            if (webviewManagerClass instanceof WebviewManagerActivity) {
                WebviewManagerActivity webviewManagerActivity = (WebviewManagerActivity) webviewManagerClass;
                String index = param.getString("id");
                // ident was copied from the "id" parameter when the page was opened. A different
                // id means another page instance, and the call gets status "0".
                if (webviewManagerActivity.ident.equalsIgnoreCase(index)) {
                    String type = param.getString("type");
                    JSONObject data = new JSONObject();
                    try {
                        data = param.getJSONObject("data");
                    } catch (Exception e) {
                    }
                    JSONObject result = new JSONObject();
                    // Starts as success. Only a failing share chooser or an unrecognised type
                    // changes it to "0".
                    result.put("status", "1");
                    if ("data".equalsIgnoreCase(type)) {
                        // Passing a JSONObject makes the activity URL-encode it as JSON before
                        // calling the page's "_event" function.
                        webviewManagerActivity.nativeBroadcastOtherPage(data, null);
                    } else if ("back".equalsIgnoreCase(type)) {
                        try {
                            // The reply below still reports status "1" after the page is closed.
                            webviewManagerClass.finish();
                        } catch (Exception e) {
                        }
                    } else if ("share".equalsIgnoreCase(type)) {
                        // The title fills both EXTRA_TITLE and EXTRA_SUBJECT, and also heads the
                        // chooser. The chooser heading is an empty string when no title is given.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // 附带的说明信息
                        String title = data != null ? data.getString("title") : null;
                        String content = data != null ? data.getString("content") : null;
                        if (title != null) {
                            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        }
                        if (content != null) {
                            // 分享的内容
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                        }
                        // 目标应用选择对话框的标题
                        try {
                            shareIntent.setType("text/plain");
                            Intent chooser = Intent.createChooser(shareIntent, title != null ? title : "");
                            // Starting the chooser from the managed activity keeps it above the
                            // second page rather than above the calling H5 page.
                            webviewManagerActivity.startActivityForResult(chooser, 1000);
                        } catch (Exception e) {
                            GooseLog.e("DiyWebviewHander", "shareEvent: ".concat(e.toString()));
                            result.put("status", "0");
                        }
                    } else {
                        result.put("status", "0");
                        result.put("msg", "no type");
                    }
                    bridgeContext.sendBridgeResult(result);
                    return true;
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("status", "0");
        bridgeContext.sendBridgeResult(result);
        return true;
    }

    @Override
    public String[] getFilterActions() {
        // These names tell the H5 container which actions to route to handleEvent.
        return new String[]{
                WebviewTool.OPEN_OTHER_PAGE,
                WebviewTool.CALL_OTHER_PAGE,
        };
    }
}
