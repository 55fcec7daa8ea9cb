/*
 * The builder returns its one instance each time, so later setters change params already handed
 * out; the defaults are GET and 30000 ms.
 */
package com.tencent.could.component.common.ai.eventreport.entry;

import com.tencent.could.component.common.ai.net.HttpMethod;

import java.util.Map;

/** Stand-in for the face SDK's HTTP component: one request (URL, method, JSON body, headers, timeout). */
public class NetWorkParam {
    public String url;
    public HttpMethod httpMethod = HttpMethod.GET;
    public String requestData;
    public Map<String, String> requestHeaders;
    public int timeOutTimes = 30000;

    public static class NetWorkParamBuilder {
        private final NetWorkParam param = new NetWorkParam();

        public static NetWorkParamBuilder newBuilder() {
            return new NetWorkParamBuilder();
        }

        public NetWorkParamBuilder setUrl(String url) {
            param.url = url;
            return this;
        }

        public NetWorkParamBuilder setHttpMethod(HttpMethod httpMethod) {
            param.httpMethod = httpMethod;
            return this;
        }

        public NetWorkParamBuilder setRequestData(String requestData) {
            param.requestData = requestData;
            return this;
        }

        public NetWorkParamBuilder setRequestHeaders(Map<String, String> requestHeaders) {
            param.requestHeaders = requestHeaders;
            return this;
        }

        public NetWorkParamBuilder setTimeOutTimes(int timeOutTimes) {
            param.timeOutTimes = timeOutTimes;
            return this;
        }

        public NetWorkParam createNetWorkParam() {
            return param;
        }
    }
}
