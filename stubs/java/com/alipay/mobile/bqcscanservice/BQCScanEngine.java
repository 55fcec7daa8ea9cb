package com.alipay.mobile.bqcscanservice;

/** Stand-in for the scan service's engine type: an engine reports to its callback. */
public interface BQCScanEngine {

    /** What an engine reports to; each engine type has its own callback interface. */
    interface EngineCallback {
    }
}
