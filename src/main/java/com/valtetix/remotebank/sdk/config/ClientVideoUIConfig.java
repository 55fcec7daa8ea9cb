/*
 * Plain holder for the in-call screen's look: seven bottom-bar button configs, images and texts
 * for the local and remote views when their video is absent or paused, and the teller's chat icon.
 * Setters replace fields as given, nulls included, and getters return them unchanged; every field
 * stays null until set.
 */
package com.valtetix.remotebank.sdk.config;

/**
 * The in-call screen's look: the bottom bar buttons, what the local and the remote view show when
 * their video is off, and the teller's icon in the chat. Images are any model Glide loads.
 */
public final class ClientVideoUIConfig {
    /**
     * One ClientImageTextConfig per bottom-bar button, each giving its default and selected text
     * and image.
     */
    private ClientImageTextConfig inputConfig;
    private ClientImageTextConfig audioSwitchConfig;
    private ClientImageTextConfig hangConfig;
    private ClientImageTextConfig cameraConfig;
    private ClientImageTextConfig moreConfig;
    private ClientImageTextConfig muteConfig;
    private ClientImageTextConfig remoteConfig;

    /**
     * The Bg, Img and Text fields describe the local view when its camera is off.
     */
    private Object audioImgLocalBg;
    private Object audioImgLocal;
    private String audioTextLocal;

    /**
     * The audio fields describe the remote view during a voice-only call, and the pause fields
     * describe it while the teller's video is paused.
     */
    private Object audioImgRemoteBg;
    private Object audioImgRemote;
    private String audioTextRemote;
    private Object pauseImgRemoteBg;
    private Object pauseImgRemote;
    private String pauseTextRemote;

    /**
     * Null until setMsgTellerIcon is called.
     */
    private Object msgTellerIcon;

    /**
     * Replaces all seven button configs at once, so a null argument clears that button's config.
     */
    public void setBottomConfig(ClientImageTextConfig inputConfig, ClientImageTextConfig audioSwitchConfig,
                                ClientImageTextConfig hangConfig, ClientImageTextConfig cameraConfig,
                                ClientImageTextConfig moreConfig, ClientImageTextConfig muteConfig,
                                ClientImageTextConfig remoteConfig) {
        this.inputConfig = inputConfig;
        this.audioSwitchConfig = audioSwitchConfig;
        this.hangConfig = hangConfig;
        this.cameraConfig = cameraConfig;
        this.moreConfig = moreConfig;
        this.muteConfig = muteConfig;
        this.remoteConfig = remoteConfig;
    }

    /** The local view with the camera off: its background, its icon and its text. */
    public void setLocalConfig(Object disCameraIcon, Object cameraIcon, String cameraFlag) {
        // The parameter names do not match the fields: disCameraIcon becomes the background,
        // cameraIcon the icon and cameraFlag the text.
        this.audioImgLocalBg = disCameraIcon;
        this.audioImgLocal = cameraIcon;
        this.audioTextLocal = cameraFlag;
    }

    /**
     * The remote view: remoteIcon and the teller's image and title while the teller is on voice only;
     * disRemoteIcon and statusInfo while the teller's video is paused.
     */
    public void setRemoteConfig(Object remoteIcon, Object disRemoteIcon, String statusInfo, Object remoteTeller, String remoteTellerTxt) {
        this.audioImgRemote = remoteIcon;
        // remoteTeller is stored as the background of both the voice-only view and the paused
        // view, so the two cannot be given different backgrounds here.
        this.audioImgRemoteBg = remoteTeller;
        this.audioTextRemote = remoteTellerTxt;
        this.pauseImgRemote = disRemoteIcon;
        this.pauseImgRemoteBg = remoteTeller;
        // statusInfo becomes the paused-view text, while remoteTellerTxt becomes the voice-only
        // text.
        this.pauseTextRemote = statusInfo;
    }

    public ClientImageTextConfig getInputConfig() {
        return inputConfig;
    }

    public void setInputConfig(ClientImageTextConfig inputConfig) {
        this.inputConfig = inputConfig;
    }

    public ClientImageTextConfig getAudioSwitchConfig() {
        return audioSwitchConfig;
    }

    public void setAudioSwitchConfig(ClientImageTextConfig audioSwitchConfig) {
        this.audioSwitchConfig = audioSwitchConfig;
    }

    public ClientImageTextConfig getHangConfig() {
        return hangConfig;
    }

    public void setHangConfig(ClientImageTextConfig hangConfig) {
        this.hangConfig = hangConfig;
    }

    public ClientImageTextConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setCameraConfig(ClientImageTextConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void setMoreConfig(ClientImageTextConfig moreConfig) {
        this.moreConfig = moreConfig;
    }

    public ClientImageTextConfig getMuteConfig() {
        return muteConfig;
    }

    public void setMuteConfig(ClientImageTextConfig muteConfig) {
        this.muteConfig = muteConfig;
    }

    public ClientImageTextConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * This overload takes a button config and sets only the remote button; the five-argument
     * setRemoteConfig sets the remote view's images and texts instead.
     */
    public void setRemoteConfig(ClientImageTextConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public Object getAudioImgLocalBg() {
        return audioImgLocalBg;
    }

    public Object getAudioImgLocal() {
        return audioImgLocal;
    }

    public String getAudioTextLocal() {
        return audioTextLocal;
    }

    public Object getAudioImgRemoteBg() {
        return audioImgRemoteBg;
    }

    public Object getAudioImgRemote() {
        return audioImgRemote;
    }

    public String getAudioTextRemote() {
        return audioTextRemote;
    }

    public Object getPauseImgRemoteBg() {
        return pauseImgRemoteBg;
    }

    public Object getPauseImgRemote() {
        return pauseImgRemote;
    }

    public String getPauseTextRemote() {
        return pauseTextRemote;
    }

    public Object getMsgTellerIcon() {
        return msgTellerIcon;
    }

    public void setMsgTellerIcon(Object msgTellerIcon) {
        this.msgTellerIcon = msgTellerIcon;
    }
}
