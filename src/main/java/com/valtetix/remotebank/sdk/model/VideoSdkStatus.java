/*
 * Lists seven video call and conference states, each with a Chinese display name and a code from 0
 * to 6; getStatusByStatus maps a code back to its constant.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * <p>视频服务状态相关</p>
 */
public enum VideoSdkStatus {

    /**
     * 开始呼叫
     */
    CALL_START("开始呼叫", 0),

    /**
     * 排队中
     */
    CALL_QUEUE("排队中", 1),

    /**
     * 就绪等待接听
     */
    CALL_READY("就绪等待接听", 2),

    /**
     * 停止呼叫
     */
    CALL_END("停止呼叫", 3),

    /**
     * 加入视频会议
     */
    SESSION_START("加入视频会议", 4),

    /**
     * 结束视频会议
     */
    SESSION_END("停止视频会议", 5),

    /**
     * 最小化窗口
     */
    SESSION_MIN_WINDOW("最小化窗口", 6);


    /**
     * 状态名称
     */
    public String name;

    /**
     * 状态码
     */
    public int status;

    VideoSdkStatus(String name, int status) {
        this.name = name;
        this.status = status;
    }

    /**
     * Linear search over values(); an unmatched code such as 7 returns null rather than throwing,
     * so callers must check the result.
     */
    public static VideoSdkStatus getStatusByStatus(int status) {
        for (VideoSdkStatus one : VideoSdkStatus.values()) {
            if (one.getStatus() == status) {
                return one;
            }
        }
        return null;
    }

    public int getStatus() {
        return this.status;
    }
}
