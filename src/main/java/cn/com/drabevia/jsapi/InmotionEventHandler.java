/*
 * Routes JavaScript bridge actions from an H5 container page to native Android features and sends
 * each result back to the page. getFilterActions lists the action names meant for this handler,
 * and handleEvent matches the incoming action case-insensitively in a chain of if blocks,
 * returning true once a branch takes it and false when none does. Custom web view actions go to
 * one of two lazily created plugin objects kept in fields, so later actions on the same handler
 * reach the same instance. Their callbacks reply either directly through the bridge context
 * (returnJS) or by firing a named web event (callJsEvent). The other branches delegate to PIN
 * encryption utilities, NNLPlugin callbacks, a location helper, clipboard helpers, package and
 * browser intents and telephony, and getMimeType with its helpers supports the file-URL browser
 * path.
 */
package cn.com.drabevia.jsapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabedor.commonlib.clipb.ClipBoardUtil;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.jsapi.customgeolocation.LocationHelper;
import cn.com.drabevia.jsapi.oldwebview.CallbackContext;
import cn.com.drabevia.jsapi.oldwebview.CustomWebViewPlugin;
import cn.com.drabevia.jsapi.oldwebview.InMotionOldCustomWebViewPlugin;
import cn.com.drabevia.jsapi.oldwebview.QFCustomWebViewPlugin;
import cn.com.drabevia.jsapi.webpin.WebPINUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.example.inmotionnnlplugin.NNLPlugin;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The handler instance holds the two web view plugins across events, so state set up by an init
 * action is still reachable from later hide, clear, language or close actions on the same handler.
 */
public class InmotionEventHandler implements GooseH5EventHandler {

    /**
     * Log tag used when the web view callback branch logs its incoming parameters.
     */
    static final String TAG = "webpin-logger";
    /**
     * Codes produced by getUriType and compared in getMimeType; RESOURCE and UNKNOWN lead to no
     * MIME type there, and getUriType never returns URI_TYPE_PLUGIN.
     */
    public static final int URI_TYPE_FILE = 0;
    public static final int URI_TYPE_ASSET = 1;
    public static final int URI_TYPE_CONTENT = 2;
    public static final int URI_TYPE_RESOURCE = 3;
    public static final int URI_TYPE_DATA = 4;
    public static final int URI_TYPE_HTTP = 5;
    public static final int URI_TYPE_HTTPS = 6;
    public static final int URI_TYPE_PLUGIN = 7;
    public static final int URI_TYPE_UNKNOWN = -1;

    /**
     * Both plugin fields stay null until the first getCustomWebViewPlugin call, which creates them
     * together.
     */
    CustomWebViewPlugin customWebViewPlugin;
    QFCustomWebViewPlugin qFCustomWebViewPlugin;

    /**
     * Names of actions routed to this handler; each name needs a matching branch in handleEvent,
     * which otherwise falls through to return false.
     */
    @Override
    public String[] getFilterActions() {
        return new String[]{
                "IxrivioEncrypt", "isDefaultIME", "nnlInit", "nnlInitReg", "nnlInitAuth", "nnlInitDeleteReg",
                "nnlProcess", "nnlFinish", "checkFingerprintIsValid", "IMlocation", "IMlocationInterval",
                "IMlocationStopInterval", "checkAppAvailability", "openExternalApp", "openInBrowser",
                "encryptChangeWebPIN","initQFCustomWebView","handleQFWebViewCallback","handleQFWebViewIdleTimerCallback",
                "changeQFCustomWebWebViewLanguage","clearQFCustomWebWebViewCache","hideQFCustomWebView",
                "closeQFCustomWebView","customQFWebViewloadUrl","initCustomWebView","handleCustomWebViewCallback",
                "handleCustomWebViewIdleTimerCallback","changeCustomWebWebViewLanguage","clearCustomWebWebViewCache",
                "hideCustomWebView","closeCustomWebView","getClipboardText","clearClipboardText","getMCC","firstEncrypt",
                "firstChangeEncrypt"};
    }

