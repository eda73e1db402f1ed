/*
 * Starts DownloadAppActivity with the extras a push would set, and checks the name shown, the
 * image loaded and the intent the button fires. The image URL is a local file URI, so the loader
 * decodes a real PNG with no network.
 */
package com.zalvezo.freeapps.kahani.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.freeapps.kahani.AppTest;
import com.zalvezo.freeapps.kahani.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class DownloadAppActivityTest extends AppTest {

    @Test
    public void showsTheAdvertisedAppAndItsButtonOpensAppUrl() throws Exception {
        Intent intent = new Intent()
                .putExtra("pkg", "org.example.app")
                .putExtra("image_url", new File("src/main/res/mipmap-mdpi/ic_launcher.png").toURI().toString())
                .putExtra("app_url", "http://localhost/example.apk")
                .putExtra("app_name", "Example");
        DownloadAppActivity download = Robolectric.buildActivity(DownloadAppActivity.class, intent).setup().get();

        assertEquals("Example", ((TextView) download.findViewById(R.id.appName)).getText().toString());
        // The image arrives through an AsyncTask; waitFor idles the main looper until
        // onPostExecute has set it.
        waitFor(() -> ((ImageView) download.findViewById(R.id.appImage)).getDrawable() != null);
        download.findViewById(R.id.downloadButton).performClick();
        // Robolectric records the started intent instead of opening a browser.
        Intent open = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost/example.apk", open.getDataString());
    }
}
