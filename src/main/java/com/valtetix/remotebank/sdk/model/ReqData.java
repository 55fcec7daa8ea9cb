/*
 * Carries a user id and a session id as an Android Parcelable, so the pair can be handed between
 * components. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.valtetix.remotebank.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * mUserId and mSessionId are written to and read back from the parcel, so both survive on a
 * copy rebuilt from a Parcel.
 */
public class ReqData implements Parcelable {
    public String mSessionId;
    public String mUserId;

    /**
     * The framework uses this to rebuild instances; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<ReqData> CREATOR = new Parcelable.Creator<ReqData>() {
        @Override
        public ReqData createFromParcel(Parcel source) {
            return new ReqData(source);
        }

        @Override
        public ReqData[] newArray(int size) {
            return new ReqData[size];
        }
    };

    public String getSessionId() {
        return this.mSessionId;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public ReqData() {
    }

    /**
     * Reads mUserId first and then mSessionId, matching writeToParcel; swapping the order on
     * either side would silently exchange the two values.
     */
    public ReqData(Parcel in) {
        this.mUserId = in.readString();
        this.mSessionId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUserId);
        dest.writeString(this.mSessionId);
    }
}
