package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * A detector setting: it crosses to the engine as a Parcel, and check() refuses a value the
 * engine cannot take, with the code of the refusal.
 */
public interface IConfig extends Parcelable {
    boolean check() throws STException;
}
