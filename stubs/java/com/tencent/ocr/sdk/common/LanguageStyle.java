package com.tencent.ocr.sdk.common;

/** Stand-in for the cloud OCR SDK's capture-screen languages. */
public enum LanguageStyle {
    AUTO, ENGLISH, SIMPLIFIED_CHINESE
}
