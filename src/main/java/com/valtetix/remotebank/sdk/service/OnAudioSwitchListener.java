/*
 * Callback receiving a flag that says whether audio was switched.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnAudioSwitchListener {

    void isSwitchAudio(boolean isSwitchAudio);

}
