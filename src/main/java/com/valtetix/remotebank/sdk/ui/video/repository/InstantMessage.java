/*
 * Plain mutable holder for one chat message: each field has a getter and a setter and nothing is
 * checked, so type may hold any int and the strings may stay null.
 */
package com.valtetix.remotebank.sdk.ui.video.repository;

/**
 * One chat message of a call. type: 0 text, 1 image, 2 remind, 3 advert.
 */
public class InstantMessage {
    private int type;
    private String data;
    private String linkUrl;
    private String userId;
    /**
     * Defaults to false, so a message counts as not from this user until setFromSelf(true) is
     * called.
     */
    private boolean fromSelf;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFromSelf() {
        return fromSelf;
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }
}
