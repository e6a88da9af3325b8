/*
 * Keeps one user's login data in a local SQLite table and reads single columns back from it. Each
 * public method opens the database through the helper, runs one insert or one unfiltered query,
 * and then closes the helper, so no connection stays open between calls. Reads use only the first
 * row the query returns. On an empty table or an exception they return an empty string, or null
 * for the two-value array.
 */
package com.velnelor.sahfer.androidgesrh.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDataSource {

    /**
     * Set by open and used by the insert or query that follows. Because it is a single field,
     * overlapping calls on the same instance would share and close the same handle.
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    public final static String TABLE_USER = "usuario";
    public final static String COLUMN_NAME = "name";
    public final static String COLUMN_EMAIL= "email";
    public final static String COLUMN_FIRST_SURNAME = "first_surname";
    public final static String COLUMN_SECOND_SURNAME = "second_surname";
    public final static String COLUMN_BIRTHDAY = "birthday";
    public final static String COLUMN_CELPHONE = "celphone";
    public final static String COLUMN_IDCOLAB = "idcolab";
    public final static String COLUMN_PASSWORD = "password";
    public final static String COLUMN_DEVICE_ID = "device_id";
    public final static String COLUMN_CONDUCTA = "conducta";

    /**
     * Only builds the helper. The database is not opened until a method needs it.
     */
    public UserDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * true asks for a writable database and false for a readable one. Either result replaces the
     * database field that the following query uses.
     */
    private void open(boolean access){
        if(access) database = dbHelper.getWritableDatabase();
        else
            database = dbHelper.getReadableDatabase();
    }

    private void close(){
        dbHelper.close();
    }

    /**
     * Writes one row. The surname, birthday and phone columns get empty strings, so getName later
     * returns the name followed by two spaces.
     */
    public boolean insertUser(String email, String PIN, String device_id, String idcolab, String name
            , boolean conducta){
        open(true);
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_EMAIL, email);
        values.put(COLUMN_FIRST_SURNAME, "");
        values.put(COLUMN_SECOND_SURNAME, "");
        values.put(COLUMN_BIRTHDAY, "");
        values.put(COLUMN_CELPHONE, "");
        values.put(COLUMN_IDCOLAB, idcolab);
        values.put(COLUMN_PASSWORD, PIN);
        values.put(COLUMN_DEVICE_ID, device_id);
        values.put(COLUMN_CONDUCTA, conducta);
        // insert signals failure with -1 rather than an exception. For example, a returned id of 1
        // makes the method return true, and -1 makes it return false.
        long insertId = database.insert(TABLE_USER, null, values);
        success = !(insertId == -1);
        close();
        return success;
    }

    public String getEmail(){
        String email = "";
        try {
            open(false);
            String[] col = {COLUMN_EMAIL};
            // No selection or ordering is given, so with several rows the value comes from
            // whichever row the query yields first.
            Cursor cursor = database.query(TABLE_USER, col, null, null, null, null, null);
            // moveToFirst is false on an empty table, so the initial empty string is returned.
            if (cursor.moveToFirst()) {
                email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
            }
            cursor.close();
            close();
        }
        catch(Exception ex){
            // Any exception gives the same empty string as an empty table, so callers cannot tell
            // the two cases apart.
            email = "";
        }
        return email;
    }

    public String getPIN(){
        String PIN = "";
        try {
            open(false);
            String[] col = {COLUMN_PASSWORD};
            Cursor cursor = database.query(TABLE_USER, col, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                PIN = cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD));
            }
            cursor.close();
            close();
        }
        catch(Exception ex){
            PIN = "";
        }
        return PIN;
    }

    /**
     * Reads the idcolab column of the first row, with the same empty-string fallback as getEmail.
     */
    public String getIdSQL(){
        String id = "";
        try{
            open(false);
            String[] col = {COLUMN_IDCOLAB};
            Cursor cursor = database.query(TABLE_USER, col, null, null, null, null, null);
            if(cursor.moveToFirst()){
                id = cursor.getString(cursor.getColumnIndex(COLUMN_IDCOLAB));
            }
            cursor.close();
            close();
        }
        catch(Exception ex){
            id = "";
        }
        return id;
    }

    /**
     * Returns {email, device_id} from the first row. It returns null when the table is empty or
     * the query throws, so callers must check for null before indexing.
     */
    public String[] getEmailAndIdDevice(){
        String[] result = null;
        try{
            open(false);
            String[] col = {COLUMN_EMAIL, COLUMN_DEVICE_ID};
            Cursor cursor = database.query(TABLE_USER, col, null, null, null, null, null);
            if(cursor.moveToFirst()){
                result = new String[2];
                result[0] = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
                result[1] =  cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID));
            }
            cursor.close();
            close();
        }
        catch(Exception ex){
        }
        return result;
    }

    public String getName(){
        String name = "";
        String firstSurname = "";
        String secondSurname = "";
        try{
            open(false);
            String[] cols = {COLUMN_NAME, COLUMN_FIRST_SURNAME, COLUMN_SECOND_SURNAME};
            Cursor cursor = database.query(TABLE_USER, cols, null, null, null, null, null);
            if(cursor.moveToFirst()){
                name = cursor.getString(cursor.getColumnIndex((COLUMN_NAME)));
                firstSurname = cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_SURNAME));
                secondSurname =  cursor.getString(cursor.getColumnIndex(COLUMN_SECOND_SURNAME));
            }
            cursor.close();
            close();
            // Runs after the if. An empty table therefore gives two spaces, and a row written by
            // insertUser with name Ana gives Ana followed by two spaces.
            name = name + " " +  firstSurname + " " + secondSurname;
        }
        catch(Exception ex){
            name = "";
        }
        return name;
    }

}
