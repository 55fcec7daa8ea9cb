/*
 * Two enums describe ID-card recognition. DSLMCVIDCardResult gives the overall outcome of a
 * recognition run. DSLMCVIDCardRecStatus gives finer statuses: which side is being read, whether
 * the card is valid, and how the card should be moved, turned or lit. Neither enum carries fields
 * or methods, so callers know a value only by its constant.
 */
package com.vellalor.mcv.util;

public final class DSLMCVIDCardType {
    /**
     * Outcome of a whole run. Default is the state before any outcome is known. Photo means
     * leaving card recognition for a photo capture screen.
     */
    public enum DSLMCVIDCardResult {
        DSLMCVIDCardResultStatus_Default,       //默认状态
        DSLMCVIDCardResultStatus_Success,       //识别成功
        DSLMCVIDCardResultStatus_Lost,          //识别失败
        DSLMCVIDCardResultStatus_Overtime,      //超时
        DSLMCVIDCardResultStatus_PHOTO,         //请推出身份证识别界面，进入拍照
    }

    /**
     * Per-step status and user guidance. It covers the stages from begin through both sides to
     * complete, plus card-quality, position, rotation, lighting and tilt hints.
     */
    public enum DSLMCVIDCardRecStatus {
        DSLMCVIDCardOperation_Default,              //默认状态
        DSLMCVIDCardOperation_BEGIN,                //开始识别
        DSLMCVIDCardOperation_ORTH,                 //识别人像面
        DSLMCVIDCardOperation_FLASH,                //人像面过闪 提示遮挡
        DSLMCVIDCardOperation_UP,                   //人像面向上翻
        DSLMCVIDCardOperation_BACK,                 //国徽面
        DSLMCVIDCardOperation_COMPLETE,             //双面识别完成
        DSLMCVIDCardOperation_VALID,                //有效卡证
        DSLMCVIDCardOperation_INVALID,              //无效卡证
        DSLMCVIDCardOperation_BLUR,                 //模糊卡证
        DSLMCVIDCardOperation_FAR,                  //卡证太远
        DSLMCVIDCardOperation_EXCEED_TOP,           //超出上边界
        DSLMCVIDCardOperation_EXCEED_BOTTOM,        //超出下边界
        DSLMCVIDCardOperation_EXCEED_RIGHT,         //超出右边界
        DSLMCVIDCardOperation_EXCEED_LEFT,          //超出左边界
        DSLMCVIDCardOperation_INVALID_CARD,         //非身份证
        DSLMCVIDCardOperation_LESS_ROTATE,          //需顺时针旋转
        DSLMCVIDCardOperation_MORE_ROTATE,          //需逆时针旋转
        DSLMCVIDCardOperation_Exposure,             //曝光
        DSLMCVIDCardOperation_Dark,                 //暗
        DSLMCVIDCardOperation_DIRECTION_UP,         //向上倾斜
        DSLMCVIDCardOperation_DIRECTION_BOTTOM,     //向下倾斜
        DSLMCVIDCardOperation_DIRECTION_RIGHT,      //向右倾斜
        DSLMCVIDCardOperation_DIRECTION_LEFT,       //向左倾斜
        DSLMCVIDCardOperation_DIRECTION_TILT,       //歪斜
    }
}
