/*
 * Stage codes for a liveness run: NONE is -1 and SYSTEM_ERROR is 0, while every other stage is a
 * distinct single bit from 1 (BLINK) to 64 (COLOR).
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STLivenessStage {
    /**
     * 未在检测流程中
     */
    int NONE = -1;
    /**
     * 系统错误
     */
    int SYSTEM_ERROR = 0;
    /**
     * 联网检测
     */
    int ONLINE = 1 << 5;
    /**
     * 摇头
     */
    int YAW = 1 << 3;
    /**
     * 眨眼
     */
    int BLINK = 1;
    /**
     * 张嘴
     */
    int MOUTH = 1 << 1;
    /**
     * 点头
     */
    int NOD = 1 << 2;
    /**
     * 静默检测
     */
    int SILENT = 1 << 4;
    /**
     * 炫彩校验
     */
    int COLOR = 1 << 6;
}
