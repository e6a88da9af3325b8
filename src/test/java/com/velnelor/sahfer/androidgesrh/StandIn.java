package com.velnelor.sahfer.androidgesrh;

import android.content.Context;
import android.os.Looper;

import com.velnelor.sahfer.androidgesrh.dataaccess.local.MySQLiteHelper;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;

import java.lang.management.ManagementFactory;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: one backend stand-in for the whole run, waiting for Volley's answers, a stored login. */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Starts the stand-in once per run, on a free port, and points the app's Url at it. Url reads
     * "servidor" once per class loader, so the property also tells later sandboxes where it runs.
     */
    public static synchronized String start() throws Exception {
        String url = System.getProperty("servidor");
        if (url == null) {
            Backend backend = Backend.start(0);
            url = "http://127.0.0.1:" + backend.port() + "/";
            System.setProperty("servidor", url);
        }
        return url;
    }

    /** Runs the main looper until {@code done} holds, for at most ten seconds; asks {@code done} once a round. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Robolectric's clock stands still, so the deadline is read from the JVM's uptime.
        long end = ManagementFactory.getRuntimeMXBean().getUptime() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting", ManagementFactory.getRuntimeMXBean().getUptime() < end);
            Thread.sleep(20);
        }
    }

    /** Stores a login as LoginActivity does on success: the user row and account.loggedIn. */
    public static void signIn(Context context, String correo, String pin, String idColaborador, String nombre) throws Exception {
        start();
        MySQLiteHelper helper = new MySQLiteHelper(context);
        helper.drop();
        helper.createIfNot();
        new UserDataSource(context).insertUser(correo, pin, "", idColaborador, nombre, true);
        new PreferenciasCompartidas(context).setPreference(PreferenciasCompartidas.IS_LOGGED_IN, true);
        new PreferenciasCompartidas(context).setPreference(PreferenciasCompartidas.IS_CODIGO_ETICA_ACEPTADO, true);
    }
}
