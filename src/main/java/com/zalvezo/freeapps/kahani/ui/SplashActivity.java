/*
 * Startup screen that prepares local data and decides whether the app may continue. If the local
 * Item store is empty, the bundled story.json is imported on a background thread before moving on.
 * Otherwise, when online, it reads the first "MetaData" row from Parse, stores its version, item
 * count and ad network in preferences, and compares the stored version with the installed
 * versionCode. A newer remote version brings up a non-cancelable update dialog; offline launches
 * wait two seconds instead. Each path except that dialog ends in openMainActivity.
 */
package com.zalvezo.freeapps.kahani.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.model.Item;
import com.zalvezo.freeapps.kahani.util.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any background callback can use it to read or write preferences.
     */
    Utils util;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        util = new Utils(this);
        List<Item> items = Item.listAll(Item.class);
        Log.d("DEBUG","size "+items.size());
        // An empty store means first launch, so the import runs and the metadata fetch and version
        // check are skipped for this start.
        if (items.size() == 0) {
            new ImportStoriesTask().execute("");

        } else {
            if (util.isConnectedToInternet()) {
                getMetaData();
            } else {
                // Offline with data already present, the splash stays for 2000 ms before moving
                // on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Opens PinActivity and finishes the splash, so going back from the next screen does not
     * return here.
     */
    void openMainActivity(){
        Intent mainIntent = new Intent(SplashActivity.this, PinActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    /**
     * Empty on purpose, so Back cannot leave the splash while an import, fetch or dialog is
     * pending.
     */
    @Override
    public void onBackPressed() {

    }

    void getMetaData(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("MetaData");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> it, ParseException e) {
                if (e == null) {
                    // Only the first MetaData row is used; an empty result skips the version check
                    // and continues normally.
                    if (it.size() > 0) {
                        util.saveIntPreferences("play_version", it.get(0).getInt("version"));
                        util.saveIntPreferences("total_item", it.get(0).getInt("total_item"));
                        util.savePreferences("ad_network", it.get(0).getString("ad_network"));

                        // Runs only after the preferences above are saved, because it reads
                        // play_version back from them.
                        checkForNewVersion();
                    } else {
                        openMainActivity();
                    }
                } else {
                    Log.d("DEBUG", "Error: " + e.getMessage());
                    openMainActivity();
                }
            }
        });
    }

    /**
     * For example, a stored play_version of 12 against an installed versionCode of 11 while online
     * shows the update dialog, while 11 against 11 goes straight on. A package lookup failure also
     * continues to the next screen.
     */
    private void checkForNewVersion(){
        try {
            int verCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
            if (util.loadIntPreferences("play_version") > verCode && util.isConnectedToInternet()){
                showCloseAppDialog(1);
            }else {
                openMainActivity();
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            openMainActivity();
        }
    }

    /**
     * The type 1 variant is the forced update: the rate button is hidden, the text changes and
     * "no" becomes "Exit App". Type 0 makes "yes" finish the activity. Only type 1 is passed in
     * this class.
     */
    void showCloseAppDialog(final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Neither a touch outside nor Back closes the dialog, so the user has to choose one of its
        // buttons.
        dialog.setCancelable(false);
        Window window =dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.close_app_dialog);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width= WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity= Gravity.BOTTOM;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Applied to the attributes after setAttributes, which sets the enter and exit animation
        // through the live attribute object.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView titleDialog = (TextView) dialog.findViewById(R.id.dialogText);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        TextView rateNow = (TextView) dialog.findViewById(R.id.rateNow);
        if (type == 1){
            rateNow.setVisibility(View.GONE);
            titleDialog.setText("New update available, please update App to continue");
            no.setText("Exit App");
        }

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                if (type == 0) {
                    finish();
                }else if (type == 1) {
                    String appPackageName = getPackageName();
                    try {
                        // The market: link opens the store app; if no app can handle it,
                        // ActivityNotFoundException sends the user to the web page instead. The
                        // splash finishes either way.
                        Intent toLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        startActivity(toLaunch);
                        finish();
                    } catch (ActivityNotFoundException anfe) {
                        Intent toLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        startActivity(toLaunch);
                        finish();
                    }
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // For the update dialog this exits the app; for other types it only closes the
                // dialog and leaves the splash open.
                if (type == 1){
                    finish();
                }
            }
        });
        // Opens the store listing like "yes" does but does not finish the activity.
        rateNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                final String appPackageName = getPackageName();
                try {
                    Intent toLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(toLaunch);
                } catch (ActivityNotFoundException anfe) {
                    Intent toLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(toLaunch);
                }
            }
        });
        dialog.show();
    }


    /**
     * Parses the "results" array of the asset story.json and saves one Item per entry with its
     * title, a shortened text and the full text. It returns "" on success and null on failure, but
     * onPostExecute ignores the result and always opens the next screen.
     */
    private class ImportStoriesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            String json = null;
            try {
                InputStream is = getAssets().open("story.json");

                // The buffer is sized by available(), which this code treats as the whole length
                // of the asset, and a single read fills it.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonItem = jArray.getJSONObject(i);
                    String fullText = jsonItem.getString("text");
                    // The short text comes from Utils.shortText and is stored next to the full
                    // text; each item starts with false and 0 for its last two values.
                    String shortText = Utils.shortText(fullText);
                    new Item(jsonItem.getString("title"),shortText,fullText,false,0).save();
                }
                // An empty string marks success, as opposed to null for an I/O or JSON failure.
                json = "";
            } catch (IOException ex) {
                Log.d("DEBUG","IOException "+ex.getMessage());
                json = null;
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the import, whether it succeeded or not.
            openMainActivity();
        }

        @Override
        protected void onPreExecute() {
            Log.d("DEBUG","onPreExecute");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
