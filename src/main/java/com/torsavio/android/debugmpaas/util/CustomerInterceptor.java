/*
 * Intercepts outgoing RPC calls before they are sent and adds request headers to the call's
 * RpcInvokeContext. preHandle first copies every non-empty entry of the headers map into the
 * request, then adds operation-specific headers. For the user-login operation it adds a device
 * identifier. For the SSO-login operation it may switch the gateway URL and add an event header,
 * using an event window read from the app data cache. The cached event list is pruned and written
 * back as a side effect of that lookup.
 */
package com.torsavio.android.debugmpaas.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.PushMsgService;
import cn.com.drabevia.goose.h5.h5eventmodel.APPDataOptionModel;
import cn.com.drabevia.jsapi.Interceptor4H5Rpc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

// 这里继承内置拦截器
public class CustomerInterceptor extends Interceptor4H5Rpc {

    /**
     * The context is reached through the proxy's invocation handler, so the proxy must be a
     * java.lang.reflect.Proxy backed by an RpcInvocationHandler; otherwise the cast or lookup
     * throws out of preHandle.
     */
    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> target, byte[] operationType, Class<?> requiredResponseType, Method method, Object[] args, Annotation extInfo, ThreadLocal<Map<String, Object>> threadLocal) throws RpcException {

        RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(proxy);
        RpcInvokeContext rpcInvokeContext = rpcInvocationHandler.getRpcInvokeContext();

        // Entries whose name or value is null or empty are skipped instead of being sent as blank
        // headers.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            String name = e.getKey();
            if (!TextUtils.isEmpty(name)) {
                String value = e.getValue();
                if (!TextUtils.isEmpty(value)) {
                    GooseLog.log("Interceptor4H5Rpc", String.format("pre request setheader : [name:%s, value:%s]", name, value));
                    rpcInvokeContext.addRequestHeader(name, value);
                }
            }
        }
        // Runs after the shared headers are copied, so a non-empty X-User-Agent-ID from that map
        // is left in place, while specialEventStoreKey from handleEventWithLogin replaces any
        // copied value.
        addHeader(rpcInvokeContext, method, args);
        handleEventWithLogin(rpcInvokeContext, method, args);

        GooseLog.log("Interceptor4H5Rpc", String.format("headers : [%s]", rpcInvokeContext.getRequestHeaders()));

        // Always returns true, so the call is never blocked here; header failures inside the
        // helpers are swallowed.
        return true;
    }

    private void addHeader(RpcInvokeContext rpcInvokeContext, Method method, Object[] args) {
        try {
            Map<String, String> headers = rpcInvokeContext.getRequestHeaders();
            String operationType = method.getAnnotation(OperationType.class).value();
            String android_id = null;
            String rpcOperation = null;
            // For the generic executerpc operation the real operation name is carried as the first
            // argument, so both names are checked against the login operation.
            if ("alipay.client.executerpc".equals(operationType) && args.length > 0) {
                Object arg0 = args[0];
                if (arg0 instanceof String) {
                    rpcOperation = arg0.toString();
                }
            }
            if (("inmotion.uaa.coc.idp.v1.user.login".equalsIgnoreCase(operationType) || "inmotion.uaa.coc.idp.v1.user.login".equalsIgnoreCase(rpcOperation)) && (!headers.containsKey("X-User-Agent-ID") || TextUtils.isEmpty(headers.get("X-User-Agent-ID")))) {
                // Fallback chain for the identifier: the Android ID, then the push service's
                // cached ad token, then "adToken" from the "pushRelated" preferences, where a
                // missing key yields an empty string.
                android_id = Settings.Secure.getString(LauncherApplicationAgent.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(android_id)) {
                    android_id = PushMsgService.mAdToken;
                    if (TextUtils.isEmpty(android_id)) {
                        android_id = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", 0).getString("adToken", "");
                    }
                }
                // If every source is empty no header is added, so the request goes out without it.
                if (!TextUtils.isEmpty(android_id)) {
                    // An existing empty value is removed first so the request does not carry two
                    // X-User-Agent-ID headers.
                    if (headers.containsKey("X-User-Agent-ID")) {
                        rpcInvokeContext.removeRequestHeaders("X-User-Agent-ID");
                    }
                    rpcInvokeContext.addRequestHeader("X-User-Agent-ID", android_id);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For the SSO-login operation, when an event window is active, it redirects the call to an
     * event gateway and tags it with the event name; otherwise the call is left as is.
     */
    private void handleEventWithLogin(RpcInvokeContext rpcInvokeContext, Method method, Object[] args) {
        try {
            String operationType = method.getAnnotation(OperationType.class).value();
            String rpcOperation = null;
            if ("alipay.client.executerpc".equals(operationType) && args.length > 0) {
                Object arg0 = args[0];
                if (arg0 instanceof String) {
                    rpcOperation = arg0.toString();
                }
            }
            if ("inmotion.sso.v1.login".equalsIgnoreCase(operationType) || "inmotion.sso.v1.login".equalsIgnoreCase(rpcOperation)) {
                String eventName = getTargetEvent(LauncherApplicationAgent.getInstance().getApplicationContext());
                // Null means no active event or a failed lookup; an active event with no name
                // gives an empty string and still takes the event route.
                if (eventName == null) {
                    return;
                }
                String appPackageName = LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName();
                // One gateway is used when the app runs under one specific package name, and the
                // other gateway for every other package.
                String currentHost = appPackageName.equalsIgnoreCase("com.brarator.inmotion") ? "https://mgs-event.gateway.example:8001/mgw.htm" : "https://zxcvbns.gateway.example:8001/mgw.htm";
                rpcInvokeContext.setGwUrl(currentHost);
                Map<String, String> headers = rpcInvokeContext.getRequestHeaders();
                if (headers.containsKey("specialEventStoreKey")) {
                    rpcInvokeContext.removeRequestHeaders("specialEventStoreKey");
                }
                rpcInvokeContext.addRequestHeader("specialEventStoreKey", eventName);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns the name of an event whose window contains the current minute, or null. Cached data
     * has the shape data.specialEventStoreKey, mapping keys to entries that are JSON objects or
     * JSON strings, each with eventName, startDateTime and endDateTime.
     */
    private String getTargetEvent(Context context) {
        String res = null;
        try {
            JSONObject model = APPDataOptionModel.CacheOperator.getDataFromCache("specialEventStoreKey")
                    .toJsonObject();
            // A null "data" object throws here, which is caught below and yields null.
            JSONObject eventNamesObj = model.getJSONObject("data").getJSONObject("specialEventStoreKey");
            if (eventNamesObj == null || eventNamesObj.isEmpty()) {
                return null;
            }
            List<String> removeKeys = new ArrayList<>();
            for (String key : eventNamesObj.keySet()) {
                Object object = eventNamesObj.get(key);
                // Entries stored as JSON text are parsed; if parsing fails the value stays a
                // String and is dropped by the next check.
                if (object instanceof String) {
                    try {
                        object = JSON.parse((String) object);
                    } catch (Exception ignored) {
                    }
                }
                if (!(object instanceof JSONObject)) {
                    removeKeys.add(key);
                    continue;
                }
                JSONObject singleEventValue = (JSONObject) object;
                String eventName = singleEventValue.getString("eventName");
                String startTime = singleEventValue.getString("startDateTime");
                String endTime = singleEventValue.getString("endDateTime");
                // A missing or malformed date throws, ending the scan; the method then returns
                // whatever event was already found and the pruned list is not saved.
                long sTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(startTime).getTime();
                long eTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(endTime).getTime();
                // The current time is formatted and reparsed to drop seconds, so comparisons run
                // at minute granularity; for a 10:00 to 12:00 window, 12:00:45 becomes 12:00 and
                // still matches.
                long nowTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date())).getTime();
                // Both window ends are inclusive; if several entries are active, the one reached
                // last in key iteration is returned.
                if (nowTime >= sTime && nowTime <= eTime) {
                    res = eventName == null ? "" : eventName;
                } else if (nowTime > eTime) {
                    removeKeys.add(key);
                }
            }
            if (removeKeys.size() > 0) {
                for (String removeKey : removeKeys) {
                    if (eventNamesObj.containsKey(removeKey)) {
                        eventNamesObj.remove(removeKey);
                    }
                }
            }
            // The pruned map is wrapped as {"data":[{"key":"specialEventStoreKey","value":...}]}
            // and converted into an APPDataOptionModel for storage. It is written back even when
            // nothing was removed.
            JSONObject saveObj = new JSONObject();
            saveObj.put("key", "specialEventStoreKey");
            saveObj.put("value", eventNamesObj);
            JSONObject data = new JSONObject();
            JSONArray arr = new JSONArray();
            arr.add(saveObj);
            data.put("data", arr);
            APPDataOptionModel.CacheOperator.setDataToCache(JSON.parseObject(data.toString(), APPDataOptionModel.class));
        } catch (Exception ignored) {
        }

        // Still reached after a swallowed exception, so a value found before a failure is
        // returned.
        return res;
    }

}
