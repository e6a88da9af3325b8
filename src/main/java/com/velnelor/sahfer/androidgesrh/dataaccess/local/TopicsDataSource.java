/*
 * Keeps the messaging topics the user is subscribed to in the topics table. insertFrom stores each
 * topic from a JSON array and subscribes to it through Firebase Cloud Messaging; getTopics reads
 * the stored topics back. Each method opens and closes the helper by itself.
 */
package com.velnelor.sahfer.androidgesrh.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TopicsDataSource {

    public static final String TABLE_TOPIC = "topics";
    public static final String COLUMN_TOPIC = "topic";

    private SQLiteDatabase database;
    private MySQLiteHelper helper;

    public TopicsDataSource(Context context) {
        helper = new MySQLiteHelper(context);
    }

    private void open(boolean mode) {
        if(mode) {
            database = helper.getWritableDatabase();
        } else {
            database = helper.getReadableDatabase();
        }
    }

    private void close() {
        helper.close();
    }

    /**
     * Returns false when the insert fails, for example when the topic is already stored, since
     * topic is the primary key.
     */
    public boolean insertTopic(String topic) {
        this.open(true);

        ContentValues valores = new ContentValues();
        valores.put(COLUMN_TOPIC, topic);

        long result = database.insert(TABLE_TOPIC, null, valores);
        close();
        return (result != -1L);
    }

    /**
     * Any exception, including a missing table, returns the topics read so far, possibly none.
     */
    public List<String> getTopics(){
        List<String> listtopics = new ArrayList<>();
        try{
            open(false);

            String[] cols = new String[] { COLUMN_TOPIC };
            Cursor c = database.query(TABLE_TOPIC, cols, null, null, null, null, null);

            if (c.moveToFirst()){
                do{
                    listtopics.add(c.getString(c.getColumnIndex(COLUMN_TOPIC)));
                } while (c.moveToNext());
            }
            c.close();
            close();
        }catch (Exception ex) {
        }
        return listtopics;
    }

    public void insertFrom(JSONArray listTopics){
        // Guarda cada tópico en la DB local y suscribe al usuario a él
        for (int i = 0; i < listTopics.length(); i++) {
            // The insert result is ignored, so a topic that is already stored is still subscribed
            // again. An exception on one element skips only that element and the loop goes on.
            try {
                String topico = listTopics.getString(i);
                insertTopic(topico);
                FirebaseMessaging.getInstance().subscribeToTopic(topico);
            } catch (Exception ignore) { }
        }
    }

}
