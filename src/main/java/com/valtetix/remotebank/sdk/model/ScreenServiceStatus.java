/*
 * Enumerates four screen-recording service events, each paired with a text name and an integer
 * code from 1 to 4; getStatusByStatus maps a code back to its constant.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * @description 录屏服务启动流程
 */
public enum ScreenServiceStatus {

    /**
     * 启动录屏服务
     */
    SCREEN_SERVICE_START("start", 1),

    /**
     * 结束录屏服务
     */
    SCREEN_SERVICE_STOP("stop", 2),

    /**
     * 返回录屏服务成功
     */
    SCREEN_SERVICE_SUCCESS("success", 3),

    /**
     * 返回录屏服务失败
     */
    SCREEN_SERVICE_FAIL("fail", 4);


    /**
     * 状态名称
     */
    public String name;

    /**
     * 状态码
     */
    public int status;

    ScreenServiceStatus(String name, int status) {
        this.name = name;
        this.status = status;
    }

    /**
     * 通过状态码获取状态
     */
    public static ScreenServiceStatus getStatusByStatus(int status) {
        // Linear scan over values(); an unknown code such as 0 or 5 finds no match and yields
        // null, so callers must check the result before using it.
        for (ScreenServiceStatus one : ScreenServiceStatus.values()) {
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
