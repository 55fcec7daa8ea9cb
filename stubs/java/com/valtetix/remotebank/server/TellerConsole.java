package com.valtetix.remotebank.server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the bank's teller console, which can't be had: one teller as a small XMPP client
 * (Smack) on the same server as the SDK. It opens a chat room for each call it answers, sends the
 * SDK's command messages (JSON with "typeId") to the customer, and hands every message the
 * customer sends, in the room or to the teller directly, to the back end's listener.
 */
class TellerConsole {
    final String tellerId;
    private final String domain;
    private final XMPPTCPConnection connection;
    private final Map<String, MultiUserChat> rooms = new HashMap<>();
    private final BiConsumer<String, String> incoming;

    /** incoming gets (room or sender bare JID, body) of each message the customer sends. */
    TellerConsole(String host, int port, String tellerId, String password, BiConsumer<String, String> incoming)
            throws IOException, InterruptedException, SmackException, XMPPException {
        this.tellerId = tellerId;
        this.domain = host;
        this.incoming = incoming;
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(InetAddress.getByName(host))
                .setPort(port)
                .setXmppDomain(host)
                .setUsernameAndPassword(tellerId, password)
                // one resource per console, so that consoles of other runs on the same server don't take over
                .setResource("console-" + Long.toString(System.nanoTime() % 1000000000L, 36))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build();
        connection = new XMPPTCPConnection(config);
        connection.connect().login();
        ChatManager.getInstanceFor(connection).addIncomingListener((from, message, chat) -> {
            if (message.getBody() != null) {
                incoming.accept(from.toString(), message.getBody());
            }
        });
    }

    String roomJid(String sessionId) {
        return "vb-" + sessionId.toLowerCase() + "@conference." + domain;
    }

    /** Creates the call's chat room and joins it as the teller. */
    synchronized void openRoom(String roomJid) throws Exception {
        EntityBareJid jid = JidCreate.entityBareFrom(roomJid);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(jid);
        muc.addMessageListener(message -> {
            if (message.getBody() != null && message.getFrom() != null
                    && !tellerId.equals(String.valueOf(message.getFrom().getResourceOrEmpty()))) {
                incoming.accept(roomJid, message.getBody());
            }
        });
        muc.createOrJoin(Resourcepart.from(tellerId)).makeInstant();
        rooms.put(roomJid, muc);
    }

    synchronized void leaveRoom(String roomJid) {
        MultiUserChat muc = rooms.remove(roomJid);
        if (muc != null) {
            try {
                muc.leave();
            } catch (SmackException.NotConnectedException | InterruptedException e) {
                // the room goes away with the connection
            }
        }
    }

    /** Sends one message to the customer: in the call's room once the customer is in it, else directly. */
    synchronized void send(String userJid, String roomJid, String body) throws Exception {
        MultiUserChat muc = roomJid == null ? null : rooms.get(roomJid);
        if (muc != null && muc.getOccupantsCount() > 1) {
            muc.sendMessage(body);
            return;
        }
        Message message = new Message(JidCreate.entityBareFrom(userJid), Message.Type.chat);
        message.setBody(body);
        connection.sendStanza(message);
    }

    void disconnect() {
        connection.disconnect();
    }
}
