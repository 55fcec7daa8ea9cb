/*
 * Single-method callback interface; implementers receive overTimeResult, which takes no arguments
 * and returns nothing.
 */
package com.vellalor.ocr.manager;

/**
 * 第一次识别状态机回调
 */
public interface DSLFirstStateTimerTaskCallBack {
    void overTimeResult();
}
