/*
 * Stores per-file play history in one SQLite table, with a time value and a gamepad string for
 * each path. getInstance hands out a single helper. getItem reads the row for a path, and
 * insertItem updates the existing row for that path or inserts one when none exists, so paths
 * written through it keep one row each. Every call opens the database and closes it again in its
 * finally block.
 */
package com.brironia.swfplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDb extends SQLiteOpenHelper {

    private volatile static HistoryDb self;

    public static HistoryDb getInstance(Context context) {
        if (self == null) {
            synchronized (HistoryDb.class) {
                if (self == null) {
                    self = new HistoryDb(context);
                }
            }
        }
        return self;
    }

    private HistoryDb(Context context) {
        // Schema version 2; opening a file at a lower version runs onUpgrade.
        super(context, "history.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history(_id integer primary key autoincrement, path text, time integer, gamepad text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled; it adds the gamepad column with an empty
        // default, so rows from version 1 read back as "".
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("alter table history add gamepad text default ''");
        }
    }

    public final HistoryItem getItem(String path) {
        HistoryItem item = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("history", null, "path=?",
                new String[]{path}, null, null, null);
            // Only the first matching row is read; no match leaves item null.
            if (cursor.moveToFirst()) {
                item = new HistoryItem();
                item.path = cursor.getString(cursor.getColumnIndex("path"));
                item.time = cursor.getLong(cursor.getColumnIndex("time"));
                item.gamepad = cursor.getString(cursor.getColumnIndex("gamepad"));
            }
        } catch (Exception e) {
            // On any failure this returns whatever was built so far, which is null if no row was
            // reached.
            return item;
        } finally {
            if (db != null && db.isOpen()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            }
        }
        return item;
    }

    public final void insertItem(HistoryItem item) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Looked up first so that the write below becomes an update for a known path and an
            // insert otherwise.
            cursor = db.query("history", null, "path=?",
                new String[]{item.path}, null, null, null);
            cv.put("path", item.path);
            cv.put("time", item.time);
            cv.put("gamepad", item.gamepad);
            if (cursor.moveToFirst()) {
                db.update("history", cv, "path=?", new String[]{item.path});
            } else {
                db.insert("history", null, cv);
            }
        } catch (Exception e) {
            // Errors are swallowed, so the caller cannot tell a failed write from a successful
            // one.
            return;
        } finally {
            if (db != null && db.isOpen()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            }
        }
    }
}
