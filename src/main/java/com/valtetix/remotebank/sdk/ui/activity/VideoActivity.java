/*
 * Hosts the video call: the window is kept awake and translucent, the session is allowed to drive
 * the screen orientation, and the dialing tone is stopped. What happens next depends on the shared
 * video UI state. State 2 adds the VideoFragment, and state 0 restarts the app at its launch
 * screen and closes this activity; any other state adds nothing. Activity results are forwarded to
 * the fragment, and a "hangup" URI from the fragment closes the activity. onDestroy undoes the
 * screen-on flag and the orientation hook that onCreate installed.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.OnVideoViewOrientationListener;
import com.valtetix.remotebank.sdk.ui.base.activity.AnimatedActivity;
import com.valtetix.remotebank.sdk.ui.video.fragment.OnFragmentInteractionListener;
import com.valtetix.remotebank.sdk.ui.video.fragment.VideoFragment;
import com.valtetix.remotebank.sdk.ui.video.fragment.VideoUiStateUtils;
import com.valtetix.remotebank.sdk.util.BackPressHelper;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;
import com.valtetix.remotebank.sdk.util.RingtoneUtils;
import com.valtetix.remotebank.sdk.util.StatusBarUtils;

import malware.scan.WindowFlags;

public final class VideoActivity extends AnimatedActivity implements OnFragmentInteractionListener {

    public static final String TAG = "VideoActivity";
    public VideoFragment videoFragment;
    public String close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        NavigationBarUtils.setNavigationBarColor(this, Color.BLACK);
        setContentView(R.layout.activity_video);

        //将屏幕方向的设置权交由SDK处理
        SessionController.getSharedInstance().setOnVideoViewOrientationListener(new OnVideoViewOrientationListener() {
            @Override
            public void onVideoViewOrientation(int videoViewOrientation) {
                if (!isFinishing()) {
                    int requestedOrientation = getRequestedOrientation();
                    if (requestedOrientation != videoViewOrientation) {
                        setRequestedOrientation(videoViewOrientation);
                    }
                }
            }
        });

        Intent intent = getIntent();
        // Stored from the "CLOSE_SCREEN_SHARE" extra; no code in this class reads it.
        close = intent.getStringExtra("CLOSE_SCREEN_SHARE");
        //停止拨号音乐的播放
        RingtoneUtils.stopDialing();

        // The state is read twice; any value other than 0 or 2 leaves the container empty.
        if (VideoUiStateUtils.getState() == 2) {
            presentChatting();
        } else if (VideoUiStateUtils.getState() == 0) {
            this.bootToLaunchActivity();
        }
    }

    @Override
    public void onDestroy() {
        WindowFlags.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The listener holds this activity, so it is cleared here before the activity goes away.
        SessionController.getSharedInstance().setOnVideoViewOrientationListener(null);
        super.onDestroy();
    }

    /**
     * 打开应用的启动页并关闭当前页面
     */
    private void bootToLaunchActivity() {
        //退出到首页
        String packageName = this.getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(launchIntent);
        //退出页面
        finish();
    }

    @Override
    public void onBackPressed() {
        // The helper gets the first chance; default back handling runs only if it returns false.
        if (!BackPressHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is added with add() rather than through its own startActivityForResult, so
        // results are passed on by hand; it is null unless state 2 created it.
        if (videoFragment != null) {
            videoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // Only the exact URI "rbbank:hangup" closes the activity; other schemes or parts are
        // ignored.
        if ("rbbank".equals(uri.getScheme())) {
            if ("hangup".equals(uri.getSchemeSpecificPart())) {
                finish();
            }
        }

    }

    public void presentChatting() {
        videoFragment = new VideoFragment();
        // Adds the fragment into R.id.container with a fade animation; each call adds another new
        // instance.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).add(R.id.container, videoFragment).commit();
    }
}
