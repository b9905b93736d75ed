/*
 * Stand-in for the phone's APN table (the OS's `telephony` content provider, a host part): a
 * SQLite `carriers` table with the columns the app reads and writes. Selections, projections and
 * values are passed through to SQLite as the app gives them. The host's part registers it for
 * authority `telephony`.
 */
package com.android.sprint.hiddenmenuapp.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ApnTable extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " numeric TEXT, mcc TEXT, mnc TEXT, type TEXT, apn TEXT, protocol TEXT,"
                        + " roaming_protocol TEXT, bearer_bitmask INTEGER DEFAULT 0,"
                        + " authtype INTEGER, user TEXT, password TEXT, mvno_type TEXT DEFAULT '')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mHelper.getReadableDatabase().query("carriers", projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert("carriers", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update("carriers", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete("carriers", selection, selectionArgs);
    }

    @Override
    public void shutdown() {
        mHelper.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
