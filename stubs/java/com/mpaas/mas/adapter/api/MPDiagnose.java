package com.mpaas.mas.adapter.api;

import android.content.Context;
import android.util.Log;

/** Stand-in for the platform's diagnosis service: opening its sync channel is logged. */
public class MPDiagnose {
    public static void initSyncChannel(Context context) {
        Log.i("MPDiagnose", "sync channel for " + context.getPackageName());
    }
}
