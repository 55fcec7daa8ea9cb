/*
 * Single callback, OnTransferInfo, that hands an EscapedMessage to its implementer.
 */
package com.valtetix.remotebank.sdk.session.listener;

import com.valtetix.remotebank.sdk.model.EscapedMessage;

public interface OnTransferInfoListener {
    public void OnTransferInfo(EscapedMessage msg);
}
