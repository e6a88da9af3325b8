/*
 * Exercises the course screens under Robolectric: each test signs a collaborator in, taps the Home
 * tile, waits for a list to load, opens a row's detail, and then confirms, rejects or enrolls. It
 * checks the toast and the status the row shows after the list reloads. The helpers share one
 * pattern: wait until an asynchronous load has produced the expected row count or text, lay the
 * RecyclerView out so view holders exist, then read or click a row. Details are opened through
 * detalle, which waits for the rejection causes. assertReloads depends on the list activity
 * reloading in onResume.
 */
package com.velnelor.sahfer.androidgesrh.activity.formacion;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.SinRed;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Courses: Home's "capacitación" tile, the three lists, a course's detail, confirming and rejecting. */
@RunWith(RobolectricTestRunner.class)
public class CursosTest {

    @Test
    public void listsAndDetail() throws Exception {
        // cursos returns a controller whose activity already exists, so get() hands back the live
        // invitations screen.
        FormacionCursosActivity invitaciones = cursos("1001").get();
        RecyclerView rv = lista(invitaciones, 5);
        assertEquals("Atención al cliente en estaciones", texto(rv, 0, R.id.tv_nombre_curso));
        assertEquals("INVITACIÓN ACEPTADA", texto(rv, 2, R.id.tv_estatus_invitacion));

        // The menu item is clicked on the invitations activity, so that same activity is passed to
        // StandIn.follow to pick up the screen it started.
        shadowOf(invitaciones).clickMenuItem(R.id.item_cursos_disponibles);
        FormacionCursosActivity disponibles = StandIn.follow(invitaciones, FormacionCursosActivity.class).get();
        assertEquals("Cursos disponibles", disponibles.getSupportActionBar().getSubtitle());
        assertEquals("Ventas consultivas", texto(lista(disponibles, 3), 2, R.id.tv_nombre_curso));

        // Clicked again on the first activity rather than on disponibles, so follow must be given
        // invitaciones here too.
        shadowOf(invitaciones).clickMenuItem(R.id.item_mis_cursos);
        MisCursosActivity mis = StandIn.follow(invitaciones, MisCursosActivity.class).get();
        // The finished-courses screen uses its own RecyclerView id, so the three-argument lista is
        // needed instead of the rview_cursos default.
        RecyclerView terminados = lista(mis, R.id.recycler_miscursos, 3);
        assertEquals("Inducción a la empresa", texto(terminados, 0, R.id.tv_nombre_micurso));
        assertEquals("14/02/2025", texto(terminados, 0, R.id.tv_finalizacion_curso));

        // rv still belongs to the invitations activity, so row 1's detail is opened from the first
        // list after the other screens were visited.
        DetalleCursoActivity detalle = detalle(invitaciones, rv, 1);
        assertEquals("Seguridad industrial y manejo de combustibles", StandIn.text(detalle, R.id.tv_val_curso));
        assertEquals("25/01/2027 al 27/01/2027", StandIn.text(detalle, R.id.tv_val_fechas));
        assertEquals("Mixta", StandIn.text(detalle, R.id.tv_val_modalidad));
    }