    /**
     * Returns true for every matched action, including those whose reply is sent later from a
     * callback, and false only when no branch matches the action.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {

        String action = event.getAction();
        // Only the QF spelling exists here, so getCustomWebViewPlugin returns the QF plugin; both
        // outcomes are delivered as a web event named by eventName, and if that name is empty
        // callJsEvent sends nothing at all.
        if ("customQFWebViewloadUrl".equalsIgnoreCase(action) ) {
            String url = event.getParam().getString("url");
            final String monitorName = event.getParam().getString("eventName");
            getCustomWebViewPlugin(action).loadUrlDo(url, new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    callJsEvent(event, monitorName, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    callJsEvent(event, monitorName, "1", msgArray);
                }

            });
            return true;
        }

        // Both spellings share one branch; which plugin is used depends on whether the action
        // string contains "QF", and the reply goes straight through the bridge context with status
        // "1" on success and "0" on error.
        if("closeQFCustomWebView".equalsIgnoreCase(action) || "closeCustomWebView".equalsIgnoreCase(action)){
            getCustomWebViewPlugin(action).closeWebViewDo(new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    returnJS(context, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    returnJS(context, "1", msgArray);
                }

            });
            return true;
        }

        if( "hideQFCustomWebView".equalsIgnoreCase(action) || "hideCustomWebView".equalsIgnoreCase(action)){
            // The isHidden flag is passed to the plugin as given, and the reply uses the same
            // status convention as close.
            boolean hidden = event.getParam().getBoolean("isHidden");
            getCustomWebViewPlugin(action).hideWebViewDo(hidden, new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    returnJS(context, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    returnJS(context, "1", msgArray);
                }

            });
            return true;
        }

        if("clearQFCustomWebWebViewCache".equalsIgnoreCase(action) || "clearCustomWebWebViewCache".equalsIgnoreCase(action)){
            getCustomWebViewPlugin(action).clearCacheDo(new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    returnJS(context, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    returnJS(context, "1", msgArray);
                }

            });
            return true;
        }

        // Language changes report back as a web event named by eventName rather than through the
        // bridge context, so a caller that omits eventName gets no reply.
        if("changeQFCustomWebWebViewLanguage".equalsIgnoreCase(action) || "changeCustomWebWebViewLanguage".equalsIgnoreCase(action)){
            final String monitorName = event.getParam().getString("eventName");
            String langCode = event.getParam().getString("langCode");
            getCustomWebViewPlugin(action).changeLanguageDo(langCode, new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    callJsEvent(event, monitorName, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    callJsEvent(event, monitorName, "1", msgArray);
                }

            });
            return true;
        }

        // Idle timer and general callback actions both reply only through the named web event,
        // never through the bridge context.
        if("handleQFWebViewIdleTimerCallback".equalsIgnoreCase(action) || "handleCustomWebViewIdleTimerCallback".equalsIgnoreCase(action)){
            final String monitorName = event.getParam().getString("eventName");
            getCustomWebViewPlugin(action).handleWebViewIdleTimerCallbackDo(new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    callJsEvent(event, monitorName, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    callJsEvent(event, monitorName, "1", msgArray);
                }

            });
            return true;
        }

        if("handleQFWebViewCallback".equalsIgnoreCase(action) || "handleCustomWebViewCallback".equalsIgnoreCase(action)){
            // Logs the full parameter object under TAG before delegating.
            GooseLog.log(TAG,"handleQFWebViewCallback|handleCustomWebViewCallback params--->"+event.getParam());
            final String monitorName = event.getParam().getString("eventName");
            getCustomWebViewPlugin(action).handleWebViewCallbackDo(new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    callJsEvent(event, monitorName, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    callJsEvent(event, monitorName, "1", msgArray);
                }

            });
            return true;
        }

        // The url is handed to the plugin created (or reused) by getCustomWebViewPlugin; the reply
        // goes through the bridge context with status "1" or "0".
        if("initQFCustomWebView".equalsIgnoreCase(action) || "initCustomWebView".equalsIgnoreCase(action)){
            String url = event.getParam().getString("url");
            getCustomWebViewPlugin(action).initWebViewDo(url, new CallbackContext() {
                @Override
                public void error(String... msgArray) {
                    returnJS(context, "0", msgArray);
                }

                @Override
                public void success(String... msgArray) {
                    returnJS(context, "1", msgArray);
                }

            });
            return true;
        }

        // statusCode starts at 0 and becomes 1 only when the encryption utility returns a
        // non-empty string, which is then sent as message; a null or empty result leaves
        // statusCode 0 with no message.
        if ("IxrivioEncrypt".equalsIgnoreCase(action)) {
            JSONObject resultjson = new JSONObject();
            resultjson.put("statusCode", 0);
            String encDataStr = WebPINUtil.encrypt(event.getParam());
            if (!TextUtils.isEmpty(encDataStr)) {
                resultjson.put("statusCode", 1);
                resultjson.put("message", encDataStr);
            }
            context.sendBridgeResult(resultjson);
            return true;
        }
        // Same status logic as the branch above, but the encrypted string is nested as
        // data.encData instead of being sent as message.
        if("encryptChangeWebPIN".equalsIgnoreCase(action)){
            JSONObject resultjson = new JSONObject();
            resultjson.put("statusCode", 0);
            String encDataStr = WebPINUtil.changeEncrypt(event.getParam());
            if (!TextUtils.isEmpty(encDataStr)) {
                resultjson.put("statusCode", 1);
                JSONObject data = new JSONObject();
                data.put("encData", encDataStr);
                resultjson.put("data", data);
            }
            context.sendBridgeResult(resultjson);
            return true;
        }
        // Same reply shape as IxrivioEncrypt, with the result of firstEncrypt_3DES as message.
        if("firstEncrypt".equalsIgnoreCase(action)){
            JSONObject resultjson = new JSONObject();
            resultjson.put("statusCode", 0);
            String encDataStr = WebPINUtil.firstEncrypt_3DES(event.getParam());
            if (!TextUtils.isEmpty(encDataStr)) {
                resultjson.put("statusCode", 1);
                resultjson.put("message", encDataStr);
            }
            context.sendBridgeResult(resultjson);
            return true;
        }
        // Two action names share this branch; the reply follows the same statusCode and message
        // shape as firstEncrypt.
        if("firstChangePIN".equalsIgnoreCase(action) || "firstChangeEncrypt".equalsIgnoreCase(action)){
            JSONObject resultjson = new JSONObject();
            resultjson.put("statusCode", 0);
            String encDataStr = WebPINUtil.firstChangeEncrypt_3DES(event.getParam());
            if (!TextUtils.isEmpty(encDataStr)) {
                resultjson.put("statusCode", 1);
                resultjson.put("message", encDataStr);
            }
            context.sendBridgeResult(resultjson);
            return true;
        }
        if ("isDefaultIME".equalsIgnoreCase(action)) {
            // isDefault starts true and becomes false only when an enabled input method whose id
            // equals the secure DEFAULT_INPUT_METHOD setting lacks FLAG_SYSTEM; if the default id
            // matches no enabled method, the answer stays true.
            InputMethodManager inputMethodManager=(InputMethodManager)event.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            List<InputMethodInfo> inputList = inputMethodManager.getEnabledInputMethodList();
            int size = inputList.size();
            JSONObject resultJson = new JSONObject();
            resultJson.put("isDefault", true);
            for (int i = 0; i < size; i++) {
                InputMethodInfo inputMethodInfo=inputList.get(i);
                // The setting is re-read on every iteration; for example, if the default id
                // belongs to a user-installed keyboard, its flags lack FLAG_SYSTEM and the reply
                // is isDefault false.
                if(inputMethodInfo.getId().equals(Settings.Secure.getString(event.getActivity().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))){
                    // The default input method is not a system app
                    if ((inputMethodInfo.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        resultJson.put("isDefault", false);
                        break;
                    }
                }
            }
            context.sendBridgeResult(resultJson);
            return true;
        }
        if ("checkFingerprintIsValid".equalsIgnoreCase(action)) {
            // A new NNLPlugin is created for each call; success replies isValid true, and error
            // replies isValid false together with the SDK message.
            NNLPlugin plugin = new NNLPlugin();
            plugin.doCheckFingerprintIsValid(event.getActivity(), event.getParam(), new NNLPlugin.CallbackContext() {
                @Override
                public void success(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("isValid", true);
                    context.sendBridgeResult(resultjson);
                }

                @Override
                public void error(String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("isValid", false);
                    resultjson.put("message", msg);
                    context.sendBridgeResult(resultjson);
                }
            });
            return true;
        }
        if ("nnlInit".equalsIgnoreCase(action)) {
            // Each NNL action builds a fresh NNLPlugin, so this handler keeps no plugin state
            // between the init, process and finish steps; success wraps the SDK message as
            // data.messageFromAppSDK with statusCode 1, while error sends only statusCode 0 and
            // drops the message.
            NNLPlugin plugin = new NNLPlugin();
            plugin.doInit(event.getActivity(), new NNLPlugin.CallbackContext() {
                @Override
                public void success(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 1);
                    JSONObject data = new JSONObject();
                    data.put("messageFromAppSDK", msg);
                    resultjson.put("data", data);
                    context.sendBridgeResult(resultjson);
                }

                @Override
                public void error(String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 0);
                    context.sendBridgeResult(resultjson);
                }
            });
            return true;
        }
        if ("nnlInitReg".equalsIgnoreCase(action)) {
            // Same reply shape as nnlInit, using the registration init call.
            NNLPlugin plugin = new NNLPlugin();
            plugin.doInitReg(event.getActivity(), new NNLPlugin.CallbackContext() {
                @Override
                public void success(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 1);
                    JSONObject data = new JSONObject();
                    data.put("messageFromAppSDK", msg);
                    resultjson.put("data", data);
                    context.sendBridgeResult(resultjson);
                }

                @Override
                public void error(String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 0);
                    context.sendBridgeResult(resultjson);
                }
            });
            return true;
        }
        if ("nnlInitAuth".equalsIgnoreCase(action)) {
            // Same reply shape as nnlInit, using the authentication init call.
            NNLPlugin plugin = new NNLPlugin();
            plugin.doInitAuth(event.getActivity(), new NNLPlugin.CallbackContext() {
                @Override
                public void success(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 1);
                    JSONObject data = new JSONObject();
                    data.put("messageFromAppSDK", msg);
                    resultjson.put("data", data);
                    context.sendBridgeResult(resultjson);
                }

                @Override
                public void error(String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 0);
                    context.sendBridgeResult(resultjson);
                }
            });
            return true;
        }
        if ("nnlInitDeleteReg".equalsIgnoreCase(action)) {
            // Same reply shape as nnlInit, using the delete-registration init call.
            NNLPlugin plugin = new NNLPlugin();
            plugin.doInitDeleteReg(event.getActivity(), new NNLPlugin.CallbackContext() {
                @Override
                public void success(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 1);
                    JSONObject data = new JSONObject();
                    data.put("messageFromAppSDK", msg);
                    resultjson.put("data", data);
                    context.sendBridgeResult(resultjson);
                }

                @Override
                public void error(String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 0);
                    context.sendBridgeResult(resultjson);
                }
            });
            return true;
        }
        if ("nnlProcess".equalsIgnoreCase(action)) {
            NNLPlugin plugins = new NNLPlugin();
            // Unlike the init actions, the page parameters are passed through to the SDK here.
            plugins.doProcess(event.getActivity(), event.getParam(), new NNLPlugin.CallbackContext() {
                @Override
                public void success(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 1);
                    JSONObject data = new JSONObject();
                    data.put("messageFromAppSDK", msg);
                    resultjson.put("data", data);
                    context.sendBridgeResult(resultjson);
                }

                @Override
                public void error(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 0);
                    try {
                        // The error message is parsed as JSON to copy its logref field; any
                        // failure in that parse is caught and printed, and the reply is still sent
                        // with statusCode 0 but without logref.
                        resultjson.put("logref", JSON.parseObject(msg).get("logref"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.sendBridgeResult(resultjson);
                }
            });
            return true;
        }
        if ("nnlFinish".equalsIgnoreCase(action)) {
            NNLPlugin plugins = new NNLPlugin();
            plugins.doFinish(event.getActivity(), event.getParam(), new NNLPlugin.CallbackContext() {
                @Override
                public void success(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 1);
                    JSONObject data = new JSONObject();
                    data.put("messageFromAppSDK", msg);
                    resultjson.put("data", data);
                    try {
                        // On finish, logref is copied on both outcomes, each guarded so that a
                        // message that is not a JSON object still produces a reply.
                        resultjson.put("logref", JSON.parseObject(msg).get("logref"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.sendBridgeResult(resultjson);
                }

                @Override
                public void error(final String msg) {
                    JSONObject resultjson = new JSONObject();
                    resultjson.put("statusCode", 0);
                    try {
                        resultjson.put("logref", JSON.parseObject(msg).get("logref"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.sendBridgeResult(resultjson);
                }
            });
            return true;
        }
        if ("IMlocation".equalsIgnoreCase(action)) {
            // Each location action builds a new LocationHelper from the event and bridge context,
            // and the helper sends its own reply; the stop action also builds a new helper, so
            // this handler holds no reference between start and stop.
            LocationHelper loc = new LocationHelper(event, context);
            loc.doLocation();
            return true;
        }
        if ("IMlocationInterval".equalsIgnoreCase(action)) {
            LocationHelper loc = new LocationHelper(event, context);
            loc.doLocationInterval();
            return true;
        }
        if ("IMlocationStopInterval".equalsIgnoreCase(action)) {
            LocationHelper loc = new LocationHelper(event, context);
            loc.doLocationIntervalStop();
            return true;
        }
        if ("getClipboardText".equalsIgnoreCase(action)) {
            // Reads through the application context; a null or empty clipboard gives an error
            // reply "no data", otherwise the text is returned as clipboardText.
            String text  = ClipBoardUtil.paste(LauncherApplicationAgent.getInstance().getApplicationContext());
            if (TextUtils.isEmpty(text)){
                PublicEventHandlerResult.resultError(context, "no data");
            } else {
                JSONObject dataObject = new JSONObject();
                dataObject.put("clipboardText", text);
                PublicEventHandlerResult.resultSuccess(context, "success", dataObject);
            }
            return true;
        }
        if ("clearClipboardText".equalsIgnoreCase(action)) {
            // Clears the clipboard and always reports success.
            ClipBoardUtil.clear(LauncherApplicationAgent.getInstance().getApplicationContext());
            PublicEventHandlerResult.resultSuccess(context, "success");
            return true;
        }
        if ("checkAppAvailability".equalsIgnoreCase(action)) {
            JSONObject param = event.getParam();
            String packageName = param.getString("package_name");
            // statusCode is 1 only when the package manager returns a launch intent for
            // package_name, so an installed package with no launcher activity still reports 0.
            Intent intent = event.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            JSONObject retJson = new JSONObject();
            if (intent == null) {
                retJson.put("statusCode", 0);
            } else {
                retJson.put("statusCode", 1);
            }
            context.sendBridgeResult(retJson);
            return true;
        }
        if ("openExternalApp".equalsIgnoreCase(action)) {
            JSONObject param = event.getParam();
            String packageName = param.getString("package_name");
            JSONObject extraParam = null;
            // The optional param object supplies intent extras.
            if (param.containsKey("param")) {
                extraParam = param.getJSONObject("param");
            }
            Intent intent = event.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            JSONObject retJson = new JSONObject();
            if (intent == null) {
                retJson.put("statusCode", 0);
            } else {
                retJson.put("statusCode", 1);

                if (extraParam != null) {
                    for (String key : extraParam.keySet()) {
                        // Every value is added with getString, so non-string values arrive as
                        // text; for example {"id":5} becomes extra "id" with value "5".
                        intent.putExtra(key, extraParam.getString(key));
                    }
                }

                // statusCode is already set to 1 before the activity is started, and the reply is
                // sent only after startActivity returns.
                event.getActivity().startActivity(intent);
            }
            context.sendBridgeResult(retJson);
            return true;
        }
        if ("openInBrowser".equalsIgnoreCase(action)) {
            JSONObject param = event.getParam();
            String urlStr = param.getString("url");
            JSONObject retJson = new JSONObject();
            // A missing or malformed url gets an error reply and ends the action before any intent
            // is built.
            if (TextUtils.isEmpty(urlStr) || !URLUtil.isValidUrl(urlStr)) {
                PublicEventHandlerResult.resultError(context, "url is invalid");
                return true;
            }

            Uri uri = Uri.parse(urlStr);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // file URLs are opened with an explicit MIME type derived from the path extension, and
            // the extra carries this app's package name.
            if ("file".equals(uri.getScheme())) {
                intent.setDataAndType(uri, getMimeType(uri));
                intent.putExtra("com.android.browser.application_id", LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName());
                event.getActivity().startActivity(intent);
            } else if (Build.MODEL.equalsIgnoreCase("MI MAX 2")) {
                intent.setData(uri);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                if (intent.resolveActivity(event.getActivity().getPackageManager()) == null) {
                    retJson.put("statusCode", 0);
                    context.sendBridgeResult(retJson);
                    return true;
                }
                event.getActivity().startActivity(intent);
            } else {
                intent.setData(uri);

                List<Intent> targetIntentList = new ArrayList<Intent>();
                // Lists every activity that can view the URL; an empty list ends with statusCode
                // 0.
                List<ResolveInfo> resolveInfoList = LauncherApplicationAgent.getInstance().getApplicationContext()
                        .getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

                if (resolveInfoList.isEmpty()) {
                    retJson.put("statusCode", 0);
                    context.sendBridgeResult(retJson);
                    return true;
                }
                for (ResolveInfo resInfo : resolveInfoList) {
                    // A fresh intent per handler keeps each setPackage call separate; this app's
                    // own package is skipped so it never offers itself as a browser.
                    Intent targetIntent = getBrowserIntent(uri);
                    ActivityInfo targetActivity = resInfo.activityInfo;
                    // Skip this app itself
                    if (targetActivity.packageName.equalsIgnoreCase(LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName())) {
                        continue;
                    }
                    targetIntent.setPackage(targetActivity.packageName);
                    targetIntentList.add(targetIntent);
                }
                if (targetIntentList.size() != 0) {

                    String vendor = Build.MANUFACTURER;
                    // When the manufacturer name matches, the plain VIEW intent is started and the
                    // system picks the handler instead of the chooser built here.
                    if (vendor != null && vendor.toLowerCase().contains("xiaomi")) {
                        event.getActivity().startActivity(intent);
                    } else {
                        // Otherwise the first target becomes the chooser's main intent and the
                        // rest become alternates; for example, with browsers A, B and C, the
                        // chooser is built on A and gets B and C in EXTRA_ALTERNATE_INTENTS.
                        Intent chooserIntent = Intent.createChooser(targetIntentList.remove(0), null);
                        if (chooserIntent == null) {
                            retJson.put("statusCode", 0);
                            context.sendBridgeResult(retJson);
                            return true;
                        }
                        chooserIntent.putExtra(Intent.EXTRA_ALTERNATE_INTENTS, targetIntentList.toArray(new Parcelable[]{}));
                        event.getActivity().startActivity(chooserIntent);
                    }
                } else {
                    // Reached when this app was the only handler found, in which case the plain
                    // intent is started.
                    event.getActivity().startActivity(intent);
                }
            }
            // statusCode 1 means an activity was started on one of the three paths; it does not
            // confirm that the page loaded.
            retJson.put("statusCode", 1);
            context.sendBridgeResult(retJson);
            return true;
        }
        if ("getMCC".equalsIgnoreCase(action)) {

            // networkOperator is returned as one unsplit string, so the page takes the MCC from it
            // itself; networkCountryIso is sent alongside it.
            TelephonyManager telephonyManager=(TelephonyManager)event.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            JSONObject dataObject = new JSONObject();
            dataObject.put("networkOperator", telephonyManager.getNetworkOperator());
            dataObject.put("networkCountryIso", telephonyManager.getNetworkCountryIso());
            PublicEventHandlerResult.resultSuccess(context, "success", dataObject);

            return true;
        }
        // No branch matched, so the container is told this handler did not take the event.
        return false;
    }

    /**
     * Replies through the bridge context with status "1" or "0" and only the first message; extra
     * messages are dropped, and a null or empty array sends no message key.
     */
    private void returnJS(H5BridgeContext context, String status, String... msgArray){
        JSONObject result = new JSONObject();
        result.put("status", status);
        if( msgArray!=null && msgArray.length>0 ){
            result.put("message", msgArray[0]);
        }
        context.sendBridgeResult(result);
    }

