/*
 * Activity that, when created, checks the running tasks for an H5 activity and starts a splash
 * activity by class name if none is found. Once the launch manager calls back, it opens the "url"
 * extra as a view intent and passes the "params" extra along. The result goes to a callback, which
 * broadcasts a click event with actionType, url and params and then finishes the activity.
 */
package cn.com.drabevia.goose;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;

import java.util.List;

/**
 * 创建独立Activity
 */
public class BuildOneselfActivity extends Activity {
    /**
     * The jump runs inside the launch manager's callback. Each path that reaches the callback
     * reports true only when a non-empty url was handed to startActivity, and false for an empty
     * url or any exception.
     */
    private void handleUrlJump(final handleUrlCallback callback) {
        try {
            IXRIVIOLunchManager.startActivityAfterLunched(new IXRIVIOLunchManager.intentCallback() {
                @Override
                public void startActivity() {
                    try {
                        // If the extras are null, the next line throws and the catch reports
                        // false.
                        Bundle extras = getIntent().getExtras();
                        String url = extras.getString("url", "");
                        boolean isEmpty = TextUtils.isEmpty(url);
                        if (!isEmpty) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(uri);
                            String params = extras.getString("params", "");
                            // The params are forwarded under the key "data", not "params".
                            intent.putExtra("data", params);
                            BuildOneselfActivity.this.startActivity(intent);
                        }


                        if (callback != null) {
                            callback.onResult(!isEmpty);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(false);
            }
        }

    }

    /**
     * Returns true as soon as any running task's base activity short string contains the H5
     * activity class name. Any exception, such as a null baseActivity, falls through to false.
     */
    private boolean letApptoFront(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RunningTaskInfo localRunningTaskInfo = list
                        .get(i);
                String appName = localRunningTaskInfo.baseActivity
                        .toShortString();
                if (appName
                        .indexOf("com.alipay.mobile.nebulacore.ui.H5Activity") > -1) {
                    return true;
                }
            }
        } catch (Exception e) {
            String exception = "" + e.getMessage();
        }
        return false;
    }

    private void openApp() {
        // If the H5 screen is already in a task, nothing new is launched.
        if (letApptoFront(this)) {
            return;
        } else {
            try {
                Intent intent = new Intent();
                // The class is resolved by name at runtime. If it is absent, the exception is
                // swallowed and no splash screen starts.
                intent.setClass(this, Class.forName("com.torsavio.android.debugmpaas.act.SplashActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    private void sendClick() {
        // A substitute empty Bundle makes each missing key read as an empty string instead of
        // throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String actionType = extras.getString("actionType", "");
        String url = extras.getString("url", "");
        String params = extras.getString("params", "");
        Intent intent;
        try {
            // Targets the receiver explicitly when the class exists. Otherwise it falls back to an
            // implicit intent limited to this package.
            intent = new Intent(getApplicationContext(), Class.forName("com.torsavio.android.debugmpaas.broadcast.PushBroadcastReceiver"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            intent = new Intent("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
            intent.setPackage(getPackageName());
        }
        // The action is set again after both branches, so the explicit intent also carries it.
        intent.setAction("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
        Bundle b = new Bundle();
        b.putString("actionType", actionType);
        b.putString("url", url);
        b.putString("params", params);
        intent.putExtras(b);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app is brought up before the url jump is attempted.
        openApp();

        handleUrlJump(new handleUrlCallback() {

            @Override
            public void onResult(boolean isSuccess) {
                // isSuccess is ignored, so the click broadcast is sent and the activity finishes
                // even when no url was opened.
                sendClick();
                finish();
            }
        });
    }


    public interface handleUrlCallback {
        void onResult(boolean isSuccess);
    }
}
