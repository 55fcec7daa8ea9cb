package com.mpaas.mps.adapter.api;

import android.content.Context;
import android.util.Log;

import alipay.yunpushcore.rpc.ResultPbPB;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.v2.Message;
import com.alipay.pushsdk.v2.processor.AbsMessageProcessor;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's push client and its push server, in process. init gives the device
 * its token (kept across starts) and hands it to the app's push service; the server binds and
 * unbinds user ids to tokens it issued; send runs a message through the client's processor chain
 * (AbsMessageProcessor), which delivers it for a bound user id to the app's push service;
 * reportPushOpen is logged.
 */
public class MPPush {
    private static final String TAG = "MPPush";
    private static final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> bindings = new ConcurrentHashMap<>();

    public static void init(Context context) {
        String token = context.getSharedPreferences("mpaas_push", Context.MODE_PRIVATE).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("mpaas_push", Context.MODE_PRIVATE).edit().putString("token", token).apply();
        }
        issuedTokens.add(token);
        MPPushMsgServiceAdapter service = appService(context);
        if (service != null) {
            service.onTokenReceive(token);
        }
    }

    public static ResultPbPB bind(Context context, String userId, String token) {
        if (userId == null || userId.isEmpty()) {
            return new ResultPbPB(false, "USER_ID_EMPTY", "no user id");
        }
        if (token == null || !issuedTokens.contains(token)) {
            return new ResultPbPB(false, "TOKEN_INVALID", "token not issued by this server");
        }
        bindings.put(userId, token);
        return new ResultPbPB(true, "SUCCESS", "bound");
    }

    public static ResultPbPB unbind(Context context, String userId, String token) {
        if (userId == null || token == null || !bindings.remove(userId, token)) {
            return new ResultPbPB(false, "NOT_BOUND", "user id not bound to this token");
        }
        return new ResultPbPB(true, "SUCCESS", "unbound");
    }

    public static void reportPushOpen(MPPushMsg msg) {
        Log.i(TAG, "opened " + msg.getId());
    }

    /** The push console's send: false when the user id is bound to no device. */
    public static boolean send(Context context, String userId, MPPushMsg msg) {
        Message message = new Message(userId, msg);
        // the client's processor chain: a message for an unbound user id ends at the first
        new AbsMessageProcessor.Builder().add(new AbsMessageProcessor() {
            @Override
            public void process(Message m) {
                if (bindings.containsKey(m.userId)) {
                    callNext(m);
                }
            }
        }).add(new AbsMessageProcessor() {
            @Override
            public void process(Message m) {
                MPPushMsgServiceAdapter service = appService(context);
                m.delivered = service != null && service.onMessageReceive(m.msg);
                callNext(m);
            }
        }).build().process(message);
        return message.delivered;
    }

    private static MPPushMsgServiceAdapter appService(Context context) {
        try {
            return MPPushMsgServiceAdapter.fromManifest(context);
        } catch (Exception e) {
            Log.w(TAG, "no push service: " + e);
            return null;
        }
    }
}
