package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A push notification, either stored locally or listed by the server. Gson fills it from the
 * server's "lista", so the field names are the JSON keys. server is true only for server items;
 * local ones keep false.
 */
public class Notification {

    private String key;
    private String title;
    private String body;
    private String sender;
    private String application;
    private String windowApp;
    private boolean seen;
    /**
     * Display text, "yyyy-MM-dd HH:mm" for local items.
     */
    private String date;
    /**
     * Epoch milliseconds as decimal text.
     */
    private String dateMilis;
    private boolean server;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getWindowApp() {
        return windowApp;
    }

    public void setWindowApp(String windowApp) {
        this.windowApp = windowApp;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateMilis() {
        return dateMilis;
    }

    public void setDateMilis(String dateMilis) {
        this.dateMilis = dateMilis;
    }

    public boolean isServer() {
        return server;
    }
}
