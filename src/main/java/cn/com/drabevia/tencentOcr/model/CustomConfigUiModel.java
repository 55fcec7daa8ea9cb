/*
 * Mutable set of UI settings: colors, texts and resource ids held as strings, plus boolean
 * switches for orientation and for which screen parts are shown or removed. Every field has a
 * plain getter and setter with no validation or conversion, so colors and resource ids pass on
 * exactly as set and whatever reads them must interpret the format. The booleans carry defaults
 * that apply with no setter call: landscape, tips and status bar start true, the title bar starts
 * false, and both remove flags start false.
 */
package cn.com.drabevia.tencentOcr.model;

import cn.com.drabevia.goose.base.BaseModel;

public class CustomConfigUiModel implements BaseModel {
    /**
     * Colors are kept as strings, not parsed numbers, so no format check happens here and a
     * malformed value is only noticed wherever it is read.
     */
    private String cardFrameColor;
    private boolean isLandscape = true;
    /**
     * The on and off ids are independent fields; each stays null until its own setter runs.
     */
    private String lightImageOffResId;
    private String lightImageOnResId;
    private String statusBarColor;
    /**
     * Tips default to shown while showTipsText has no default, so a reader can see tips enabled
     * together with a null text.
     */
    private boolean isShowTips = true;
    private String showTipsText;
    private String titleBarText;
    /**
     * Hidden by default, while titleBarText and titleColor start null.
     */
    private boolean isShowTitleBar = false;
    private String titleColor;
    private String remindConfirmColor;
    private String remindDialogText;
    /**
     * Both remove flags default to false.
     */
    private boolean isRemoveAlbum = false;
    private boolean isRemoveFlash = false;
    private String successRemindTextColor;
    private boolean isShowStatusBar = true;
    /**
     * These three resource ids have no default and are null until set.
     */
    private String takePicturesResId;
    private String imageSelectResId;
    private String backActionIconResId;


    public String getBackActionIconResId() {
        return this.backActionIconResId;
    }

    public String getCardFrameColor() {
        return this.cardFrameColor;
    }

    public String getImageSelectResId() {
        return this.imageSelectResId;
    }

    public String getLightImageOffResId() {
        return this.lightImageOffResId;
    }

    public String getLightImageOnResId() {
        return this.lightImageOnResId;
    }

    public String getRemindConfirmColor() {
        return this.remindConfirmColor;
    }

    public String getRemindDialogText() {
        return this.remindDialogText;
    }

    public String getShowTipsText() {
        return this.showTipsText;
    }

    public String getStatusBarColor() {
        return this.statusBarColor;
    }

    public String getSuccessRemindTextColor() {
        return this.successRemindTextColor;
    }

    public String getTakePicturesResId() {
        return this.takePicturesResId;
    }

    public String getTitleBarText() {
        return this.titleBarText;
    }

    public String getTitleColor() {
        return this.titleColor;
    }

    /**
     * Boolean getters keep the is prefix and setters drop it, so isLandscape pairs with
     * setLandscape, following JavaBean naming for the isX fields.
     */
    public boolean isLandscape() {
        return this.isLandscape;
    }

    public boolean isRemoveAlbum() {
        return this.isRemoveAlbum;
    }

    public boolean isRemoveFlash() {
        return this.isRemoveFlash;
    }

    public boolean isShowStatusBar() {
        return this.isShowStatusBar;
    }

    public boolean isShowTips() {
        return this.isShowTips;
    }

    public boolean isShowTitleBar() {
        return this.isShowTitleBar;
    }

    public void setBackActionIconResId(String backActionIconResId) {
        this.backActionIconResId = backActionIconResId;
    }

    public void setCardFrameColor(String cardFrameColor) {
        this.cardFrameColor = cardFrameColor;
    }

    public void setImageSelectResId(String imageSelectResId) {
        this.imageSelectResId = imageSelectResId;
    }

    /**
     * Assigns the field directly without this.; setShowTips writes with this., and both forms set
     * the same instance field.
     */
    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setLightImageOffResId(String lightImageOffResId) {
        this.lightImageOffResId = lightImageOffResId;
    }

    public void setLightImageOnResId(String lightImageOnResId) {
        this.lightImageOnResId = lightImageOnResId;
    }

    public void setRemindConfirmColor(String remindConfirmColor) {
        this.remindConfirmColor = remindConfirmColor;
    }

    public void setRemindDialogText(String remindDialogText) {
        this.remindDialogText = remindDialogText;
    }

    public void setRemoveAlbum(boolean removeAlbum) {
        isRemoveAlbum = removeAlbum;
    }

    public void setRemoveFlash(boolean removeFlash) {
        isRemoveFlash = removeFlash;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        isShowStatusBar = showStatusBar;
    }

    public void setShowTips(boolean showTips) {
        this.isShowTips = showTips;
    }

    public void setShowTipsText(String showTipsText) {
        this.showTipsText = showTipsText;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        isShowTitleBar = showTitleBar;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setSuccessRemindTextColor(String successRemindTextColor) {
        this.successRemindTextColor = successRemindTextColor;
    }

    public void setTakePicturesResId(String takePicturesResId) {
        this.takePicturesResId = takePicturesResId;
    }

    public void setTitleBarText(String titleBarText) {
        this.titleBarText = titleBarText;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
