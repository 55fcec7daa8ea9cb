/*
 * JSON model of a server's FIDO2 request, with public fields named after the JSON keys. One
 * Options type carries the registration fields (rp, user, pubKeyCredParams, excludeCredentials,
 * attestation, authenticatorSelection) and the authentication fields (rpId, allowCredentials), so
 * any one request fills only some of them.
 */
package com.dorrotro.android.client.appsdk.fido2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A server's FIDO2 request, as JSON: {"serverData":..,"options":{WebAuthn creation or request
 * options}}.
 */
public class Fido2Request {
    /**
     * Raw JSON of any shape; Fido2Response carries a field of the same name back to the server.
     */
    public JsonElement serverData;
    public Options options;

    public static class Options {
        public Entity rp;
        public User user;
        public String rpId;
        public String challenge;
        /**
         * A primitive long, so it can never be null and stays 0 when unset.
         */
        public long timeout;
        public List<PubKeyCredParam> pubKeyCredParams;
        public List<Credential> excludeCredentials;
        public List<Credential> allowCredentials;
        public String attestation;
        public AuthenticatorSelectionCriteria authenticatorSelection;
        public JsonObject extensions;
    }

    public static class Entity {
        public String id;
        public String name;
    }

    /**
     * Takes id and name from Entity and adds displayName.
     */
    public static class User extends Entity {
        public String displayName;
    }

    public static class PubKeyCredParam {
        public String type;
        /**
         * alg is a COSE algorithm number, as WebAuthn defines it.
         */
        public int alg;
    }

    public static class Credential {
        public String type;
        public String id;
        public List<String> transports;
    }

    public static class AuthenticatorSelectionCriteria {
        public String authenticatorAttachment;
        /**
         * A Boolean rather than a boolean, so an unset requireResidentKey stays null and differs
         * from false; residentKey is WebAuthn's string form of the same choice.
         */
        public Boolean requireResidentKey;
        public String residentKey;
    }
}
