/*
 * Shows an app advertised by a push, using the intent's extras: app_name goes into the name view,
 * the image at image_url is fetched and decoded on a background thread, and the button views
 * app_url. The ImageLoader writes into appImage only in onPostExecute, which runs on the UI thread
 * after onCreate has set the field. If the download fails, the image view is left as the layout
 * drew it.
 */
package com.zalvezo.freeapps.kahani.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.freeapps.kahani.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Advertises an app from a push: its name, its image from image_url, and a button that opens
 * app_url.
 */
public class DownloadAppActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the loader starts, so onPostExecute always finds it set.
     */
    ImageView appImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app);
        appImage = (ImageView) findViewById(R.id.appImage);
        ((TextView) findViewById(R.id.appName)).setText(getIntent().getStringExtra("app_name"));
        // Declared final so the anonymous click listener can capture it; it is read once, when the
        // screen is created.
        final String appUrl = getIntent().getStringExtra("app_url");
        findViewById(R.id.downloadButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose whatever handles the URL, such as a browser
                // for an http link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
            }
        });
        // The URL reaches doInBackground as params[0]; AsyncTask.execute has to be called from the
        // UI thread.
        new ImageLoader().execute(getIntent().getStringExtra("image_url"));
    }

    /**
     * Loads the app's image off the UI thread.
     */
    private class ImageLoader extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // Try-with-resources closes the stream on success and on failure alike. A malformed
            // URL throws MalformedURLException, which is an IOException, so it is caught here too.
            try (InputStream is = new URL(params[0]).openStream()) {
                // Returns null when the bytes are not an image, and that null takes the same path
                // as a failed read.
                return BitmapFactory.decodeStream(is);
            } catch (IOException ex) {
                Log.d("DEBUG", "IOException " + ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Null stands for either a failed read or undecodable data; in both cases the view is
            // left unchanged.
            if (bitmap != null) {
                appImage.setImageBitmap(bitmap);
            }
        }
    }
}
