/*
 * Launches SplashActivity under Robolectric and checks that every path, whether online, offline,
 * failing or empty, ends by starting PinActivity. An empty local Item store makes a first launch
 * that imports the bundled stories. With stored items, the activity reads the server's "MetaData"
 * class into preferences and compares versions. The expected values come from the server's data:
 * version 1, total 7 and network "admob".
 */
package com.zalvezo.freeapps.kahani.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zalvezo.freeapps.kahani.AppTest;
import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.model.Item;
import com.zalvezo.freeapps.kahani.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

public class SplashActivityTest extends AppTest {

    /**
     * Reads the same preferences the activity writes, through the application context.
     */
    Utils util = new Utils(RuntimeEnvironment.getApplication());

    @Test
    public void firstLaunchImportsTheBundledStoriesAndOpensTheList() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // The splash screen hands over to PinActivity.
        assertEquals(PinActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        List<Item> items = Item.listAll(Item.class);
        assertEquals(5, items.size());
        Item crow = items.get(0);
        assertEquals("The Thirsty Crow", crow.getItemTitle());
        // One line break in the first 180 characters leaves 179.
        assertEquals(179, crow.getItemShortText().length());
        // The line break at index 72 of the full text is dropped from the short text. For example,
        // 72 characters, a break and 107 more make 180 characters of text, but only 179 of short
        // text.
        assertTrue(crow.getItemText().startsWith(crow.getItemShortText().substring(0, 72) + "\n"));
        // Imported stories are not marked as new.
        assertEquals(0, crow.getIsnew());
        // Metadata is not fetched on the first launch.
        assertEquals(0, util.loadIntPreferences("total_item"));
    }

    @Test
    public void laterLaunchStoresTheServersMetadataAndOpensTheList() throws Exception {
        // A stored item makes this a later launch, so the import is skipped and metadata is
        // fetched.
        new Item("Stored", "s", "stored", false, 0).save();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // The server's version 1 is the installed versionCode: no update dialog.
        assertEquals(PinActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(1, util.loadIntPreferences("play_version"));
        assertEquals(7, util.loadIntPreferences("total_item"));
        assertEquals("admob", util.loadPreferences("ad_network"));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseButtonsExitOrUpdate() throws Exception {
        new Item("Stored", "s", "stored", false, 0).save();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The first check has already run; raising play_version to 2, above the installed 1, makes
        // a second check show the update dialog.
        nextStarted(splash);
        util.saveIntPreferences("play_version", 2);
        // checkForNewVersion is private, so it is reached through reflection.
        Method check = SplashActivity.class.getDeclaredMethod("checkForNewVersion");
        check.setAccessible(true);
        check.invoke(splash);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In this form of the dialog, the rate button is hidden and "no" reads "Exit App".
        // Clicking it finishes the screen without starting anything.
        assertEquals(View.GONE, dialog.findViewById(R.id.rateNow).getVisibility());
        assertEquals("Exit App", ((TextView) dialog.findViewById(R.id.no)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The dialog is opened again to test the other button, which opens the Play Store page for
        // this package.
        splash.showCloseAppDialog(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.zalvezo.freeapps.kahani", store.getDataString());
    }

    @Test
    public void emptyOrFailedQueryStillOpensTheList() throws Exception {
        new Item("Stored", "s", "stored", false, 0).save();
        // Deletes every MetaData row so the query returns nothing. The finally block saves copies
        // of the rows so later tests still find them; the copies carry the same fields but are new
        // objects.
        List<ParseObject> rows = ParseQuery.getQuery("MetaData").find();
        ParseObject.deleteAll(rows);
        try {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            assertEquals(PinActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        } finally {
            for (ParseObject row : rows) {
                ParseObject copy = new ParseObject("MetaData");
                for (String key : row.keySet()) {
                    copy.put(key, row.get(key));
                }
                copy.save();
            }
        }

        // With the server failing, nothing is stored, so total_item stays 0.
        serverDown();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(PinActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(0, util.loadIntPreferences("total_item"));
    }

    @Test
    public void offlineLaunchOpensTheListAfterTwoSeconds() {
        new Item("Stored", "s", "stored", false, 0).save();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the launch offline, so the server is not queried.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // At 1900 ms nothing has started; 100 ms more reaches the two-second delay and PinActivity
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PinActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
