package com.tencent.could.component.common.ai.net;

/** Stand-in for the face SDK's HTTP component: request methods. */
public enum HttpMethod {
    GET, POST
}
