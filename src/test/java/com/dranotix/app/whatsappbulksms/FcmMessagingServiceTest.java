/*
 * Drives FcmMessagingService.onMessageReceived under Robolectric with a RemoteMessage built from a
 * raw data bundle. It then reads the NotificationManager's shadow to check that exactly one
 * notification was posted, carrying the message's title and body and a content intent that opens
 * MainActivity.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.fmc.FcmMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {

    @Test
    public void receivedMessagePostsNotificationThatOpensMain() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        Bundle data = new Bundle();
        // RemoteMessage reads its notification part from these gcm keys, so getNotification()
        // carries the title and body below.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.notification.title", "New Customer Added");
        data.putString("gcm.notification.body", "Ali  03001234567");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New Customer Added", notification.extras.getString(Notification.EXTRA_TITLE));
        // The body is shown exactly as sent, double space included.
        assertEquals("Ali  03001234567", notification.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's shadow keeps the Intent it wraps, and its component names the screen
        // that a tap opens.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
