/*
 * Lists seven video-screen bottom actions, each with a display name and a code from 0 to 6;
 * getType turns a code back into its constant.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * <p>视频界面底部类型</p>
 */
public enum VideoBottomType {
    /**
     * 聊天
     */
    INPUT("Input", 0),
    /**
     * 耳机与扬声器
     */
    AUDIOSWITCH("AudioSwitch", 1),
    /**
     * 挂断
     */
    HANGUP("HangUp", 2),
    /**
     * 切换摄像头
     */
    CAMERASWITCH("CameraSwitch", 3),
    /**
     * 更多
     */
    MORE("More", 4),
    /**
     * 开麦
     */
    MUTE("Mute", 5),
    /**
     * 远程控制
     */
    REMOTE("Remote", 6);

    public String name;
    public int status;

    VideoBottomType(String name, int status) {
        this.name = name;
        this.status = status;
    }

    /**
     * Scans values() in declaration order and returns the first match; any code outside 0 to 6
     * gives null, so callers must check the result.
     */
    public static VideoBottomType getType(int type) {
        for (VideoBottomType s : VideoBottomType.values()) {
            if (s.getStatus() == type) {
                return s;
            }
        }
        return null;
    }

    public int getStatus() {
        return this.status;
    }
}
