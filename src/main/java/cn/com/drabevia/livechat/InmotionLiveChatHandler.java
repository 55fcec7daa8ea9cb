/*
 * Bridges H5 page events to a native live chat that is built around one shared WebView held by
 * LiveChatViewSingleTon. handleEvent dispatches the filtered actions. openLiveChat builds or
 * reuses the WebView and shows it in LiveChatActivity, while the close, minimize and leave paths
 * detach it and switch to a floating button run by WindowShowService through WindowUtil. chatState
 * records which of those modes is active and decides what a tap on the floating button does. The
 * class also counts started activities through lifecycle callbacks to start and stop the
 * floating-button service, and it listens for a local broadcast from that service to ask for
 * overlay permission.
 */
package cn.com.drabevia.livechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.livechat.api.OnLiveChatEventListener;
import cn.com.drabevia.livechat.jsbridge.BridgeWebView;
import cn.com.drabevia.livechat.jsbridge.BridgeWebViewClient;
import cn.com.drabevia.livechat.jsbridge.CallBackFunction;
import cn.com.drabevia.livechat.view.WindowShowService;
import cn.com.drabevia.livechat.view.WindowUtil;
import cn.com.drabevia.livechat.view.floatbtutil.FloatWindowManager;
import cn.com.drabevia.livechat.view.floatbtutil.SPUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts at once as H5 handler, lifecycle observer, floating-button click listener and web chat
 * event listener, so all of these paths share chatState and the WebView reference.
 */
