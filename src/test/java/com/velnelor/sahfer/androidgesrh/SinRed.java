package com.velnelor.sahfer.androidgesrh;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ConnectException;

/**
 * No network for the app: its one request queue (SingletonConnection's) fails every request as Volley does when it
 * cannot connect.
 */
public final class SinRed {

    private static RequestQueue conRed;

    private SinRed() {
    }

    /** From here on every request of the app fails, until {@link #off()}. */
    public static void on() throws Exception {
        RequestQueue sinRed = new RequestQueue(new NoCache(), request -> { throw new NoConnectionError(new ConnectException("Network is unreachable")); });
        sinRed.start();
        conRed = swap(sinRed);
    }

    /** The network is back. */
    public static void off() throws Exception {
        swap(conRed).stop();
    }

    /** Puts {@code queue} in the place of the app's one request queue; returns the queue it replaces. */
    public static RequestQueue swap(RequestQueue queue) throws Exception {
        Field f = SingletonConnection.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        SingletonConnection c = SingletonConnection.getInstance(RuntimeEnvironment.getApplication());
        RequestQueue before = (RequestQueue) f.get(c);
        f.set(c, queue);
        return before;
    }
}
