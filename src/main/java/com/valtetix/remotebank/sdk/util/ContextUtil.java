/*
 * Lazily created shared holder for a current Context and a shutdown flag that other code sets and
 * reads.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.Context;

public class ContextUtil {

    public static ContextUtil contextUtil;

    public Context mCurrentContext;

    public boolean isShutDown = false;

    public static ContextUtil getInstance() {
        if (contextUtil == null) {
            contextUtil = new ContextUtil();
        }
        return contextUtil;
    }
}
