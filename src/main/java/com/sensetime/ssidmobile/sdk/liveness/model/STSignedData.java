package com.sensetime.ssidmobile.sdk.liveness.model;

/**
 * The engine's signature over a result, as the engine gives it.
 */
public class STSignedData {
}
