package com.alibaba.j256.ormlite.support;

/** Stand-in for the repackaged ORMLite connection source: wraps the served ORMLite one. */
public class ConnectionSource {
    private final com.j256.ormlite.support.ConnectionSource source;

    public ConnectionSource(com.j256.ormlite.support.ConnectionSource source) {
        this.source = source;
    }

    public com.j256.ormlite.support.ConnectionSource unwrap() {
        return source;
    }
}