    @Test
    public void confirmInvitation() throws Exception {
        // The controller is kept rather than just the activity, so assertReloads can pause and
        // resume this same list afterwards.
        ActivityController<FormacionCursosActivity> c = cursos("1001");
        DetalleCursoActivity detalle = detalle(c.get(), lista(c.get(), 5), 0);
        // Row 0 is an unanswered invitation, so its confirm button must be visible before it is
        // clicked.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.btn_confirmar).getVisibility());
        detalle.findViewById(R.id.btn_confirmar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail finishes only after the confirmation has been processed, so waiting on
        // isFinishing keeps the toast assertion from reading an older toast.
        StandIn.waitFor(detalle::isFinishing);
        assertEquals("Ha sido inscrito al curso correctamente", ShadowToast.getTextOfLatestToast());
        assertReloads(c, 0, "INVITACIÓN ACEPTADA");
    }

    @Test
    public void rejectWithCauseOrOwnReason() throws Exception {
        // One rejection picks a cause from the spinner on the invitations list; the other types
        // its own reason on the available-courses list, where a rejected row reads differently.
        ActivityController<FormacionCursosActivity> c = cursos("1001");
        rechazar(detalle(c.get(), lista(c.get(), 5), 1), "Horario no compatible", null);
        assertReloads(c, 1, "INVITACIÓN RECHAZADA");

        shadowOf(c.get()).clickMenuItem(R.id.item_cursos_disponibles);
        ActivityController<FormacionCursosActivity> d = StandIn.follow(c.get(), FormacionCursosActivity.class);
        // The available-courses list holds three rows, and row 1 is rejected with only a typed
        // reason, leaving causa null so the spinner is not touched.
        rechazar(detalle(d.get(), lista(d.get(), 3), 1), null, "Estaré de vacaciones");
        assertReloads(d, 1, "RECHAZADO");
    }

    @Test
    public void answeredCoursesOfferNoButtonsAndNoInvitationsSaySo() throws Exception {
        FormacionCursosActivity a = cursos("1001").get();
        // Rows 2, 3 and 4 are already answered or belong to a cancelled course, so none of their
        // details may show a visible action button.
        RecyclerView rv = lista(a, 5);
        // Accepted, rejected, and a cancelled course's invitation: nothing to answer.
        for (DetalleCursoActivity d : new DetalleCursoActivity[]{detalle(a, rv, 2), detalle(a, rv, 3), detalle(a, rv, 4)})
            for (int id : new int[]{R.id.btn_confirmar, R.id.btn_rechazar, R.id.btn_inscribir})
                assertNotEquals(View.VISIBLE, d.findViewById(id).getVisibility());

        // Collaborator 1002 gets no invitations, and the message appears in a Snackbar. It is
        // found through the design library's snackbar_text id only once that view exists.
        FormacionCursosActivity sin = cursos("1002").get();
        StandIn.waitFor(() -> sin.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Por lo pronto no tienes Cursos disponibles",
                StandIn.text(sin, android.support.design.R.id.snackbar_text));
    }

    /** Luis's open courses: one offers only the alternate enrollment; another is rejected although its causes could not be had. */
    @Test
    public void alternateEnrollmentAndRejectingWithoutTheCauses() throws Exception {
        // Collaborator 1002's available-courses list is reached through the menu, because the
        // invitations list itself is empty.
        FormacionCursosActivity invitaciones = cursos("1002").get();
        shadowOf(invitaciones).clickMenuItem(R.id.item_cursos_disponibles);
        ActivityController<FormacionCursosActivity> c = StandIn.follow(invitaciones, FormacionCursosActivity.class);
        DetalleCursoActivity d = detalle(c.get(), lista(c.get(), 3), 1);
        // The two invitation buttons are expected to be INVISIBLE, not GONE, while only the
        // enrollment button shows.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_confirmar).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_rechazar).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_inscribir).getVisibility());
        d.findViewById(R.id.btn_inscribir).performClick();
        AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The notice is a new dialog instance, so the wait compares against the question. Without
        // it, the question's button could be read a second time.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != pregunta);
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No podrá presentarse al curso hasta que la inscripción sea aceptada", StandIn.text(aviso.getWindow().getDecorView(), android.R.id.message));
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(d::isFinishing);
        // The alternate enrollment leaves the row waiting rather than accepted.
        assertReloads(c, 1, "EN ESPERA");

        // The count of toasts so far lets the wait below detect the one raised while the network
        // is off.
        int avisos = ShadowToast.shownToastCount();
        SinRed.on();
        // The row is clicked directly instead of through detalle, because detalle would wait
        // forever for a causes list that cannot load without a network.
        fila(lista(c.get(), 3), 2).performClick();
        DetalleCursoActivity sinCausas = StandIn.follow(c.get(), DetalleCursoActivity.class).get();
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > avisos);
        // The network is restored before rejecting, so only the causes load fails and the
        // rejection itself goes through.
        SinRed.off();
        // With no causes in the spinner, the rejection can only use the typed reason.
        rechazar(sinCausas, null, "Tengo otro compromiso ese día");
        assertReloads(c, 2, "RECHAZADO");
    }

