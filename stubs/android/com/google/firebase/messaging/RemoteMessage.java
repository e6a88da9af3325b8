/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, which is not served here in a form this
 * app can use: the served versions need AndroidX and Google Play services. It carries only the
 * data payload, the one part the app reads. The public constructor lets a test build a message as
 * the push service would deliver it.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.<String, String>emptyMap() : data));
    }

    /**
     * The data payload; empty, never null, for a message without data.
     */
    public Map<String, String> getData() {
        return data;
    }
}
