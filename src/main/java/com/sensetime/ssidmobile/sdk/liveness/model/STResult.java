/*
 * Result holder that pairs a result code with a message and can pass between Android components as
 * a Parcelable. The Parcel constructor reads an int and then a string, so whatever writes the
 * parcel must put the code first and the message second; CREATOR sends unparcelling through that
 * constructor.
 */
package com.sensetime.ssidmobile.sdk.liveness.model;

import android.os.Parcel;
import android.os.Parcelable;

public class STResult implements Parcelable {
    static {
        System.loadLibrary("llvmliveness");
    }
    public int code;
    public String message;

    /**
     * With no message given, the message is the code's decimal text, so code 408 gives the message
     * "408".
     */
    public STResult(int code) {
        this(code, String.valueOf(code));
    }

    public STResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public STResult(Parcel source) {
        code = source.readInt();
        message = source.readString();
    }

    @Override
    public native String toString();

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static final Creator<STResult> CREATOR = new Creator<STResult>() {
        @Override
        public STResult createFromParcel(Parcel source) {
            return new STResult(source);
        }

        @Override
        public STResult[] newArray(int size) {
            return new STResult[size];
        }
    };
}
