/*
 * Serves push and notification requests that web pages send over the H5 bridge. Binding and
 * unbinding the push user run an MPPush RPC on a background thread, and the answer goes back to
 * the page from the main thread. The other actions answer at once: they check or open the
 * notification settings, hand out stored tokens, or set the badge count. State is shared through
 * the static fields of PushMsgService, so an unbind sends the user id and ad token that the last
 * bind stored. Answers use either the status "1"/"0" helpers below or PublicEventHandlerResult.
 */
package cn.com.drabevia.goose;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mps.adapter.api.MPPush;

import java.util.Locale;

public class GooosePushEventHanlder implements GooseH5EventHandler {
    final String TAG = "GooosePushEventHanlder";

    /**
     * These names must match the action strings that handleEvent compares, without regard to case;
     * an action present in only one of the two places is never served.
     */
    @Override
    public String[] getFilterActions() {
        return new String[]{
                "pushBindUserId",
                "pushUnBindUserId",
                "hasNotificationPermission",
                "goNotificationSetting",
                "getAdToken",
                "getThirdToken",
                "setRedDot"
        };
    }

    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        final String action = h5Event.getAction();
        final Activity mAccount = h5Event.getActivity();
        final JSONObject param = h5Event.getParam();
        if ("pushBindUserId".equalsIgnoreCase(action)) {
            // The id is checked before it is stored on the shared PushMsgService field. An empty
            // value therefore keeps the stored one for a later unbind.
            String userId = param.getString("userId");
            if (TextUtils.isEmpty(userId)) {
                simpleFailedCallJs(h5BridgeContext, null);
                return true;
            }
            PushMsgService.mUserId = userId;
            // When the static field is empty, the ad token is loaded from the "pushRelated"
            // preferences under "adToken". If it is still empty, the bind fails before any RPC is
            // made.
            if (TextUtils.isEmpty(PushMsgService.mAdToken)) {
                PushMsgService.mAdToken = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", Context.MODE_PRIVATE).getString("adToken", "");
            }
            if (TextUtils.isEmpty(PushMsgService.mAdToken)) {
                simpleFailedCallJs(h5BridgeContext, null);
                return true;
            }
            // Returning true right away tells the bridge the event is handled, while the answer
            // follows later from onPostExecute on the main thread.
            new AsyncTask<Void, Void, ResultPbPB>() {
                @Override
                public ResultPbPB doInBackground(Void... params) {
                    // Stays null when an RpcException is caught, so onPostExecute reports a
                    // failure.
                    ResultPbPB pbPB = null;
                    try {
                        pbPB = MPPush.bind(LauncherApplicationAgent.getInstance().getBaseContext(), PushMsgService.mUserId, PushMsgService.mAdToken);
                        GooseLog.log(TAG, String.format("bind result --> code : %s, message : %s, success : %s", pbPB.code, pbPB.message, "" + pbPB.success));
                    } catch (RpcException ex) {
                        new StringBuilder().append("goosepush: RPC_").append(ex.getMsg());
                    }
                    return pbPB;
                }

                @Override
                public void onPostExecute(ResultPbPB resultPbPB) {
                    JSONObject jsonObject = new JSONObject();
                    if (resultPbPB == null || !resultPbPB.success) {
                        simpleFailedCallJs(h5BridgeContext, null);
                        return;
                    }
                    // A successful bind returns the ad token that was sent to the push service.
                    jsonObject.put("token", PushMsgService.mAdToken);
                    simpleSuccessCallJs(h5BridgeContext, jsonObject);
                }
            }.execute();
            return true;
        } else if ("pushUnBindUserId".equalsIgnoreCase(action)) {
            new AsyncTask<Void, Void, ResultPbPB>() {
                @Override
                public ResultPbPB doInBackground(Void... params) {
                    ResultPbPB pbPB = null;
                    try {
                        // No page parameters are read here; the ids come from the static fields,
                        // so an unbind without a bind earlier in the process sends whatever those
                        // fields hold.
                        pbPB = MPPush.unbind(LauncherApplicationAgent.getInstance().getBaseContext(), PushMsgService.mUserId, PushMsgService.mAdToken);
                        GooseLog.log(TAG, String.format("unbind result --> code : %s, message : %s, success : %s", pbPB.code, pbPB.message, "" + pbPB.success));
                    } catch (RpcException ex) {
                        new StringBuilder().append("goosepush: RPC_").append(ex.getMsg());
                    }
                    return pbPB;
                }

                @Override
                public void onPostExecute(ResultPbPB resultPbPB) {
                    if (resultPbPB == null || !resultPbPB.success) {
                        simpleFailedCallJs(h5BridgeContext, null);
                        return;
                    }
                    simpleSuccessCallJs(h5BridgeContext, null);
                }
            }.execute();
            return true;
        } else if ("hasNotificationPermission".equalsIgnoreCase(action)) {
            // A disabled state is answered as an error with code -1 instead of a success carrying
            // false.
            boolean enabled = NotificationManagerCompat.from(mAccount).areNotificationsEnabled();
            if (enabled) {
                PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success");
            } else {
                PublicEventHandlerResult.resultError(h5BridgeContext, -1, "no notification permission", null);
            }
            return true;
        } else if ("goNotificationSetting".equalsIgnoreCase(action)) {
            try {
                // Opens this app's notification page in system settings. If starting that activity
                // throws, the catch block opens the app details page for the same package instead;
                // an exception thrown by that second start is not caught.
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", mAccount.getPackageName());
                mAccount.startActivity(localIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", mAccount.getPackageName(), null));
                mAccount.startActivity(localIntent);
            }
            return true;
        } else if ("getAdToken".equalsIgnoreCase(action)) {
            String adToken = "";
            // The static field only decides between success and failure. The token sent back is
            // always the one read from preferences, even when it differs from the field.
            if (!TextUtils.isEmpty(PushMsgService.mAdToken)) {
                adToken = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", Context.MODE_PRIVATE).getString("adToken", "");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("adToken", adToken);
                PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success", jsonObject);
            } else {
                PublicEventHandlerResult.resultError(h5BridgeContext, "failed", null);
            }
            return true;
        } else if ("getThirdToken".equalsIgnoreCase(action)) {
            String thirdToken = "";
            // Both branches answer with success and include the device brand and language; the
            // only difference is that thirdToken is the stored value here and an empty string
            // otherwise.
            if (!TextUtils.isEmpty(PushMsgService.mThirdToken)) {
                thirdToken = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", Context.MODE_PRIVATE).getString("thirdToken", "");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("thirdToken", thirdToken);
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("localLanguage", Locale.getDefault().getLanguage());
                PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success", jsonObject);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("thirdToken", "");
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("localLanguage", Locale.getDefault().getLanguage());
                PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success", jsonObject);
            }
            return true;
        } else if ("setRedDot".equalsIgnoreCase(action)) {
            try {
                // A missing or non-numeric redDot value is ignored, and the page still gets the
                // same success answer, since the reply does not depend on whether setCount ran.
                AppShortCutUtil.setCount(Integer.parseInt(h5Event.getParam().getString("redDot")), H5Utils.getContext());
            } catch (Exception e) {
                //to nothing
            }
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ststusCode", 1);
            jsonObject.put("msg", "success");
            PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success", jsonObject);
            return true;
        }
        return false;
    }

    /**
     * js调用失败时调用
     */
    public void simpleFailedCallJs(H5BridgeContext bridgeContext, JSONObject jsonObject) {
        // A JSON object passed in is changed in place: status "0", given as a string, is added to
        // it before it is sent.
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }

        jsonObject.put("status", "0");
        bridgeContext.sendBridgeResult(jsonObject);
    }

    /**
     * js调用成功时调用
     */
    public void simpleSuccessCallJs(H5BridgeContext bridgeContext, JSONObject jsonObject) {
        // Same as simpleFailedCallJs, but the status is "1".
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        jsonObject.put("status", "1");
        bridgeContext.sendBridgeResult(jsonObject);
    }
}
