/*
 * Request envelope holding only a UserLoginCase request body, with no channel.
 */
package com.zx.inmotion_sdk.dto;

import com.zx.inmotion_sdk.model.UserLoginCase;

public class UserLoginRequest {
    public UserLoginCase.UserLoginRequestBody _requestBody;
}
