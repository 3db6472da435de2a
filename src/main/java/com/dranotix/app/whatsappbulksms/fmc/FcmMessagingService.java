/*
 * Turns each incoming Firebase message into a system notification that opens MainActivity when
 * tapped. onMessageReceived passes the message's notification title and body to sendNotification.
 * sendNotification builds the notification and, on Android 8 and later, creates a high-importance
 * channel. It then posts the notification under a time-based id and plays the default notification
 * sound.
 */
package com.dranotix.app.whatsappbulksms.fmc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.activity.MainActivity;

public class FcmMessagingService extends FirebaseMessagingService {

    /* A notification manager is an Android system service that handles all
     * the running processes related to the notifications <br> <br>
     */
    NotificationManager notificationManager;

    /* Builds and shows a notification that opens MainActivity, then plays
     * the notification sound.
     */
    private void sendNotification(String title,String messageBody) {

        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, a tap brings an existing MainActivity in the task to the front by
        // clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is the current time in milliseconds truncated to int, so notifications
        // posted in different milliseconds get separate PendingIntents. Flags 0 returns an
        // existing matching PendingIntent unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        // Only the default lights are requested here; the sound is played separately below.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);

        // Priority controls how prominently the notification shows before channels existed; from
        // Android 8 the channel's importance is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel;

            // The id "10001" must equal the one set on the builder. Creating a channel that
            // already exists does not change its importance or vibration, so edits here don't
            // reach devices that already have the channel.
            notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("10001");
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Time-based ids make each message a separate notification instead of replacing the last
        // one. Two messages posted in the same millisecond share an id, and the second replaces
        // the first.
        int id = (int) System.currentTimeMillis();
        notificationManager.notify(id, notificationBuilder.build());
        // Any failure while playing, such as getRingtone returning null, is swallowed, so the
        // notification already posted stays.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(this, notification);
            ringtone.play();
        } catch (Exception e) {
        }

    }

    /**
     * A null from remoteMessage.getNotification() would throw here, before any notification is built.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
    }
}
