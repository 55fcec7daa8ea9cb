/*
 * Holds settings for the waiting screen and the in-call screen; the screens read them through the
 * getters. setCallUI replaces all waiting-screen fields in one call and setVideoUI replaces all
 * five in-call visibility flags. Fields not set keep their defaults: every visibility flag, the
 * waiting animation and the edit flow layout start as true, showQueueText starts as false, and the
 * rest start as null or 0.
 */
package com.valtetix.remotebank.sdk.config;

import android.view.View;

import java.io.File;
import java.util.List;

/**
 * The waiting screen's look (titles, colours, avatar, background, banner) and which parts of the
 * in-call screen show (teller title, address, time, quality switch, minimise button).
 */
public final class ClientCallUIConfig {
    /**
     * The banner can come from three lists, one each of strings, integers and files; each getter
     * returns the list the caller passed, not a copy.
     */
    private List<String> callNetBannerList;
    private List<Integer> callLocalBannerList;
    private List<File> callFileBannerList;
    private String callTitle;
    private String callWaitingTitle;
    private float callTitleSize;
    private int allTextColor;
    /**
     * The background is either an image object or a View, each stored as given.
     */
    private Object callBgImage;
    private View callBgView;
    /**
     * Avatar and background images are typed Object, so any image model the caller's loader
     * accepts can be stored here.
     */
    private Object callAvatarImage;
    private boolean dark;
    private boolean showWaitingAnim = true;

    private boolean videoTitleViewVisible = true;
    private boolean videoAddressVisible = true;
    private boolean videoTimeVisible = true;
    private boolean videoQualityVisible = true;
    private boolean minVisible = true;

    private String messageHelloTxt;
    private boolean showQueueText;
    private boolean editFlowLayoutVisible = true;

    /**
     * Overwrites all twelve waiting-screen fields, so a null or 0 argument clears that field
     * instead of leaving the earlier value.
     */
    public void setCallUI(List<String> netBannerList, List<Integer> localBannerList, List<File> fileBannerList,
                          String callTitle, String callWaitingTitle, float callTitleSize, int allTextColor,
                          Object callBgImage, View callBgView, Object callAvatarImage, boolean dark,
                          boolean showWaitingAnim) {
        this.callNetBannerList = netBannerList;
        this.callLocalBannerList = localBannerList;
        this.callFileBannerList = fileBannerList;
        this.callTitle = callTitle;
        this.callWaitingTitle = callWaitingTitle;
        this.callTitleSize = callTitleSize;
        this.allTextColor = allTextColor;
        this.callBgImage = callBgImage;
        this.callBgView = callBgView;
        this.callAvatarImage = callAvatarImage;
        this.dark = dark;
        // Passing false here also replaces the default of true.
        this.showWaitingAnim = showWaitingAnim;
    }

    /**
     * All five flags are set together, so hiding one part means passing true for the parts that
     * should stay visible.
     */
    public void setVideoUI(boolean titleView, boolean address, boolean time, boolean quality, boolean min) {
        this.videoTitleViewVisible = titleView;
        this.videoAddressVisible = address;
        this.videoTimeVisible = time;
        this.videoQualityVisible = quality;
        this.minVisible = min;
    }

    public List<String> getCallNetBannerList() {
        return callNetBannerList;
    }

    public List<Integer> getCallLocalBannerList() {
        return callLocalBannerList;
    }

    public List<File> getCallFileBannerList() {
        return callFileBannerList;
    }

    public String getCallTitle() {
        return callTitle;
    }

    public String getCallWaitingTitle() {
        return callWaitingTitle;
    }

    public float getCallTitleSize() {
        return callTitleSize;
    }

    public int getAllTextColor() {
        return allTextColor;
    }

    public Object getCallBgImage() {
        return callBgImage;
    }

    public View getCallBgView() {
        return callBgView;
    }

    public Object getCallAvatarImage() {
        return callAvatarImage;
    }

    public boolean isDark() {
        return dark;
    }

    public boolean isShowWaitingAnim() {
        return showWaitingAnim;
    }

    public boolean isVideoTitleViewVisible() {
        return videoTitleViewVisible;
    }

    public boolean isVideoAddressVisible() {
        return videoAddressVisible;
    }

    public boolean isVideoTimeVisible() {
        return videoTimeVisible;
    }

    public boolean isVideoQualityVisible() {
        return videoQualityVisible;
    }

    public boolean isMinVisible() {
        return minVisible;
    }

    public String getMessageHelloTxt() {
        return messageHelloTxt;
    }

    public void setMessageHelloTxt(String messageHelloTxt) {
        this.messageHelloTxt = messageHelloTxt;
    }

    public boolean isShowQueueText() {
        return showQueueText;
    }

    /**
     * showQueueText is the only flag in this class that starts as false.
     */
    public void setShowQueueText(boolean showQueueText) {
        this.showQueueText = showQueueText;
    }

    public boolean isEditFlowLayoutVisible() {
        return editFlowLayoutVisible;
    }

    public void setEditFlowLayoutVisible(boolean editFlowLayoutVisible) {
        this.editFlowLayoutVisible = editFlowLayoutVisible;
    }
}
