/*
 * Runs screen sharing as a foreground service. Each start posts notification 110, asks the shared
 * SessionController to begin sharing and registers a shutdown listener. That listener stops the
 * service only when a shutdown leaves no active session, and onDestroy unregisters it and removes
 * the notification.
 */
package com.valtetix.remotebank.sdk.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.OnShutDownListener;

public final class ScreenRecorder extends Service {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_NAME = "NOTIFICATION_NAME";
    public static final String DATA = "data";
    public NotificationManager mNotificationManager;
    private final OnShutDownListener mShutDownListener = new OnShutDownListener() {
        @Override
        public void isShotDown(String reason) {
            if (!SessionController.getSharedInstance().hasActiveSession()) {
                ScreenRecorder.this.stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is posted before sharing starts and before the listener is
        // added.
        createNotificationChannel();

        // Each start begins sharing again; the shutdown listener is added once and removed at
        // destroy.
        final SessionController controller = SessionController.getSharedInstance();
        controller.startScreenSharing(null);
        // The same listener object is passed on each start, and onDestroy removes it by that
        // reference.
        controller.addOnShutDownListener(mShutDownListener);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        SessionController.getSharedInstance().removeOnShutDownListener(mShutDownListener);
        // Id 110 matches the one startForeground uses in createNotificationChannel.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(110);
        }
        stopForeground(true);
        super.onDestroy();
    }

    private void createNotificationChannel() {
        // The channel "screen_recorder" named here is replaced by NOTIFICATION_ID, the channel
        // created below; recreating an existing channel on a later start adds no second one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "screen_recorder");

        // 实例化NotificationCompat.Builder并设置相关属性
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.button_remote_screen))
                .setSmallIcon(R.mipmap.button_remote_screen)
                .setContentText(getString(R.string.notification_screen_sharing))
                .setWhen(System.currentTimeMillis());
        builder.setChannelId(NOTIFICATION_ID);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //兼容Android O
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_ID, NOTIFICATION_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        startForeground(110, notification);
    }

}
