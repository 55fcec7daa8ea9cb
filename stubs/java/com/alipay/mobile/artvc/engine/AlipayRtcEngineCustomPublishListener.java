// Stand-in for the RTC engine (ARTVC): listener of custom publishing (screen sharing): its preview view, first frame
// and stop. Called on the engine's event Handler.
package com.alipay.mobile.artvc.engine;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishVideoSource;

public interface AlipayRtcEngineCustomPublishListener {

    void onCustomPublishPreviewInfo(PublishVideoSource publishVideoSource, ARTVCView previewView);

    void onCustomPublishPreviewStop(PublishVideoSource publishVideoSource);

    void onCustomPublishPreviewFirstFrame(PublishVideoSource publishVideoSource);
}
