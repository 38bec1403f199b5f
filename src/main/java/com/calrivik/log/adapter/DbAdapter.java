/*
 * Queues analytics events as JSON text in one SQLite table. Callers add events with addJSON, read
 * a batch oldest-first with generateDataString, and after sending it delete up to the batch's last
 * id with cleanupEvents. One shared instance is kept, bound to the application context.
 */
package com.calrivik.log.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrivik.log.utils.GASDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events waiting for upload, kept in an SQLite table on the device, oldest first.
 */
public class DbAdapter {
    private static final String TAG = "GA.DbAdapter";
    private static final String TABLE_EVENTS = "events";
    private static final String KEY_ID = "_id";
    private static final String KEY_DATA = "data";
    private static final String KEY_CREATED_AT = "created_at";
    private static final int DB_VERSION = 1;

    private static DbAdapter sInstance;

    private final Context mContext;
    private final SQLiteOpenHelper mDb;

    private DbAdapter(Context context, String packageName) {
        mContext = context;
        // The file is named after the package, e.g. "com.example.app" gives
        // "com.example.app.gasdk.db"; the table is created on first open.
        mDb = new SQLiteOpenHelper(context, packageName + ".gasdk.db", null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_DATA + " TEXT NOT NULL, " + KEY_CREATED_AT + " INTEGER NOT NULL)");
            }

            // Raising DB_VERSION runs this empty method, so the existing table and rows stay as
            // they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Creates the adapter for the app; later calls with the same app return it.
     */
    public static synchronized DbAdapter getInstance(Context context, String packageName) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance; the same one keeps it, and the
        // packageName of that later call is ignored.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DbAdapter(appContext, packageName);
        }
        return sInstance;
    }

    /**
     * Null until the two-argument getInstance has run.
     */
    public static synchronized DbAdapter getInstance() {
        return sInstance;
    }

    /**
     * Stores one event; returns the number of stored events, or -1 on failure.
     */
    public int addJSON(JSONObject j) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_DATA, j.toString());
            values.put(KEY_CREATED_AT, System.currentTimeMillis());
            mDb.getWritableDatabase().insertOrThrow(TABLE_EVENTS, null, values);
            // The count is read after the insert, so the first event returns 1.
            return cacheItems();
        } catch (SQLiteException e) {
            GASDKLog.i(TAG, "addJSON failed: " + e);
            return -1;
        }
    }

    /**
     * The oldest events, at most limit: {id of the last one, JSON array of them}; null if none.
     */
    public String[] generateDataString(String table, int limit) {
        try (Cursor c = mDb.getReadableDatabase().query(table, new String[]{KEY_ID, KEY_DATA},
                null, null, null, null, KEY_ID + " ASC", String.valueOf(limit))) {
            String lastId = null;
            JSONArray events = new JSONArray();
            while (c.moveToNext()) {
                // lastId moves on even for a row whose JSON fails to parse, so the following
                // cleanup removes that row with the batch.
                lastId = c.getString(0);
                try {
                    events.put(new JSONObject(c.getString(1)));
                } catch (JSONException e) {
                    GASDKLog.i(TAG, "dropping a broken event " + lastId);
                }
            }
            // No rows give null rather than an empty array, so callers can tell there is nothing
            // to send.
            return lastId == null ? null : new String[]{lastId, events.toString()};
        } catch (SQLiteException e) {
            GASDKLog.i(TAG, "generateDataString failed: " + e);
            return null;
        }
    }

    /**
     * Deletes the events up to lastId; returns the number left.
     */
    public int cleanupEvents(String lastId) {
        try {
            // The id column's integer affinity makes SQLite compare the string argument as a
            // number, so "56" deletes every id up to 56.
            mDb.getWritableDatabase().delete(TABLE_EVENTS, KEY_ID + " <= ?", new String[]{lastId});
            return cacheItems();
        } catch (SQLiteException e) {
            GASDKLog.i(TAG, "cleanupEvents failed: " + e);
            return 0;
        }
    }

    public void deleteAllEvents() {
        mDb.getWritableDatabase().delete(TABLE_EVENTS, null, null);
    }

    public int cacheItems() {
        return (int) DatabaseUtils.queryNumEntries(mDb.getReadableDatabase(), TABLE_EVENTS);
    }
}
