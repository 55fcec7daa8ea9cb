package com.alipay.mobile.rome.syncservice.model;

/** Stand-in for the sync database's result codes. */
public enum ResultCodeEnum {
    SUCCESS,
    FAIL,
    DB_CRUPT
}
