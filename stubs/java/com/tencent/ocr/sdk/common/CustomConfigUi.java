package com.tencent.ocr.sdk.common;

/** Stand-in for the cloud OCR SDK's capture-screen look: colours, texts and which controls show. */
public class CustomConfigUi {
    /**
     * Nothing in this stub reads these fields, since its OCR kit opens no capture screen; the SDK
     * styles its screen with them.
     */
    private int cardFrameColor;
    private boolean landscape;
    private int remindDialogConfirmColor;
    private String remindDialogText;
    private boolean removeAlbum;
    private boolean removeFlash;
    private boolean showStatusBar;
    private boolean showTips;
    private String showTipsText;
    private boolean showTitleBar;
    private int statusBarColor;
    private int successRemindTextColor;
    private String titleBarText;
    private int titleColor;

    public void setCardFrameColor(int color) {
        cardFrameColor = color;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setRemindDialogConfirmColor(int color) {
        remindDialogConfirmColor = color;
    }

    public void setRemindDialogText(String text) {
        remindDialogText = text;
    }

    public void setRemoveAlbum(boolean removeAlbum) {
        this.removeAlbum = removeAlbum;
    }

    public void setRemoveFlash(boolean removeFlash) {
        this.removeFlash = removeFlash;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setShowTipsText(String text) {
        showTipsText = text;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setSuccessRemindTextColor(int color) {
        successRemindTextColor = color;
    }

    public void setTitleBarText(String text) {
        titleBarText = text;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }
}
