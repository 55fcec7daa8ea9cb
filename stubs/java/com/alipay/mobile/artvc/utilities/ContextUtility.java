// Stand-in for the RTC engine (ARTVC): the context the engine creates its views with (AlipayRtcEngine.getOnlyInstance uses it).
package com.alipay.mobile.artvc.utilities;

import android.content.Context;

public class ContextUtility {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
