// Stand-in for the RTC engine (ARTVC): how a video view scales its frames.
package com.alipay.mobile.artvccore.api.enums;

public enum APScalingType {
    SCALE_ASPECT_FIT
}
