/*
 * Performs the login call on a new thread. It gets the RPC proxy and its invoke context, sets a
 * timeout and a fixed set of headers that includes the access and device tokens, and sends the
 * wrapped request body. It then passes both the reply headers and the Gson-parsed
 * UserLoginResponse to the callback. The nested request, response and FIDO classes define the JSON
 * shapes, and Gson fills the response and FIDO objects by field name.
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
import com.zx.inmotion_sdk.model.usercase.BaseUCWithLiveData;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.UserLoginClient;
import com.zx.inmotion_sdk.presenter.LoginAuthorizationPresenter;

import java.util.HashMap;
import java.util.Map;

public class UserLoginCase implements UserCase<UserLoginCase.UserLoginRequestBody, UserLoginCase.UserLoginResponse> {

    @Override
    public void doTask(UserLoginRequestBody userLoginRequestBody, NetworkResultCallback<UserLoginResponse, String> result, boolean... viewMountResults) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserLoginClient rpcProxy = MPRpc.getRpcProxy(UserLoginClient.class);
                RpcService rpcService = (RpcService) MPFramework.getExternalService(RpcService.class.getName());
                RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(rpcProxy);
                rpcInvokeContext.setTimeout(60000);
                HashMap<String, String> extHeaderMap = new HashMap<>();
                extHeaderMap.put("Content-Type", "application/json");
                // Both tokens are read from LoginAuthorizationPresenter's static fields when the
                // thread runs, not when doTask is called, so they must be set before the thread
                // makes its call.
                extHeaderMap.put("Authorization", LoginAuthorizationPresenter.accessToken);
                extHeaderMap.put("X-DEVICE-TOKEN", LoginAuthorizationPresenter.deviceToken);
                extHeaderMap.put("X-DEVICE-OS", "Android");
                extHeaderMap.put("USER-COUNTRY", "cn");
                // This is the only place the header map is handed on, so every header must be put
                // before this call.
                BaseUCWithLiveData.LocationTool.getHeaderMap(extHeaderMap, rpcInvokeContext);
                try {
                    RpcRequest<UserLoginRequestBody> rpcRequest = new RpcRequest<>();
                    rpcRequest._requestBody = userLoginRequestBody;
                    String responseStr = rpcProxy.userLogin(rpcRequest);
                    // The headers are read from the same context after the call returns, so they
                    // belong to this login reply.
                    Map<String, String> responseHeaders = rpcInvokeContext.getResponseHeaders();
                    UserLoginResponse userLoginResponse = new Gson().fromJson(responseStr, UserLoginResponse.class);
                    // The two-argument onSuccess hands the caller the reply headers alongside the
                    // parsed body.
                    result.onSuccess(responseHeaders, userLoginResponse);
                } catch (RpcException e) {
                    // Only the code reaches the callback, as a string, so code 2 gives "2" and the
                    // exception message is dropped.
                    result.onFail(e.getCode() + "");
                } catch (JsonParseException e) {
                    result.onFail(e.getMessage());
                }
            }
        }).start();
    }


    /**
     * Serialised into the RPC body by field name, so the field names are the wire keys; all eight
     * fields are set by the constructor, and none has a default.
     */
    public static class UserLoginRequestBody {
        public String usrName;
        public String credential;
        public String channel;
        public String login;
        public String client_id;
        public String client_secret;
        public String code;
        public String grant_type;

        public UserLoginRequestBody(String usrName, String credential, String channel, String login,
                                    String client_id, String client_secret, String code, String grant_type) {
            this.usrName = usrName;
            this.credential = credential;
            this.channel = channel;
            this.login = login;
            this.client_id = client_id;
            this.client_secret = client_secret;
            this.code = code;
            this.grant_type = grant_type;
        }

    }

    /**
     * Gson fills these fields by field name. userCd, rmNum, rmID, lastLoginSuccess and
     * lastLoginFailed have no getters, and mbCtry, mbNo and ibAcctNo have getters but no setters.
     */
    public static class UserLoginResponse {
        String logref;
        String mbCtry;
        String mbNo;
        String userCd;
        String userID;
        String sessionID;
        String message;
        String email;
        String rmNum;
        String rmID;
        String ibAcctNo;
        String locale;
        /**
         * The nested object is parsed into FIDO and stays null when the reply has no fido key.
         */
        FIDO fido;
        String lastLoginSuccess;
        String lastLoginFailed;

        public String getEmail() {
            return email;
        }

        public FIDO getFido() {
            return fido;
        }

        public String getIbAcctNo() {
            return ibAcctNo;
        }

        public String getLocale() {
            return locale;
        }

        public String getLogref() {
            return logref;
        }

        public String getMbCtry() {
            return mbCtry;
        }

        public String getMbNo() {
            return mbNo;
        }

        public String getMessage() {
            return message;
        }

        public String getSessionID() {
            return sessionID;
        }

        public String getUserID() {
            return userID;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFido(FIDO fido) {
            this.fido = fido;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setLogref(String logref) {
            this.logref = logref;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSessionID(String sessionID) {
            this.sessionID = sessionID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    /**
     * The nested FIDO block of the login reply, which Gson fills by field name.
     */
    public static class FIDO {
        String id;
        String message;
        int statusCode;
        String userName;

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        // An unset status code is reported as -1
        public int getStatusCode() {
            // An int field is 0 when its key is missing, so a missing status and an explicit 0
            // both return -1; any other value, for example 200, is returned unchanged.
            int code = statusCode;
            if (code == 0) {
                code = -1;
            }
            return code;
        }

        public String getUserName() {
            return userName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

}
