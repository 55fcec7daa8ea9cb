package com.tencent.ocr.sdk.common;

/** Stand-in for the cloud OCR SDK's capture modes: manual shot, automatic detection, or both. */
public enum OcrModeType {
    OCR_DETECT_MANUAL, OCR_DETECT_AUTO, OCR_DETECT_AUTO_MANUAL
}
