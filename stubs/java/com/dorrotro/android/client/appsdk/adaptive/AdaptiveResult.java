// Stand-in for the adaptive sign-in core's job result (com.dorrotro.android.client.appsdk.adaptive).
package com.dorrotro.android.client.appsdk.adaptive;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveResult {
    public AdaptiveStatus status = AdaptiveStatus.INCOMPLETE;
    public final List<AdaptiveMethod> completedMethods = new ArrayList<>();
}
