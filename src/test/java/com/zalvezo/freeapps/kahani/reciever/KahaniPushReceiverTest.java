/*
 * Sends Parse push broadcasts to the app's own receivers and inspects the notification they leave.
 * The payload's push_type picks the screen: a missing or unknown type opens SplashActivity,
 * SHOW_AD opens ShowAdActivity with the ad network, play_store opens a store page, and
 * off_play_store opens DownloadAppActivity with the payload's fields. A download push for an
 * installed package posts nothing, and so does unparsable JSON. An OPEN broadcast leaves its hash
 * in Parse analytics.
 */
package com.zalvezo.freeapps.kahani.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseAnalytics;
import com.zalvezo.freeapps.kahani.AppTest;
import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.ui.DownloadAppActivity;
import com.zalvezo.freeapps.kahani.ui.ShowAdActivity;
import com.zalvezo.freeapps.kahani.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

public class KahaniPushReceiverTest extends AppTest {

    /**
     * These fields are initialized per test instance, after Robolectric has set up the
     * application.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends the payload as Parse's push service does and returns the notification it left, if any. */
    Notification push(String action, String json) {
        // Clears earlier notifications first, so a push that posts nothing returns null instead of
        // a stale notification.
        notifications.cancelAll();
        // setPackage limits delivery to this app's receivers, and com.parse.Data is the extra that
        // carries the payload JSON.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("com.parse.Data", json));
        // Idling the main looper lets the receiver run before the active notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns only the first active notification; each push is expected to leave at most one.
        return notifications.getActiveNotifications().length == 0 ? null : notifications.getActiveNotifications()[0].getNotification();
    }

    Intent opens(String json) {
        Notification n = push("com.parse.push.intent.RECEIVE", json);
        // Every payload built from base carries header "Hello" and msg "New stories", which become
        // the title and the text.
        assertEquals("Hello", shadowOf(n).getContentTitle());
        assertEquals("New stories", shadowOf(n).getContentText());
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        // The intent saved inside the PendingIntent is the one a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsANotificationThatOpensTheScreenOfItsType() {
        String base = "{\"header\":\"Hello\",\"msg\":\"New stories\"";
        // A payload with no push_type, and one with an unknown type, both open the splash screen.
        assertEquals(SplashActivity.class.getName(), opens(base + "}").getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), opens(base + ",\"push_type\":\"other\"}").getComponent().getClassName());

        Intent ad = opens(base + ",\"push_type\":\"SHOW_AD\",\"ad_network\":\"fb\"}");
        assertEquals(ShowAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("fb", ad.getStringExtra("ad_network"));

        // The pkg value becomes the id parameter of the store URL.
        Intent store = opens(base + ",\"push_type\":\"play_store\",\"pkg\":\"org.example.app\"}");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // No store app on this device: the web page.
        assertEquals("https://play.google.com/store/apps/details?id=org.example.app", store.getDataString());

        // Each field of the payload is expected back as an extra of the same name.
        Intent download = opens(base + ",\"push_type\":\"off_play_store\",\"pkg\":\"org.example.app\","
                + "\"image_url\":\"http://localhost/a.png\",\"app_url\":\"http://localhost/a.apk\",\"app_name\":\"Example\"}");
        assertEquals(DownloadAppActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("org.example.app", download.getStringExtra("pkg"));
        assertEquals("http://localhost/a.png", download.getStringExtra("image_url"));
        assertEquals("http://localhost/a.apk", download.getStringExtra("app_url"));
        assertEquals("Example", download.getStringExtra("app_name"));
    }

    @Test
    public void installedAppAndMalformedPayloadPostNothing() {
        // The pkg here is this app's own package, which is installed, so no download notification
        // appears.
        assertNull(push("com.parse.push.intent.RECEIVE", "{\"header\":\"Hi\",\"push_type\":\"off_play_store\",\"pkg\":\"" + app.getPackageName() + "\"}"));
        // The JSON is cut off; the receiver must post nothing and must not crash.
        assertNull(push("com.parse.push.intent.RECEIVE", "{not json"));
    }

    @Test
    public void openingThePushTracksTheAppOpen() throws Exception {
        // An OPEN action instead of RECEIVE; push_hash is the key that analytics records.
        push("com.parse.push.intent.OPEN", "{\"header\":\"Hello\",\"push_hash\":\"h1\"}");
        // Parse's analytics keeps the hash of each push whose open it has sent.
        Field seen = ParseAnalytics.class.getDeclaredField("lruSeenPushes");
        // lruSeenPushes is a private static field, so it is read through reflection with a null
        // target.
        seen.setAccessible(true);
        assertTrue(((Map<?, ?>) seen.get(null)).containsKey("h1"));
    }
}
