package com.alipay.mobile.rome.syncservice.sync2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sync link's sender: the acknowledgements to the link server (spanner) and the
 * 4001 error reports it is given are kept, in order, as the server would receive them.
 */
public class LinkSyncManager2 {
    private static final LinkSyncManager2 INSTANCE = new LinkSyncManager2();
    private final List<String> sent = new ArrayList<>();

    public static LinkSyncManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void sendPacket2Spanner(String msgId, boolean ack) {
        sent.add("spanner " + msgId + " " + ack);
    }

    public synchronized void send4001(String type, String bizName, String syncKey, String code) {
        sent.add("4001 " + type + " " + bizName + " " + code);
    }

    /** What was sent since the last call. */
    public synchronized List<String> takeSent() {
        List<String> taken = new ArrayList<>(sent);
        sent.clear();
        return taken;
    }
}