    /**
     * With an empty monitorName nothing is sent at all; otherwise the status and first message go
     * out as a web event under that name instead of as a bridge reply.
     */
    public void callJsEvent(H5Event event, String monitorName, String status, String... msgArray) {
        if (TextUtils.isEmpty(monitorName)) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("status", status);
        if( msgArray!= null && msgArray.length>0){
            json.put("message", msgArray[0]);
        }
        CommonHelper.triggerWebEvent(event, monitorName, json,null);
    }

    /**
     * Builds a new VIEW intent each time so that each chooser target can get its own package.
     */
    private Intent getBrowserIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    /**
     * Picks a strategy from getUriType; RESOURCE, UNKNOWN and any other code return null, and in
     * handleEvent this is reached only for file URLs.
     */
    public String getMimeType(Uri uri) {
        String mimeType = null;
        int uriType = getUriType(uri);
        if (uriType == URI_TYPE_CONTENT) {
            mimeType = getDataUriMimeType(uri);
        } else if (uriType == URI_TYPE_ASSET || uriType == URI_TYPE_FILE) {
            mimeType = getMimeTypeFromPath(uri.getPath());
        } else if (uriType == URI_TYPE_DATA) {
            mimeType = getDataUriMimeType(uri);
        } else if (uriType == URI_TYPE_HTTP || uriType == URI_TYPE_HTTPS) {
            try {
                // For HTTP(S), a HEAD request reads Content-Type and keeps only the part before
                // ';', so "text/html; charset=utf-8" becomes "text/html"; any IOException leaves
                // the result null.
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setDoInput(false);
                connection.setRequestMethod("HEAD");
                mimeType = connection.getHeaderField("Content-Type");
                if (mimeType != null) {
                    mimeType = mimeType.split(";")[0];
                }
            } catch (IOException e) {
            }
        }
        return mimeType;
    }

