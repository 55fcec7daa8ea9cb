/*
 * Activity with no layout or logic of its own; onCreate only calls the platform implementation, so
 * starting it shows nothing.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class VideoNotificationCallbackActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
