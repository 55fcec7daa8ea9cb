/*
 * Keeps a client access token fresh and publishes it as an Authorization header in the shared
 * "requestHeader" cache. start schedules a timer that ticks every three seconds. Each tick calls
 * refreshToken only when thirty minutes have passed since the last attempt. The production or test
 * credential set is chosen once, when the single instance is created.
 */
package com.torsavio.android.debugmpaas.util;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.Timer;
import java.util.TimerTask;

public class TokenUpdateUtil {

    private static final String TAG = "TokenUpdateUtil";
    private static TokenUpdateUtil tokenUpdateUtil;
    /**
     * Set once in the constructor; it selects the credential pair refreshToken sends.
     */
    private boolean isProduct = false;
    private Timer timer;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms between refresh attempts.
     */
    private static int THIRTY_MINUTES = 30 * 60 * 1000;
    /**
     * Starts at 0, so the first tick after start always refreshes.
     */
    private long lastRefreshTime;

    /**
     * Treated as production only when the "appkey" meta-data is non-empty and contains the
     * production marker substring.
     */
    private TokenUpdateUtil() {
        // 判断是否生产环境
        Bundle metaData = CommonHelper.getMetaData();
        String mpaasAppKey = metaData.getString("appkey", null);
        this.isProduct = !TextUtils.isEmpty(mpaasAppKey) && mpaasAppKey.contains("PRODUCTION_APPKEY_PLACEHOLDER");
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static TokenUpdateUtil getInstance() {
        if (tokenUpdateUtil == null) {
            tokenUpdateUtil = new TokenUpdateUtil();
        }
        return tokenUpdateUtil;
    }

    /**
     * Requests a token over RPC and stores it. An RpcException is logged and then handled like an
     * empty response, so nothing is stored.
     */
    private void refreshToken() {
        //调用rpc创建请求服务端的rpc代理类，参数为请求接口类
        AuthClient rpcProxy = MPRpc.getRpcProxy(AuthClient.class);
        TokenReq tokenReq = new TokenReq();
        GetTokenP p = new GetTokenP();
        if (isProduct) {
            p.client_id = "PRODUCTION_CLIENT_ID_PLACEHOLDER";
            p.client_secret = "PRODUCTION_CLIENT_SECRET_PLACEHOLDER";
        }
        tokenReq._requestBody = p;
        String response = null;
        try {
            //发起rpc请求
            response = rpcProxy.authOauthV2TokenPost(tokenReq);
        } catch (RpcException e) {
            //处理rpc请求异常，e.getCode():错误码,e.getMsg():错误详细信息
            MPLogger.info(TAG, "RPCException:" + e.getMsg() + ":" + e.getCode());
        }
        if (!TextUtils.isEmpty(response)) {
            //处理rpc接口返回的请求，这里是处理返回string类型的接口
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (RuntimeException e) {
                MPLogger.info(TAG, "token response is not a JSON object");
                jsonObject = null;
            }
            // The existing cached header JSON is read and merged, so other headers are kept and
            // only Authorization is overwritten.
            if (jsonObject != null && jsonObject.containsKey("access_token")) {
                String string = (String) DefaultStorer.getCache().get("requestHeader");
                JSONObject requestHeader;
                if (TextUtils.isEmpty(string)) {
                    requestHeader = new JSONObject();
                } else {
                    requestHeader = JSON.parseObject(string);
                    if (requestHeader == null) {
                        requestHeader = new JSONObject();
                    }
                }
                // For example, token_type "Bearer" and access_token "abc" give the header value
                // "Bearer abc".
                String token = jsonObject.getString("token_type") + " " + jsonObject.getString("access_token");
                requestHeader.put("Authorization", token);
                DefaultStorer.getCache().put("requestHeader", requestHeader.toJSONString());
            } else {
                MPLogger.info(TAG, "token response is null");
            }
        } else {
            MPLogger.info(TAG, "token response is null");
        }

    }

    /**
     * Any running timer is cancelled first, so repeated calls never leave two timers ticking. The
     * first tick runs at once, then every 3000 ms. lastRefreshTime is not reset, so a restart
     * within thirty minutes does not refresh immediately.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimeToRefreshTokenTask(), 0, 3000L);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * An inner class so that run can read and update the enclosing instance's lastRefreshTime and
     * call refreshToken.
     */
    public class TimeToRefreshTokenTask extends TimerTask {

        @Override
        public void run() {
            // With a refresh at time T, ticks at T+3 s and later are skipped until T+1,800,000 ms.
            if (System.currentTimeMillis() - lastRefreshTime >= THIRTY_MINUTES) {
                refreshToken();
                // Recorded after the attempt whether it succeeded or not, so a failed request is
                // retried only after another thirty minutes.
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

}
