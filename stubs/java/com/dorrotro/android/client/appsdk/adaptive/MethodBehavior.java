// Stand-in for the adaptive sign-in core's method behaviour (com.dorrotro.android.client.appsdk.adaptive):
// whether a method of a type (and name, when given) starts by itself.
package com.dorrotro.android.client.appsdk.adaptive;

import java.util.List;

public class MethodBehavior {
    public enum AutoTrigger {
        NEVER,
        CONDITIONALLY,
        ALWAYS
    }

    private final String type;
    private final String name;
    private final AutoTrigger autoTrigger;

    public MethodBehavior(String type, String name, AutoTrigger autoTrigger) {
        this.type = type;
        this.name = name;
        this.autoTrigger = autoTrigger;
    }

    /** The behaviour of the first entry matching the method; CONDITIONALLY when none does. */
    public static AutoTrigger getAutoTrigger(List<MethodBehavior> behaviors, AdaptiveMethod method) {
        for (MethodBehavior behavior : behaviors) {
            if (behavior.type.equals(method.type) && (behavior.name == null || behavior.name.equals(method.name))) {
                return behavior.autoTrigger;
            }
        }
        return AutoTrigger.CONDITIONALLY;
    }
}
