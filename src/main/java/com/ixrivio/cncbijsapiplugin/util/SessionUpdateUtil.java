/*
 * Keeps a server session alive by sending a periodic RPC that carries cached auth headers. start
 * schedules TimeToRefreshSessionTask on a java.util.Timer every 3000 ms, and each tick calls
 * sessionUpdate only once THIRTY_MINUTES has passed since lastRefreshTime. sessionUpdate builds
 * the headers from the requestHeader JSON in DefaultStorer's cache and applies them, with a
 * 60-second timeout, to the proxy's RpcInvokeContext. It then registers a CustomerInterceptor and
 * sends the call.
 */
package com.ixrivio.cncbijsapiplugin.util;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SessionUpdateUtil {

    private static final String TAG = "SessionUpdateUtil";
    private static SessionUpdateUtil sessionUpdateUtil;
    private Timer timer;
    private long lastRefreshTime;
    private boolean isProduct = false;
    /**
     * Equals 3 * 60 * 1000 = 180,000 ms, so refreshes run at least three minutes apart.
     */
    private static int THIRTY_MINUTES = 3 * 60 * 1000;

    private SessionUpdateUtil(){
        Bundle metaData = CommonHelper.getMetaData();
        String  appkey = metaData.getString("appkey",null);
        // isProduct is true only when the appkey metadata is non-empty and contains the production
        // key text; a missing appkey counts as non-production. This is read once, on the first
        // getInstance call.
        isProduct = (TextUtils.isEmpty(appkey) || !appkey.contains("YOUR_PRODUCTION_APPKEY")) ? false:true;
    }

    public static SessionUpdateUtil getInstance(){
        if(sessionUpdateUtil == null){
            sessionUpdateUtil = new SessionUpdateUtil();
        }
        return sessionUpdateUtil;
    }

    public class TimeToRefreshSessionTask extends TimerTask{
        @Override
        public void run()
        {
            long currentTime = System.currentTimeMillis();
            // lastRefreshTime starts at 0, so the first tick, which start runs at once, always
            // refreshes. With 3 s ticks, the next refresh falls on the first tick at least 180,000
            // ms after the previous call returned. The time lives on the singleton, so calling
            // start again does not force an immediate refresh.
            if(currentTime - lastRefreshTime >= THIRTY_MINUTES)
            {
                sessionUpdate();
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    private void sessionUpdate(){
        DirectbankClient rpc = MPRpc.getRpcProxy(DirectbankClient.class);
        try {
            GetSessionP getSessionP  = new GetSessionP();
            String requestHeaderCache = (String) DefaultStorer.getCache().get("requestHeader");
            String s = "requestHeaderCache :"+requestHeaderCache;
            RpcService rpcService = (RpcService) MPFramework.getExternalService(RpcService.class.getName());
            RpcInvokeContext rpcInvokeContext =rpcService.getRpcInvokeContext(rpc);
            rpcInvokeContext.setTimeout(60000);
            Map<String,String> headers = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(requestHeaderCache);
            // fastjson returns null when there is no cached header text; the request then goes out
            // with an empty header map, and setRequestHeaders below replaces whatever the context
            // held before.
            if(jsonObject != null) {

                headers.put("Content-Type", "application/json");
                headers.put("Authorization", jsonObject.getString("Authorization"));
                headers.put("X-Session-ID",  jsonObject.getString("X-Session-ID"));
                headers.put("X-AUTH-JWT",    jsonObject.getString("X-AUTH-JWT"));
                if (!isProduct){
                    headers.put("X-TARGET-ENV",getSessionP.X_TARGET_ENV);
                }
            }

            rpcInvokeContext.setRequestHeaders(headers);
            rpcService.addRpcInterceptor(OperationType.class,new CustomerInterceptor());
            rpc.remotermBookschedulehistoryPost();
        } catch (RpcException e) {
            MPLogger.info(TAG, "RPCException:" + e.getMsg() + ":" + e.getCode());
        }
    }


    public void start(){

        // Any earlier timer is cancelled first, so only one refresh task runs; the new task fires
        // at once and then every 3000 ms.
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimeToRefreshSessionTask(), 0, 1000 * 3);
    }

    public void stop(){
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
