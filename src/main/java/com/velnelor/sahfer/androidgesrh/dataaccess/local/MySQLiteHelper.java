/*
 * Creates and versions the local SQLite file "ges.db", which holds four tables: usuario, the
 * notification table, the tipotramite table and the topics table. The notification, tipotramite
 * and topics tables take their names and columns from constants in their data source classes, so
 * those constants and the create statements must change together. Every create statement uses "if
 * not exists", so it can run again on an existing database without touching rows;
 * NotificationDataSource relies on this by calling onCreate each time it opens. Beyond the
 * framework callbacks, public methods empty, drop or recreate the same four tables.
 */
package com.velnelor.sahfer.androidgesrh.dataaccess.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper{

    public final static String DATABASE_NAME = "ges.db";
    public static final int DATABASE_VERSION = 1;

    private static final String dropIfExist = "DROP TABLE IF EXISTS ";
    /**
     * In usuario the email is the primary key, and every column except the two surnames is not
     * null.
     */
    private static final String DATABASE_CREATE_TABLE_USER = " create table if not exists usuario (email text primary key, name text not null, first_surname text, second_surname text, idcolab text not null, birthday text not null, celphone text not null, password text not null, device_id text not null,conducta text not null)";


    /**
     * id is an autoincrement integer key and datetime_milis an integer; every other column is text
     * not null, so an insert with a null in any of them fails.
     */
    private static final String DATABASE_CREATE_TABLE_NOTIFICATION = " create table if not exists "
            + NotificationDataSource.TABLE_NOTIFICATION
            + " (" +
            NotificationDataSource.COLUMN_ID + " integer primary key autoincrement, " +
            NotificationDataSource.COLUMN_KEY  + " text not null, " +
            NotificationDataSource.COLUMN_BODY + " text not null, " +
            NotificationDataSource.COLUMN_SENDER + " text not null, " +
            NotificationDataSource.COLUMN_TITLE + " text not null, " +
            NotificationDataSource.COLUMN_VIEWED + " text not null, " +
            NotificationDataSource.COLUMN_DATETIME + " text not null, " +
            NotificationDataSource.COLUMN_DATETIME_MILIS + " integer not null, " +
            NotificationDataSource.COLUMN_APPLICATION  + " text not null, " +
            NotificationDataSource.COLUMN_WINDOWAPP + " text not null)";

    /**
     * The topic is the primary key, so storing the same topic twice fails on the second insert.
     */
    private static final String DATABASE_CREATE_TABLE_TOPICS = " create table if not exists "
            + TopicsDataSource.TABLE_TOPIC
            + " (" +
            TopicsDataSource.COLUMN_TOPIC   + " text primary key )";

    /**
     * tipoTramite is the primary key; title and requirements must not be null.
     */
    private static final String DATABASE_CREATE_TABLE_TIPOTRAMITE = " create table if not exists "
            + TipoTramiteDataSource.TABLE_TIPOTRAMITE
            + " (" + TipoTramiteDataSource.COLUMN_TIPOTRAMITE  + " text primary key, "
            + TipoTramiteDataSource.COLUMN_TITULO  + " text not null, "
            +TipoTramiteDataSource.COLUMN_REQUISITO   + " text not null)";

    public MySQLiteHelper( Context context) {
        // A null cursor factory gives default cursors; a change to DATABASE_VERSION makes the
        // framework call onUpgrade the next time the file is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The framework calls this when it first opens a database file that does not exist yet. No
     * table refers to another, so the order of the four statements does not matter.
     */
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE_TABLE_USER);
        database.execSQL(DATABASE_CREATE_TABLE_NOTIFICATION);
        database.execSQL(DATABASE_CREATE_TABLE_TIPOTRAMITE);
        database.execSQL(DATABASE_CREATE_TABLE_TOPICS);
    }

    /**
     * Upgrades keep no data: every table is dropped and rebuilt. The drops run on the database
     * being opened: drop() would ask for it again, which throws while it is still opening.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        drop(database);
        this.onCreate(database);
    }

    /**
     * Removes every row but keeps the tables. Because notification ids use AUTOINCREMENT, SQLite
     * keeps their sequence: if the last id was 7, the next insert after this gets 8.
     */
    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM usuario");
        db.execSQL("DELETE FROM " + NotificationDataSource.TABLE_NOTIFICATION);
        db.execSQL("DELETE FROM " + TipoTramiteDataSource.TABLE_TIPOTRAMITE);
        db.execSQL("DELETE FROM " + TopicsDataSource.TABLE_TOPIC);
    }

    /**
     * Opens the database itself, so it must not be called while the database is being opened.
     * Afterwards no tables exist until createIfNot or onCreate runs.
     */
    public void drop() {
        drop(this.getWritableDatabase());
    }

    private void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS usuario");
        db.execSQL("DROP TABLE IF EXISTS " + NotificationDataSource.TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS " + TipoTramiteDataSource.TABLE_TIPOTRAMITE);
        db.execSQL("DROP TABLE IF EXISTS " + TopicsDataSource.TABLE_TOPIC);
    }

    /**
     * Runs the same statements as onCreate on demand; tables that already exist keep their rows.
     */
    public void createIfNot() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL(DATABASE_CREATE_TABLE_USER);
        db.execSQL(DATABASE_CREATE_TABLE_NOTIFICATION);
        db.execSQL(DATABASE_CREATE_TABLE_TIPOTRAMITE);
        db.execSQL(DATABASE_CREATE_TABLE_TOPICS);
    }

    /**
     * Drops the whole topics table, not just its rows. Until it is created again, TopicsDataSource
     * inserts return false, because SQLiteDatabase.insert turns the error into -1, and getTopics
     * returns an empty list through its catch.
     */
    public void deleteTableTopics() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(dropIfExist + TopicsDataSource.TABLE_TOPIC);
    }

    /**
     * Drops the tipotramite table completely; TipoTramiteDataSource reads and writes then fail in
     * the same way until the table is created again.
     */
    public void deleteTableTipoTramite() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(dropIfExist + TipoTramiteDataSource.TABLE_TIPOTRAMITE);
    }
}
