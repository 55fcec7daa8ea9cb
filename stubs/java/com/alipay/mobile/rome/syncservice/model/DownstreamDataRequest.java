package com.alipay.mobile.rome.syncservice.model;

/** Stand-in for the sync service's downstream request: where a packet came from. */
public class DownstreamDataRequest {
    public enum DataSource {
        LINK,
        RPC
    }
}
