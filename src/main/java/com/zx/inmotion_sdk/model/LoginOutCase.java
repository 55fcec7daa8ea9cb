/*
 * Sends a logout request through an mPaaS RPC proxy on a new thread for each doTask call. The
 * headers combine the JWT passed to the constructor, the static
 * LoginAuthorizationPresenter.accessToken, and an X-Session-ID copied from a JSON string cached
 * under "requestHeader" in DefaultStorer's cache. The body goes into an RpcRequest with channel
 * "dbank", the reply is parsed with Gson, and the outcome reaches the NetworkResultCallback on the
 * worker thread.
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
import com.zx.inmotion_sdk.network.client.LoginOutClient;
import com.zx.inmotion_sdk.presenter.LoginAuthorizationPresenter;

import java.util.HashMap;
import java.util.Map;

//前端主动退出登录
public class LoginOutCase implements UserCase<LoginOutCase.LoginOutRequestBody, LoginOutCase.LoginOutResponse> {

    /**
     * Sent as the X-AUTH-JWT header on each request from this instance.
     */
    private String authJwt;

    public LoginOutCase(String authJwt) {
        this.authJwt = authJwt;
    }

    /**
     * The boolean varargs are unused, and the method returns before the request is sent.
     */
    @Override
    public void doTask(LoginOutRequestBody requestBean, NetworkResultCallback<LoginOutResponse, String> netCallback, boolean... args) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                LoginOutClient mamsService = MPRpc.getRpcProxy(LoginOutClient.class);
                RpcInvokeContext rpcInvokeContext = ((RpcService) MPFramework.getExternalService(RpcService.class.getName())).getRpcInvokeContext(mamsService);
                int timeout = 60 * 1000;
                rpcInvokeContext.setTimeout(timeout);

                Map<String, String> headMap = new HashMap<>();
                headMap.put("X-AUTH-JWT", authJwt);
                headMap.put("Content-Type", "application/json");
                headMap.put("Authorization", LoginAuthorizationPresenter.accessToken);
                // The cached value is cast to String, so it must be stored as a string. The null
                // check below skips X-Session-ID when no JSON object was parsed.
                String jsonString = (String) DefaultStorer.getCache().get("requestHeader");
                JSONObject dataObject = JSON.parseObject(jsonString);
                if(dataObject != null) {
                    // A missing key still sends the header, with an empty value:
                    // {"X-Session-ID":"s1"} gives "s1", while {} gives "".
                    String session_id = dataObject.containsKey("X-Session-ID") ? dataObject.getString("X-Session-ID") : "";
                    headMap.put("X-Session-ID", session_id);
                }
                // The headers must be on the invoke context before loginOut is called, or the call
                // is sent without them.
                rpcInvokeContext.setRequestHeaders(headMap);
                try {
                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBean;
                    rpcRequest.channel = "dbank";

                    String responseStr = mamsService.loginOut(rpcRequest);

                    // An empty or null reply parses to null, and that null is passed to onSuccess.
                    LoginOutResponse response = new Gson().fromJson(responseStr, LoginOutResponse.class);

                    netCallback.onSuccess(response);

                } catch (RpcException e) {
                    // The numeric code is sent to onFail as text; a parse error sends its message.
                    netCallback.onFail(e.getCode() + "");
                } catch (JsonParseException e) {
                    netCallback.onFail(e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Client credentials sent as the logout body; the fields are set through the constructor or by
     * direct assignment, since there are no setters.
     */
    public static class LoginOutRequestBody {

        public String client_secret;
        public String client_id;

        public LoginOutRequestBody(String client_secret, String client_id) {
            this.client_secret = client_secret;
            this.client_id = client_id;
        }
    }

    /**
     * Gson fills returnCode and returnMsg by key name, and absent keys leave them null.
     */
    public static class LoginOutResponse {

        String returnCode;
        String returnMsg;

        public String getReturnCode() {
            return returnCode;
        }

        public String getReturnMsg() {
            return returnMsg;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnMsg(String returnMsg) {
            this.returnMsg = returnMsg;
        }
    }
}
