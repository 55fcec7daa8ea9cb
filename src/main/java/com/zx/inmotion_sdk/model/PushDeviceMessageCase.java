/*
 * Sends a push-message request through an mPaaS RPC proxy on a new thread for each doTask call,
 * and reports the Gson-parsed reply or the failure to the NetworkResultCallback on that thread.
 * Unlike the other request cases here, it never touches an invoke context, so no timeout or
 * headers are set and the proxy's defaults apply. The nested types describe the request body
 * (device info, a free-form extendedParams map, a message with default text, and a payload) and
 * the reply fields.
 */
package com.zx.inmotion_sdk.model;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.PushDeviceMessageClient;

import java.util.List;
import java.util.Map;

public class PushDeviceMessageCase implements UserCase<PushDeviceMessageCase.PushDeviceMessageRequestBody, PushDeviceMessageCase.PushDeviceMessageResponse> {

    /**
     * The boolean varargs are ignored, and the method returns at once.
     */
    @Override
    public void doTask(PushDeviceMessageRequestBody requestBean, NetworkResultCallback<PushDeviceMessageResponse, String> netCallback, boolean... args) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                PushDeviceMessageClient mamsService = MPRpc.getRpcProxy(PushDeviceMessageClient.class);
                try {
                    RpcRequest rpcRequest = new RpcRequest();
                    // The envelope's channel stays unset; only the body is sent.
                    rpcRequest._requestBody = requestBean;

                    String responseStr = mamsService.pushMessage(rpcRequest);

                    // A null or empty reply parses to null and still goes to onSuccess.
                    netCallback.onSuccess(new Gson().fromJson(responseStr, PushDeviceMessageResponse.class));

                } catch (RpcException e) {
                    // Failures report e.getMsg(); a parse error reports its message.
                    netCallback.onFail(e.getMsg());
                } catch (JsonParseException e) {
                    netCallback.onFail(e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * extendedParams is a plain map, not an ExtendedParams instance, so its keys are whatever the
     * caller puts in; the constructor sets all seven fields.
     */
    public static class PushDeviceMessageRequestBody {

        public String appId;
        public String refNo;
        public String caldaviaID;
        public DeviceInfo deviceInfo;
        public Map<String,Object> extendedParams;
        public Message message;
        public Payload payload;

        public PushDeviceMessageRequestBody(String appId, String refNo, String caldaviaID, DeviceInfo deviceInfo, Map<String,Object> extendedParams, Message message, Payload payload) {
            this.appId = appId;
            this.refNo = refNo;
            this.caldaviaID = caldaviaID;
            this.deviceInfo = deviceInfo;
            this.extendedParams = extendedParams;
            this.message = message;
            this.payload = payload;
        }
    }

    /**
     * Has no constructor; callers assign the three public fields directly, and any left unset stay
     * null.
     */
    public static class DeviceInfo {

        public String deviceOS;
        public String platform;
        public String token;
    }

    /**
     * The fields are package-private and have no accessors. Platform, deviceOS, token and txnData
     * start null, and every other field starts at the fixed value shown.
     */
    public static class ExtendedParams {

        String platform;
        String deviceOS;
        String token;
        String txnCode = "ACROSS_DEVICE_2FA";
        String actionName = "ACROSS_DEVICE_2FA";
        String functionName = "tfa";
        String method = "1001";
        String txnLabel = "跨设备授权";
        String channel = "i-banking";
        List<SvGetTxnFaCase.TxnData> txnData;
    }

    /**
     * Starts with the default title and content and an empty timestamp; each setter replaces one
     * value.
     */
    public static class Message {

        String title = "Direct Bank";
        String content = "测试消息推送";
        String timestamp = "";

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

    /**
     * Holds only launchPage, which is null until it is set.
     */
    public static class Payload {

        public String launchPage;

        public String getLaunchPage() {
            return launchPage;
        }

        public void setLaunchPage(String launchPage) {
            this.launchPage = launchPage;
        }

    }

    /**
     * Gson fills the six string fields by key name, and any key missing from the reply leaves its
     * field null.
     */
    public static class PushDeviceMessageResponse {

        String action;
        String pushID;
        String returnCode;
        String returnMsg;
        String transactionID;
        String txnID;

        public String getAction() {
            return action;
        }

        public String getPushID() {
            return pushID;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public String getReturnMsg() {
            return returnMsg;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public String getTxnID() {
            return txnID;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setPushID(String pushID) {
            this.pushID = pushID;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnMsg(String returnMsg) {
            this.returnMsg = returnMsg;
        }

        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        public void setTxnID(String txnID) {
            this.txnID = txnID;
        }
    }
}
