/*
 * Builds and posts one notification for a push, from a title, a text, an icon and the intent a tap
 * should start. On Android 8.0 and later, it first registers the channel that the builder names.
 */
package com.zalvezo.freeapps.kahani.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the notifications of push messages. Tapping one opens its intent and removes it.
 */
public class NotificationUtils {
    /**
     * Every call uses this id, so a new push replaces the notification already showing instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 100;
    static final String CHANNEL_ID = "kahani";
    Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, Intent intent, int icon) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists leaves it in place, so calling this on every
            // push does no harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Stories", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused and its extras
        // are replaced by this intent's. This matches the single notification id.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
