/*
 * Sends a getTxnFa request and returns the parsed reply. SvGetTxnFaRequestBody combines plain
 * string fields with three nested objects: ExtendedParams, Message and Payload. Their fields start
 * with fixed defaults that callers can change before passing them to the constructor. doTask runs
 * the RPC on a new thread and parses the JSON reply into SvGetTxnFaResponse with Gson. It then
 * stores the raw reply text in the response's data field and reports through the callback on that
 * thread.
 */
package com.zx.inmotion_sdk.model;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.SvGetTxnFaClient;

import java.util.ArrayList;
import java.util.List;

public class SvGetTxnFaCase implements UserCase<SvGetTxnFaCase.SvGetTxnFaRequestBody, SvGetTxnFaCase.SvGetTxnFaResponse> {
    /**
     * Gson fills all seven fields from keys of the same names. This includes pushID, action and
     * txnID, which have no accessors here. The data field is overwritten after parsing.
     */
    public static class SvGetTxnFaResponse{
        String returnCode;
        String data;
        String caldaviaID;
        String pushID;
        String action;
        String returnMsg;
        String txnID;

        public String getData() {
            return data;
        }

        public String getCaldaviaID() {
            return caldaviaID;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public String getReturnMsg() {
            return returnMsg;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setCaldaviaID(String caldaviaID) {
            this.caldaviaID = caldaviaID;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

    }


    /**
     * Each new Message carries default title, content and timestamp strings. The setters replace
     * them one at a time.
     */
    public static class Message{
        String title = "Direct Bank";
        String content = "测试消息推送";
        String timestamp = "202007221127";

        public String getContent() {
            return content;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Payload{
        String launchPage = "EAO_RESULT";

        public String getLaunchPage() {
            return launchPage;
        }

        public void setLaunchPage(String launchPage) {
            this.launchPage = launchPage;
        }
    }

    /**
     * Every field starts as an empty string rather than null, so an entry on which only some
     * setters were called still has all four values present.
     */
    public static class TxnData{
        public String label = "";
        public String value = "";
        public String ref = "";
        public String subvalue = "";

        public void setLabel(String label) {
            this.label = label;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        public void setSubvalue(String subvalue) {
            this.subvalue = subvalue;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Holds token, platform and deviceOS with defaults. ExtendedParams declares the same three
     * fields with the same defaults.
     */
    public static class DeviceInfo{
        public String token = "";
        public String platform = "***";
        public String deviceOS = "aos";
    }

    /**
     * Only txnData has accessors. The other fields keep their initial values unless code in this
     * package assigns them directly.
     */
    public static class ExtendedParams{
        String txnCode = "ACROSS_DEVICE_2FA";
        String actionName="ACROSS_DEVICE_2FA";
        String functionName="tfa";
        String method="1001";
        String txnLabel = "跨设备授权";
        String channel = "i-banking";

        /**
         * The list starts empty and mutable, so getTxnData().add(...) works without a call to
         * setTxnData. setTxnData replaces the list reference, and passing null leaves the field
         * null.
         */
        List<TxnData> txnData = new ArrayList<TxnData>();
        String token = "";
        String platform = "***";
        String deviceOS = "aos";

        public List<TxnData> getTxnData() {
            return txnData;
        }

        public void setTxnData(List<TxnData> txnData) {
            this.txnData = txnData;
        }


    }

    /**
     * The constructor copies every argument as given, with no defaults or checks. Any nested
     * object passed as null stays null in the request.
     */
    public static class SvGetTxnFaRequestBody{
        public String method;
        public String channel;
        public String userID;
        public String caldaviaID;
        public String txnCode;
        public ExtendedParams extendedParams;
        public Message message;
        public Payload payload;
        public String deviceID;
        public String ixrivioTokenFlag;

        public SvGetTxnFaRequestBody(String method, String channel, String userID, String caldaviaID, String txnCode, ExtendedParams extendedParams, Message message, Payload payload, String deviceID, String ixrivioTokenFlag){
            this.method = method;
            this.channel = channel;
            this.userID = userID;
            this.caldaviaID = caldaviaID;
            this.txnCode = txnCode;
            this.extendedParams = extendedParams;
            this.message = message;
            this.payload = payload;
            this.deviceID = deviceID;
            this.ixrivioTokenFlag = ixrivioTokenFlag;
        }
    }

    @Override
    public void doTask(final SvGetTxnFaCase.SvGetTxnFaRequestBody requestBody, final NetworkResultCallback<SvGetTxnFaCase.SvGetTxnFaResponse, String> result, boolean... flag) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                final SvGetTxnFaClient rpcProxy = MPRpc.getRpcProxy(SvGetTxnFaClient.class);
                try {
                    Gson gson = new Gson();

                    RpcRequest rpcRequest = new RpcRequest();
                    rpcRequest._requestBody = requestBody;

                    String responseStr= rpcProxy.getTxnFa(rpcRequest);
                    // Because data is set after parsing, any data key in the reply is replaced.
                    // For example, a reply {"returnCode":"x","data":"y"} ends with getData()
                    // returning that whole JSON text, not "y".
                    SvGetTxnFaCase.SvGetTxnFaResponse response = gson.fromJson(responseStr, SvGetTxnFaCase.SvGetTxnFaResponse.class);
                    // Keep the raw response JSON alongside the parsed fields
                    response.setData(responseStr);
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
