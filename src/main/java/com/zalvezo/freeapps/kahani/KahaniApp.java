package com.zalvezo.freeapps.kahani;

import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarApp;
import com.orm.SugarConfig;
import com.parse.Parse;
import com.parse.ParseInstallation;

/**
 * The app's start: the Item table for Sugar ORM, then Parse on the server named in res/values,
 * and this device's installation for push.
 */
public class KahaniApp extends SugarApp {

    @Override
    public void onCreate() {
        // Sugar 1.3 finds its tables by scanning the dex file, which finds nothing on some hosts.
        // The table is made here, at Sugar's own version, so Sugar never runs its onCreate.
        SQLiteDatabase db = openOrCreateDatabase(SugarConfig.getDatabaseName(this), MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS ITEM (ID INTEGER PRIMARY KEY AUTOINCREMENT, ITEM_SHORT_TEXT TEXT,"
                + " ITEM_TEXT TEXT, ITEM_TITLE TEXT, IS_READED INTEGER, ISNEW INTEGER)");
        db.setVersion(SugarConfig.getDatabaseVersion(this));
        db.close();
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
