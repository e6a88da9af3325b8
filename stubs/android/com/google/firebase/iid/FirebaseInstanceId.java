/*
 * Stand-in for Firebase Instance ID, which is not served here in a form this app can use: the
 * served versions need AndroidX and Google Play services, and the late ones lack the no-argument
 * getToken() the app calls. The token is a random UUID made once and kept in memory for the life
 * of the process; no server is asked for it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
