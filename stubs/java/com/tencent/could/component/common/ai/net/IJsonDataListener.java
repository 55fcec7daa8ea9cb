package com.tencent.could.component.common.ai.net;

/** Stand-in for the face SDK's HTTP component: the answer body of a request, or why it failed. */
public interface IJsonDataListener {
    void onFailed(String errorInfo);

    void onSuccess(String body);
}
