package com.sensetime.ssidmobile.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the liveness SDK's session manager (its core library, not in the app): it keeps
 * which steps of the current detection session are finished; finishing the session clears them
 * for the next one. The detector's session callbacks and listeners implement the two interfaces.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final Set<Integer> finishedSteps = new HashSet<>();

    public interface SessionCallback {
        void a();
    }

    public interface SessionListener {
        void a(long value);

        void a();
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void finishStep(int step) {
        finishedSteps.add(step);
    }

    public synchronized void finish() {
        finishedSteps.clear();
    }
}
