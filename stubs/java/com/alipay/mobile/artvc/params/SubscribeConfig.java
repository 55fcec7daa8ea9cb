// Stand-in for the RTC engine (ARTVC): which remote stream to subscribe to.
package com.alipay.mobile.artvc.params;

public class SubscribeConfig {
    public FeedInfo info;
}
