/*
 * Drives the requests screen through Robolectric, reached from Home as a signed-in user: loading
 * the request types, showing one type's requirements, sending a request, and the checks that stop
 * a send. Each test opens the screen through tramites() and waits on the type spinner or a toast
 * before acting. Every send goes through the options menu item item_listo_enviar. The first test
 * ends with the folio dialog and the activity finishing; the other two expect a refusal toast, no
 * dialog and the activity still open.
 */
package com.velnelor.sahfer.androidgesrh.activity.tramites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.SinRed;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.TipoTramiteDataSource;
import com.velnelor.sahfer.androidgesrh.domain.TipoTramite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requests: Home's "trámites" tile, the types (kept in SQLite), their requirements, sending one. */
@RunWith(RobolectricTestRunner.class)
public class TramiteTest {

    @Test
    public void typesRequirementsAndSendingGiveAFolio() throws Exception {
        TramiteActivity a = tramites();
        Spinner tipos = a.findViewById(R.id.spinner);
        // The types arrive asynchronously, so the spinner is polled until it holds all five before
        // anything reads from it or selects in it.
        StandIn.waitFor(() -> tipos.getCount() == 5);
        // Reading through TipoTramiteDataSource checks that the five types were also stored
        // locally, not only placed in the spinner's adapter.
        List<TipoTramite> guardados = new TipoTramiteDataSource(a).getTiposTramite();
        assertEquals(5, guardados.size());
        assertEquals("Aclaración de nómina", guardados.get(2).getTituloTramite());

        // Selecting position 2, the type whose title is asserted above, should replace the
        // requirements text in textView12, and the wait polls for that exact text.
        tipos.setSelection(2);
        StandIn.waitFor(() -> StandIn.text(a, R.id.textView12).equals("Indica el periodo de pago y el concepto a aclarar."));
        ((EditText) a.findViewById(R.id.comentarioTramite)).setText("Falta el pago de horas extra de la quincena 3");
        shadowOf(a).clickMenuItem(R.id.item_listo_enviar);
        // The "Espere" progress dialog comes first; the folio dialog replaces it.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("folio"));
        AlertDialog folio = ShadowAlertDialog.getLatestAlertDialog();
        // Today's date in the dialog's dd/MM/yyyy form; Locale.US keeps the digits ASCII so the
        // pattern below can match them.
        String hoy = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        String mensaje = shadowOf(folio).getMessage().toString();
        // The folio must be TR- followed by two four-digit groups, e.g. TR-0001-0042, and the
        // escaped dot means the message must end with a literal period.
        assertTrue(mensaje, mensaje.matches("Tu trámite fue enviado con el folio TR-\\d{4}-\\d{4} el día " + hoy + "\\."));
        // Accepting the folio dialog should close the screen, which the wait on isFinishing
        // confirms.
        folio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(a::isFinishing);
    }

    @Test
    public void emptyCommentSendsNothing() throws Exception {
        TramiteActivity a = tramites();
        Spinner tipos = a.findViewById(R.id.spinner);
        StandIn.waitFor(() -> tipos.getCount() == 5);
        // The types are loaded but the comment is left empty, so the send must be refused.
        shadowOf(a).clickMenuItem(R.id.item_listo_enviar);
        // This is checked right after the click with no wait, so the refusal toast must be shown
        // within the click itself.
        assertEquals(a.getString(R.string.error_completar), ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> true);
        // No dialog at all, neither the progress dialog nor the folio dialog, shows that no send
        // was started.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(a.isFinishing());
    }

    /** The first time, offline: no types are stored, so the spinner is empty and sending asks to complete the form. */
    @Test
    public void offlineWithNoStoredTypesSendsNothing() throws Exception {
        // SinRed.on() is called before the screen opens, so the test waits for the
        // connection-error toast rather than for types.
        SinRed.on();
        TramiteActivity a = tramites();
        StandIn.waitFor(() -> a.getString(R.string.error_conexion).equals(ShadowToast.getTextOfLatestToast()));
        // An empty spinner is the case under test: with no type to pick, a filled-in comment is
        // still refused.
        assertEquals(0, ((Spinner) a.findViewById(R.id.spinner)).getCount());
        ((EditText) a.findViewById(R.id.comentarioTramite)).setText("Necesito una constancia de trabajo");
        shadowOf(a).clickMenuItem(R.id.item_listo_enviar);
        assertEquals(a.getString(R.string.error_completar), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        SinRed.off();
    }

    /**
     * Signs in account 1001, opens its Home and taps the requests tile; follow returns the
     * TramiteActivity that the tap started.
     */
    private static TramiteActivity tramites() throws Exception {
        StandIn.signIn(RuntimeEnvironment.application, "ana@empresa.test", "1234", "1001", "Ana María López García");
        HomeActivity home = StandIn.home("1001", "Ana María López García").get();
        home.findViewById(R.id.imagebtn_tramites).performClick();
        return StandIn.follow(home, TramiteActivity.class).get();
    }
}
