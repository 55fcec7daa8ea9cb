/*
 * Requests a token on a new thread through the mPaaS RPC proxy and delivers the Gson-parsed
 * TokenResponse to the callback. No invoke context is configured here, so this method sets no
 * timeout and no extra headers.
 */
package com.zx.inmotion_sdk.model;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.bean.TokenReqBody;
import com.zx.inmotion_sdk.model.bean.TokenResponse;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.TokenClient;

public class TokenCase implements UserCase<TokenReqBody, TokenResponse> {

    @Override
    public void doTask(TokenReqBody tokenReqBody, NetworkResultCallback<TokenResponse, String> result, boolean... viewMountResults) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TokenClient rpcProxy = MPRpc.getRpcProxy(TokenClient.class);
                RpcRequest<TokenReqBody> request = new RpcRequest<>();
                request._requestBody = tokenReqBody;
                String responseStr = null;
                try {
                    responseStr = rpcProxy.getToken(request);
                    // A null or empty reply parses to null and is passed to onSuccess as is.
                    TokenResponse tokenResponse = new Gson().fromJson(responseStr, TokenResponse.class);
                    result.onSuccess(tokenResponse);
                } catch (RpcException e) {
                    // Code and message are joined with no separator, so code 1002 with message
                    // timeout gives "token: RpcException -> 1002timeout".
                    result.onFail("token: RpcException -> " + e.getCode() + e.getMsg());
                } catch (JsonParseException e) {
                    result.onFail(e.getMessage());
                }
            }
        }).start();
    }
}
