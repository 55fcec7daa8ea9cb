/*
 * Each doTask call starts its own thread. That thread gets the SvGetVerifyStatusClient proxy,
 * wraps the four-field request body in an RpcRequest, and waits on verifyStatus. The parsed
 * SvGetVerifyStatusResponse reaches onSuccess, and the text of an RpcException or
 * JsonParseException reaches onFail. Both callbacks run on that worker thread.
 */
package com.zx.inmotion_sdk.model;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.SvGetVerifyStatusClient;

/**
 * Fetches the verify status for an caldaviaID and verifyID through the verifyStatus RPC, reporting
 * the Gson-parsed reply through the callback.
 */
public class SvGetVerifyStatusCase implements UserCase<SvGetVerifyStatusCase.SvGetVerifyStatusRequestBody, SvGetVerifyStatusCase.SvGetVerifyStatusResponse> {
    /**
     * Gson fills returnCode, returnMsg, type, txnID and txnStatus from JSON keys of the same
     * names. Every field has a getter and a setter, and keys absent from the reply leave their
     * fields null.
     */
    public static class SvGetVerifyStatusResponse{
        String returnCode;
        String returnMsg;
        String type;
        String txnID;
        String txnStatus;

        public String getReturnCode() {
            return returnCode;
        }

        public String getReturnMsg() {
            return returnMsg;
        }

        public String getTxnID() {
            return txnID;
        }

        public String getTxnStatus() {
            return txnStatus;
        }

        public String getType() {
            return type;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnMsg(String returnMsg) {
            this.returnMsg = returnMsg;
        }

        public void setTxnID(String txnID) {
            this.txnID = txnID;
        }

        public void setTxnStatus(String txnStatus) {
            this.txnStatus = txnStatus;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * method, channel, caldaviaID and verifyID are all supplied by the caller.
     * SvGetDeviceUserIDRequestBody, by contrast, fixes its method and channel in its constructor.
     */
    public static class SvGetVerifyStatusRequestBody{
        public String method;
        public String channel;
        public String caldaviaID;
        public String verifyID;

        public SvGetVerifyStatusRequestBody(String method, String channel, String caldaviaID, String verifyID){
            this.method = method;
            this.channel = channel;
            this.caldaviaID = caldaviaID;
            this.verifyID = verifyID;
        }
    }

    @Override
    public void doTask(final SvGetVerifyStatusRequestBody requestBody, final NetworkResultCallback<SvGetVerifyStatusResponse, String> result, boolean... flag) {
        // A new thread is created for every call, so repeated calls each add a thread, and their
        // results may arrive out of order.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                final SvGetVerifyStatusClient rpcProxy = MPRpc.getRpcProxy(SvGetVerifyStatusClient.class);
                try {
                    Gson gson = new Gson();

                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBody;

                    String responseStr= rpcProxy.verifyStatus(rpcRequest);
                    // For a null reply string Gson returns null, and that null is still delivered
                    // through onSuccess.
                    SvGetVerifyStatusCase.SvGetVerifyStatusResponse response = gson.fromJson(responseStr, SvGetVerifyStatusCase.SvGetVerifyStatusResponse.class);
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
