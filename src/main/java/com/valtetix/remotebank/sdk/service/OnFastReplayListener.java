/*
 * Callback that delivers a list of FastReplayBean items to the implementer.
 */
package com.valtetix.remotebank.sdk.service;

import com.valtetix.remotebank.sdk.model.FastReplayBean;

import java.util.List;

public interface OnFastReplayListener {

    void onFastReplay(List<FastReplayBean> fastReplayBeans);

}
