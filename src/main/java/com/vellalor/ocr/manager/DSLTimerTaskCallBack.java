/*
 * Single-method callback interface; implementers receive exceedResult, which takes no arguments
 * and returns nothing.
 */
package com.vellalor.ocr.manager;

public interface DSLTimerTaskCallBack {
    void exceedResult();
}
