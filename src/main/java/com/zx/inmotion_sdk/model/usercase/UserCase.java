/*
 * Fixes the task contract's error type to String, which is the value onFail receives.
 */
package com.zx.inmotion_sdk.model.usercase;

public interface UserCase<T, R> extends BaseUCWithLiveData<T, R, String> {
}
