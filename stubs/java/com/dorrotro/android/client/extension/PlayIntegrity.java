// Stand-in for the FIDO client core's Play Integrity extension (com.dorrotro.android.client.extension).
// The device attestation service behind it can't be had here: start() takes the caller's nonce,
// finish() writes it back under "dorrotro.play.integrity" with no integrity token.
package com.dorrotro.android.client.extension;

import android.content.Context;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class PlayIntegrity {
    public interface INonceGenerator {
        String generateNonce();
    }

    private static final String ID = "dorrotro.play.integrity";
    private final INonceGenerator nonceGenerator;
    private String nonce;

    public PlayIntegrity(Context context, INonceGenerator nonceGenerator) {
        this.nonceGenerator = nonceGenerator;
    }

    public void start(IExtensionList extensions, HashMap clientData, ActivityProxy activity) {
        if (extensions.getExtension(ID) != null) {
            nonce = nonceGenerator.generateNonce();
        }
    }

    public void finish(IExtensionList extensions, HashMap clientData) {
        if (nonce != null) {
            JsonObject result = new JsonObject();
            result.addProperty("nonce", nonce);
            result.addProperty("token", (String) null);
            extensions.addExtension(ID, result.toString(), false);
        }
    }
}
