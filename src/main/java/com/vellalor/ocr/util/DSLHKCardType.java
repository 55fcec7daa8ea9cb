/*
 * Groups the constant sets for the HK ID card flow: card edition, final result, guidance animation
 * and per-frame recognition status. Declaration order fixes each constant's ordinal(), so
 * inserting or reordering constants changes the ordinal of every later one.
 */
package com.vellalor.ocr.util;

public final class DSLHKCardType {
    /**
     * Two card editions, told apart only by the year in each constant name.
     */
    public enum DSLHKIDCardType{
        DSLHKIDCardType_2018,
        DSLHKIDCardType_2003,
    }

    public enum DSLHKIDCardResult{
        DSLHKIDCardResultStatus_Success,        //代表可以进入下一步
        DSLHKIDCardResultStatus_FirstActionOver,
        DSLHKIDCardResultStatus_Exposure,
        DSLHKIDCardResultStatus_Lost,   //代表v1步骤没有正对证件, 可切换下一步.
        DSLHKIDCardResultStatus_Overtime,   //超时失败.
        DSLHKIDCardResultStatus_Dark,   //过暗失败.
        DSLHKIDCardResultStatus_VideoFail,   //视频帧数据失败.
        DSLHKIDCardResultStatus_Invalid,   //失败.
    }

    /**
     * Four directions plus Reset, as named.
     */
    public enum DSLHKIDCardPlayOpAnimation{
        DSLHKIDCardPlayOpAnimation_Up,
        DSLHKIDCardPlayOpAnimation_Down,
        DSLHKIDCardPlayOpAnimation_Right,
        DSLHKIDCardPlayOpAnimation_Left,
        DSLHKIDCardPlayOpAnimation_Reset,
    }

    /**
     * Mixes several kinds of value in one enum: step markers from BEGIN to COMPLETE with their
     * _HALF variants, quality and framing problems, direction hints, and STOP1 to STOP3.
     */
    public enum DSLHKIDCardRecStatus{
        DSLHKIDCardOperation_BEGIN,
        DSLHKIDCardOperation_ORTH,
        DSLHKIDCardOperation_LEFTDOWN,
        DSLHKIDCardOperation_RESET,
        DSLHKIDCardOperation_COMPLETE,
        DSLHKIDCardOperation_VALID,
        DSLHKIDCardOperation_INVALID,
        DSLHKIDCardOperation_BLUR, // 模糊
        DSLHKIDCardOperation_FAR,   // 太远
        DSLHKIDCardOperation_NEAR,  // 太近
        DSLHKIDCardOperation_OUT_OF_RANGE,  // 出框
        DSLHKIDCardOperation_NO_PARALLEL_TO_MOBILEPHONE,    // 不与手机平行
        DSLHKIDCardOperation_ORTH_HALF,
        DSLHKIDCardOperation_LEFTDOWN_HALF,
        DSLHKIDCardOperation_RESET_HALF,
        DSLHKIDCardOperation_DIRECTION_UP,
        DSLHKIDCardOperation_DIRECTION_BOTTOM,
        DSLHKIDCardOperation_DIRECTION_RIGHT,
        DSLHKIDCardOperation_DIRECTION_LEFT,
        DSLHKIDCardOperation_DIRECTION_TILT,
        DSLHKIDCardOperation_STOP1,
        DSLHKIDCardOperation_STOP2,
        DSLHKIDCardOperation_STOP3,
        DSLHKIDCardOperation_OCCLUSION,     //遮挡
    }
}
