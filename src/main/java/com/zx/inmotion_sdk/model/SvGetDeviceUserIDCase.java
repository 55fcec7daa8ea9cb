/*
 * Looks up the user ID tied to the current device. On a worker thread, doTask gets the
 * SvGetDeviceUserIDClient proxy and sets a 60-second timeout and a header map on its
 * RpcInvokeContext. It then calls getDeviceUserId with the request body wrapped in an RpcRequest.
 * The reply JSON is parsed with Gson into SvGetDeviceUserIDResponse and passed to onSuccess, while
 * RPC and parse errors go to onFail. The headers draw on shared state: a session header cached in
 * DefaultStorer under "requestHeader", and the static accessToken and deviceToken on
 * LoginAuthorizationPresenter, which must already be set for their values to be sent.
 */
package com.zx.inmotion_sdk.model;

import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.SvGetDeviceUserIDClient;
import com.zx.inmotion_sdk.presenter.LoginAuthorizationPresenter;

import java.util.HashMap;

public class SvGetDeviceUserIDCase implements UserCase<SvGetDeviceUserIDCase.SvGetDeviceUserIDRequestBody, SvGetDeviceUserIDCase.SvGetDeviceUserIDResponse>{
    /**
     * Gson sets returnCode, userID, cd and returnMsg from JSON keys of the same names. Keys absent
     * from the reply leave their fields null.
     */
    public static class SvGetDeviceUserIDResponse{
        String returnCode;
        String userID;
        String cd;
        String returnMsg;

        public String getCd() {
            return cd;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public String getReturnMsg() {
            return returnMsg;
        }

        public String getUserID() {
            return userID;
        }

        public void setCd(String cd) {
            this.cd = cd;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnMsg(String returnMsg) {
            this.returnMsg = returnMsg;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    public static class SvGetDeviceUserIDRequestBody{
        public String method;
        public String channel;
        public String caldaviaID;

        /**
         * method and channel are fixed here, while caldaviaID is left null for the caller to fill.
         */
        public SvGetDeviceUserIDRequestBody(){
            this.method = "svGetDeviceUserID";
            this.channel = "inmotion";
        }
    }

    @Override
    public void doTask(final SvGetDeviceUserIDRequestBody requestBody, final NetworkResultCallback<SvGetDeviceUserIDResponse, String> result, boolean... flag) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                final SvGetDeviceUserIDClient rpcProxy = MPRpc.getRpcProxy(SvGetDeviceUserIDClient.class);
                RpcService rpcService = (RpcService)MPFramework.getExternalService(RpcService.class.getName());
                // The invoke context belongs to this proxy, so the timeout and headers must be set
                // on it before getDeviceUserId is called if they are to apply to that call.
                RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(rpcProxy);
                // 60000 milliseconds gives the RPC a 60-second limit.
                rpcInvokeContext.setTimeout(60000L);

                // Build request headers from the cached session header and the current login tokens
                String cache = (String) DefaultStorer.getCache().get("requestHeader");
                HashMap<String, String> headerMap = new HashMap<>();
                JSONObject jsonObject = JSON.parseObject(cache);
                // When no cached header object exists (jsonObject is null), X-Session-ID is left
                // out of the map entirely. When the object exists but lacks the key, an empty
                // string is sent instead.
                if (jsonObject != null) {
                    headerMap.put("X-Session-ID", jsonObject.containsKey("X-Session-ID") ? jsonObject.getString("X-Session-ID") : "");
                }
                // Both tokens are read from LoginAuthorizationPresenter's static fields when the
                // worker thread runs, not when doTask is called. A null token goes into the map as
                // a null value.
                headerMap.put("Authorization", LoginAuthorizationPresenter.accessToken);
                headerMap.put("Content-Type", "application/json");
                headerMap.put("X-DEVICE-TOKEN", LoginAuthorizationPresenter.deviceToken);
                headerMap.put("Invoke-Default-Trade", "true");
                headerMap.put("X-TARGET-ENV", "PRESIT-REPLACE-CA");
                rpcInvokeContext.setRequestHeaders(headerMap);
                try {
                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBody;
                    Gson gson = new Gson();
                    String responseStr= rpcProxy.getDeviceUserId(rpcRequest);

                    SvGetDeviceUserIDResponse response = gson.fromJson(responseStr, SvGetDeviceUserIDResponse.class);
                    result.onSuccess(response);
                } catch (RpcException e) {
                    result.onFail(e.getMsg());
                } catch (JsonParseException e) {
                    result.onFail(e.getMessage());
                }
            }
        });
        thread.start();
    }
}
