/*
 * Holds the GetTokenP body sent by AuthClient.authOauthV2TokenPost.
 */
package com.torsavio.android.debugmpaas.util;

public class TokenReq {
    public GetTokenP _requestBody;
}
