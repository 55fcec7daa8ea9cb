/*
 * Handles opcode 2007 packets that carry business sync entries identified by a biz index.
 * parseData decodes the packet and treats one with no biz_sync_data like a decode failure. handle
 * registers each biz type, plus an optional bucket, in the BizRegistry of the packet's app.
 * toResponse checks the app and principal, then builds each entry through handleSingleBizData,
 * which resolves the name from that registry, saves the payload with retries and marks whether it
 * needs dispatch. handleResponse dispatches the marked entries of the first bucket. No reply is
 * built: buildPacket returns null and sendResponse does nothing.
 */
package com.alipay.mobile.rome.syncservice.opcode;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.diagnose.SyncFastDiagnose;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.model.ResultCodeEnum;
import com.alipay.mobile.rome.syncservice.model.SyncBizInput;
import com.alipay.mobile.rome.syncservice.model.SyncBucket;
import com.alipay.mobile.rome.syncservice.model.SyncDbResult;
import com.alipay.mobile.rome.syncservice.model.SyncResponse;
import com.alipay.mobile.rome.syncservice.sync.data.SyncBizData;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatcher;
import com.alipay.mobile.rome.syncservice.sync.register.BizRegistry;
import com.alipay.mobile.rome.syncservice.util.SyncDbHelper;
import com.alipay.mobile.rome.syncservice.util.SyncUtils;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncData;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBucketSyncInfo;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2007;
import com.squareup.wire.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BizSyncHandler extends AbstractSyncHandler {

    public BizSyncHandler() {
        opCode = 2007;
    }

    @Override
    public final int getOpCode() {
        // Returns 0, in line with buildPacket producing no reply message, whereas the 2011 handler
        // returns its reply opcode 2012.
        return 0;
    }

    @Override
    public final SyncResponse toResponse(Object data) {
        ProtoSyncOpCode2007 pb = (ProtoSyncOpCode2007) data;
        return buildResponse(pb);
    }

    private ProtoSyncOpCode2007 parsePacket(byte data[]) {
        ProtoSyncOpCode2007 pb = null;
        try {
            pb = SyncUtils.parseMessage(data, ProtoSyncOpCode2007.class);
        } catch (IOException e) {
            LogUtils.e(tag, "parsePBData: [ Exception=" + e + " ]");
            String pbDataError = "pbDataError";
            SyncFastDiagnose.doMonitorByThreadId(pbDataError, String.valueOf(e), e.getMessage());
            return null;
        }
        // DataList数据不允许为空
        if (pb.biz_sync_data == null || pb.biz_sync_data.isEmpty()) {
            LogUtils.e(tag, "parsePBData: no data!");
            return null;
        }
        return pb;
    }

    @Override
    public final boolean isValidBizData(SyncBizData bizData) {
        return bizData != null;
    }

    @Override
    public final Object parseData(byte[] data) {
        return parsePacket(data);
    }

    @Override
    public final void handle(Object data) {
        registerBizTypes((ProtoSyncOpCode2007) data);
    }

    @Override
    public final Message buildPacket(List buckets, Boolean hasMoreData, Integer principalIdType, String principalId, SyncResponse response) {
        return null;
    }

    @Override
    public final void sendResponse(SyncResponse response, DownstreamDataRequest.DataSource source, String appName) {

    }

    private static void registerBizTypes(ProtoSyncOpCode2007 pb) {
        if (null == pb) {
            return;
        }
        if (null != pb.biz_sync_data) {
            for (ProtoBizSyncData bizSyncData : pb.biz_sync_data) {
                if (null != bizSyncData) {
                    // Each entry is registered under the packet's app name with the packet-wide
                    // principal_id_type; null entries are skipped.
                    BizRegistry.getRegistry(pb.app_name).register(bizSyncData.biz_type, bizSyncData.biz_name, bizSyncData.multi_device, pb.principal_id_type, bizSyncData.persistent_biz);
                }
            }
        }

        if (null != pb.bucket_sync_info) {
            ProtoBucketSyncInfo bucketSyncInfo = pb.bucket_sync_info;

            // At most one bucket is registered per packet, since bucket_sync_info is a single
            // message here.
            BizRegistry.getRegistry(pb.app_name).registerBucket(bucketSyncInfo.bucket_type, bucketSyncInfo.bucket_name, bucketSyncInfo.multi_device, pb.principal_id_type);
        }
    }

    @Override
    public final long getSyncKey(String bizName, String principalId, String appName) {
        // A fixed -16 is returned instead of a stored key, and markDispatch below ignores the key,
        // so this opcode never compares against a persisted sync key.
        return -16;
    }

    @Override
    public final void markDispatch(SyncBizData bizData, long syncKey) {
        // Dispatch is needed when the entry has a non-empty dbKey or its pf flag passes
        // isNeedDispatch; for example, an empty dbKey with a pf that isNeedDispatch rejects gives
        // false.
        bizData.needDispatch = !TextUtils.isEmpty(bizData.dbKey) || SyncUtils.isNeedDispatch(bizData.pf);
    }

    // private:
    private SyncResponse buildResponse(ProtoSyncOpCode2007 syncOpCode2007) {
        if (null == syncOpCode2007) {
            return null;
        }

        // A true result from either check rejects the whole packet: a monitor event is recorded
        // and no response is made.
        if (checkBizSyncData(syncOpCode2007.app_name, syncOpCode2007.principal_id, syncOpCode2007.biz_sync_data)) {
            SyncFastDiagnose.doMonitorByThreadId();
            return null;
        }

        if (checkPrincipal(syncOpCode2007.principal_id, syncOpCode2007.not_check_principal, syncOpCode2007.biz_sync_data, syncOpCode2007.app_name)) {
            SyncFastDiagnose.doMonitorByThreadId();
            return null;
        }

        SyncResponse resp = new SyncResponse();
        resp.bizDataList = new ArrayList();

        // collectBizData fills resp.bizDataList in place and returns the bucket grouping, which is
        // then filtered into resp.data.
        List<SyncBucket> bucketList = collectBizData(syncOpCode2007.biz_sync_data, syncOpCode2007.principal_id, syncOpCode2007.not_check_principal, null, resp.bizDataList, syncOpCode2007.app_name);

        int bizCount = syncOpCode2007.biz_sync_data != null ? syncOpCode2007.biz_sync_data.size() : 0;
        resp.data = filterBuckets(bucketList, null, null, syncOpCode2007.principal_id, syncOpCode2007.app_name);

        resp.serverIp = syncOpCode2007.server_ip;
        resp.appName = syncOpCode2007.app_name;

        return resp;
    }

    @Override
    public final void handleResponse(SyncResponse syncResponse) {
        if (null == syncResponse) {
            return;
        }
        List<SyncBucket> buckets = syncResponse.data;
        if (null == buckets || buckets.isEmpty()) {
            return;
        }

        // Only the first bucket's entries are visited here; any later buckets in data are not
        // dispatched by this method.
        List<SyncBizData> bizs = buckets.get(0).bizList;
        if (null == bizs || bizs.isEmpty()) {
            return;
        }
        for (SyncBizData bizData : bizs) {
            if (null == bizData) {
                continue;
            }
            if (bizData.needDispatch) {
                SyncDispatcher.dispatch(bizData);
            }
        }
    }

    @Override
    public final SyncBizData handleSingleBizData(SyncBizInput syncBizInput, String principalId, Boolean notCheckPrincipal, int bizIndex, final String logTag, List bizList, String appName) {
        if (syncBizInput == null){
            return null;
        }
        SyncBizData bizData = new SyncBizData();
        bizData.opCode = 2007;
        bizData.principalId = principalId;
        // The name comes from the registry filled by handle, so an index never registered for this
        // app leads to the early return below.
        bizData.bizName = BizRegistry.getRegistry(appName).getBizName(syncBizInput.bizIndex);
        bizData.appName = appName;
        if (TextUtils.isEmpty(bizData.bizName)) {
            LogUtils.e(tag, "handleSingleSyncBizData bizIndex(" + syncBizInput.bizIndex + ") can't find bizName.");
            return null;
        }

        // String.valueOf on a null object yields the text "null", which the explicit check avoids
        // for syncKey.
        bizData.syncKey = (syncBizInput.syncKey == null) ? null : String.valueOf(syncBizInput.syncKey);
        bizData.pf = String.valueOf(syncBizInput.pf);
        bizData.bizFlag = String.valueOf(syncBizInput.bizFlag);

        if (shouldSkipBizData(principalId, notCheckPrincipal, bizData, appName)) {
            return null;
        }

        StringBuilder logBuilder = new StringBuilder(64);
        logBuilder.append("[").append(logTag).append("]")
                .append("  biz:").append(bizData.bizName)
                .append(" sKey:").append(bizData.syncKey)
                .append(" pf:").append(bizData.pf);

        // The stored key is read once and reused for every save attempt.
        long syncKey = getSyncKey(bizData.bizName, bizData.principalId, appName);
        // insert db retry 3 times
        for (int i = 0; i < 3; i++) {
            SyncDbResult result = saveBizData(bizData, syncBizInput.payload, syncKey, logBuilder, bizList);
            if (result.getResultCode() == ResultCodeEnum.DB_CRUPT) {
                // db recreate and insert retry
                if (i == 2) {
                    SyncDbHelper.repairBizData(result.getDbName(), result.getDbVersion(), bizData.bizName, bizData.principalId, syncBizInput.syncKey);
                    dbCorrupted = true;
                } else {
                    LogUtils.d(tag, "db recreate and insert retry");
                }
            } else {
                boolean success = (result.getResultCode() == ResultCodeEnum.SUCCESS);
                markDispatch(bizData, syncKey);
                if (!success) {
                    bizData.needDispatch = false;
                }
                break;
            }
        }

        logBuilder.append(" appName: ").append(appName).append(" needDispatch:").append(bizData.needDispatch);
        LogUtils.i(tag, "handleSingleSyncBizData-mmtp:" + logBuilder);
        // The entry is returned even after three corrupt attempts, so the caller still lists it
        // with whatever needDispatch it holds.
        return bizData;
    }
}
