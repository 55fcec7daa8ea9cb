/*
 * JSON model of the answer sent back to the server: the request's serverData and the WebAuthn
 * credential. Response holds the fields of both ceremonies, attestationObject and transports for
 * registration, and authenticatorData, signature and userHandle for an assertion.
 */
package com.dorrotro.android.client.appsdk.fido2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The answer for the server: its serverData back and the WebAuthn credential made or used.
 */
public class Fido2Response {
    public JsonElement serverData;
    public PublicKeyCredential publicKeyCredential;

    public static class PublicKeyCredential {
        public String id;
        public String rawId;
        public String type;
        public String authenticatorAttachment;
        public Response response;
        public JsonObject clientExtensionResults;
    }

    public static class Response {
        public String clientDataJSON;
        public String attestationObject;
        public String[] transports;
        public String authenticatorData;
        public String signature;
        public String userHandle;
    }
}
