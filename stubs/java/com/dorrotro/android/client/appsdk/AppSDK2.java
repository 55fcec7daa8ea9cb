// Stand-in for the FIDO client core (com.dorrotro.android.client.appsdk.AppSDK2), a sign-in service
// with the device's fingerprint authenticator behind it. It answers each call from its input:
// - initOperation: the request that the page sends to its server, {"op":"Reg"|"Auth"|"Dereg"}.
// - process with no message and the RPData's quickData: a quick authentication of that user, which
//   signs a fresh challenge with the user's key (NO_MATCH without one).
// - process: the server's UAF request, one object or an array holding one,
//   {"header":{"op":..,"appID":..},"challenge":..,"username":..}. "Reg" (an enrolled fingerprint
//   needed) creates an EC key for the user and answers
//   [{"header":..,"fcParams":..,"assertions":[{"publicKey":..,"signature":..}]}], the signature
//   over fcParams; "Auth" finds the user's key and answers the same without publicKey; "Dereg"
//   deletes it, with no answer. A server's result {"statusCode":1200} ends an operation with
//   success and no answer, another status fails. A wrong or empty message throws.
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;

import com.dorrotro.android.client.utils.ActivityProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

public class AppSDK2 {

    public enum Operation {
        REG, AUTH, DELETE_REG
    }

    public static class RPData {
        public boolean checkPolicy;
        public boolean remote;
        public Map<String, String> channelBindings;
        public QuickData quickData;
        private Activity callerActivity;
        private ActivityProxy callerActivityProxy;

        public void setCallerActivity(Activity activity) {
            callerActivity = activity;
        }

        public RPData setCallerActivityProxy(ActivityProxy activityProxy) {
            callerActivityProxy = activityProxy;
            return this;
        }

        public RPData setCheckPolicy(boolean checkPolicy) {
            this.checkPolicy = checkPolicy;
            return this;
        }

        public RPData setRemote(boolean remote) {
            this.remote = remote;
            return this;
        }
    }

    /** A quick authentication's key: the authenticator and the user registered on it. */
    public static class QuickData {
        public String aaid;
        public String userName;
    }

    public static class ResponseData {
        public ResultType status;
        public String message;
        public AppSDKException.SubSystem subSystem;

        ResponseData(ResultType status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    private static final String[] OPS = {"Reg", "Auth", "Dereg"};

    private final Map<String, KeyPair> keys = new HashMap<>();

    public AppSDK2(Context context, ProtocolType protocolType) {
    }

    public ResponseData initOperation(Operation operation, RPData data) {
        return new ResponseData(ResultType.SUCCESS, "{\"op\":\"" + OPS[operation.ordinal()] + "\"}");
    }

    public synchronized ResponseData process(RPData data, String message) {
        try {
            return message == null && data.quickData != null ? processQuick(data) : processMessage(data, message);
        } catch (JSONException | GeneralSecurityException e) {
            throw new AppSDKException(ResultType.PROTOCOL_ERROR, e);
        }
    }

    /** A quick authentication with no server message: it needs this client's key for the user. */
    private ResponseData processQuick(RPData data) throws JSONException, GeneralSecurityException {
        if (!keys.containsKey(data.quickData.userName)) {
            return new ResponseData(ResultType.NO_MATCH, null);
        }
        JSONObject request = new JSONObject().put("header", new JSONObject().put("op", "Auth"))
                .put("challenge", encode(java.util.UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)))
                .put("username", data.quickData.userName);
        return processMessage(data, request.toString());
    }

    private ResponseData processMessage(RPData data, String message) throws JSONException, GeneralSecurityException {
        Object value = new JSONTokener(message).nextValue();
        JSONObject request = value instanceof JSONArray ? ((JSONArray) value).getJSONObject(0) : (JSONObject) value;
        if (!request.has("header")) {
            return new ResponseData(request.getInt("statusCode") == 1200 ? ResultType.SUCCESS : ResultType.FAILURE, null);
        }
        JSONObject header = request.getJSONObject("header");
        String op = header.getString("op");
        String username = request.getString("username");
        if (op.equals("Dereg")) {
            keys.remove(username);
            return new ResponseData(ResultType.SUCCESS, null);
        }
        if (!op.equals("Reg") && !op.equals("Auth")) {
            return new ResponseData(ResultType.FAILURE, null);
        }
        Context caller = data.callerActivity != null ? data.callerActivity : data.callerActivityProxy.getApplicationContext();
        FingerprintManager fingerprints = (FingerprintManager) caller.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprints == null || !fingerprints.hasEnrolledFingerprints()) {
            return new ResponseData(ResultType.USER_NOT_ENROLLED, null);
        }
        JSONObject assertion = new JSONObject();
        KeyPair key = keys.get(username);
        if (op.equals("Reg")) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            key = generator.generateKeyPair();
            keys.put(username, key);
            assertion.put("publicKey", encode(key.getPublic().getEncoded()));
        } else if (key == null) {
            return new ResponseData(ResultType.NO_SUITABLE_AUTHENTICATOR, null);
        }
        JSONObject finalChallenge = new JSONObject().put("appID", header.optString("appID"))
                .put("challenge", request.getString("challenge"))
                .put("facetID", caller.getPackageName());
        String fcParams = encode(finalChallenge.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(key.getPrivate());
        signature.update(fcParams.getBytes(StandardCharsets.UTF_8));
        assertion.put("signature", encode(signature.sign()));
        JSONObject response = new JSONObject().put("header", header).put("fcParams", fcParams)
                .put("assertions", new JSONArray().put(assertion));
        return new ResponseData(ResultType.SUCCESS, new JSONArray().put(response).toString());
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
