package com.sensetime.ssidmobile.sdk.liveness.model.config;

/**
 * Base of the config builders: their setters and build() are in the engine library, loaded here.
 */
public abstract class AbsLoadLLVM {
    static {
        System.loadLibrary("llvmliveness");
    }
}
