package com.sensetime.ssidmobile.sdk.liveness.model;

/**
 * A face the engine tracks in a frame, as the engine reports it.
 */
public class Location {
}
