// Stand-in for the RTC engine (ARTVC): outcomes of publish and unpublish.
package com.alipay.mobile.artvc.constants;

public enum PublishEventCode {
    PUBLISH_START, PUBLISH_SUCCESS, PUBLISH_FAIL, PUBLISH_DISCONNECT, UNPUBLISH_SUCCESS, UNPUBLISH_FAIL
}
