package com.alipay.mobile.rome.syncsdk.util;

/** Stand-in for the sync SDK's diagnose record keys and types. */
public enum DiagnoseItem {
    ITEM_TYPE_SERVICE,
    ITEM_COMMON_PARAM_APP_NAME,
    ITEM_COMMON_PARAM_EXT_INFO,
    ITEM_COMMON_PARAM_ERR_CODE,
    ITEM_COMMON_PARAM_ERR_MSG
}
