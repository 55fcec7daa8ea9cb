/*
 * Plain mutable holder for five string values, each exposed both as a public field and through a
 * getter/setter pair that reads or writes that same field unchecked.
 */
package com.valtetix.remotebank.sdk.model;

public final class AliMap {
    public String aliAppId;
    public String gslb;
    public String nonce;
    /**
     * Kept as a String, not a number, so any parsing is left to whoever sets or reads it.
     */
    public String timestamp;
    public String token;

    public String getAliAppId() {
        return aliAppId;
    }

    public void setAliAppId(String aliAppId) {
        this.aliAppId = aliAppId;
    }

    public String getGslb() {
        return gslb;
    }

    public void setGslb(String gslb) {
        this.gslb = gslb;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
