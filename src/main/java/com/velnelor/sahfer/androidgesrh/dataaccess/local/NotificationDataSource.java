/*
 * Stores received notifications in the notification table and reads them back as Notification
 * objects. Each public method opens the helper, runs one statement and closes it. open also runs
 * helper.onCreate, so all four tables exist again even after one has been dropped. When items are
 * read, each item's key is set from the row id and not from the stored key column. The value that
 * seen and delete take is therefore that row id, as getKey() returns it on a listed item.
 */
package com.velnelor.sahfer.androidgesrh.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnelor.sahfer.androidgesrh.domain.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataSource {
    public static final String TABLE_NOTIFICATION = "notificacion";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_SENDER   = "sender";
    public static final String COLUMN_DATETIME = "datetime";
    public static final String COLUMN_DATETIME_MILIS = "datetime_milis";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_VIEWED = "viewed";
    public static final String COLUMN_APPLICATION = "application";
    public static final String COLUMN_WINDOWAPP = "windowapp";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TIME = "time";

    private SQLiteDatabase liteDatabase;
    private MySQLiteHelper helper;

    public NotificationDataSource(Context context) {
        helper = new MySQLiteHelper(context);
    }

    /**
     * Because onCreate only holds "create table if not exists" statements, running it on every
     * open adds missing tables and leaves existing ones and their rows alone.
     */
    private void open(boolean mode) {
        if(mode) {
            liteDatabase = helper.getWritableDatabase();
            helper.onCreate(liteDatabase);
        } else {
            liteDatabase = helper.getReadableDatabase();
            helper.onCreate(liteDatabase);
        }
    }
    private void close() {
        helper.close();
    }

    public void insertNotificacion(Notification mensaje) {
        this.open(true);
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, mensaje.getKey());
        values.put(COLUMN_SENDER, mensaje.getSender());
        values.put(COLUMN_DATETIME, mensaje.getDate());
        // The millis string must parse as a long; a null or non-numeric value throws
        // NumberFormatException to the caller before anything is written.
        values.put(COLUMN_DATETIME_MILIS, Long.parseLong(mensaje.getDateMilis()));
        values.put(COLUMN_TITLE, mensaje.getTitle());
        values.put(COLUMN_BODY, mensaje.getBody());
        // getNotificaciones treats only the stored text "true" (in any case) as seen, so the flag
        // is stored as text, "true" or "false", as seen() does.
        values.put(COLUMN_VIEWED, String.valueOf(mensaje.isSeen()));
        values.put(COLUMN_APPLICATION, mensaje.getApplication());
        values.put(COLUMN_WINDOWAPP, mensaje.getWindowApp());
        // SQLiteDatabase.insert catches constraint errors, such as a null in one of the not-null
        // text columns, and returns -1; this method does not pass that result on.
        liteDatabase.insert(TABLE_NOTIFICATION, null, values);
        this.close();
    }

    public List<Notification> getNotificaciones() {
        List<Notification> notificaciones = new ArrayList<>();
        try {
            this.open(false);

            String [] cols = new String[] { COLUMN_ID, COLUMN_SENDER, COLUMN_DATETIME, COLUMN_DATETIME_MILIS,  COLUMN_TITLE, COLUMN_BODY, COLUMN_VIEWED };
            String [] whereArgs = new String [] { };
            // Rows are sorted by the datetime text column in descending string order, not by the
            // numeric datetime_milis column.
            String orderBy = NotificationDataSource.COLUMN_DATETIME + " DESC";

            // The selection is null, so the empty whereArgs bind nothing and every row is
            // returned.
            Cursor c = liteDatabase.query(TABLE_NOTIFICATION, cols, null, whereArgs, null, null, orderBy + " ");
            if (c.moveToFirst()) {
                do {
                    Notification mensaje = new Notification();
                    mensaje.setKey(c.getString(c.getColumnIndex(COLUMN_ID)));
                    mensaje.setSender(c.getString(c.getColumnIndex(COLUMN_SENDER)));
                    mensaje.setDate(c.getString(c.getColumnIndex(COLUMN_DATETIME)));
                    // The integer millis column is read back with getString, which returns its
                    // decimal text.
                    mensaje.setDateMilis(c.getString(c.getColumnIndex(COLUMN_DATETIME_MILIS)));
                    mensaje.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
                    mensaje.setBody(c.getString(c.getColumnIndex(COLUMN_BODY)));
                    // parseBoolean gives true for "true" in any case and false for anything else,
                    // including null.
                    mensaje.setSeen(Boolean.parseBoolean(c.getString(c.getColumnIndex(COLUMN_VIEWED))));

                    notificaciones.add(mensaje);
                } while (c.moveToNext());
            }
            c.close();
            this.close();
        } catch (Exception e) {
            // An exception is logged and the list is returned with whatever rows were read before
            // it, possibly none.
            Log.e("Error =>", "Error al consultar notificaciones solo local: " + e.getMessage());
        }
        return notificaciones;
    }

    /**
     * Marks as seen the row whose id equals key; if no row matches, zero rows are updated and
     * nothing reports it.
     */
    public void seen(String key) {
        this.open(true);
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_VIEWED, "true");
        String [] whereArgs   = new String [] { key };
        liteDatabase.update(TABLE_NOTIFICATION, valores, COLUMN_ID + " = ?", whereArgs);
        this.close();
    }
    /**
     * Deletes the row whose id equals id; an unknown id deletes nothing.
     */
    public void delete(String id) {
        this.open(true);
        liteDatabase.delete(TABLE_NOTIFICATION, COLUMN_ID + " = ?", new String[] { id });
        this.close();
    }
}
