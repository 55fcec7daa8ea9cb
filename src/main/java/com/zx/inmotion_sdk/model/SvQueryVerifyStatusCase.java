/*
 * Queries the verify status of a transaction ID. On a worker thread, doTask gets the
 * SvQueryVerifyStatusClient proxy and its RpcInvokeContext. It lets
 * BaseUCWithLiveData.LocationTool.getHeaderMap work with a fresh header map and that context. It
 * then calls queryVerifyStatus with the body wrapped in an RpcRequest. Unlike
 * SvGetVerifyStatusResponse, this reply's returnMsg is a nested ReturnMsg object that Gson builds
 * from a JSON object. Results reach the callback on the worker thread.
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
import com.zx.inmotion_sdk.network.client.SvQueryVerifyStatusClient;

import java.util.HashMap;

public class SvQueryVerifyStatusCase implements UserCase<SvQueryVerifyStatusCase.SvQueryVerifyStatusRequestBody, SvQueryVerifyStatusCase.SvQueryVerifyStatusResponse>{
    /**
     * A returnMsg that arrives as a JSON string instead of an object makes Gson throw
     * JsonSyntaxException. That is a JsonParseException subtype, so the call ends in onFail rather
     * than onSuccess.
     */
    public static class SvQueryVerifyStatusResponse{
        String returnCode;
        ReturnMsg returnMsg;

        public String getReturnCode() {
            return returnCode;
        }

        public ReturnMsg getReturnMsg() {
            return returnMsg;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnMsg(ReturnMsg returnMsg) {
            this.returnMsg = returnMsg;
        }

    }

    /**
     * authCode, status, transID and txnID are read from keys of the same names inside the
     * returnMsg object. Any missing key leaves its field null.
     */
    public static class ReturnMsg{
        String authCode;
        String status;
        String transID;
        String txnID;

        public String getAuthCode() {
            return authCode;
        }

        public String getStatus() {
            return status;
        }

        public String getTransID() {
            return transID;
        }

        public String getTxnID() {
            return txnID;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransID(String transID) {
            this.transID = transID;
        }

        public void setTxnID(String txnID) {
            this.txnID = txnID;
        }
    }

    /**
     * The constructor argument named transID is stored in the field transactionID. This body has
     * no field called transID.
     */
    public static class SvQueryVerifyStatusRequestBody{
        public String transactionID;

        public SvQueryVerifyStatusRequestBody(String transID){
            this.transactionID = transID;
        }
    }

    @Override
    public void doTask(final SvQueryVerifyStatusCase.SvQueryVerifyStatusRequestBody requestBody, final NetworkResultCallback<SvQueryVerifyStatusCase.SvQueryVerifyStatusResponse, String> result, boolean... flag) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                final SvQueryVerifyStatusClient rpcProxy = MPRpc.getRpcProxy(SvQueryVerifyStatusClient.class);

                try {
                    // Header setup runs before queryVerifyStatus so that whatever getHeaderMap
                    // places on this proxy's invoke context is in effect for the call.
                    RpcService rpcService = (RpcService)MPFramework.getExternalService(RpcService.class.getName());
                    RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(rpcProxy);
                    HashMap<String, String> headerMap = new HashMap<>();
                    BaseUCWithLiveData.LocationTool.getHeaderMap(headerMap, rpcInvokeContext);


                    Gson gson = new Gson();

                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBody;

                    String responseStr= rpcProxy.queryVerifyStatus(rpcRequest);
                    // Gson returns null for a null reply string, and that null goes to onSuccess
                    // rather than onFail.
                    SvQueryVerifyStatusCase.SvQueryVerifyStatusResponse response = gson.fromJson(responseStr, SvQueryVerifyStatusCase.SvQueryVerifyStatusResponse.class);
                    result.onSuccess(response);
                } catch (RpcException e) {
                    // RpcException and parse errors reach onFail, carrying their message.
                    result.onFail(e.getMsg());
                } catch (JsonParseException e) {
                    result.onFail(e.getMessage());
                }
            }
        });
        thread.start();
    }
}
