/*
 * Supplies Smack with debuggers that send its debug output through the SDK Logger. create wraps
 * each connection in an XmppDebugger, whose two log overrides forward plain messages, and messages
 * with a throwable, under the "SMACK" tag.
 */
package com.valtetix.remotebank.sdk.xmpp;

import com.valtetix.remotebank.sdk.util.Logger;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.debugger.SmackDebuggerFactory;
import org.jivesoftware.smackx.debugger.android.AndroidDebugger;

public class XmppDebuggerFactory implements SmackDebuggerFactory {
    @Override
    public SmackDebugger create(XMPPConnection connection) {
        return new XmppDebugger(connection);
    }

    public static class XmppDebugger extends AndroidDebugger {
        public XmppDebugger(XMPPConnection connection) {
            super(connection);
        }

        @Override
        public void log(String message) {
            Logger.dWrite("SMACK", message);

        }

        @Override
        public void log(String message, Throwable throwable) {
            Logger.dWrite("SMACK", message, throwable);
        }
    }
}
