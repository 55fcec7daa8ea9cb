/*
 * Callback with an uploading flag plus image and order number strings.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnUploadImgListener {

    void isUploadImg(boolean isUploading, String voiceImg, String orderNo);

}
