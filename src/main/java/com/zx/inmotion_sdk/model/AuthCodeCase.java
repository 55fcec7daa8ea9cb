/*
 * Requests an auth code from the backend through an mPaaS RPC proxy. doTask starts a new thread
 * for each call and returns at once. That thread sets a 60-second timeout and headers on the
 * proxy's invoke context, wraps the request body in an RpcRequest with channel "dbank", calls
 * genAuthCode, parses the JSON string with Gson and reports the result or the failure through the
 * NetworkResultCallback. The JWT comes from the constructor, and the Authorization value is the
 * static LoginAuthorizationPresenter.accessToken as read when the thread runs. Callbacks arrive on
 * that worker thread, so any UI work in them must be moved to the main thread.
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
import com.zx.inmotion_sdk.network.client.AuthCodeClient;
import com.zx.inmotion_sdk.presenter.LoginAuthorizationPresenter;

import java.util.HashMap;
import java.util.Map;

public class AuthCodeCase implements UserCase<AuthCodeCase.AuthCodeRequestBody, AuthCodeCase.AuthCodeResponse> {

    /**
     * Sent unchanged as the X-AUTH-JWT header on every request this instance makes.
     */
    private String authJwt;

    public AuthCodeCase(String authJwt) {
        this.authJwt = authJwt;
    }

    /**
     * The boolean varargs are never read. Each call opens its own thread, so two calls run in
     * parallel and may finish in either order.
     */
    @Override
    public void doTask(AuthCodeRequestBody requestBean, NetworkResultCallback<AuthCodeResponse, String> netCallback, boolean... args) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                AuthCodeClient mamsService = MPRpc.getRpcProxy(AuthCodeClient.class);
                // Timeout and headers are set on this proxy's invoke context, so they must be in
                // place before genAuthCode is called below.
                RpcInvokeContext rpcInvokeContext = ((RpcService) MPFramework.getExternalService(RpcService.class.getName())).getRpcInvokeContext(mamsService);
                int timeout = 60 * 1000;
                rpcInvokeContext.setTimeout(timeout);

                Map<String, String> headMap = new HashMap<>();
                headMap.put("X-AUTH-JWT", authJwt);
                headMap.put("Content-Type", "application/json");
                headMap.put("Authorization", LoginAuthorizationPresenter.accessToken);
                rpcInvokeContext.setRequestHeaders(headMap);
                try {
                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBean;
                    rpcRequest.channel = "dbank";

                    String responseStr = mamsService.genAuthCode(rpcRequest);

                    // Gson returns null for a null or empty reply, and onSuccess then receives
                    // null rather than a failure.
                    AuthCodeResponse response = new Gson().fromJson(responseStr, AuthCodeResponse.class);

                    netCallback.onSuccess(response);

                } catch (RpcException e) {
                    // The RPC error code is passed on as text, e.g. code 7 becomes "7". Any
                    // exception other than these two types ends the thread without a callback.
                    netCallback.onFail(e.getCode() + "");
                } catch (JsonParseException e) {
                    netCallback.onFail(e.getMessage());
                }
            }
        });
        thread.start();
    }

    public static class AuthCodeRequestBody {

        public String aud_client_id;
        public boolean invalidate_idtoken;
        public boolean logout_backend;

        public AuthCodeRequestBody(String aud_client_id, boolean invalidate_idtoken, boolean logout_backend) {
            this.aud_client_id = aud_client_id;
            this.invalidate_idtoken = invalidate_idtoken;
            this.logout_backend = logout_backend;
        }

        public String getAud_client_id() {
            return aud_client_id;
        }

        public boolean isInvalidate_idtoken() {
            return invalidate_idtoken;
        }

        public boolean isLogout_backend() {
            return logout_backend;
        }

        public void setAud_client_id(String aud_client_id) {
            this.aud_client_id = aud_client_id;
        }

        public void setInvalidate_idtoken(boolean invalidate_idtoken) {
            this.invalidate_idtoken = invalidate_idtoken;
        }

        public void setLogout_backend(boolean logout_backend) {
            this.logout_backend = logout_backend;
        }
    }

    /**
     * Built by Gson from the reply. Because the class has no no-argument constructor, Gson creates
     * it without calling this constructor and sets the fields by matching JSON keys, so absent
     * keys leave their fields null.
     */
    public static class AuthCodeResponse {

        String auth_code;
        String logref;
        String message;

        public AuthCodeResponse(String auth_code, String logref, String message) {
            this.auth_code = auth_code;
            this.logref = logref;
            this.message = message;
        }

        public String getAuth_code() {
            return auth_code;
        }

        public String getLogref() {
            return logref;
        }

        public String getMessage() {
            return message;
        }

        public void setAuth_code(String auth_code) {
            this.auth_code = auth_code;
        }

        public void setLogref(String logref) {
            this.logref = logref;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
