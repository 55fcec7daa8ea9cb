/*
 * Hosts the outgoing video call screen. On creation it keeps the screen on and makes the window
 * translucent with a transparent status bar. It then either adds an OutgoingVideoNewFragment or
 * hands off to the app's launch activity, depending on the shared video UI state. The fragment
 * reports back through onFragmentInteraction, where a hang-up URI closes the activity, and
 * stopRing forwards to the fragment once it exists. The keep-screen-on flag added in onCreate is
 * cleared again in onDestroy.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.ui.base.activity.AnimatedActivity;
import com.valtetix.remotebank.sdk.ui.video.fragment.OnFragmentInteractionListener;
import com.valtetix.remotebank.sdk.ui.video.fragment.OutgoingVideoNewFragment;
import com.valtetix.remotebank.sdk.ui.video.fragment.VideoUiStateUtils;
import com.valtetix.remotebank.sdk.util.BackPressHelper;
import com.valtetix.remotebank.sdk.util.ContextUtil;
import com.valtetix.remotebank.sdk.util.StatusBarUtils;

import malware.scan.WindowFlags;

/**
 * 主叫页面
 */
public final class OutgoingActivity extends AnimatedActivity implements OnFragmentInteractionListener {
    public static final String TAG = "OutgoingActivity";

    public OutgoingVideoNewFragment outgoingVideoNewFragment;


    private void bootToLaunchActivity() {
        String packageName = getPackageName();

        PackageManager packageManager = getPackageManager();
        // Restarts from the package's own launcher entry, then finishes so this screen is not left
        // in the back stack.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        startActivity(launchIntent);

        finish();
    }


    @Override
    public void onBackPressed() {
        // The helper gets the first chance to consume the back press; the default behaviour runs
        // only when it returns false.
        if (!BackPressHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_video);
        ContextUtil.getInstance().isShutDown = false;

        // 根据视频界面状态展示主叫界面或返回启动页
        if (VideoUiStateUtils.getState() == 1) {
            presentOutgoing();
        } else if (VideoUiStateUtils.getState() == 0) {
            bootToLaunchActivity();
        }
    }

    @Override
    public void onDestroy() {
        WindowFlags.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        new StringBuilder().append("onFragmentInteraction: ").append(uri);

        // Only a URI of the form rbbank:hangup closes the screen; other schemes or parts are
        // ignored.
        if ("rbbank".equals(uri.getScheme())) {
            if ("hangup".equals(uri.getSchemeSpecificPart())) {
                finish();
            }
        }
    }

    public void presentOutgoing() {
        outgoingVideoNewFragment = new OutgoingVideoNewFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tx = manager.beginTransaction();

        tx.setCustomAnimations(R.anim.empty, R.anim.empty);
        tx.add(R.id.container, outgoingVideoNewFragment);
        tx.commit();
    }

    public void stopRing() {
        // Before presentOutgoing has run, for example in state 0, there is no fragment, so the
        // call does nothing.
        if (outgoingVideoNewFragment != null) {
            outgoingVideoNewFragment.stopRing();
        }
    }


}
