// Stand-in for the RTC engine (ARTVC): one published stream: whose it is (uid), its id and its tag.
package com.alipay.mobile.artvc.params;

public class FeedInfo {
    public String uid;
    public String feedId;
    public String tag = "";

    @Override
    public String toString() {
        return "FeedInfo{uid=" + uid + ", feedId=" + feedId + ", tag=" + tag + "}";
    }
}
