// Stand-in for the RTC engine (ARTVC): what a stream publishes as audio.
package com.alipay.mobile.artvc.constants;

public enum PublishAudioSource {
    AUDIO_SOURCE_NULL, AUDIO_SOURCE_MIC
}
