/*
 * Handles opcode 2011 principal sync packets and builds the 2012 reply that reports sync keys
 * back. parseData decodes the packet and reports error 3005 when that fails. handle registers the
 * principal's biz types under the main app name. toResponse collects the principal data into
 * buckets and verifies the principal, and handleResponse passes every bucket to dispatchBuckets.
 * Sync keys are kept through SyncManager: getSyncKey reads the stored key, markDispatch saves an
 * incoming newer key at once when no dispatch is needed, and buildPacket raises each outgoing key
 * to at least the stored one.
 */
package com.alipay.mobile.rome.syncservice.opcode;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.SyncConfigStrategy;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.diagnose.SyncFastDiagnose;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.SyncCoordinator;
import com.alipay.mobile.rome.syncservice.model.SyncBucket;
import com.alipay.mobile.rome.syncservice.model.SyncResponse;
import com.alipay.mobile.rome.syncservice.sync.SyncManager;
import com.alipay.mobile.rome.syncservice.sync.data.SyncBizData;
import com.alipay.mobile.rome.syncservice.sync.register.BizRegistry;
import com.alipay.mobile.rome.syncservice.util.SyncUtils;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncData;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncInfo;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBucketSyncInfo;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoPrincipalData;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2011;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2012;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class PrincipalSyncHandler extends AbstractSyncHandler {

    public PrincipalSyncHandler() {
        opCode = 2011;
    }

    @Override
    public final int getOpCode() {
        // The reply opcode, matching the ProtoSyncOpCode2012 that buildPacket produces.
        return 2012;
    }

    @Override
    public final SyncResponse toResponse(Object data) {
        ProtoSyncOpCode2011 pb = (ProtoSyncOpCode2011) data;
        return buildResponse(pb);
    }

    private ProtoSyncOpCode2011 parsePacket(byte data[]) {
        ProtoSyncOpCode2011 pb = null;
        try {
            pb = SyncUtils.parseMessage(data, ProtoSyncOpCode2011.class);
        } catch (Exception e) {
            LogUtils.e(tag, "parsePBData: [ Exception=" + e + " ]");
            // 解析失败
            reportError("pbError", "UNKNOWN", null, "3005");
            String pbDataError = "pbDataError";
            SyncFastDiagnose.doMonitorByThreadId(pbDataError, String.valueOf(e), e.getMessage());
            return null;
        }
        if (null == pb) {
            reportError("pbError", "UNKNOWN", null, "3005");
            String msgOrCmdNull = "msgOrCmdNull";
            SyncFastDiagnose.doMonitorByThreadId(msgOrCmdNull, "pb2011", "|");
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
        registerPrincipalBizTypes((ProtoSyncOpCode2011) data);
    }

    @Override
    public final long getSyncKey(String bizName, String principalId, String appName) {
        return SyncManager.getInstance().querySyncKey(bizName, principalId, appName);
    }

    @Override
    public final void markDispatch(SyncBizData bizData, long syncKey) {
        // Example: incoming "120" against stored 100 is newer. With no dbKey and a pf that needs
        // no dispatch, 120 is saved at once and the diagnostic gets localKey 100; otherwise
        // needDispatch becomes true. A key of 100 or lower leaves needDispatch untouched.
        if (Long.parseLong(bizData.syncKey) > syncKey) {
            if (TextUtils.isEmpty(bizData.dbKey) && !SyncUtils.isNeedDispatch(bizData.pf)) {
                if (TextUtils.isEmpty(bizData.dbKey)) {
                    SyncFastDiagnose.addExtParamByThreadId("localKey", Long.toString(syncKey));
                    SyncFastDiagnose.addExtParamByThreadId("dispatch", "notNeed");
                    saveSyncKey(bizData.bizName, Long.parseLong(bizData.syncKey), bizData.principalId, bizData.appName);
                }
            } else {
                // 需要回调
                bizData.needDispatch = true;
            }
        }
    }

    // private:
    private SyncResponse buildResponse(ProtoSyncOpCode2011 pb) {
        if (null == pb) {
            return null;
        }
        SyncResponse response = new SyncResponse();
        response.bizDataList = new ArrayList();
        
        // has_more_data is copied onto the response so buildPacket can echo it back in the 2012
        // reply.
        response.hasMoreData = pb.has_more_data;
        
        ProtoPrincipalData pPrincipalData = pb.principal_sync_data;
        List<SyncBucket> buckets = collectPrincipalBizData(pPrincipalData, response.bizDataList);

        response.data = buckets;
        response.serverIp = pb.server_ip;
        if (null != pb.principal_sync_data) {
            response.principalId = pb.principal_sync_data.principal_id;
            response.principalIdType = pb.principal_sync_data.principal_id_type;
            // Verification runs only when buckets were collected, and it passes an empty string as
            // the last argument.
            if (null != buckets) {
                verifyPrincipal(pb.principal_sync_data.not_check_principal, response.principalIdType, response.principalId,pb.ext_info,"");
            }

        }

        return response;
    }
 
    @Override
    public final Message buildPacket(List buckets, Boolean hasMoreData, Integer principalIdType, String principalId, SyncResponse response) {
        // With no buckets there is no reply message at all.
        if (null == buckets || buckets.isEmpty()) {
            return null;
        }

        ProtoSyncOpCode2012 pb = new ProtoSyncOpCode2012();
        List<ProtoBizSyncInfo> bizSyncInfos = new LinkedList<ProtoBizSyncInfo>();
        List<ProtoBucketSyncInfo> bucketSyncInfos = new LinkedList<ProtoBucketSyncInfo>();
        for (Object bcket : buckets) {
            SyncBucket bucket = (SyncBucket) bcket;
            if (bucket.bizList == null || bucket.bizList.isEmpty()) {
                continue;
            }

            // tpId ends up as the last entry's principal id, and the bucket key lookup below uses
            // it; a bucket with an empty list is skipped earlier, so it is set there.
            String tpId = null;
            if (!bucket.bizList.isEmpty()) {
                for (SyncBizData bizData : bucket.bizList) {
                    tpId = bizData.principalId;
                    long syncKey = getSyncKey(bizData.bizName, tpId, bizData.appName);
                    // Example: an entry key "90" with a stored 100 is reported as 100, so the
                    // reply never goes below the persisted key.
                    if (Long.parseLong(bizData.syncKey) < syncKey) {
                        bizData.syncKey = String.valueOf(syncKey);
                    }

                    final ProtoBizSyncInfo protoInfo = new ProtoBizSyncInfo();
                    protoInfo.biz_type = BizRegistry.getRegistry(bizData.appName).getBizType(bizData.bizName);
                    protoInfo.sync_key = Long.parseLong(bizData.syncKey);
                    protoInfo.pf = Integer.valueOf(bizData.pf);
                    bizSyncInfos.add(protoInfo);
                }
            }


            if (bucket.needBucketSync) {
                final ProtoBucketSyncInfo bucketInfo = new ProtoBucketSyncInfo();
                // The bucket key is looked up under the link's app name, not the entry's app name.
                long syncKey = getSyncKey(bucket.bucketName, tpId, LongLinkAppInfo.getInstance().getAppName());
                if (bucket.syncKey < syncKey) {
                    bucket.syncKey = syncKey;
                }
                bucketInfo.sync_key = bucket.syncKey;
                bucketInfo.bucket_type = bucket.bucketType;
                bucketSyncInfos.add(bucketInfo);
            }

        }

        // Biz entries are sent when the config asks for them or when there is no bucket info; with
        // buckets present and the config off, only bucket info goes out.
        if (SyncConfigStrategy.isResponseWithBizType() || bucketSyncInfos.isEmpty()) {
            if (!bizSyncInfos.isEmpty()) {
                pb.biz_sync_info = bizSyncInfos;
            }
        }

        if (!bucketSyncInfos.isEmpty()) {
            pb.bucket_sync_info = bucketSyncInfos;
        }

        pb.has_more_data = hasMoreData;
        pb.principal_id = principalId;
        pb.principal_id_type = principalIdType;

        // prepareSync runs before buildExtInfo, the same order the bind handler uses before
        // binding.
        SyncCoordinator.prepareSync();
        pb.ext_info = SyncCoordinator.buildExtInfo(LongLinkAppInfo.getInstance().getAppName());

        return pb;

    }

    private static void registerPrincipalBizTypes(ProtoSyncOpCode2011 pb) {
        if (null == pb) {
            return;
        }

        ProtoPrincipalData pPrincipalData = pb.principal_sync_data;
        if (null != pPrincipalData) {
            for (ProtoBizSyncData bizSyncData : pPrincipalData.biz_sync_data) {
                if (null != bizSyncData) {
                    // Types are registered under the main app name with the principal's id type,
                    // unlike the 2007 handler, which uses the packet's app name.
                    BizRegistry.getRegistry(LongLinkAppInfo.getInstance().getMainAppName()).register(bizSyncData.biz_type, bizSyncData.biz_name, bizSyncData.multi_device, pPrincipalData.principal_id_type, bizSyncData.persistent_biz);
                }
            }
        }

    }

    @Override
    public final void handleResponse(SyncResponse syncResponse) {
        if (null == syncResponse) {
            return;
        }

        List<SyncBucket> buckets = syncResponse.data;
        // All buckets are handed on, whereas the 2007 handler dispatches only the first bucket's
        // entries itself.
        dispatchBuckets(buckets);
    }

    @Override
    public final void saveSyncKey(String bizName, long syncKey, String principalId, String appName) {
        SyncManager.getInstance().saveSyncKey(bizName, syncKey, principalId, appName);
    }
}
