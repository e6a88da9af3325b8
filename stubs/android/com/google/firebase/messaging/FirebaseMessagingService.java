/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which is not served here in a
 * form this app can use: the served versions need AndroidX and Google Play services. No push
 * service is reached. Whoever plays the push service's part (a test) creates the service and calls
 * onMessageReceived with a RemoteMessage it built, or onNewToken with a token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
