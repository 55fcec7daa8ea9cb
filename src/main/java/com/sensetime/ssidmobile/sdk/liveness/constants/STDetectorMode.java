/*
 * Detector mode bit flags 1, 2 and 4, so SILENT | COLOR gives 5.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STDetectorMode {
    /**
     * 静默检测模式
     */
    int SILENT = 1;
    /**
     * 交互动作检测模式
     */
    int INTERACTIVE = 1 << 1;
    /**
     * 炫彩检测模式
     */
    int COLOR = 1 << 2;
}
