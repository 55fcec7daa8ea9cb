/*
 * Asks the server for a bind flag. doTask starts a worker thread that gets the SvGetBindFlagClient
 * proxy and sends the request body, wrapped in an RpcRequest, through getBindFlag. It then parses
 * the JSON reply into SvGetBindFlagResponse with Gson. The callback's onSuccess or onFail runs on
 * that worker thread.
 */
package com.zx.inmotion_sdk.model;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.common.RpcService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.bean.SvGetBindFlagRequestBody;
import com.zx.inmotion_sdk.model.bean.SvGetBindFlagResponse;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.SvGetBindFlagClient;

public class SvGetBindFlagCase implements UserCase<SvGetBindFlagRequestBody, SvGetBindFlagResponse> {

    @Override
    public void doTask(final SvGetBindFlagRequestBody requestBody,
                       final NetworkResultCallback<SvGetBindFlagResponse, String> result, boolean... flag) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                final SvGetBindFlagClient rpcProxy = MPRpc.getRpcProxy(SvGetBindFlagClient.class);
                RpcService rpcService = (RpcService)MPFramework.getExternalService(RpcService.class.getName());

                try {
                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBody;
                    Gson gson = new Gson();
                    String responseStr= rpcProxy.getBindFlag(rpcRequest);

                    // Gson maps the reply by field name onto SvGetBindFlagResponse. A null reply
                    // string gives a null response, which is still passed to onSuccess.
                    SvGetBindFlagResponse response = gson.fromJson(responseStr, SvGetBindFlagResponse.class);
                    result.onSuccess(response);
                } catch (RpcException e) {
                    // RpcException exposes its text through getMsg, while Gson errors use
                    // getMessage. Both reach onFail as a plain String, which matches the
                    // callback's second type parameter.
                    result.onFail(e.getMsg());
                } catch (JsonParseException e) {
                    result.onFail(e.getMessage());
                }
            }
        });
        thread.start();

    }
}
