// Stand-in for the RTC engine (ARTVC): which published stream to stop, by its video source.
package com.alipay.mobile.artvc.params;

import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishVideoSource;

public class UnpublishConfig {
    public PublishVideoSource videoSource = PublishVideoSource.VIDEO_SOURCE_CAMERA;
    public PublishAudioSource audioSource = PublishAudioSource.AUDIO_SOURCE_MIC;
}
