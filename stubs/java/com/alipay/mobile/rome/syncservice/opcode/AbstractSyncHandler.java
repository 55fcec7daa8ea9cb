package com.alipay.mobile.rome.syncservice.opcode;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.model.SyncBizInput;
import com.alipay.mobile.rome.syncservice.model.SyncBucket;
import com.alipay.mobile.rome.syncservice.model.SyncDbResult;
import com.alipay.mobile.rome.syncservice.model.SyncResponse;
import com.alipay.mobile.rome.syncservice.sync.SyncManager;
import com.alipay.mobile.rome.syncservice.sync.data.SyncBizData;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatcher;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.util.SyncDbHelper;
import com.alipay.mobile.rome.syncservice.util.SyncUtils;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncData;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoPrincipalData;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the sync service's base of the opcode handlers. The sync host (SyncHost) hands each
 * packet of the handler's opcode through parseData, handle, toResponse, sendResponse and
 * handleResponse. For biz data it gives the common steps: the packet's items are checked against
 * the link's user, stored (SyncDbHelper), marked for dispatch, answered with the sync keys reached
 * (buildPacket, sent uplink under getOpCode) and dispatched to their biz's callback.
 */
public abstract class AbstractSyncHandler {
    protected final String tag = getClass().getSimpleName();
    protected int opCode;
    protected boolean dbCorrupted;

    /** The opcode of the answer. */
    public int getOpCode() {
        return opCode;
    }

    public abstract Object parseData(byte[] data);

    public abstract SyncResponse toResponse(Object data);

    public abstract void handle(Object data);

    public abstract void handleResponse(SyncResponse resp);

    public void handleList(List data) {
    }

    public boolean isValidBizData(SyncBizData bizData) {
        return bizData != null;
    }

    public long getSyncKey(String bizName, String principalId, String appName) {
        return SyncManager.getInstance().querySyncKey(bizName, principalId, appName);
    }

    public void saveSyncKey(String bizName, long syncKey, String principalId, String appName) {
        SyncManager.getInstance().saveSyncKey(bizName, syncKey, principalId, appName);
    }

    public void markDispatch(SyncBizData bizData, long syncKey) {
        bizData.needDispatch = true;
    }

    public Message buildPacket(List buckets, Boolean hasMoreData, Integer principalIdType, String principalId, SyncResponse response) {
        return null;
    }

    /** Sends the answer packet uplink, when the handler builds one. */
    public void sendResponse(SyncResponse resp, DownstreamDataRequest.DataSource source, String appName) {
        if (resp == null) {
            return;
        }
        Message pb = buildPacket(resp.data, resp.hasMoreData, resp.principalIdType, resp.principalId, resp);
        if (pb != null) {
            Map<String, String> header = new HashMap<>();
            header.put("opCode", String.valueOf(getOpCode()));
            LinkServiceManagerHelper2.getInstance().sendPacketUplinkSyncWithHeader(SyncUtils.serializeMessage(pb, getOpCode()), header, null);
        }
    }

    /** One item: stored, and marked for dispatch when its key is beyond the one reached. */
    public SyncBizData handleSingleBizData(SyncBizInput input, String principalId, Boolean notCheckPrincipal, int bizIndex, String logTag, List bizList, String appName) {
        if (input == null) {
            return null;
        }
        SyncBizData bizData = new SyncBizData();
        bizData.opCode = opCode;
        bizData.principalId = principalId;
        bizData.appName = appName;
        bizData.bizName = com.alipay.mobile.rome.syncservice.sync.register.BizRegistry.getRegistry(appName).getBizName(input.bizIndex);
        if (TextUtils.isEmpty(bizData.bizName) || input.syncKey == null) {
            return null;
        }
        bizData.syncKey = String.valueOf(input.syncKey);
        bizData.pf = String.valueOf(input.pf);
        bizData.bizFlag = String.valueOf(input.bizFlag);
        if (shouldSkipBizData(principalId, notCheckPrincipal, bizData, appName)) {
            return null;
        }
        long syncKey = getSyncKey(bizData.bizName, principalId, appName);
        if (input.syncKey <= syncKey) {
            return null;
        }
        saveBizData(bizData, input.payload, syncKey, new StringBuilder(), bizList);
        markDispatch(bizData, syncKey);
        return bizData;
    }

