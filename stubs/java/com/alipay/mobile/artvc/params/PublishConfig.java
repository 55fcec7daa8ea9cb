// Stand-in for the RTC engine (ARTVC): what a publish sends (video and audio source, video profile or the custom encoding).
package com.alipay.mobile.artvc.params;

import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.constants.VideoProfile;

public class PublishConfig {
    public PublishVideoSource videoSource = PublishVideoSource.VIDEO_SOURCE_CAMERA;
    public PublishAudioSource audioSource = PublishAudioSource.AUDIO_SOURCE_MIC;
    public VideoProfile videoProfile;
    public int videoCustomWidth;
    public int videoCustomHeight;
    public int videoCustomFps;
    public int videoCustomMaxBitrate;

    @Override
    public String toString() {
        return "PublishConfig{videoSource=" + videoSource + ", audioSource=" + audioSource
                + ", videoProfile=" + videoProfile + "}";
    }
}
