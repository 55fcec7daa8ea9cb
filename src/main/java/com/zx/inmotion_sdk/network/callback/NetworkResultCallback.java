/*
 * Reports a request's outcome: the result alone, the result with a string map, or an error value.
 */
package com.zx.inmotion_sdk.network.callback;

import java.util.Map;

/**
 * 网络请求结果回调
 *
 */
public interface NetworkResultCallback<T, R> {

    void onSuccess(T t);


    void onSuccess(Map<String, String> map, T t);

    void onFail(R r);
}
