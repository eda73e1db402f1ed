/*
 * Turns incoming Parse push payloads into local notifications. onPushReceive stores the context
 * and preferences, parses the JSON extra and hands it to parsePushJson. parsePushJson picks the
 * activity to open from push_type and may drop the push entirely. showNotificationMessage then
 * posts it through NotificationUtils. The context stored in onPushReceive is what
 * appInstalledOrNot later reads, so that method is only reached after onPushReceive has run.
 */
package com.zalvezo.freeapps.kahani.reciever;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.ui.DownloadAppActivity;
import com.zalvezo.freeapps.kahani.ui.ShowAdActivity;
import com.zalvezo.freeapps.kahani.ui.SplashActivity;
import com.zalvezo.freeapps.kahani.util.NotificationUtils;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class KahaniPushReceiver extends ParsePushBroadcastReceiver {
    SharedPreferences app_preferences;
    Context cxt;
    SharedPreferences.Editor editor;
    private NotificationUtils notificationUtils;
    JSONObject pushData;

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // The base class handling runs first, and this receiver then reads the payload itself.
        super.onPushReceive(context, intent);
        Log.d("DEBUG", "onPushReceive");
        // appInstalledOrNot reads this field, so it has to be set before parsePushJson runs.
        this.cxt = context;
        this.app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = this.app_preferences.edit();
        if (intent != null) {
            try {
                // The payload is read from the KEY_PUSH_DATA extra. Only JSONException is
                // caught, and a malformed payload is logged and dropped.
                JSONObject json = new JSONObject(intent.getExtras().getString(KEY_PUSH_DATA));
                parsePushJson(context, json);
                Log.d("DEBUG", "onPushReceive : " + json.toString());
            } catch (JSONException e) {
                Log.d("DEBUG", "Push message json exception: " + e.getMessage());
            }
        }
    }

    private void showNotificationMessage(Context context, String title, String message, Intent intent, int icon) {
        Log.d("DEBUG", "showNotificationMessage");
        this.notificationUtils = new NotificationUtils(context);
        // The notification starts the activity from outside any task, so NEW_TASK is set, and
        // CLEAR_TASK drops the existing task so the target opens fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.notificationUtils.showNotificationMessage(title, message, intent, icon);
    }

    private void parsePushJson(Context context, JSONObject pushData) {
        // optString yields an empty string for a missing key, so the type, title and message never
        // come back null.
        String pushType = pushData.optString("push_type");
        // This is the default target, so any push without push_type, or with an unrecognised type,
        // opens the splash screen.
        Intent resultIntent = new Intent(context, SplashActivity.class);
        String title = pushData.optString("header");
        String message = pushData.optString("msg");
        int icon = R.mipmap.ic_launcher;
        if (pushData.has("push_type")) {
            if (pushType.equalsIgnoreCase("show_ad")) {
                resultIntent = new Intent(context, ShowAdActivity.class);
                if (pushData.has("ad_network")) {
                    resultIntent.putExtra("ad_network", pushData.optString("ad_network"));
                }
            } else if (pushType.equalsIgnoreCase("play_store")) {
                String appPackageName = pushData.optString("pkg");
                try {
                    // Tries the store app first. If nothing on the device handles the market
                    // scheme, the throw drops into the catch, which swaps in the web store page
                    // for the same package id.
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    if (resultIntent.resolveActivity(context.getPackageManager()) == null) {
                        throw new ActivityNotFoundException();
                    }
                } catch (ActivityNotFoundException e) {
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                }
            } else if (pushType.equalsIgnoreCase("off_play_store")) {
                String appPackageName = pushData.optString("pkg");
                Log.d("DEBUG", "off_play_store " + appPackageName);
                // No notification when the advertised app is already installed
                if (appInstalledOrNot(appPackageName)) {
                    return;
                }
                // Passes the store details through as extras for DownloadAppActivity to show.
                resultIntent = new Intent(context, DownloadAppActivity.class);
                resultIntent.putExtra("pkg", appPackageName);
                resultIntent.putExtra("image_url", pushData.optString("image_url"));
                resultIntent.putExtra("app_url", pushData.optString("app_url"));
                resultIntent.putExtra("app_name", pushData.optString("app_name"));
            }
        }
        showNotificationMessage(context, title, message, resultIntent, icon);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
        // Records an app-open event with Parse analytics for the opened push.
        ParseAnalytics.trackAppOpenedInBackground(intent);
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = this.cxt.getPackageManager();
        try {
            // GET_ACTIVITIES only adds detail. The lookup itself throws NameNotFoundException when
            // the package is absent, and that throw is the answer used here.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
