/*
 * Handles opcode 2013 packets that bind the long link to either a user or a device principal.
 * parseData decodes the bytes into a ProtoSyncOpCode2013; when decoding throws or yields null, it
 * reports a 4001 error with code 3005, records a diagnostic event and returns null. toResponse
 * then does the binding entirely as side effects and returns null, which is why the response, list
 * and send hooks are empty. For principal type 1 it clears the current user's stored data if the
 * ids differ and then binds. For type 2 it binds only when the device id matches, and otherwise
 * clears the device data.
 */
package com.alipay.mobile.rome.syncservice.opcode;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.diagnose.SyncFastDiagnose;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.SyncCoordinator;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.model.SyncResponse;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.util.SyncDbHelper;
import com.alipay.mobile.rome.syncservice.util.SyncUtils;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2013;

import java.util.List;

public final class BindHandler extends AbstractNoAckHandler {

    public BindHandler() {
        opCode = 2013;
    }

    @Override
    public final void handleResponse(SyncResponse resp) {

    }

    @Override
    public final SyncResponse toResponse(Object data) {
        ProtoSyncOpCode2013 pb = (ProtoSyncOpCode2013) data;
        return bindPrincipal(pb);
    }

    private ProtoSyncOpCode2013 parsePacket(byte data[]) {
        ProtoSyncOpCode2013 pb = null;
        try {
            pb = SyncUtils.parseMessage(data, ProtoSyncOpCode2013.class);
        } catch (Exception e) {
            LogUtils.e(tag, "parsePBData: [ Exception=" + e + " ]");
            // 解析失败
            LinkSyncManager2.getInstance().send4001("pbError", "UNKNOWN", null, "3005");
            String pbDataError = "pbDataError";
            SyncFastDiagnose.doMonitorByThreadId(pbDataError, String.valueOf(e), e.getMessage());
            return null;
        }
        if (null == pb) {
            LinkSyncManager2.getInstance().send4001("pbError", "UNKNOWN", null, "3005");
            String msgOrCmdNull = "msgOrCmdNull";
            SyncFastDiagnose.doMonitorByThreadId(msgOrCmdNull, "pb2013", "|");
            return null;
        }

        return pb;
    }

    @Override
    public final Object parseData(byte[] data) {
        return parsePacket(data);
    }

    @Override
    public final void handle(Object data) {

    }

    @Override
    public final void handleList(List data) {

    }

    // private:
    private SyncResponse bindPrincipal(ProtoSyncOpCode2013 pb) {
        if (null == pb) {
            return null;
        }

        String cur = LongLinkAppInfo.getInstance().getUserId();
        if (pb.principal_id_type == 1) {
            // TextUtils.equals treats two nulls as equal, so a packet id of null with no current
            // user clears nothing.
            if (!TextUtils.equals(pb.principal_id, cur)) {
                SyncDbHelper.clearPrincipalData(cur);
            }
            // prepareSync is called ahead of the bind in both branches, and only on the paths that
            // bind.
            SyncCoordinator.prepareSync();
            SyncCoordinator.bindPrincipal(pb.principal_id, LongLinkAppInfo.getInstance().getAppName());
        } else if (pb.principal_id_type == 2) {
            String curDevice = LongLinkAppInfo.getInstance().getDeviceId();
            if (TextUtils.equals(curDevice, pb.principal_id)) {
                SyncCoordinator.prepareSync();
                SyncCoordinator.bindDevice(LongLinkAppInfo.getInstance().getAppName());
            } else {
                // On a device mismatch nothing is bound; the cleared data is keyed by the current
                // user and local device ids, not the packet's id.
                SyncDbHelper.clearDeviceData(cur, curDevice, null);
            }
        } else {
            // Any other type, such as 0 or null, is only logged; nothing is bound or cleared.
            LogUtils.d(tag, "handleDownstreamDataPacket: unknown id type: " + pb.principal_id_type);
        }

        // Null is returned on every path, so callers get no response object from a bind.
        return null;
    }

    @Override
    public final void sendResponse(SyncResponse resp, DownstreamDataRequest.DataSource source, String appName) {

    }
}
