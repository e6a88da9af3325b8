package com.velnelor.sahfer.androidgesrh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.MySQLiteHelper;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: one backend stand-in for the whole run, waiting for Volley's answers, a stored login, following screens. */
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

    /** As waitFor, moving Robolectric's clock on 250 ms a round: Picasso hands over its images after a delay on that clock. */
    public static void waitForPicasso(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return done.getAsBoolean();
        });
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

    /** Home as LoginActivity opens it for this collaborator, set up. */
    public static ActivityController<HomeActivity> home(String idColaborador, String nombre) {
        UserCollaborator uc = new UserCollaborator();
        uc.setIdColaborador(idColaborador);
        uc.setNombre(nombre);
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("user_coll", uc)).setup();
    }

    /** The intent of the next screen that {@code from} opens, once it has opened one. */
    public static Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Follows {@code from} to the next screen it opens, which must be a {@code type}, set up. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws Exception {
        Intent next = started(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The texts of the TextViews {@code ids} under {@code parent}, joined by '|'. */
    public static String text(View parent, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() > 0 ? "|" : "").append(((TextView) parent.findViewById(id)).getText());
        return out.toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row at {@code position}, scrolled to and laid out. */
    public static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
