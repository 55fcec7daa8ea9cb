// Stand-in for the RTC engine (ARTVC): the optional listener of further events; the stand-in sends none of them.
package com.alipay.mobile.artvc.engine;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.params.FeedInfo;

public abstract class AlipayRtcEngineEventExtendListener {

    public void onVideoSizeChangedTo(int width, int height, ARTVCView peerView, FeedInfo feedInfo) {
    }
}
