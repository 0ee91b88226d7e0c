/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open the splash
 * screen when tapped, and saves each new registration token to a private preferences file under
 * the key fcm_id. The two callbacks share no state. Every notification is posted with the same id,
 * so a newer message replaces one still on screen.
 */
package com.cyvetec.iloyalty.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty_cn.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmListenerService extends FirebaseMessagingService {

    /**
     * Shows an incoming push message as a notification that opens the splash screen.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Text comes from the "message" entry of the data, with the notification body as the
        // fallback. If both are missing, message stays null and the notification shows no text.
        String message = remoteMessage.getData().get("message");

        if (message == null) {
            if (remoteMessage.getNotification() != null) {
                message = remoteMessage.getNotification().getBody();
            }
        }

        //This will trigger the Android Notification Manager
        Context context = this;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, SplashScreenActivity.class);
        // Request code 0 and no flags: each message builds an equal intent, so the system hands
        // back the same pending intent rather than a new one per message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0x0, intent, 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // Notification channels exist only from API 26; creating one with an id that already
        // exists does not add a second channel, so doing it on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("HS_PUSH_CHANNEL", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String title = getApplicationContext().getString(R.string.app_name);
        // The channel id here must match the one created above, or on API 26 and later the
        // notification is not shown; BigTextStyle lets a long message expand beyond one line.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,"HS_PUSH_CHANNEL")
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setTicker(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);
        mBuilder.setContentIntent(pendingIntent);
        // Removes the notification from the shade once the user taps it.
        mBuilder.setAutoCancel(true);
        // Fixed id 1: each new message replaces the previous notification instead of stacking.
        notificationManager.notify(1, mBuilder.build());
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // apply() writes to disk in the background, but later reads of the same preferences
        // already see the new token from memory.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("FCM_SHARED_PREFERENCE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fcm_id", token);
        editor.apply();
    }
}
