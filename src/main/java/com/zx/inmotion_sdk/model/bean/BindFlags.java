/*
 * Holds binding flags parsed from JSON; only the bind and primary flags have getters, and only
 * bind has a setter.
 */
package com.zx.inmotion_sdk.model.bean;

public class BindFlags {
    boolean isBind;
    boolean isCoolOff;
    boolean isPrimary;
    boolean isSetSecurityCode;
    boolean isStepUp;
    boolean errorFlag;

    public boolean isBind() {
        return isBind;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }
}
