/*
 * Holds a userId together with three further strings, alimpassSig, app_token and sig, with plain
 * accessors; the no-argument constructor leaves all four fields null.
 */
package com.valtetix.remotebank.sdk.model;

public final class UserToken {
    public String alimpassSig;
    public String app_token;
    public String sig;
    public String userId;

    public UserToken() {

    }

    public String getAlimpassSig() {
        return this.alimpassSig;
    }

    public String getApp_token() {
        return this.app_token;
    }

    public String getSig() {
        return this.sig;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAlimpassSig(String alimpassSig) {
        this.alimpassSig = alimpassSig;
    }

    public void setApp_token(String app_token) {
        this.app_token = app_token;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints only userId; alimpassSig, app_token and sig never appear in the output.
     */
    @Override
    public String toString() {
        return "UserToken{, userId='" + this.userId + '\'' + '}';
    }
}
