package com.tencent.ocr.sdk.common;

/** Stand-in for the cloud OCR SDK's card kinds. */
public enum OcrType {
    BankCardOCR, Exit_Entry_HK_Macao_Card, IDCardOCR_FRONT, IDCardOCR_BACK, IDCardOCR_HK03, IDCardOCR_HK18, COMMON_OCR
}