    protected void reportError(String type, String bizName, String syncKey, String code) {
        LinkSyncManager2.getInstance().send4001(type, bizName, syncKey, code);
    }

    /** True when the packet carries no items. */
    protected boolean checkBizSyncData(String appName, String principalId, List<ProtoBizSyncData> items) {
        return items == null || items.isEmpty();
    }

    /** True when the packet is for another user than the link's (unless it says not to check). */
    protected boolean checkPrincipal(String principalId, Boolean notCheckPrincipal, List<ProtoBizSyncData> items, String appName) {
        boolean other = shouldSkipBizData(principalId, notCheckPrincipal, null, appName);
        if (other) {
            reportError("principalError", "UNKNOWN", null, "3006");
        }
        return other;
    }

    /** True when the item is for another user than the link's: it is skipped; the packet's check reports it once. */
    protected boolean shouldSkipBizData(String principalId, Boolean notCheckPrincipal, SyncBizData bizData, String appName) {
        return !Boolean.TRUE.equals(notCheckPrincipal) && !TextUtils.isEmpty(principalId)
                && !SyncUtils.isSamePrincipal(LongLinkAppInfo.getInstance().getUserId(), principalId);
    }

    protected SyncDbResult saveBizData(SyncBizData bizData, String payload, long syncKey, StringBuilder log, List bizList) {
        bizData.payload = payload;
        return SyncDbHelper.saveBizData(bizData);
    }

    /** The packet's items as one bucket; the valid ones also go to bizDataList. */
    protected List<SyncBucket> collectBizData(List<ProtoBizSyncData> items, String principalId, Boolean notCheckPrincipal, SyncBucket bucket, List bizDataList, String appName) {
        SyncBucket result = bucket == null ? new SyncBucket() : bucket;
        for (int i = 0; items != null && i < items.size(); i++) {
            ProtoBizSyncData item = items.get(i);
            if (item == null || item.biz_type == null) {
                continue;
            }
            SyncBizInput input = new SyncBizInput();
            input.bizIndex = item.biz_type;
            input.syncKey = item.sync_key;
            input.pf = item.pf;
            input.bizFlag = item.biz_flag;
            input.payload = item.payload;
            SyncBizData bizData = handleSingleBizData(input, principalId, notCheckPrincipal, i, tag, bizDataList, appName);
            if (isValidBizData(bizData)) {
                result.bizList.add(bizData);
                bizDataList.add(bizData);
            }
        }
        List<SyncBucket> buckets = new ArrayList<>();
        buckets.add(result);
        return buckets;
    }

    protected List<SyncBucket> collectPrincipalBizData(ProtoPrincipalData data, List bizDataList) {
        if (data == null) {
            return null;
        }
        return collectBizData(data.biz_sync_data, data.principal_id, data.not_check_principal, null, bizDataList, LongLinkAppInfo.getInstance().getMainAppName());
    }

    /** Buckets with no items are left out. */
    protected List<SyncBucket> filterBuckets(List<SyncBucket> buckets, Object filter, Object extra, String principalId, String appName) {
        List<SyncBucket> kept = new ArrayList<>();
        for (SyncBucket bucket : buckets == null ? Collections.<SyncBucket>emptyList() : buckets) {
            if (!bucket.bizList.isEmpty()) {
                kept.add(bucket);
            }
        }
        return kept;
    }

    protected void verifyPrincipal(Boolean notCheckPrincipal, Integer principalIdType, String principalId, String extInfo, String logTag) {
        if (principalIdType != null && principalIdType == 1) {
            checkPrincipal(principalId, notCheckPrincipal, null, extInfo);
        }
    }

    /** The marked items go to their biz; the biz's sync key then moves on to theirs. */
    protected void dispatchBuckets(List<SyncBucket> buckets) {
        for (SyncBucket bucket : buckets == null ? Collections.<SyncBucket>emptyList() : buckets) {
            for (SyncBizData bizData : bucket.bizList) {
                if (bizData != null && bizData.needDispatch) {
                    SyncDispatcher.dispatch(bizData);
                    saveSyncKey(bizData.bizName, Long.parseLong(bizData.syncKey), bizData.principalId, bizData.appName);
                    LogUtils.i(tag, "dispatched " + bizData.bizName + " " + bizData.syncKey);
                }
            }
        }
    }
}
