package com.valtetix.remotebank.sdk.util;

/**
 * Client http 请求状态码
 */
public final class HttpStatusUtils {
    // 未授权访问，token异常等
    public static final int FORBIDDEN = 403;
    // 未找到页面
    public static final int NOT_FOUND = 404;
}
