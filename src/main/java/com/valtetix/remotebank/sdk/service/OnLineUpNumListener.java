/*
 * Callback that receives a single integer line-up number.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnLineUpNumListener {

    void onLineUpNum(int num);

}
