/*
 * Client-credentials token request body; every field has a default, so the no-argument constructor
 * sets nothing.
 */
package com.zx.inmotion_sdk.model.bean;

public class TokenReqBody {

    public TokenReqBody() {
    }

    public String grant_type = "client_credentials";
    public String client_id = "YOUR_CLIENT_ID";
    public String client_secret = "YOUR_CLIENT_SECRET";
    public String scope = "protected dbank";
}
