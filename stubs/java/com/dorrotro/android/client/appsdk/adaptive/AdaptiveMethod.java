// Stand-in for the adaptive sign-in core's method (com.dorrotro.android.client.appsdk.adaptive): one
// way to authenticate, by type and name, with the data or error a run of it left.
package com.dorrotro.android.client.appsdk.adaptive;

public class AdaptiveMethod {
    public enum QuickType {
        QUICK_NONE,
        QUICK_FIDO_ONLY,
        QUICK_EXTERNAL_ONLY,
        QUICK_FIDO_OR_EXTERNAL,
        QUICK_EXTERNAL_AND_FIDO
    }

    public String type;
    public String name;
    public String description;
    public String errorCode;

    public AdaptiveMethod(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public boolean isSameTypeName(AdaptiveMethod other) {
        return type.equals(other.type) && String.valueOf(name).equals(String.valueOf(other.name));
    }
}
