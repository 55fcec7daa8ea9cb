package com.zx.inmotion_sdk.model.bean;

/**
 * The oauth token answer, filled by Gson by field name.
 */
public class TokenResponse {
    String access_token;
    String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }
}
