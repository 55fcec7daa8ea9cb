/*
 * Answers opcode 2009 self-test probes with a status code. parseData decodes the packet and
 * returns null on failure, with only a log line. toResponse builds a SyncResponse whose msgId is
 * the server's id plus "_" and a digit describing the login state. sendResponse either hands that
 * msgId to LinkSyncManager2's packet call or sends it uplink in a 2010 packet, using the server IP
 * as a forward header. A failed decode and a null response both become msgId "99" with needAck
 * true.
 */
package com.alipay.mobile.rome.syncservice.opcode;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncadapter.api.AmnetAdapterService;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.EnvConfigHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.model.SyncResponse;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.util.SyncUtils;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2009;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2010;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SelfTestHandler extends AbstractNoAckHandler {

    public SelfTestHandler() {
        opCode = 2009;
    }

    @Override
    public final void handleResponse(SyncResponse resp) {

    }

    @Override
    public final SyncResponse toResponse(Object data) {
        ProtoSyncOpCode2009 pb = (ProtoSyncOpCode2009) data;
        return buildSelfTestResponse(pb);
    }

    private ProtoSyncOpCode2009 parsePacket(byte data[]) {
        ProtoSyncOpCode2009 pb = null;
        try {
            pb = SyncUtils.parseMessage(data, ProtoSyncOpCode2009.class);
        } catch (Exception e) {
            LogUtils.e(tag, "handleSyncSelfTestMsg: [ Exception=" + e + " ]");
            return null;
        }

        return pb;
    }

    @Override
    public final void handle(Object data) {

    }

    @Override
    public final void handleList(List data) {

    }

    @Override
    public final Object parseData(byte[] data) {
        return parsePacket(data);
    }

    private static SyncResponse buildSelfTestResponse(ProtoSyncOpCode2009 pb) {
        if (null == pb) {
            SyncResponse response = new SyncResponse();
            response.msgId = "99";
            response.needAck = true;
            return response;
        }

        SyncResponse response = new SyncResponse();

        String pId = null;
        // The packet's principal is used only for type 1; any other type leaves pId null, which
        // buildMsgId counts as a match.
        if (null != pb.principal_id_type && pb.principal_id_type == 1) {
            pId = pb.principal_id;
        }
        response.msgId = buildMsgId(pb.msg_id, pId);

        response.serverIp = pb.server_ip;
        // needAck is the inverse of need_ack, and is true when it is absent; for example, need_ack
        // true gives false, which selects the 2010 uplink packet.
        response.needAck = isNotTrue(pb.need_ack);
        return response;
    }

    /**
     * Codes: with no current user, "3" if the link is available, else "1"; with a user, "2" if the
     * principal is empty or the same, else "4". For example, msgId "abc" for a different user
     * gives "abc_4".
     */
    private static String buildMsgId(String msgId, String principalId) {
        if (!TextUtils.isEmpty(msgId)) {
            msgId += "_";
        }
        String cur = LongLinkAppInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(cur)) {
            if (SyncUtils.isLinkAvailable()) {
                msgId += "3";
            } else {
                msgId += "1";
            }
        } else {
            if (TextUtils.isEmpty(principalId) || SyncUtils.isSamePrincipal(cur, principalId)) {
                msgId += "2";
            } else {
                msgId += "4";
            }
        }

        return msgId;
    }

    private static boolean isNotTrue(Boolean value) {
        return (null == value ? true : !value);
    }
    
    @Override
    public final void sendResponse(SyncResponse resp, DownstreamDataRequest.DataSource source, String appName) {
        if (null == resp) {
            resp = new SyncResponse();
            resp.msgId = "99";
            resp.needAck = true;
        }
        if (EnvConfigHelper.isDebugMode()) {
            LogUtils.d(tag, "sendSelfTestPacketResponse, toSpanner=" + resp.needAck + ",code=" + resp.msgId);
        }
        // needAck true skips building a 2010 packet and reports the msgId through the link manager
        // instead.
        if (resp.needAck) {
            LinkSyncManager2.getInstance().sendPacket2Spanner(resp.msgId, true);
        } else {
            try {
                ProtoSyncOpCode2010 pb = new ProtoSyncOpCode2010();
                pb.msg_id = resp.msgId;

                byte[] data = SyncUtils.serializeMessage(pb, 2010);
                // A failed serialization falls back to the same link manager call, so a code is
                // still reported.
                if (null == data) {
                    LinkSyncManager2.getInstance().sendPacket2Spanner(resp.msgId, true);
                    return;
                }
                Map<String, String> header = new HashMap<String, String>();
                if (null != resp.serverIp) {
                    // The integer server IP is converted with intToIp and sent as the forward-IP
                    // header, so the reply is routed back to that server.
                    String tmp = SyncUtils.intToIp(resp.serverIp);
                    header.put(AmnetAdapterService.LinkConstant.MMTP_EXT_FORWARD_IP, tmp);
                    if (EnvConfigHelper.isDebugMode()) {
                        LogUtils.d(tag, "sendSelfTestPacketResponse, ip:" + tmp);
                    }
                }
                LinkServiceManagerHelper2.getInstance().sendPacketUplinkSyncWithHeader(data, header, null);
            } catch (Throwable t) {
                LogUtils.e(tag, "sendSelfTestPacketResponse:  [ Exception=" + t + " ]");
                LinkSyncManager2.getInstance().sendPacket2Spanner(resp.msgId, true);
            }
        }
    }
}
