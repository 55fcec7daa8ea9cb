package com.sensetime.ssidmobile.sdk;

import com.sensetime.ssidmobile.sdk.liveness.model.STResult;

/**
 * Stand-in for the liveness SDK's result factory (its core library, not in the app): a failure
 * result of a code, and one that says the engine saw an attack.
 */
public class ResultFactory {
    public static STResult createFailure(int code) {
        return new STResult(code);
    }

    public static STResult createHackFailure(int code) {
        return new STResult(code, "hack " + code);
    }
}
