package com.alipay.mobile.rome.syncservice.control;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the long link's uplink: each packet sent (headers and body text) is kept in order. */
public class LinkServiceManagerHelper2 {
    private static final LinkServiceManagerHelper2 INSTANCE = new LinkServiceManagerHelper2();
    private final List<String> uplink = new ArrayList<>();

    public static LinkServiceManagerHelper2 getInstance() {
        return INSTANCE;
    }

    public synchronized void sendPacketUplinkSyncWithHeader(byte[] data, Map<String, String> header, Object callback) {
        uplink.add(header + " " + new String(data, StandardCharsets.UTF_8));
    }

    /** The packets sent since the last call. */
    public synchronized List<String> takeUplink() {
        List<String> taken = new ArrayList<>(uplink);
        uplink.clear();
        return taken;
    }
}
