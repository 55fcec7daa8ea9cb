/*
 * Sends a device-binding save request through the mPaaS RPC proxy on a new thread and reports the
 * parsed reply through a NetworkResultCallback. doTask sets a timeout on the proxy's invoke
 * context and adds an X-Session-ID header taken from the session ID given at construction. It then
 * wraps the request body in an RpcRequest and hands the JSON reply to Gson. The nested request
 * body supplies defaults for channel, action and transaction status, plus the phone model and OS
 * read when each body is created.
 */
package com.zx.inmotion_sdk.model;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.DeviceInfoModel;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.usercase.BaseUCWithLiveData;
import com.zx.inmotion_sdk.model.usercase.UserCase;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.network.client.SvSaveDeviceBindingClient;

import java.util.HashMap;

public class SvSaveDeviceBindingCase implements UserCase<SvSaveDeviceBindingCase.SvSaveDeviceBindingRequestBody, SvSaveDeviceBindingCase.SvSaveDeviceBindingResponse> {

    /**
     * Sent as the X-Session-ID header on every call this instance makes; it is fixed at
     * construction.
     */
    private String sessionID;

    public SvSaveDeviceBindingCase(String sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public void doTask(SvSaveDeviceBindingRequestBody svSaveDeviceBindingRequestBody, NetworkResultCallback<SvSaveDeviceBindingResponse, String> result, boolean... viewMountResults) {
        // The RPC runs on its own thread, so onSuccess and onFail run on that thread rather than
        // on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SvSaveDeviceBindingClient rpcProxy = MPRpc.getRpcProxy(SvSaveDeviceBindingClient.class);
                RpcService rpcService = (RpcService) MPFramework.getExternalService(RpcService.class.getName());
                // The context is bound to this proxy, so the timeout and headers set on it below
                // must be in place before saveDeviceBinding is called.
                RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(rpcProxy);
                rpcInvokeContext.setTimeout(60000);
                HashMap<String, String> extHeaderMap = new HashMap<>();
                extHeaderMap.put("X-Session-ID", sessionID);
                // This is the only place the header map is handed on, so every entry must be put
                // before this call.
                BaseUCWithLiveData.LocationTool.getHeaderMap(extHeaderMap, rpcInvokeContext);
                try {
                    RpcRequest<SvSaveDeviceBindingRequestBody> svSaveDeviceBindingRequest = new RpcRequest<>();
                    svSaveDeviceBindingRequest._requestBody = svSaveDeviceBindingRequestBody;
                    String responseStr = rpcProxy.saveDeviceBinding(svSaveDeviceBindingRequest);
                    // Gson returns null for a null or empty reply, and in that case onSuccess
                    // receives null.
                    SvSaveDeviceBindingResponse saveDeviceBindingResponse = new Gson().fromJson(responseStr, SvSaveDeviceBindingResponse.class);
                    result.onSuccess(saveDeviceBindingResponse);
                } catch (RpcException e) {
                    // RpcException and response parse errors are turned into onFail, and only the message is passed on.
                    result.onFail(e.getMsg());
                } catch (JsonParseException e) {
                    result.onFail(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Gson fills this by field name from the reply; returnCode and returnMsg stay null when those
     * keys are absent.
     */
    public static class SvSaveDeviceBindingResponse {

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
     * Fields without a constructor parameter keep the defaults below, such as channel, action,
     * errorCode and transactionStatus; method is overwritten by the constructor argument.
     */
    public static class SvSaveDeviceBindingRequestBody {

        public String method = "svSaveDeviceBinding";
        public String channel = "inVest";
        public String activation_date = "";
        public String deviceid = "";
        public String action = "ACROSS_DEVICE_2FA";
        public String email = "";
        public String errorCode = "";
        public String errorMessage = "";
        public String label = "";
        public String caldaviaID = "";
        public String methodOfFa = "Device binding";
        public String mobilePhoneCountryCode = "";
        public String mobilePhoneNo = "";
        /**
         * Field initialisers run before the constructor body, so the model and OS are read from
         * DeviceInfoModel each time a body is built.
         */
        public String model = DeviceInfoModel.getInstance().getPhoneModel();
        public String os = DeviceInfoModel.getInstance().getOS();
        public String rmNo = "";
        public String transactionStatus = "SUCCESS";
        public String transactionID = "";
        public String userid = "";
        public String prefLang;

        public SvSaveDeviceBindingRequestBody(String method,
                                              String activation_date,
                                              String deviceid,
                                              String email,
                                              String label,
                                              String caldaviaID,
                                              String mobilePhoneCountryCode,
                                              String mobilePhoneNo,
                                              String rmNo,
                                              String userid,
                                              String prefLang) {
            getLang();
            this.method = method;
            this.activation_date = activation_date;
            this.deviceid = deviceid;
            this.email = email;
            this.label = label;
            this.caldaviaID = caldaviaID;
            this.mobilePhoneCountryCode = mobilePhoneCountryCode;
            this.mobilePhoneNo = mobilePhoneNo;
            this.rmNo = rmNo;
            this.userid = userid;
            this.prefLang = prefLang;
        }

        // Maps the app language to the locale code used by the server
        public String getLang() {
            // Any code other than sc or tc, for example en, falls to en_US; a null language would
            // make the switch throw NullPointerException.
            String lang = CommonHelper.getCurrentLangauage(LauncherApplicationAgent.getInstance().getBaseContext());
            String prefLang;
            switch (lang) {
                case "sc":
                    prefLang = "zh_CN";
                    break;
                case "tc":
                    prefLang = "zh_HK";
                    break;
                default:
                    prefLang = "en_US";
                    break;
            }
            return prefLang;
        }
    }
}
