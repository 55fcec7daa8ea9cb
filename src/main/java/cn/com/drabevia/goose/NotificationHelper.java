/*
 * Builds and posts system notifications from push message data. Creating a helper sets up its
 * channel on Android 8 and later. Each notify call then turns the bean's title and content into a
 * big-text notification; tapping it opens BuildOneselfActivity with the action, url and params
 * extras. A static counter shared by all instances supplies both the notification id and the
 * PendingIntent request code, so notifications posted from one process get distinct tap intents.
 */
package cn.com.drabevia.goose;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.alipay.pushsdk.data.BDataBean;

/**
 * Wraps a context to post system notifications on one fixed channel, which the constructor creates
 * on Android 8 and later before any notification is built.
 */
public class NotificationHelper extends ContextWrapper {

    // 同时用作通知id和PendingIntent的requestCode
    private static int notificationCounter = 0;
    /**
     * The same id is used when creating the channel and on each notification built on Android 8
     * and later; notifications there are only shown on a channel that exists.
     */
    private static final String CHANNEL_ID = "pushChannel";
    private static final String CHANNEL_NAME = "push渠道";
    /**
     * Filled lazily by getManager and null until its first call.
     */
    private NotificationManager mManager;

    public NotificationHelper(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_MAX);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelID, String channelNAME, int level) {
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME, level);
        //设置指示灯颜色
        channel.setLightColor(Color.GRAY);
        //设置是否应该在锁定屏幕上显示此频道的通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);
    }

    /**
     * Looks up the notification service once and reuses it, including for the call the constructor
     * makes while creating the channel.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @SuppressLint("WrongConstant")
    private Notification getNotification(BDataBean b, Bitmap bitmap) {
        String action = b.getAction();
        String url = b.getUrl();
        String params = b.getParams();
        String title = b.getTitle();
        String Content = b.getContent();

        Intent intent = null;
        try {
            intent = new Intent(this.getApplicationContext(), Class.forName("cn.com.drabevia.goose.BuildOneselfActivity"));
        } catch (Exception e) {
        }
        // The extras use the keys actionType, url and params, the same keys NotificationView's
        // click broadcast carries.
        Bundle bundle = new Bundle();
        bundle.putString("actionType", action);
        bundle.putString("url", url);
        bundle.putString("params", params);
        intent.putExtras(bundle);

        PendingIntent pendingIntent = null;
        // Up to API 30 the tap intent is created immutable, and from API 31 on it is created
        // mutable. Since the request code is new on each call, FLAG_UPDATE_CURRENT rarely finds an
        // existing intent to update.
        if( Build.VERSION.SDK_INT<= Build.VERSION_CODES.R ){
            pendingIntent =  PendingIntent.getActivity(
                    this,
                    notificationCounter++,/* requestCode */
                    intent,
                    PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);/* flags */
        }else {
            pendingIntent =  PendingIntent.getActivity(
                    this,
                    notificationCounter++,/* requestCode */
                    intent,
                    PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);/* flags */
        }

        // Big-text style lets long content expand past one line, the small icon is the app's own
        // icon, and auto-cancel removes the notification once it is tapped.
        Notification.Builder builder = new Notification.Builder(this)
                .setStyle(new Notification.BigTextStyle())
                .setContentTitle(title)
                .setContentText(Content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(getApplicationContext().getApplicationInfo().icon)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }

    public void notify(BDataBean b, Bitmap bitmap) {
        // Arguments are evaluated left to right, so the id takes the counter first and
        // getNotification then takes the next value as request code. Starting from 0, the id is 0,
        // the request code is 1, and the counter ends at 2.
        getManager().notify(notificationCounter++, getNotification(b, bitmap));
    }

}
