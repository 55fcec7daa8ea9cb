/*
 * Sends a check-validate-status request and hands the Gson-parsed reply to a callback. doTask
 * returns at once. A new thread gets the SvCheckValidateStatusClient proxy from MPRpc, wraps the
 * caller's request body in an RpcRequest, calls checkValidateStatus, and parses the returned JSON
 * string into SvCheckValidateStatusResponse. onSuccess or onFail then runs on that worker thread,
 * not on the thread that called doTask.
 */
package com.zx.inmotion_sdk.model;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.SvCheckValidateStatusClient;

public class SvCheckValidateStatusCase implements UserCase<SvCheckValidateStatusCase.SvCheckValidateStatusRequestBody, SvCheckValidateStatusCase.SvCheckValidateStatusResponse> {
    /**
     * Gson fills returnCode and returnMsg by field name, so the fields must keep the names of the
     * JSON keys. A key missing from the reply leaves its field null.
     */
    public static class SvCheckValidateStatusResponse{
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

    /**
     * All six fields are public and are set only by the constructor. Nothing here checks them, so
     * null values go into the RpcRequest as given.
     */
    public static class SvCheckValidateStatusRequestBody{
        public String method;
        public String channel;
        public String caldaviaID;
        public String txnID;
        public String transID;
        public String txnCode;

        public SvCheckValidateStatusRequestBody(String method, String channel, String caldaviaID, String txnID, String transID, String txnCode){
            this.method = method;
            this.channel = channel;
            this.caldaviaID = caldaviaID;
            this.txnID = txnID;
            this.transID = transID;
            this.txnCode = txnCode;
        }
    }

    @Override
    public void doTask(final SvCheckValidateStatusCase.SvCheckValidateStatusRequestBody requestBody, final NetworkResultCallback<SvCheckValidateStatusCase.SvCheckValidateStatusResponse, String> result, boolean... flag) {
        // Each call starts its own unnamed thread, so overlapping calls run in parallel and their
        // callbacks may arrive in any order.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                final SvCheckValidateStatusClient rpcProxy = MPRpc.getRpcProxy(SvCheckValidateStatusClient.class);
                try {
                    Gson gson = new Gson();

                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBody;

                    String responseStr= rpcProxy.checkValidateStatus(rpcRequest);
                    // If the RPC returns null, Gson's fromJson yields null, and onSuccess receives
                    // a null response rather than a failure.
                    SvCheckValidateStatusCase.SvCheckValidateStatusResponse response = gson.fromJson(responseStr, SvCheckValidateStatusCase.SvCheckValidateStatusResponse.class);
                    result.onSuccess(response);
                } catch (RpcException e) {
                    // RpcException and parse errors are turned into onFail, and the callback
                    // receives the message text.
                    result.onFail(e.getMsg());
                } catch (JsonParseException e) {
                    result.onFail(e.getMessage());
                }
            }
        });
        thread.start();
    }
}
