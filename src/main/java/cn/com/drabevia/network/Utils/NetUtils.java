/*
 * Turns JSON object text into a map of strings with fastjson, and turns the same kind of text into
 * OkHttp headers through NetWorkUtil.
 */
package cn.com.drabevia.network.Utils;

import android.text.TextUtils;

import cn.com.drabevia.network.NetWorkUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class NetUtils {

    /**
     * A page's JSON object text as a string map; empty text gives an empty map.
     */
    public static Map<String, String> getMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                // Values that are not strings are stored as their text form, so nested objects and
                // numbers still fit a map of strings.
                map.put(key, jsonObject.getString(key));
            }
        }
        return map;
    }

    public static Headers getHeaders(String headers) {
        // Empty or null text gives headers built from an empty map.
        return NetWorkUtil.getHeaders(getMap(headers));
    }
}
