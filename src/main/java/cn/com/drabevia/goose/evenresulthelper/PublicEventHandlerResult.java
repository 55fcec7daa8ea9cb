/*
 * Static helpers that give a JS API handler a one-call reply to the page. Every call builds a JSON
 * object with statusCode and msg, adds data only when it is non-null, and sends it through the
 * given bridge context. Error shortcuts default the code to ERROR_PARAM_CODE (0), and success
 * shortcuts default it to SUCCESS_CODE (1).
 */
package cn.com.drabevia.goose.evenresulthelper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;

/**
 * 提供给jsapi handler  快速返回的
 */
public class PublicEventHandlerResult {
    /**
     * Values placed in the statusCode field of the JSON sent back to the page.
     */
    final static public int SUCCESS_CODE =1;
    final  static public int ERROR_PARAM_CODE =0;
    final static public int NO_PERMISSION_CODE=-1;
    final static public int CANCEL_CODE=-2;
    final static public int EXCEPTION_CODE=4;

    /**
     * Sends statusCode 0 with the message and no data key.
     */
    public static void resultError(H5BridgeContext  bridgeContext,String msg){
          resultError(bridgeContext,msg,null);
    }

    /**
     * Builds the same JSON shape as the four-argument resultSuccess; only the code the callers
     * pass in differs.
     */
    public static void resultError(H5BridgeContext  bridgeContext, int code, String msg, JSONObject data){
        JSONObject result = new JSONObject();
        result.put("statusCode",code);
        result.put("msg",msg);
        if (data != null) {
            result.put("data", data);
        }
        bridgeContext.sendBridgeResult(result);
    }

    public static void resultError(H5BridgeContext  bridgeContext,String msg, JSONObject data){
       resultError(bridgeContext,ERROR_PARAM_CODE,msg,data);
    }


    public static void resultSuccess(H5BridgeContext  bridgeContext,String msg,JSONObject data){
        resultSuccess(bridgeContext,SUCCESS_CODE,msg,data);
    }


    /**
     * Delegates with null data, so the reply carries only statusCode 1 and msg.
     */
    public static void resultSuccess(H5BridgeContext  bridgeContext,String msg){
        JSONObject data = new JSONObject();
        resultSuccess(bridgeContext,msg,null);
    }

    public static void resultSuccess(H5BridgeContext  bridgeContext, int code, String msg, JSONObject data){
        JSONObject result = new JSONObject();
        result.put("statusCode",code);
        result.put("msg",msg);
        if (data != null) {
            result.put("data", data);
        }
        bridgeContext.sendBridgeResult(result);
    }


}