    public static int getUriType(Uri uri) {
        String scheme = uri.getScheme();
        if ("content".equalsIgnoreCase(scheme)) {
            return URI_TYPE_CONTENT;
        }
        if ("android.resource".equalsIgnoreCase(scheme)) {
            return URI_TYPE_RESOURCE;
        }
        if ("file".equalsIgnoreCase(scheme)) {
            if (uri.getPath().startsWith("/android_asset/")) {
                return URI_TYPE_ASSET;
            }
            return URI_TYPE_FILE;
        }
        if ("data".equalsIgnoreCase(scheme)) {
            return URI_TYPE_DATA;
        }
        if ("http".equalsIgnoreCase(scheme)) {
            return URI_TYPE_HTTP;
        }
        if ("https".equalsIgnoreCase(scheme)) {
            return URI_TYPE_HTTPS;
        }
        return URI_TYPE_UNKNOWN;
    }

    /**
     * Takes the scheme-specific part up to the first comma and keeps the text before the first
     * ';'; for example "data:image/png;base64,AAAA" yields "image/png", and a part with no comma
     * yields null.
     */
    private String getDataUriMimeType(Uri uri) {
        String uriAsString = uri.getSchemeSpecificPart();
        int commaPos = uriAsString.indexOf(',');
        if (commaPos == -1) {
            return null;
        }
        String[] mimeTokens = uriAsString.substring(0, commaPos).split(";");
        if (mimeTokens.length > 0) {
            return mimeTokens[0];
        }
        return null;
    }

