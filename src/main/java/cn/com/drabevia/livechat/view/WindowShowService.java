package cn.com.drabevia.livechat.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.drabevia.livechat.view.floatbtutil.FloatWindowManager;

/**
 * Shows the floating live-chat button while it runs. Without the overlay permission it shows
 * nothing and sends BROAD_CAST_NAME (locally), so that the app asks for the permission.
 */
public class WindowShowService extends Service {
    public static final String BROAD_CAST_NAME = "cn.com.drabevia.livechat.NEED_OVERLAY_PERMISSION";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (FloatWindowManager.getInstance().checkPermission(this)) {
            WindowUtil.getInstance().showWindow(this);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROAD_CAST_NAME));
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        WindowUtil.getInstance().hideWindow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
