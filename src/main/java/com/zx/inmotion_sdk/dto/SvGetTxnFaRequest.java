/*
 * Request envelope holding only a SvGetTxnFaCase request body, with no channel.
 */
package com.zx.inmotion_sdk.dto;

import com.zx.inmotion_sdk.model.SvGetTxnFaCase;

public class SvGetTxnFaRequest {
    public SvGetTxnFaCase.SvGetTxnFaRequestBody _requestBody;
}
