package com.sensetime.ssidmobile.sdk.liveness.constants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置活体核心部分上报级别
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface STReportLevel {
    /**
     * 产品级别
     */
    int RELEASE = 1;
    /**
     * 调试级别
     */
    int DEBUG = 2;

}
