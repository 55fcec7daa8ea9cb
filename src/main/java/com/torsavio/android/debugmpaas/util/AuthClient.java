/*
 * Declares the token RPC that TokenUpdateUtil calls through an MPRpc proxy, returning the raw
 * response text.
 */
package com.torsavio.android.debugmpaas.util;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface AuthClient {
    @OperationType("inmotion.auth.oauth.v2.token")
    @SignCheck
    String authOauthV2TokenPost(TokenReq tokenReq);
}
