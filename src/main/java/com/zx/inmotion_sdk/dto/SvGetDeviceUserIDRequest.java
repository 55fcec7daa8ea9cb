/*
 * Request envelope holding only a SvGetDeviceUserIDCase request body, with no channel.
 */
package com.zx.inmotion_sdk.dto;

import com.zx.inmotion_sdk.model.SvGetDeviceUserIDCase;

public class SvGetDeviceUserIDRequest {
    public SvGetDeviceUserIDCase.SvGetDeviceUserIDRequestBody _requestBody;
}
