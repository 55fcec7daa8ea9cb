// Stand-in for the FIDO client core's exception (com.dorrotro.android.client.appsdk): a failed
// operation with its result type, the subsystem that failed and optional extra data.
package com.dorrotro.android.client.appsdk;

import com.google.gson.JsonObject;

public class AppSDKException extends RuntimeException {

    public enum SubSystem {
        FIDO2,
        ADAPTIVE_ENGINE
    }

    private final ResultType resultType;
    private SubSystem subSystem;
    private JsonObject additionalData;

    public AppSDKException(ResultType resultType) {
        this(resultType, resultType.name(), null);
    }

    public AppSDKException(ResultType resultType, String message) {
        this(resultType, message, null);
    }

    public AppSDKException(ResultType resultType, Throwable cause) {
        this(resultType, String.valueOf(cause), cause);
    }

    public AppSDKException(ResultType resultType, String message, Throwable cause) {
        super(message, cause);
        this.resultType = resultType;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public SubSystem getSubSystem() {
        return subSystem;
    }

    public AppSDKException setSubSystem(SubSystem subSystem) {
        this.subSystem = subSystem;
        return this;
    }

    public JsonObject getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(JsonObject additionalData) {
        this.additionalData = additionalData;
    }
}
