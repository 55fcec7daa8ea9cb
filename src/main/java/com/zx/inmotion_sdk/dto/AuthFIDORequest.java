/*
 * Request envelope holding only an AuthFIDOCase request body, with no channel.
 */
package com.zx.inmotion_sdk.dto;

import com.zx.inmotion_sdk.model.AuthFIDOCase;

public class AuthFIDORequest {
    public AuthFIDOCase.AuthFIDORequestBody _requestBody;
}
