/*
 * Feeds downlink packets to SyncHost.receive by opcode and checks their effects on several places.
 * These are the link's user and device ids, the "sync_data_" entries in SyncCommonStorage, and
 * what LinkSyncManager2 and LinkServiceManagerHelper2 queue to send. Each test first drains those
 * queues with takeSent and takeUplink, so that it sees only its own output. User ids are set per
 * test on the LongLinkAppInfo singleton.
 */
package com.alipay.mobile.rome.syncservice.opcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.SyncCommonStorage;
import com.alipay.mobile.rome.syncservice.SyncCoordinator;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatcher;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncHostTest {

    /**
     * Every packet comes from the LINK source for the same app name; the result says whether an
     * opcode handler took the packet.
     */
    private static boolean receive(int opCode, String json) {
        return SyncHost.receive(opCode, json.getBytes(StandardCharsets.UTF_8), DownstreamDataRequest.DataSource.LINK, "inmotion");
    }

    /** A user bind (2013) clears the previous user's data and binds the link to the new user; a bind for another device clears that device's data. */
    @Test
    public void bindMovesTheLinkToTheBoundPrincipal() {
        LongLinkAppInfo.getInstance().setUserId("u1");
        LongLinkAppInfo.getInstance().setDeviceId("d1");
        LinkSyncManager2.getInstance().takeSent();
        // User data is stored under "sync_data_" + user, and device data under "sync_data_" + user
        // + "_" + device.
        SyncCommonStorage.putString("sync_data_u1", "old");
        SyncCommonStorage.putString("sync_data_u2_d1", "device");

        // principal_id_type 1 is a user bind: it returns true, clears u1's entry, switches the
        // user id to u2 and records the app name as the bound app.
        assertTrue(receive(2013, "{\"principal_id_type\":1,\"principal_id\":\"u2\"}"));
        assertNull(SyncCommonStorage.getString("sync_data_u1"));
        assertEquals("u2", LongLinkAppInfo.getInstance().getUserId());
        assertEquals("inmotion", SyncCoordinator.getBoundApp());

        // principal_id_type 2 is a device bind. Although the packet names d9, it clears the entry
        // for the current user and device, u2 and d1, keeps the user and sends nothing to the link
        // server.
        receive(2013, "{\"principal_id_type\":2,\"principal_id\":\"d9\"}");
        assertNull(SyncCommonStorage.getString("sync_data_u2_d1"));
        assertEquals("u2", LongLinkAppInfo.getInstance().getUserId());
        assertTrue(LinkSyncManager2.getInstance().takeSent().isEmpty());
        // An opcode with no handler returns false.
        assertFalse(receive(4242, "{}"));
    }

    /** The self-test probe (2009) is answered on the spanner, or uplink as 2010 when the server asks for no ack; a bad packet answers 99. */
    @Test
    public void selfTestAnswersTheProbe() {
        LongLinkAppInfo.getInstance().setUserId("u2");
        LinkSyncManager2.getInstance().takeSent();
        LinkServiceManagerHelper2.getInstance().takeUplink();

        // Three probes: p1 names the current user, p2 names another user and carries need_ack and
        // a server_ip, and the third is not parsable.
        receive(2009, "{\"msg_id\":\"p1\",\"principal_id_type\":1,\"principal_id\":\"u2\"}");
        receive(2009, "{\"msg_id\":\"p2\",\"principal_id_type\":1,\"principal_id\":\"u7\",\"need_ack\":true,\"server_ip\":167772161}");
        receive(2009, "not a packet");
        // p1 is answered on the spanner as "p1_2" and the bad packet as 99. p2 goes uplink with
        // msg_id "p2_4", and its server_ip reappears as the forward-ip header in the form the
        // assertion shows.
        assertEquals(Arrays.asList("spanner p1_2 true", "spanner 99 true"), LinkSyncManager2.getInstance().takeSent());
        assertEquals(Collections.singletonList("{forward-ip=10.0.0.1} {\"msg_id\":\"p2_4\"}"), LinkServiceManagerHelper2.getInstance().takeUplink());
    }

    /** Biz sync (2007): the packet's biz types are registered, its items stored and handed to their biz's callback. */
    @Test
    public void bizSyncStoresAndDispatches() {
        LongLinkAppInfo.getInstance().setUserId("u5");
        List<String> got = new ArrayList<>();
        // Callbacks are keyed by biz name and get each item's payload and sync key.
        SyncDispatcher.registerBizCallback("NOTICE", bizData -> got.add(bizData.payload + "@" + bizData.syncKey));

        receive(2007, "{\"app_name\":\"inmotion\",\"principal_id\":\"u5\",\"biz_sync_data\":[{\"biz_type\":7,\"biz_name\":\"NOTICE\",\"sync_key\":3,\"pf\":0,\"payload\":\"hi\"}]}");
        assertEquals(Collections.singletonList("hi@3"), got);
        // The user's stored data maps each biz name to the list of its payloads, as JSON.
        assertEquals("{\"NOTICE\":[\"hi\"]}", SyncCommonStorage.getString("sync_data_u5"));
        // another user's packet is dropped
        receive(2007, "{\"app_name\":\"inmotion\",\"principal_id\":\"u6\",\"biz_sync_data\":[{\"biz_type\":7,\"biz_name\":\"NOTICE\",\"sync_key\":4,\"payload\":\"no\"}]}");
        assertEquals(1, got.size());
    }

    /** Principal sync (2011): new items are stored, dispatched and answered with the sync keys reached (2012); items already reached are neither, nor another user's. */
    @Test
    public void principalSyncAnswersTheKeysReached() {
        LongLinkAppInfo.getInstance().setUserId("u8");
        LinkServiceManagerHelper2.getInstance().takeUplink();
        List<String> got = new ArrayList<>();
        SyncDispatcher.registerBizCallback("BILL", bizData -> got.add(bizData.payload));
        // A single page (has_more_data false) holding one BILL item at sync_key 12 with pf 1.
        String packet = "{\"has_more_data\":false,\"principal_sync_data\":{\"principal_id\":\"u8\",\"principal_id_type\":1,"
                + "\"biz_sync_data\":[{\"biz_type\":9,\"biz_name\":\"BILL\",\"sync_key\":12,\"pf\":1,\"payload\":\"b1\"}]}}";

        receive(2011, packet);
        assertEquals(Collections.singletonList("b1"), got);
        // The answer goes uplink tagged opCode=2012, listing biz_type, pf and sync_key for each
        // key reached, plus the principal_id.
        String answer = LinkServiceManagerHelper2.getInstance().takeUplink().get(0);
        assertTrue(answer, answer.startsWith("{opCode=2012} ") && answer.contains("\"biz_sync_info\":[{\"biz_type\":9,\"pf\":1,\"sync_key\":12}]")
                && answer.contains("\"principal_id\":\"u8\""));

        // The same packet again: key 12 has already been reached, so nothing is dispatched and the
        // answer carries no biz_sync_info.
        receive(2011, packet);
        assertEquals(1, got.size());
        assertFalse(LinkServiceManagerHelper2.getInstance().takeUplink().get(0).contains("biz_sync_info"));

        // another user's packet: not stored, and reported to the link server once
        LinkSyncManager2.getInstance().takeSent();
        // Changing the key to 13 makes the item new, so only the user mismatch stops it; the link
        // server gets one "4001 principalError UNKNOWN 3006" report.
        receive(2011, packet.replace("u8", "u9").replace("12", "13"));
        assertEquals(1, got.size());
        assertEquals(Collections.singletonList("4001 principalError UNKNOWN 3006"), LinkSyncManager2.getInstance().takeSent());
    }
}
