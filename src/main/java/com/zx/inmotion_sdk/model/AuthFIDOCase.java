/*
 * Sends a FIDO verification request through an mPaaS RPC proxy on a new thread that each doTask
 * call starts. The thread sets a 60-second timeout plus two headers: Content-Type, and
 * Authorization read from LoginAuthorizationPresenter.accessToken when the thread runs. It wraps
 * the body in an RpcRequest whose own channel is left unset, calls getAuthFIDO and parses the
 * reply with Gson. Results and failures go to the NetworkResultCallback on that worker thread, and
 * an RPC failure reports the exception's message text rather than its numeric code.
 */
package com.zx.inmotion_sdk.model;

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
import com.zx.inmotion_sdk.network.client.AuthFIDOClient;
import com.zx.inmotion_sdk.presenter.LoginAuthorizationPresenter;

import java.util.HashMap;
import java.util.Map;

/*完成 FIDO 二次验证*/
public class AuthFIDOCase implements UserCase<AuthFIDOCase.AuthFIDORequestBody, AuthFIDOCase.AuthFIDOResponse> {

    /**
     * Returns before the request finishes; the boolean varargs are ignored.
     */
    @Override
    public void doTask(AuthFIDORequestBody requestBean, NetworkResultCallback<AuthFIDOResponse, String> netCallback, boolean... args) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                AuthFIDOClient mamsService = MPRpc.getRpcProxy(AuthFIDOClient.class);
                // The invoke context belongs to this proxy, so timeout and headers must be set on
                // it before getAuthFIDO runs.
                RpcInvokeContext rpcInvokeContext = ((RpcService) MPFramework.getExternalService(RpcService.class.getName())).getRpcInvokeContext(mamsService);
                int timeout = 60 * 1000;
                rpcInvokeContext.setTimeout(timeout);

                Map<String, String> headMap = new HashMap<>();
                headMap.put("Authorization", LoginAuthorizationPresenter.accessToken);
                headMap.put("Content-Type", "application/json");
                rpcInvokeContext.setRequestHeaders(headMap);
                try {
                    // Only the body is set; the channel travels inside AuthFIDORequestBody, not on
                    // the envelope.
                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBean;

                    String responseStr = mamsService.getAuthFIDO(rpcRequest);
                    // A null or empty reply makes Gson return null, and that null is passed to
                    // onSuccess.
                    AuthFIDOResponse mbaseResponse = new Gson().fromJson(responseStr, AuthFIDOResponse.class);

                    netCallback.onSuccess(mbaseResponse);

                } catch (RpcException e) {
                    // RpcException and response parse errors reach onFail.
                    netCallback.onFail(e.getMsg());
                } catch (JsonParseException e) {
                    netCallback.onFail(e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * All five fields are public and are set together by the constructor; the accessors read and
     * replace them.
     */
    public static class AuthFIDORequestBody {

        public String userID;
        public String message;
        public String operation;
        public String deviceToken;
        public String channel;

        public AuthFIDORequestBody(String userID, String message, String operation, String deviceToken, String channel) {
            this.userID = userID;
            this.message = message;
            this.operation = operation;
            this.deviceToken = deviceToken;
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public String getMessage() {
            return message;
        }

        public String getOperation() {
            return operation;
        }

        public String getUserID() {
            return userID;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    /**
     * Gson fills the fields by JSON key name. Fields typed Object take whatever JSON shape
     * arrives: a String, Double, Boolean, map or list.
     */
    public static class AuthFIDOResponse {

        String id;
        String message;
        Object msg;
        Object code;
        int statusCode;
        Object dtSmsSent;
        Object registrations;
        Object requestId;
        Object referenceNumber;
        int lifetimeMillis;
        Object userName;

        /**
         * Under Gson's default mapping a numeric code arrives as a Double, e.g. 200 in the reply
         * is 200.0 here.
         */
        public Object getCode() {
            return code;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public Object getMsg() {
            return msg;
        }

        // a missing status code is reported as -1
        public int getStatusCode() {
            // An explicit 0 in the reply also becomes -1, because Gson leaves an absent int at 0
            // and the two cases cannot be told apart; a reply of 201 stays 201.
            return statusCode == 0 ? -1 : statusCode;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMsg(Object msg) {
            this.msg = msg;
        }
    }
}
