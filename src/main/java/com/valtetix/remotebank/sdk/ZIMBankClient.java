/*
 * Holds process-wide settings (a context, a certify id and extra parameters) in a lazily created
 * singleton. Its setters chain by returning the shared instance.
 */
package com.valtetix.remotebank.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ZIMBankClient {
    public String certifyId;
    public HashMap<String, String> extParams;
    public WeakReference<Context> mContextWeakReference;

    public volatile static ZIMBankClient Instance;

    /**
     * Double-checked locking on the volatile field ensures only one instance is created, even when
     * threads race on the first call.
     */
    public static ZIMBankClient getInstance() {
        if (null == Instance) {
            synchronized (ZIMBankClient.class) {
                if (null == Instance) {
                    Instance = new ZIMBankClient();
                }
            }
        }
        return Instance;
    }

    public ZIMBankClient setContext(Context context) {
        // The context is held weakly, so it can be collected and get() may later return null.
        this.mContextWeakReference = new WeakReference<>(context);
        return Instance;
    }

    public ZIMBankClient setCertifyId(String certifyId) {
        this.certifyId = certifyId;
        return Instance;
    }

    public ZIMBankClient setExtParams(HashMap<String, String> extParams) {
        this.extParams = extParams;
        return Instance;
    }
}
