/*
 * Tests the token refresher and the RPC headers. One test resets the TokenUpdateUtil singleton,
 * starts it and waits until the cached request header gains an Authorization entry. It then checks
 * the client-credentials token request and that a login is refused without that header but
 * accepted with it. The other test checks that the device id header goes on the user login only.
 * tearDown stops the refresher and clears the shared interceptor headers, so no test inherits
 * them.
 */
package com.torsavio.android.debugmpaas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.Settings;

import cn.com.drabevia.goose.store.impl.DefaultStorer;
import cn.com.drabevia.jsapi.Interceptor4H5Rpc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.mpaas.mgs.gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenUpdateUtilTest {

    public interface LoginClient {
        @OperationType("inmotion.uaa.coc.idp.v1.user.login")
        String login(JSONObject request);

        @OperationType("inmotion.client.updateConfig")
        String updateConfig();
    }

    @After
    public void tearDown() {
        TokenUpdateUtil.getInstance().stop();
        Interceptor4H5Rpc.headers.clear();
    }

    private static JSONObject loginRequest() {
        JSONObject body = new JSONObject();
        body.put("usrName", "nobody");
        body.put("login", "0");
        JSONObject request = new JSONObject();
        request.put("_requestBody", body);
        return request;
    }

    /** The start's token reaches the cached request header; a call carrying it is let in. */
    @Test
    public void startIssuesTokenThatLaterCallsCarry() throws Exception {
        // a fresh refresher, as after a cold start (the Application's one has already run)
        TokenUpdateUtil.getInstance().stop();
        // Nulls the private static instance field, so the next getInstance builds a new object
        // instead of returning the stopped one.
        Field instance = TokenUpdateUtil.class.getDeclaredField("tokenUpdateUtil");
        instance.setAccessible(true);
        instance.set(null, null);
        // Seeds the cached header with a session id, which the refresh must keep alongside the new
        // token.
        DefaultStorer.getCache().put("requestHeader", "{\"X-Session-ID\":\"s1\"}");
        // Drains the requests received so far, so index 0 below is the token request.
        Gateway.takeReceived();
        // the device's clock shows the date, so the first tick finds the never-refreshed token due
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TokenUpdateUtil.getInstance().start();
        JSONObject header = null;
        // Polls up to 100 times at 50 ms, about 5 s, until the cached header parses and holds
        // Authorization.
        for (int i = 0; i < 100 && (header == null || !header.containsKey("Authorization")); i++) {
            Thread.sleep(50);
            header = JSON.parseObject((String) DefaultStorer.getCache().get("requestHeader"));
        }
        JSONObject tokenRequest = Gateway.takeReceived().get(0);
        assertEquals("inmotion.auth.oauth.v2.token", tokenRequest.getString("operationType"));
        // The first argument is round-tripped through JSON so it can be read as a JSONObject
        // whatever type it is stored as.
        assertEquals("client_credentials", JSON.parseObject(JSON.toJSONString(tokenRequest.getJSONArray("args").get(0)))
                .getJSONObject("_requestBody").getString("grant_type"));
        assertEquals("s1", header.getString("X-Session-ID"));
        String authorization = header.getString("Authorization");
        assertTrue(authorization.startsWith("Bearer "));

        LoginClient client = MPRpc.getRpcProxy(LoginClient.class);
        // Without the Authorization header the login answers logref SSO619; once the header is
        // set, it answers SSO601.
        assertEquals("SSO619", JSON.parseObject(client.login(loginRequest())).getString("logref"));
        // the page sets the cached header as an RPC header (setRPCHeader)
        Interceptor4H5Rpc.headers.put("Authorization", authorization);
        assertEquals("SSO601", JSON.parseObject(client.login(loginRequest())).getString("logref"));
        List<JSONObject> received = Gateway.takeReceived();
        // The last received request must carry the same token in its headers.
        assertEquals(authorization, received.get(received.size() - 1).getJSONObject("headers").getString("Authorization"));
    }

    /** X-User-Agent-ID (the device id) goes only on the user login. */
    @Test
    public void userAgentIdOnlyOnUserLogin() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        // Drains earlier requests, so received holds just these two calls, the login first.
        Gateway.takeReceived();
        MPRpc.getRpcProxy(LoginClient.class).login(loginRequest());
        MPRpc.getRpcProxy(LoginClient.class).updateConfig();
        List<JSONObject> received = Gateway.takeReceived();
        assertEquals("dev-42", received.get(0).getJSONObject("headers").getString("X-User-Agent-ID"));
        // updateConfig carries no X-User-Agent-ID header.
        assertFalse(received.get(1).getJSONObject("headers").containsKey("X-User-Agent-ID"));
    }
}
