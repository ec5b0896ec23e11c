package com.dratatec.ownconnectsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local data on the device, one table of named values. clearDB empties it when another
 * user logs in.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ownconnect.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DATA = "sdk_data";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DATA + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA);
        onCreate(db);
    }

    public void clearDB() {
        getWritableDatabase().delete(TABLE_DATA, null, null);
    }
}
