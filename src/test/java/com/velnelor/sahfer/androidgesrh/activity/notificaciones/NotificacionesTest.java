/*
 * Exercises the notification list opened from Home's up button: locally stored pushes are merged
 * with the notifications answered over the network and shown newest first. Unread rows show a
 * visible icon. push writes rows through NotificationDataSource before the screen opens, and bell
 * waits until the progress bar is gone, meaning the merged list is ready. In each row's dialog,
 * the positive button marks the notification read and the neutral button deletes it, both locally
 * and remotely. The last test builds the screen without resuming it, so a dialog can be opened
 * before the answer re-sorts the list.
 */
package com.velnelor.sahfer.androidgesrh.activity.notificaciones;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.NotificationDataSource;
import com.velnelor.sahfer.androidgesrh.domain.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.management.ManagementFactory;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.home;
import static com.velnelor.sahfer.androidgesrh.StandIn.row;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stored pushes and the stand-in's notifications, read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    /** Stores a push through the app's data source, as MiFirebaseMessagingService does. */
    private static void push(String title, String fecha, boolean seen) {
        // Every field the list shows is filled, so stored rows display the same way as fetched
        // ones.
        Notification n = new Notification();
        n.setKey("push");
        n.setTitle(title);
        n.setBody("Cuerpo");
        n.setSender("Recursos Humanos");
        n.setApplication("ges");
        n.setWindowApp("notificaciones");
        n.setSeen(seen);
        n.setDate(fecha);
        // dateMilis is derived from fecha in the JVM's default zone, as epoch milliseconds in a
        // string. The list's newest-first ordering of local rows depends on this value.
        n.setDateMilis(String.valueOf(LocalDateTime.parse(fecha).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        // The row goes straight into the local database, so the screen finds it when it loads.
        new NotificationDataSource(RuntimeEnvironment.getApplication()).insertNotificacion(n);
    }

    /** The bell of the collaborator's Home, once the stand-in's answer is merged in. */
    private static RecyclerView bell(String id) throws Exception {
        // Home is opened with an empty name, since only the bell screen is examined.
        HomeActivity home = home(id, "").get();
        // Clicking the home menu item opens the notification screen from Home.
        shadowOf(home).clickMenuItem(android.R.id.home);
        NotificacionActivity screen = follow(home, NotificacionActivity.class).get();
        // The progress bar becomes GONE once the remote answer has been merged, so titles read
        // after this include both sources.
        StandIn.waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return screen.findViewById(R.id.recycler_view);
    }

    private static List<String> titles(RecyclerView rv) throws Exception {
        List<String> titles = new ArrayList<>();
        // Each row is read through StandIn.row, which returns the view for that adapter position.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) titles.add(text(row(rv, i), R.id.tv_elementlistnotif_title));
        return titles;
    }

    private static boolean unread(RecyclerView rv, String title) throws Exception {
        // indexOf returns -1 for a title not in the list, so asking about a deleted title fails
        // instead of answering false.
        return row(rv, titles(rv).indexOf(title)).findViewById(R.id.iv_elementlistnotif_image).getVisibility() == View.VISIBLE;
    }

    /** Taps the row and a button of its dialog. */
    private static void choose(RecyclerView rv, String title, int button) throws Exception {
        // The row is found by title, not position, because merging and deleting shift positions.
        row(rv, titles(rv).indexOf(title)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        StandIn.waitFor(() -> true);
    }

    @Test
    public void storedPushesAndServerNotificationsNewestFirst() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", "Ana María López García");
        // One unread and one already seen push, to check that both the read flag and the sort
        // carry over from local storage.
        push("Recordatorio", "2026-12-15T12:00", false);
        push("Encuesta", "2026-12-01T10:00", true);
        RecyclerView rv = bell("1001");
        // Local and remote items are interleaved purely by date.
        assertEquals(Arrays.asList("Feliz cumpleaños", "Recordatorio", "Aviso de nómina", "Nuevo reconocimiento",
                "Publicación aprobada", "Encuesta", "Aniversario"), titles(rv));
        assertEquals("Recursos Humanos", text(row(rv, 0), R.id.tv_elementlistnotif_sender));
        assertEquals("16/12/2026 08:00", text(row(rv, 0), R.id.tv_elementlistnotif_datetime));
        // Unread rows come from both sources: a remote birthday item and a local push.
        assertTrue(unread(rv, "Feliz cumpleaños") && unread(rv, "Recordatorio") && unread(rv, "Nuevo reconocimiento"));
        assertFalse(unread(rv, "Aviso de nómina") || unread(rv, "Encuesta") || unread(rv, "Aniversario"));
    }

    @Test
    public void aceptarMarksReadAndEliminarDeletesLocallyAndOnTheStandIn() throws Exception {
        // Collaborator 1002 also gets local pushes, so each action is tried on one remote and one
        // local notification.
        StandIn.signIn(RuntimeEnvironment.getApplication(), "luis@empresa.test", "5678", "1002", "Luis Pérez Sánchez");
        push("Leer local", "2026-12-14T09:00", false);
        push("Borrar local", "2026-12-13T09:00", false);
        RecyclerView rv = bell("1002");
        assertTrue(unread(rv, "Nuevo reconocimiento") && unread(rv, "Leer local"));

        // The positive button marks an item read; the neutral button, used below, deletes it.
        choose(rv, "Nuevo reconocimiento", AlertDialog.BUTTON_POSITIVE);
        choose(rv, "Leer local", AlertDialog.BUTTON_POSITIVE);
        assertFalse(unread(rv, "Nuevo reconocimiento") || unread(rv, "Leer local"));
        choose(rv, "Aviso de nómina", AlertDialog.BUTTON_NEUTRAL);
        choose(rv, "Borrar local", AlertDialog.BUTTON_NEUTRAL);
        // Only the two notifications marked read remain after the deletes.
        assertEquals(Arrays.asList("Nuevo reconocimiento", "Leer local"), titles(rv));

        // Only the local push "Leer local" remains in storage, now flagged as seen; "Borrar local"
        // was removed from the database.
        List<Notification> stored = new NotificationDataSource(RuntimeEnvironment.getApplication()).getNotificaciones();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isSeen());
        // The PUT and DELETE answers show nothing: give them a moment, then open the list again.
        long end = ManagementFactory.getRuntimeMXBean().getUptime() + 500;
        // The wait uses the JVM's real uptime rather than the looper clock, giving the update and
        // delete requests about 500 ms to finish.
        StandIn.waitFor(() -> ManagementFactory.getRuntimeMXBean().getUptime() > end);
        // Reopening fetches the list again, so these assertions show the remote side kept both the
        // read mark and the deletion.
        RecyclerView again = bell("1002");
        assertEquals(Arrays.asList("Nuevo reconocimiento", "Leer local"), titles(again));
        assertFalse(unread(again, "Nuevo reconocimiento") || unread(again, "Leer local"));
    }

    /** The stand-in's answer re-sorts the list while a row's dialog is open: its button still acts on that row. */
    @Test
    public void dialogOpenWhileTheAnswerReSortsTheList() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "luis@empresa.test", "5678", "1002", "Luis Pérez Sánchez");
        push("Primero local", "2026-12-14T09:00", false);
        push("Segundo local", "2026-12-13T09:00", false);
        HomeActivity home = home("1002", "").get();
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Only created: setting it up would idle the looper and let the stand-in's answer in.
        ActivityController<NotificacionActivity> c = Robolectric.buildActivity(NotificacionActivity.class, StandIn.started(home)).create();
        NotificacionActivity screen = c.get();
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        // A manual measure and layout are needed because the activity is not yet visible, so row 1
        // otherwise has no view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        // Only the two local pushes are present before the remote answer.
        assertEquals(2, rv.getAdapter().getItemCount()); // the stand-in has not answered yet
        View segundo = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Segundo local", text(segundo, R.id.tv_elementlistnotif_title));
        // The dialog opens for position 1 while the list still holds only local rows.
        segundo.performClick();
        // This wait lets the remote answer arrive and re-sort the list while the dialog stays
        // open.
        StandIn.waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // Delete is pressed after the re-sort, and the result below shows it removed "Segundo
        // local" rather than whatever now sits at position 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        c.start().resume().visible();
        // Two remote items plus the surviving local push remain, with "Segundo local" gone.
        assertEquals(Arrays.asList("Nuevo reconocimiento", "Aviso de nómina", "Primero local"), titles(rv));
    }
}
