/*
 * Keeps the process in the foreground with notification 120 while a session runs, and stops when
 * the shared SessionController reports a shutdown. Each start posts the notification and registers
 * this service as a shutdown listener; onDestroy cancels the notification and leaves the
 * foreground.
 */
package com.valtetix.remotebank.sdk.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.OnShutDownListener;

public class SessionService extends Service implements OnShutDownListener {

    public static final String NOTIFICATION_ID = "NOTIFICATION_SESSION_ID";
    public static final String NOTIFICATION_NAME = "NOTIFICATION_SESSION_NAME";
    public NotificationManager mNotificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationChannel();
        // Registers this instance on every start; because the service itself is the listener,
        // isShotDown below is its stop path.
        SessionController.getSharedInstance().addOnShutDownListener(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        cancelNotification();
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        // The channel "session_service_" is replaced by NOTIFICATION_ID, which is created before
        // the notification is built.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "session_service_");
        builder.setSmallIcon(R.mipmap.button_minimize)
                .setContentText(getString(R.string.notification_in_session))
                .setWhen(System.currentTimeMillis());

        builder.setChannelId(NOTIFICATION_ID);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_ID, NOTIFICATION_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // Id 120 is the one cancelNotification clears in onDestroy.
        startForeground(120, notification);
    }

    private void cancelNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(120);
        }
    }

    @Override
    public void isShotDown(String reason) {
        // Stops regardless of the reason given.
        this.stopSelf();
    }
}
