package com.velnelor.sahfer.androidgesrh.domain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A notification of the old notifications screen, built by hand from the server's rows. date is
 * "dd/MM/yyyy" and time the time of day. Sorting puts the newest first.
 */
public class Notificacion implements Comparable<Notificacion> {

    private String id;
    private String sender;
    private String time;
    private String date;
    private String title;
    private String body;
    private boolean viewed;
    private int action;

    public Notificacion(String id, String sender, String time, String date, String title, String body, boolean leido, int action) {
        this.id = id;
        this.sender = sender;
        this.time = time;
        this.date = date;
        this.title = title;
        this.body = body;
        this.viewed = leido;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    /**
     * The date and time as "yyyy-MM-dd time", which sorts as text. A date that is not
     * "dd/MM/yyyy" is used as it is.
     */
    public String getDateTime() {
        String fecha = date;
        try {
            SimpleDateFormat entrada = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            entrada.setLenient(false);
            fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(entrada.parse(date));
        } catch (ParseException | NullPointerException e) {
            // keeps the text as given
        }
        return fecha + " " + time;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    @Override
    public int compareTo(Notificacion otra) {
        return String.valueOf(otra.getDateTime()).compareTo(String.valueOf(getDateTime()));
    }
}
