package com.alipay.pushsdk.data;

/** Stand-in for the push SDK's vendor channels; this host has none, so only UNKNOWN. */
public enum PushOsType {
    UNKNOWN(0, "unknown");

    private final int value;
    private final String name;

    PushOsType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int value() {
        return value;
    }

    public String getName() {
        return name;
    }
}
