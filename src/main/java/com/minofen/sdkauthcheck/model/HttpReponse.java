/*
 * Holds one token reply and builds it from JSON text; AuthHelper reads only isSuccess, the access
 * token and the error description. jsonToObj fills and returns a new object and leaves its
 * receiver untouched.
 */
package com.minofen.sdkauthcheck.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReponse {

    private static final int ZA_SUCCESS = 0;

    private String accessToken;

    private String error;

    private String error_description;

    private Integer expiresIn;

    private String scope;

    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * Success means only a non-empty access token. The error and error_description fields are not
     * consulted.
     */
    public boolean isSuccess() {
        if(accessToken != null && accessToken.length() > 0){
            return true;
        }
        return false;
    }

    /**
     * Keys are read in the order shown. A missing key, or a non-numeric expires_in, throws, so
     * parsing stops there with the earlier fields already set. Text that is not a JSON object
     * gives null. For example, {"access_token":"t"} yields token "t" with every other field null,
     * and isSuccess is true.
     */
    public HttpReponse jsonToObj(String json){
        HttpReponse reponse = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            reponse = new HttpReponse();
            reponse.setAccessToken(jsonObject.getString("access_token"));
            reponse.setTokenType(jsonObject.getString("token_type"));
            reponse.setExpiresIn(jsonObject.getInt("expires_in"));
            reponse.setScope(jsonObject.getString("scope"));
            reponse.setError(jsonObject.getString("error"));
            reponse.setError_description(jsonObject.getString("error_description"));
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // 任何异常都返回当前已解析的结果
            return reponse;
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
