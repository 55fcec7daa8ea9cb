package com.alipay.mobile.rome.syncservice.opcode;

import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.model.SyncResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sync service (the host of the opcode handlers): each downstream packet goes to
 * the handler of its opcode, as the service does: parsed, handled (its biz types registered),
 * answered, its answer sent and then handled (dispatched).
 */
public class SyncHost {
    private static final Map<Integer, AbstractSyncHandler> handlers = new HashMap<>();

    static {
        register(new SelfTestHandler());
        register(new BindHandler());
        register(new BizSyncHandler());
        register(new PrincipalSyncHandler());
    }

    private static void register(AbstractSyncHandler handler) {
        handlers.put(handler.opCode, handler);
    }

    /** Hands a packet to its handler; false when no handler takes the opcode. */
    public static boolean receive(int opCode, byte[] data, DownstreamDataRequest.DataSource source, String appName) {
        AbstractSyncHandler handler = handlers.get(opCode);
        if (handler == null) {
            return false;
        }
        Object parsed = handler.parseData(data);
        handler.handle(parsed);
        SyncResponse response = handler.toResponse(parsed);
        handler.sendResponse(response, source, appName);
        handler.handleResponse(response);
        return true;
    }
}
