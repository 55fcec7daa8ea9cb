// Stand-in for the RTC engine (ARTVC): what a stream publishes as video.
package com.alipay.mobile.artvc.constants;

public enum PublishVideoSource {
    VIDEO_SOURCE_NULL, VIDEO_SOURCE_CAMERA, VIDEO_SOURCE_SCREEN
}
