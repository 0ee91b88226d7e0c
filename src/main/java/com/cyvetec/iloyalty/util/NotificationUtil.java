/*
 * Posts a notification that shows a push message's text and, when tapped, opens
 * SplashScreenActivity with the message id and push type as extras. setUpNotification builds the
 * pending intent, registers the channel on newer platforms, then builds the notification and posts
 * it under the fixed NOTIFICATION_ID.
 */
package com.cyvetec.iloyalty.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty_cn.R;

public class NotificationUtil {

    /**
     * Every post uses this id, so each new notification replaces the one still showing instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 1;

    public static void setUpNotification(Context ctx, String msgJson, String mesId, String pushType){
        NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launchLandingIntent  = null;

        launchLandingIntent = new Intent(ctx, SplashScreenActivity.class);
        launchLandingIntent.putExtra("MESSAGE_ID", mesId);
        launchLandingIntent.putExtra("PUSH_TYPE", pushType);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call rewrites the extras of the
        // existing matching pending intent rather than creating a separate one.
        PendingIntent actPI = PendingIntent.getActivity(ctx, 0, launchLandingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(),  R.drawable.ic_launcher);

        // Notification channels exist only from API 26 on. The id here must equal the id given to
        // the builder below, or the notification has no channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "HS_PUSH_CHANNEL",
                    ctx.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            ));
        }

        String title = ctx.getApplicationContext().getString(R.string.app_name);
        // The message string is used as-is, as both the collapsed text and the expanded big text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "HS_PUSH_CHANNEL")
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setTicker(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msgJson))
                .setContentText(msgJson);
        builder.setContentIntent(actPI);
        // Auto-cancel dismisses the notification once the user taps it.
        builder.setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
