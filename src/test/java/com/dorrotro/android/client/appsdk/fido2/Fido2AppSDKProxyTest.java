/*
 * Runs a registration policy check through Fido2AppSDKProxy on a worker thread. The answer must
 * name the platform authenticator and echo the credential id that the request excludes.
 */
package com.dorrotro.android.client.appsdk.fido2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class Fido2AppSDKProxyTest {

    @Test
    public void registrationPolicyCheckListsThePlatformAuthenticator() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fido2AppSDKProxy sdk = new Fido2AppSDKProxy(IAppSDK.ClientLocation.LOCAL_CLIENT);
        FidoIn in = new FidoIn().setCallerActivityProxy(ActivityProxy.createFromActivity(activity));
        // INIT_REG together with checkPolicyOnly asks for the policy answer only, not a
        // registration.
        in.uafIntent = "INIT_REG";
        in.checkPolicyOnly = true;
        // The request asks for a platform attachment and excludes one credential with the id
        // Y3JlZA. That id must come back in fido2CredentialIds.
        in.fidoRequest = "{\"options\":{\"authenticatorSelection\":{\"authenticatorAttachment\":\"platform\"},"
                + "\"excludeCredentials\":[{\"type\":\"public-key\",\"id\":\"Y3JlZA\"}]}}";
        AtomicReference<Object> out = new AtomicReference<>();
        // init and process run off the test thread. join waits for both, and out then holds
        // whatever process returned.
        Thread worker = new Thread(() -> {
            sdk.init(activity);
            out.set(sdk.process(in));
        });
        worker.start();
        worker.join();

        FidoOut answer = (FidoOut) out.get();
        assertEquals(ResultType.SUCCESS, answer.fidoStatus);
        assertTrue(answer.isPlatformAuthenticator);
        JsonObject params = JsonParser.parseString(answer.responseParams).getAsJsonObject();
        // Exactly one authenticator is listed, the platform one.
        assertEquals(1, params.getAsJsonArray("authenticators").size());
        JsonObject platform = params.getAsJsonArray("authenticators").get(0).getAsJsonObject();
        assertEquals("platform", platform.get("authenticatorAttachment").getAsString());
        assertEquals("This device (fingerprint or screen lock)", platform.get("description").getAsString());
        assertEquals("Y3JlZA", params.getAsJsonArray("fido2CredentialIds").get(0).getAsString());
    }
}
