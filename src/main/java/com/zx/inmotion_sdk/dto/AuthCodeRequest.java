/*
 * Request envelope: a channel string plus an AuthCodeCase request body.
 */
package com.zx.inmotion_sdk.dto;

import com.zx.inmotion_sdk.model.AuthCodeCase;

public class AuthCodeRequest {
    public String channel;
    public AuthCodeCase.AuthCodeRequestBody _requestBody;
}