    /**
     * Uses the text after the last '.', lower-cased, as the extension, so "/sdcard/Report.PDF"
     * looks up "pdf"; a path without a dot is looked up whole and usually finds no mapping, which
     * gives null.
     */
    private String getMimeTypeFromPath(String path) {
        String extension = path;
        int lastPeriod = extension.lastIndexOf('.');
        if (lastPeriod != -1) {
            extension = extension.substring(lastPeriod + 1);
        }
        // Convert the extension to lower case to ensure compatibility with MimeTypeMap.
        extension = extension.toLowerCase(Locale.getDefault());
        // These two extensions are answered directly instead of being looked up in MimeTypeMap.
        if (extension.equals("3ga")) {
            return "audio/3gpp";
        } else if (extension.equals("js")) {
            // Make sure that we don't use the standard mime type for js, "application/javascript".
            return "text/javascript";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Creates both plugins on the first call, whichever is asked for, and then reuses them; the
     * choice is a case-sensitive check for "QF" in the action string exactly as received.
     */
    public InMotionOldCustomWebViewPlugin getCustomWebViewPlugin(String actionName){
        if( customWebViewPlugin==null ){
            customWebViewPlugin = new CustomWebViewPlugin();
        }
        if( qFCustomWebViewPlugin==null ){
            qFCustomWebViewPlugin = new QFCustomWebViewPlugin();
        }
        if( actionName.contains("QF")){
            return qFCustomWebViewPlugin;
        } else {
            return customWebViewPlugin;
        }
    }

}
