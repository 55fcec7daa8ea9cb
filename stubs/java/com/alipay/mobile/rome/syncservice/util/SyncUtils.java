package com.alipay.mobile.rome.syncservice.util;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.rome.syncsdk.jni.SyncControl;
import com.squareup.wire.Message;

import java.io.IOException;

/**
 * Stand-in for the sync service's helpers. Packets are the messages' fields as JSON text (the
 * link's own encoding is not rebuilt); the link is available once the native sync library runs.
 */
public class SyncUtils {
    public static <T extends Message> T parseMessage(byte[] data, Class<T> type) throws IOException {
        try {
            return JSON.parseObject(data, type);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public static byte[] serializeMessage(Message message, int opCode) {
        return JSON.toJSONBytes(message);
    }

    public static boolean isLinkAvailable() {
        return SyncControl.collectMessage3001() != null;
    }

    public static boolean isSamePrincipal(String current, String principalId) {
        return current != null && current.equals(principalId);
    }

    /** The push flag's low bit asks for the item to be handed to its biz. */
    public static boolean isNeedDispatch(String pf) {
        try {
            return (Integer.parseInt(pf) & 1) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String intToIp(Integer ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }
}
