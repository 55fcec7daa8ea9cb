/*
 * Each native call is replaced by a static synchronized method over two shared public static
 * collections: calls write or remove keys in state, whose insertion order collectMessage3001 keeps
 * in its output, and receiveData appends to received, which nothing here clears; terminate empties
 * state only.
 */
package devices.sync;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native sync library behind SyncControlInner (a Robolectric shadow, named in
 * robolectric.properties). It keeps the link state the calls give it (init info, app, user and
 * session, foreground, network) and the data messages it receives; collectMessage3001 answers that
 * state as the client-info message text (key=value lines). It opens no link.
 */
@Implements(className = "com.alipay.mobile.rome.syncsdk.jni.SyncControlInner", isInAndroidSdk = false)
public class ShadowSyncControlInner {
    public static final Map<String, String> state = new LinkedHashMap<>();
    public static final List<String> received = new ArrayList<>();

    @Implementation
    protected static synchronized void collectInitInfo(Map<String, String> paramsMap) {
        state.putAll(paramsMap);
    }

    @Implementation
    protected static synchronized byte[] collectMessage3001() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : state.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static synchronized void initialize() {
        state.put("initialized", "true");
    }

    @Implementation
    protected static synchronized void notifyLogin(String uid, String sid) {
        state.put("userId", uid);
        state.put("sessionId", sid);
    }

    @Implementation
    protected static synchronized void notifyLogout() {
        state.remove("userId");
        state.remove("sessionId");
    }

    @Implementation
    protected static synchronized void notifyNetworkChanged(boolean isReachable) {
        state.put("reachable", String.valueOf(isReachable));
    }

    @Implementation
    protected static synchronized void notifyOnBackground() {
        state.put("foreground", "false");
    }

    @Implementation
    protected static synchronized void notifyOnForeground() {
        state.put("foreground", "true");
    }

    @Implementation
    protected static synchronized void notifySwitchApp(String appName, String appVersion, String deviceId, String userId, String sessionId) {
        state.put("appName", appName);
        state.put("appVersion", appVersion);
        state.put("deviceId", deviceId);
        state.put("userId", userId);
        state.put("sessionId", sessionId);
    }

    @Implementation
    protected static synchronized void receiveData(String msgId, byte[] msgData) {
        received.add(msgId + ":" + new String(msgData, StandardCharsets.UTF_8));
    }

    @Implementation
    protected static synchronized void terminate() {
        state.clear();
    }
}