public class InmotionLiveChatHandler  implements GooseH5EventHandler, Application.ActivityLifecycleCallbacks
        , View.OnClickListener, OnLiveChatEventListener {
    /**
     * Set by the constructor to the most recently constructed instance; nothing in this class
     * clears it.
     */
    public static InmotionLiveChatHandler sLiveChatHandler;
    /**
     * Injected into the chat page once it finishes loading. JSBridge.callAPI registers an optional
     * callback under an ID of the form LiveChatManager_<func>_CallBack and forwards the call to
     * window.WebViewJavascriptBridge.callHandler. JSBridgeEvent maps each event type to an array
     * of listeners, which callBack and fireEvent invoke. A second callAPI with a callback for the
     * same function keeps the first listener instead of adding another.
     */
    public static String JSCODE = "var JSBridge = {\n" +
            "    index : 1 ,\n"  +
            "\t" +
            "callAPI: function(funcName, params, callBack) {\n" +
            "        this.index ++;\n" +
            "\t\tvar message;\n" +
            "\t\tvar plugin = 'LiveChatManager';\n" +
            "\t\tvar CallBackID = plugin + '_' + funcName + '_' + 'CallBack';\n" +
            "\t\tif (callBack) {\n" +
            "\t\t\tif (!JSBridgeEvent._listeners[CallBackID]) {\n" +
            "\t\t\t\tJSBridgeEvent.addEvent(CallBackID, function(data) {\n" +
            "\t\t\t\t\tcallBack(data);\n" +
            "\t\t\t\t});\n" +
            "\t\t\t}\n" +
            "\t\t}\n" +
            "\t\tif (callBack) \n\t\t{\n\t\t\t" +
            "message = \n\t\t\t{\n\t\t\t\t'plugin': plugin,\n\t\t\t\t'func': funcName,\n\t\t\t\t'params': params,\n\t\t\t\t'callBackID': CallBackID,\n\t\t\t};\n\t\t} \n\t\telse \n\t\t{\n\t\t\t" +
            "message = \n\t\t\t{\n\t\t\t\t'plugin': plugin,\n\t\t\t\t'func': funcName,\n\t\t\t\t'params': params\n\t\t\t};\n" +
            "\t\t}\n" +
            "\t\twindow.WebViewJavascriptBridge.callHandler(message.func,message.params,callBack);;\n" +
            "\t},\n" +
            "\n" +
            "\tcallBack: function(callBackID, data) {\n" +
            "\t\tJSBridgeEvent.fireEvent(callBackID, data);\n" +
            "\t},\n" +
            "\n" +
            "\tremoveAllCallBacks: function(data) {\n" +
            "\t\tJSBridgeEvent._listeners = {};\n" +
            "\t}\n" +
            "\n};\n\n\n\n" +
            "var JSBridgeEvent = {\n\n" +
            "\t_listeners: {},\n\n" +
            "\n" +
            "\taddEvent: function(type, fn) {\n" +
            "\t\tif (typeof this._listeners[type] === \"undefined\") {\n" +
            "\t\t\tthis._listeners[type] = [];\n" +
            "\t\t}\n" +
            "\t\tif (typeof fn === \"function\") {\n" +
            "\t\t\tthis._listeners[type].push(fn);\n" +
            "\t\t}\n" +
            "\n" +
            "\t\treturn this;\n" +
            "\t},\n" +
            "\n" +
            "\n" +
            "\tfireEvent: function(type, param) {\n" +
            "\t\tvar arrayEvent = this._listeners[type];\n" +
            "\t\tif (arrayEvent instanceof Array) {\n" +
            "\t\t\tfor (var i = 0, length = arrayEvent.length; i < length; i += 1) {\n" +
            "\t\t\t\tif (typeof arrayEvent[i] === \"function\") {\n" +
            "\t\t\t\t\tarrayEvent[i](param);\n" +
            "\t\t\t\t}\n" +
            "\t\t\t}\n" +
            "\t\t}\n" +
            "\n" +
            "\t\treturn this;\n" +
            "\t},\n" +
            "\n" +
            "\tremoveEvent: function(type, fn) {\n" +
            "\t\tvar arrayEvent = this._listeners[type];\n" +
            "\t\tif (typeof type === \"string\" && arrayEvent instanceof Array) {\n" +
            "\t\t\tif (typeof fn === \"function\") {\n" +
            "\t\t\t\tfor (var i = 0, length = arrayEvent.length; i < length; i += 1) {\n" +
            "\t\t\t\t\tif (arrayEvent[i] === fn) {\n" +
            "\t\t\t\t\t\tthis._listeners[type].splice(i, 1);\n" +
            "\t\t\t\t\t\tbreak;\n" +
            "\t\t\t\t\t}\n" +
            "\t\t\t\t}\n" +
            "\t\t\t} else {\n" +
            "\t\t\t\tdelete this._listeners[type];\n" +
            "\t\t\t}\n" +
            "\t\t}\n" +
            "\n" +
            "\t\treturn this;\n" +
            "\t}\n" +
            "};\n";
    public static final String TAG = "InmotionLiveChatHandler";
    /**
     * Action names are matched case-insensitively in handleEvent; getFilterActions also lists
     * h5PageStart, which only triggers the page URL check.
     */
    public static final String OPEN_LIVE_CHAT = "openLiveChat";
    public static final String UPDATE_VISITOR_INFO = "updateVisitorInfo";
    private static String LEAVE_CHAT_ACTION = "leaveChat";
    private static String GET_CHAT_STATE_ACTION = "getChatState";
    private static String SHOW_CHAT_BUTTON = "showChatButton";

    int chatState = 0; // 当前聊天状态，0代表未打开，1代表在LiveChatActivity里面，2代表激活了窗口

    private LiveChatViewSingleTon singleTon;
    private JSONObject mArgs;

    /**
     * Reference to the singleton's WebView. openLiveChat sets it when it creates the view, and
     * closeLiveChat's delayed task clears it, while minimizing keeps it.
     */
    private BridgeWebView liveChatView;
    private List<Activity> activities;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; reaching 1 or 0 starts
     * or stops the floating-button service.
     */
    private int started = 0;
    /**
     * URL of the H5 page that sent the last handled event; onActivityDestroyed checks it.
     */
    String currentUrl;
    OverlayPermissionReceiver receiver;
    /**
     * Non-null only while the overlay permission dialog is showing, which stops showDialog from
     * stacking dialogs.
     */
    AlertDialog dialog;

    /**
     * Replies with an object such as {"chatState":2} while the chat is minimized to the floating
     * button.
     */
    private void getChatState(H5BridgeContext h5BridgeContext) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chatState", chatState);
        h5BridgeContext.sendBridgeResult(jsonObject);
    }

    public int getChatState() {
        return chatState;
    }

    /**
     * Construction wires up global listeners: it publishes itself in sLiveChatHandler, registers
     * the overlay permission receiver with the application's LocalBroadcastManager and subscribes
     * to the lifecycle callbacks of every activity.
     */
    public InmotionLiveChatHandler() {
        sLiveChatHandler = this;
        singleTon = LiveChatViewSingleTon.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        receiver = new OverlayPermissionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WindowShowService.BROAD_CAST_NAME);
        LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).registerReceiver(receiver, intentFilter);
        LauncherApplicationAgent.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(this);

    }

    /**
     * Ends the chat fully. The listener is removed, the state is set, the floating button is
     * hidden and its service is stopped right away, while the WebView is detached and released by
     * the singleton 500 ms later on the main thread.
     */
    private void closeLiveChat(int newState) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveChatView != null && liveChatView.getParent() != null) {
                    ((ViewGroup)liveChatView.getParent()).removeView(liveChatView);
                }
                liveChatView = null;
                singleTon.releaseView();
            }
        },500);
        singleTon.removeLiveChatEventListener(this);

        chatState = newState;

        WindowUtil.getInstance().setShouldShow(false);
        stopService();

    }

    /**
     * Hides the chat but keeps it alive: unlike closeLiveChat it neither releases the WebView nor
     * removes the listener, and only detaches the view after 500 ms, so openLiveChat can reattach
     * the same page. The floating button is started if it is not already visible, and its badge is
     * reset to 0.
     */
    private void minimizeLiveChat(int newState) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveChatView != null && liveChatView.getParent() != null) {
                    ((ViewGroup)liveChatView.getParent()).removeView(liveChatView);
                }
            }
        },500);
        chatState = newState;

        if (!WindowUtil.getInstance().visibleWindow()) {
            startService();
        }
        WindowUtil.getInstance().setCornerText("0");
        WindowUtil.getInstance().setShouldShow(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openLiveChat(JSONObject params, Activity activity, H5BridgeContext h5BridgeContext) {
        // All four keys must be present; from and lang are optional, defaulting to zxapp and to a
        // value derived from the app language.
        if (params == null || !params.containsKey("baseUrl") || !params.containsKey("queue")
                || !params.containsKey("visitorGuid") || !params.containsKey("nickname")) {
            if (h5BridgeContext != null) {
                PublicEventHandlerResult.resultError(h5BridgeContext, "no params");
            }
            return;
        }

        String baseUrl = params.getString("baseUrl");
        int queue = params.getInteger("queue");
        String from = "zxapp";

        if (params.containsKey("from")) {
            from = params.getString("from");
        }

        // Without an explicit lang, app language sc maps to zh_cn, tc maps to zh_tw and anything
        // else maps to en_us.
        String currentLang = CommonHelper.getCurrentLangauage(activity);
        String lang = "en_us";
        if (params.containsKey("lang")) {
            lang = params.getString("lang");
        } else {
            if ("sc".equalsIgnoreCase(currentLang)) {
                lang = "zh_cn";
            } else if ("tc".equalsIgnoreCase(currentLang)) {
                lang = "zh_tw";
            } else {
                lang = "en_us";
            }
        }

        String visitorGuid = params.getString("visitorGuid");
        String nickname = params.getString("nickname");

        // An existing view is reused and only receives the new visitor through updateVisitorInfo,
        // so baseUrl, queue, from and lang take effect only when the view is first created.
        if (singleTon.getLiveChatView() != null) {
            updateVisitorInfo(params);
        } else {
            singleTon.initView();
            liveChatView = singleTon.getLiveChatView();
            singleTon.addLiveChatEventListener(this);
            WebSettings webSettings = liveChatView.getSettings();
            WebView.setWebContentsDebuggingEnabled(false); // prohibit debug in apk
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowContentAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(liveChatView, true);

            // Query values are URL-encoded, but baseUrl is used as given. For example, queue 5,
            // default from, lang en_us, visitorGuid "g 1" and nickname Ann give
            // <baseUrl>?queue=5&from=zxapp&lang=en_us&visitorGuid=g%201&nickname=Ann.
            liveChatView.loadUrl(baseUrl + "?queue=" + queue + "&from=" + Uri.encode(from) + "&lang="
                    + Uri.encode(lang) + "&visitorGuid=" + Uri.encode(visitorGuid) + "&nickname=" + Uri.encode(nickname));
            setWebClient();
        }
        // A null parent means the view is not on screen, either because it is new or because
        // minimizeLiveChat detached it. In that case LiveChatActivity is launched to host it, the
        // state becomes 1 and the floating button is hidden; if the view is already shown, only
        // the result is sent.
        if (liveChatView.getParent() == null) {

            Intent i = new Intent(activity,LiveChatActivity.class);
            activity.startActivity(i);

            chatState = 1;

            WindowUtil.getInstance().setShouldShow(false);

            WindowUtil.getInstance().hideWindow();
        }

        if (h5BridgeContext != null) {
            PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success");
        }

    }

    private void setWebClient () {
        liveChatView.setWebViewClient(new BridgeWebViewClient() {
            // The counter lives in this client instance, so each call to setWebClient starts a
            // fresh count.
            int i = 0;
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // inject the bridge script only on the first finished page
                if (i == 0) {
                    webView.loadUrl("javascript:"+JSCODE);
                    i++;
                }
            }
        });
    }

    /**
     * A show value of Y, in any case, minimizes to the floating button; any other non-empty value
     * closes the chat completely. chatState is passed through unchanged either way.
     */
    private void showChatButton(H5Event event, H5BridgeContext h5BridgeContext) {
        String showFlag = event.getParam().getString("show");
        if(TextUtils.isEmpty(showFlag)) {
            PublicEventHandlerResult.resultError(h5BridgeContext,"show is null");
            return;
        }
        if ("Y".equalsIgnoreCase(showFlag)) {
           minimizeLiveChat(chatState);
        } else {
           closeLiveChat(chatState);
        }
        PublicEventHandlerResult.resultSuccess(h5BridgeContext,"success");
    }

    /**
     * isService selects what the positive button does: true (from the service broadcast) requests
     * overlay permission, and false (from handleEvent) minimizes the chat. The dialog is built on
     * the current top activity.
     */
    private void showDialog(final boolean isService) {
        if (dialog != null) {
            return;
        }
        Activity activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();

        AlertDialog.Builder desktopAlert = new AlertDialog.Builder(activity);
        desktopAlert.setTitle(R.string.pop_window_permission_tltle)
                .setMessage(R.string.pop_window_permission_tip)
                .setPositiveButton(R.string.pop_window_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isService){
                            FloatWindowManager.getInstance().requestPermission(LauncherApplicationAgent.getInstance().getApplicationContext());

                        } else {
                            minimizeLiveChat(chatState);
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(R.string.pop_window_permission_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only calls SPUtil.setIsFirstFloatButtonShow; handleEvent checks
                // SPUtil.getIsFirstFloatButtonShow before offering this dialog again.
                SPUtil.setIsFirstFloatButtonShow();
            }
        });

        dialog = desktopAlert.create();
        // Clearing the field on dismiss lets the next showDialog call create a new dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
            }
        });
        dialog.show();
    }

    /**
     * Keeps the arguments that onClick uses to reopen the chat. The first non-null params object
     * is stored as is. Later calls copy only visitorGuid and nickname, and only when both keys are
     * present, skipping any empty value; for example, {visitorGuid:"", nickname:"Bo"} changes only
     * the nickname.
     */
    private void updateOpenChatParam(JSONObject params) {
        if (mArgs == null && params != null) {
            mArgs = params;
        } else if (mArgs != null && params != null) {
            if (params.containsKey("visitorGuid") && params.containsKey("nickname")) {
                String visitorGuid = params.getString("visitorGuid");
                String nickname = params.getString("nickname");
                if (!TextUtils.isEmpty(visitorGuid)) {
                    mArgs.put("visitorGuid", visitorGuid);
                }
                if (!TextUtils.isEmpty(nickname)) {
                    mArgs.put("nickname", nickname);
                }
            }
        }
    }

    /**
     * Returns true whenever both keys exist, even when no view is open and nothing is sent to the
     * page.
     */
    private boolean updateVisitorInfo(JSONObject params) {
        if (params == null || !params.containsKey("visitorGuid") || !params.containsKey("nickname")) {
            //error occurs
            return false;
        }
        if (liveChatView != null) {
            // Values pass through toJSONString so they become quoted JavaScript string literals; a
            // nickname a"b becomes "a\"b", which keeps the callChangeCustomer call well formed.
            String visitorGuidLiteral = JSONObject.toJSONString(params.getString("visitorGuid"));
            String nicknameLiteral = JSONObject.toJSONString(params.getString("nickname"));
            liveChatView.evaluateJavascript("javascript:callChangeCustomer(" + visitorGuidLiteral + "," + nicknameLiteral + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    GooseLog.i(TAG, "updateVisitorInfo: " + s);
                }
            });

        }
        return true;
    }

    @Override
    public String[] getFilterActions() {
        return new String[] {OPEN_LIVE_CHAT, UPDATE_VISITOR_INFO, LEAVE_CHAT_ACTION,
        GET_CHAT_STATE_ACTION, SHOW_CHAT_BUTTON,"h5PageStart"};
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        // Each filtered event, h5PageStart included, first records the page URL. On
        // index_index.html it then either offers the overlay permission dialog or minimizes the
        // chat, and only after that is the action dispatched.
        String action = event.getAction();
        currentUrl = event.getH5page().getUrl();
        if (currentUrl != null && currentUrl.contains("index_index.html")) {
            if (!FloatWindowManager.getInstance().checkPermission(event.getActivity())) {
                if (SPUtil.getIsFirstFloatButtonShow()) {
                    showDialog(false);
                }
            } else {
                minimizeLiveChat(chatState);

            }
        }

        // Params are saved before opening so that a later floating-button tap can reopen the chat
        // with them; opening runs on the UI thread because it creates and attaches the WebView.
        if (OPEN_LIVE_CHAT.equalsIgnoreCase(action)) {
            updateOpenChatParam(event.getParam());
            context.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openLiveChat(event.getParam(), context.getActivity(), context);
                }
            });
            return true;
        }

        if (UPDATE_VISITOR_INFO.equalsIgnoreCase(action)) {
            updateOpenChatParam(event.getParam());
            if (updateVisitorInfo(event.getParam())) {
                PublicEventHandlerResult.resultSuccess(context, "update success");
            } else {
                PublicEventHandlerResult.resultError(context, "update failed");
            }
            return true;
        }

        if (LEAVE_CHAT_ACTION.equalsIgnoreCase(action)) {
            context.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leaveChat(context);
                }
            });
            return true;
        }

        if (GET_CHAT_STATE_ACTION.equalsIgnoreCase(action)) {
            getChatState(context);
            return true;
        }

        if (SHOW_CHAT_BUTTON.equalsIgnoreCase(action)) {
            showChatButton(event, context);
            return true;
        }

        // h5PageStart and unknown actions return false after the URL check.
        return false;
    }

    /**
     * Finishes LiveChatActivity if it is on top, then minimizes with state 0, so the floating
     * button stays but a tap on it takes the state-0 branch of onClick.
     */
    public void leaveChat(H5BridgeContext h5BridgeContext) {
        Activity topActivity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        if (topActivity instanceof  LiveChatActivity) {
            topActivity.finish();
        }

        minimizeLiveChat(0);

        if (h5BridgeContext != null) {
            PublicEventHandlerResult.resultSuccess(h5BridgeContext,"success");
        }

    }

    /**
     * Tracks created activities so onActivityDestroyed can tell when the last one goes away; the
     * list is created lazily and dropped once it is empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            // Only the step from no started activity to one restores the floating button, and only
            // if it should be shown; without overlay permission a toast is shown instead. Any
            // Throwable thrown here is caught and ignored.
            if (++started == 1 && WindowUtil.getInstance().shouldShow()) {
                SPUtil.setIsFirstFloatButtonShow();
                if (FloatWindowManager.getInstance().checkPermission(activity)) {
                    WindowUtil.getInstance().setOnFloatButtonClickLister(this);
                    Intent intent = new Intent(activity, WindowShowService.class);
                    activity.startService(intent);
                } else {
                    Toast.makeText(activity, R.string.you_need_suspention_window_permission, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Throwable th) {

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * When the count reaches 0, no activity is started, so the floating-button service is stopped;
     * onActivityStarted brings it back.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        --started;
        if (started == 0) {
            Intent intent = new Intent(activity, WindowShowService.class);
            activity.stopService(intent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * While some activity is still started, destroying one with overlay permission while on the
     * 00010003 faq_contact_us page minimizes the chat. Once the last tracked activity is
     * destroyed, the floating button is disabled and the permission receiver is unregistered.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activities != null) {
            if (started != 0) {
                if (currentUrl != null && currentUrl.contains("00010003") && currentUrl.contains("/www/faq_contact_us.html") && FloatWindowManager.getInstance().checkPermission(activity)) {
                    minimizeLiveChat(chatState);

                }
            }

            activities.remove(activity);
            if (activities.size() == 0) {
                WindowUtil.getInstance().setShouldShow(false);
                if (receiver != null) {
                    LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).unregisterReceiver(receiver);
                }
                activities = null;
            }
        }
    }

    /**
     * Handles taps on the floating button. In state 0 the chat is closed and 00010003 is started
     * through MPNebula at faq_contact_us.html with liveChatPopup set to 1. Otherwise the chat is
     * reopened from mArgs with no bridge context, so no result is sent.
     */
    @Override
    public void onClick(View v) {
        //open faq_contact_us page with livechat view
        if (chatState == 0) {
            closeLiveChat(0);

            // App language tc maps to zh-HK and sc maps to zh-CN; en and any other value pass
            // through unchanged, so xx gives lang=xx.
            String currentLang = CommonHelper.getCurrentLangauage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get());
            if ("tc".equalsIgnoreCase(currentLang)) {
                currentLang = "zh-HK";
            } else if ("sc".equalsIgnoreCase(currentLang)){
                currentLang = "zh-CN";
            } else if ("en".equalsIgnoreCase(currentLang)){
                currentLang = "en";
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", "/www/faq_contact_us.html?lang=" + currentLang);
            bundle.putString("liveChatPopup","1");
            MPNebula.startApp("00010003",bundle);
        } else {
            openLiveChat(mArgs,
                    (Activity)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get(),
                    null);
        }
    }

    /**
     * The page's close button only minimizes with state 0, which keeps the WebView, and a later
     * floating-button tap then leads to the faq page.
     */
    @Override
    public void onCloseWindowClick(String data, CallBackFunction function) {
        GooseLog.i(TAG, "handler = closeWindow, data from web = " + data);
        minimizeLiveChat(0);
    }

    @Override
    public void onMinimizeTheWindowsClick(String data, CallBackFunction function) {
        GooseLog.i(TAG, "handler = minimizeTheWindows, data from web = " + data);
        // State 2 marks a minimized chat, so a floating-button tap reopens it.
        minimizeLiveChat(2);

    }

    @Override
    public void onReceiveNewMessage(String data, CallBackFunction function) {
        GooseLog.i(TAG, "handler = receivedNewMessage, data from web = " +data);
        try {
            // Increments the badge count, so 3 becomes 4; a null corner text raises a
            // NullPointerException, which is caught and restarts the count at 1.
            WindowUtil.getInstance().setCornerText("" + (Integer.parseInt(WindowUtil.getInstance().getCornerText().toString()) + 1));
        } catch (NullPointerException e) {
            WindowUtil.getInstance().setCornerText("1");
        }
    }

    public void setChatState(int chatState) {
        this.chatState = chatState;
    }

    /**
     * Registers this handler as the floating button's click listener before starting
     * WindowShowService with the application context, so the start does not depend on any
     * activity.
     */
    public void startService() {
        WindowUtil.getInstance().setOnFloatButtonClickLister(this);
        Context c = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(), WindowShowService.class);
        c.startService(intent);
    }

    public void stopService() {
        Intent intent = new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(), WindowShowService.class);
        LauncherApplicationAgent.getInstance().getApplicationContext().stopService(intent);
    }

    /**
     * Receives the local broadcast from WindowShowService and shows the dialog in its
     * permission-request mode.
     */
    public class OverlayPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WindowShowService.BROAD_CAST_NAME.equals(action)) {
                showDialog(true);

            }
        }
    }
}
