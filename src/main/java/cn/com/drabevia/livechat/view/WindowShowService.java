package cn.com.drabevia.livechat.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Live chat's floating window service; the crash catcher stops it before it reports a crash.
 */
public class WindowShowService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
