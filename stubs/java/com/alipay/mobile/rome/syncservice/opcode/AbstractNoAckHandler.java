package com.alipay.mobile.rome.syncservice.opcode;

import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.model.SyncResponse;

import java.util.List;

/** Stand-in for the sync service's base of the opcode handlers that send no sync answer of the base's kind: each sends its own. */
public abstract class AbstractNoAckHandler extends AbstractSyncHandler {

    @Override
    public abstract void handleList(List data);

    @Override
    public abstract void sendResponse(SyncResponse resp, DownstreamDataRequest.DataSource source, String appName);
}
