/*
 * Static text helpers, plus instance wrappers around the connectivity service and the default
 * SharedPreferences. Each save uses apply, so the value is in memory at once and written to disk
 * later. Each load returns a fixed or caller-given default when the key is absent.
 */
package com.zalvezo.freeapps.kahani.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;

/**
 * Preferences, connectivity and text helpers shared by the screens. Preferences are the app's
 * default SharedPreferences.
 */
public class Utils {
    /**
     * The app's page on the store, put before shared and copied stories.
     */
    public static String shortUrl = "https://play.google.com/store/apps/details?id=com.zalvezo.freeapps.kahani";

    Context context;
    /**
     * Every Utils for the same app opens the same default file, so a value saved through one
     * instance is read by any other.
     */
    SharedPreferences preferences;

    public Utils(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEditTextEmpty(EditText editText) {
        // The text is trimmed before it is measured, so input made only of spaces counts as empty.
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * The list preview of a story: its first 180 characters, with line breaks removed afterwards.
     */
    public static String shortText(String fullText) {
        // Math.min keeps substring in range for short stories: a 50-character text comes back
        // whole, and a 500-character one is cut to 180.
        String shortText = fullText.substring(0, Math.min(fullText.length(), 180));
        // Line breaks are removed after the cut, so a preview can be shorter than 180 characters,
        // and the lines join with no space between them: "ab\ncd" becomes "abcd".
        return shortText.replace("\n", "").replace("\r", "");
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network, the call returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    public void savePreferences(String key, String value) {
        // apply returns at once, but it updates the in-memory values first, so a load made
        // straight afterwards sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String loadPreferences(String key) {
        // A missing key gives "", for example before ad_network has been stored.
        return preferences.getString(key, "");
    }

    public void saveIntPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int loadIntPreferences(String key) {
        // A missing key gives 0, so MainActivity's check against total_item starts no fetch until
        // a count has been stored.
        return preferences.getInt(key, 0);
    }

    public void saveBoolPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean loadBoolPreferences(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveLongPreferences(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long loadLongPreferences(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
