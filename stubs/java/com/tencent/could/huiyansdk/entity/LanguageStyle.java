package com.tencent.could.huiyansdk.entity;

/** Stand-in for the face SDK's screen languages. */
public enum LanguageStyle {
    ENGLISH, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE
}
