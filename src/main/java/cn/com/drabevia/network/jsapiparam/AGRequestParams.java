/*
 * Models an HTTP request's settings as plain strings, plus the callback result sent back over the
 * H5 bridge. Headers and params are kept as JSON text and turned into string maps only when
 * getRequestHeaders or getRequestParams is called, both through jsonToMap.
 * getReqeustMeidaTypeString maps the contentType setting to a Content-Type value. The nested
 * AGResponse4Reqeust holds a response body and headers as text. AGRequestJsapiCallback bundles
 * that response with a status code and a status, and serializes the whole object back through the
 * bridge context.
 */
package cn.com.drabevia.network.jsapiparam;

import android.text.TextUtils;

import cn.com.drabevia.goose.base.BaseModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.util.HashMap;
import java.util.Map;

public class AGRequestParams implements BaseModel{
    String url;
    /**
     * eg.get/GET/post/POST
     */
    String method = "get";
    /**
     * These defaults apply when no setter is called: contentType "json", and params and headers as
     * an empty JSON object. disableSSLPinning is the text "false", not a boolean, and url starts
     * as null.
     */
    String contentType = "json";
    String params = "{}";
    String headers = "{}";
    String disableSSLPinning = "false";

    /**
     * Flattens a JSON object's top-level entries into a new string map, and returns an empty map
     * rather than null when the parse result is null or empty. Entries with an empty key, or with
     * a value whose string form is null or empty, are dropped. Non-string values are stored as
     * their string form, so {"a":"1","b":"","c":2} becomes {a=1, c=2}.
     */
    private Map<String, String> jsonToMap(String jsonString) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = JSON.parseObject(jsonString);

        if ((jsonObject == null) || (jsonObject.isEmpty())) {
            return map;
        }

        for (String key : jsonObject.keySet()) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(jsonObject.getString(key))) {
                map.put(key, jsonObject.getString(key));
            }
        }
        return map;

    }

    public String getContentType() {
        return contentType;
    }

    public String getDisableSSLPinning() {
        return disableSSLPinning;
    }

    public String getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    /**
     * "json" in any letter case selects application/json. Any other value, including null, selects
     * the URL-encoded form type.
     */
    public String getReqeustMeidaTypeString() {
        String requestContentType = "";
        if ("json".equalsIgnoreCase(getContentType())) {
            requestContentType = "application/json; charset=utf-8";
        } else {
            requestContentType = "application/x-www-form-urlencoded; charset=utf-8";
        }

        return requestContentType;
    }

    /**
     * The headers are parsed again on every call, so a later setHeaders shows up in the next call,
     * and each call returns a new map.
     */
    public Map<String, String> getRequestHeaders() {
        return jsonToMap(getHeaders());
    }

    public Map<String, String> getRequestParams() {
        return jsonToMap(getParams());
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDisableSSLPinning(String disableSSLPinning) {
        this.disableSSLPinning = disableSSLPinning;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class AGResponse4Reqeust implements BaseModel{
        String body;
        String headers;

        public String getBody() {
            return body;
        }

        public String getHeaders() {
            return headers;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setHeaders(String headers) {
            this.headers = headers;
        }
    }

    public static class AGRequestJsapiCallback implements BaseModel{
        String httpStatusCode;
        AGResponse4Reqeust response;
        String status;


        /**
         * Converts this object to a JSONObject through fastjson, so the result is built from
         * httpStatusCode, response (with its body and headers) and status, and sends it as the
         * bridge result.
         */
        public void callback(H5Event param, H5BridgeContext bridgeContext) {
            JSONObject callbackData = (JSONObject) JSON.toJSON(this);
            bridgeContext.sendBridgeResult(callbackData);
        }


        public String getHttpStatusCode() {
            return httpStatusCode;
        }

        public AGResponse4Reqeust getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        public void setHttpStatusCode(String httpStatusCode) {
            this.httpStatusCode = httpStatusCode;
        }

        public void setResponse(AGResponse4Reqeust response) {
            this.response = response;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
