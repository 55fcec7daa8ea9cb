// Stand-in for the RTC engine (ARTVC): outcomes of subscribe and unsubscribe.
package com.alipay.mobile.artvc.constants;

public enum SubscribeEventCode {
    SUBSCRIBE_SUCCESS, SUBSCRIBE_FAIL, SUBSCRIBE_DISCONNECT
}