    /** Signs in, opens Home and taps its "capacitación" tile. */
    private static ActivityController<FormacionCursosActivity> cursos(String id) throws Exception {
        // Only "1001" maps to the first account; any other id signs in with the second account's
        // email and PIN.
        StandIn.signIn(RuntimeEnvironment.application, id.equals("1001") ? "ana@empresa.test" : "luis@empresa.test",
                id.equals("1001") ? "1234" : "5678", id, "Colaborador " + id);
        HomeActivity home = StandIn.home(id, "Colaborador " + id).get();
        home.findViewById(R.id.imagebtn_capacitacion).performClick();
        // Home started the courses screen through the tile click, so it is followed from home.
        return StandIn.follow(home, FormacionCursosActivity.class);
    }

    private static RecyclerView lista(Activity a, int filas) throws Exception {
        // rview_cursos is the list id shared by the invitations and available-courses screens.
        return lista(a, R.id.rview_cursos, filas);
    }

    private static RecyclerView lista(Activity a, int id, int filas) throws Exception {
        RecyclerView rv = a.findViewById(id);
        // The count must match exactly, so an intermediate or partial load does not end the wait.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == filas);
        return rv;
    }

    private static View fila(RecyclerView rv, int pos) {
        // An exact 1000x4000 measure and layout makes the RecyclerView bind its rows. Without it,
        // findViewHolderForAdapterPosition returns null for positions never laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        // A position that still falls outside the laid-out area yields a null holder, and this
        // line then throws NullPointerException.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String texto(RecyclerView rv, int pos, int id) {
        return StandIn.text(fila(rv, pos), id);
    }

    /** Taps a row and opens the detail it starts, once the rejection causes have arrived. */
    private static DetalleCursoActivity detalle(Activity lista, RecyclerView rv, int pos) throws Exception {
        fila(rv, pos).performClick();
        DetalleCursoActivity d = StandIn.follow(lista, DetalleCursoActivity.class).get();
        // The private field listString is read by reflection. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field causas = DetalleCursoActivity.class.getDeclaredField("listString");
        causas.setAccessible(true);
        // The wait continues until the list is non-null and non-empty. The checked
        // IllegalAccessException is wrapped as an AssertionError so the lambda can be used as a
        // plain condition.
        StandIn.waitFor(() -> { try { List<?> l = (List<?>) causas.get(d); return l != null && !l.isEmpty(); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        return d;
    }

    /** Rejects with the cause of that text from the list, or with an own reason. */
    private static void rechazar(DetalleCursoActivity d, String causa, String otro) throws Exception {
        // Rejection is only possible when the button is visible, so this guards against rejecting
        // an already answered course.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_rechazar).getVisibility());
        d.findViewById(R.id.btn_rechazar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spin_causa_rechazo);
        // Every spinner item equal to causa is selected in turn, so with duplicates the last match
        // wins. If nothing matches, the selection stays where it was.
        if (causa != null) for (int i = 0; i < spinner.getCount(); i++)
            if (causa.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        // Clicking the checkbox toggles it, so this path expects the "other reason" box to start
        // unchecked before the text is typed.
        if (otro != null) {
            ((CheckBox) dialog.findViewById(R.id.check_otro_motivo)).performClick();
            ((EditText) dialog.findViewById(R.id.et_val_otro_motivo)).setText(otro);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(d::isFinishing);
        // Rejecting shows the same toast whichever way the reason was given.
        assertEquals("Ha rechazado la invitación a este curso", ShadowToast.getTextOfLatestToast());
    }

    /** Back on the list: onResume reloads it and the row shows the stand-in's new status. */
    private static void assertReloads(ActivityController<FormacionCursosActivity> c, int pos, String estatus) throws Exception {
        // Pausing then resuming drives onResume, which reloads the list.
        c.pause().resume();
        RecyclerView rv = c.get().findViewById(R.id.rview_cursos);
        // The wait is on the row's status text itself, because the reload may at first bind the
        // old data.
        StandIn.waitFor(() -> estatus.equals(texto(rv, pos, R.id.tv_estatus_invitacion)));
    }
}
