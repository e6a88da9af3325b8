/*
 * Drives the points area of the app end to end under Robolectric, signed in as collaborator 1001.
 * It opens the points tile from home, walks businesses and branches to the add-ticket screen, then
 * checks that screen's validation, the server's replies and the list of the collaborator's own
 * tickets. negocios builds on sign-in and home, agregar builds on negocios, and fill and send act
 * on the screen agregar returns, so they are called in that order. Replies are awaited with
 * StandIn.waitFor and read back from the latest dialog or toast.
 */
package com.velnelor.sahfer.androidgesrh.activity.puntos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.SinRed;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.home;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.activity.premios.PremiosTest.row;
import static com.velnelor.sahfer.androidgesrh.activity.premios.PremiosTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home's "puntos" tile: businesses, branches, adding a purchase ticket, and my tickets (collaborator 1001). */
@RunWith(RobolectricTestRunner.class)
public class PuntosTest {

    /**
     * Signs in, taps the points tile on home and returns the businesses screen after checking that
     * its toolbar reads "Negocios"; every test here starts from this screen.
     */
    private static NegociosActivity negocios() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", "Ana María López García");
        HomeActivity home = home("1001", "Ana María López García").get();
        home.findViewById(R.id.imagebtn_puntos).performClick();
        // follow gives the screen that the tile's click started, so it has to come right after
        // performClick.
        NegociosActivity negocios = follow(home, NegociosActivity.class).get();
        assertEquals("Negocios", title(negocios, R.id.toolbar_puntos));
        return negocios;
    }

    /** The title that the toolbar {@code id} shows once the screen has started. */
    private static CharSequence title(Activity a, int id) {
        return ((Toolbar) a.findViewById(id)).getTitle();
    }

    /** Businesses → the business {@code id} (line {@code linea}) → its branch {@code sucursal} → the add-ticket screen, each titled. */
    private static AgregarPuntosActivity agregar(String id, String linea, String sucursal) throws Exception {
        NegociosActivity negocios = negocios();
        // The businesses list is asked for with 5 rows before one is picked by the text in its
        // tvIdPunto view.
        RecyclerView rv = rows(negocios, R.id.rview_puntos, 5);
        row(rv, R.id.tvIdPunto, id).performClick();
        SucursalesActivity sucursales = follow(negocios, SucursalesActivity.class).get();
        // The branches screen takes its title from the business line, so "ESTACIONESDESERVICIO"
        // leads to "Estaciones de servicio".
        assertEquals(linea, title(sucursales, R.id.toolbar_sucursal));
        rv = rows(sucursales, R.id.rview_sucursal, 1);
        row(rv, R.id.tvNombreSucursal, sucursal).performClick();
        AgregarPuntosActivity agregar = follow(sucursales, AgregarPuntosActivity.class).get();
        // The add-ticket screen is titled with the name of the branch that was tapped.
        assertEquals(sucursal, title(agregar, R.id.toolbar_detalles_sucursal));
        return agregar;
    }

    /** Picks the date in the date picker, types folio and amount, and takes the photo with the camera. */
    private static void fill(AgregarPuntosActivity a, int dia, int mes, int anio, String folio, String monto) throws Exception {
        a.findViewById(R.id.etFechaCompra).performClick();
        // The click on the date field opens a DatePickerDialog, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so December (mes 12) becomes 11. fill(a, 5, 12, 2026,
        // ...) sets 2026, 11, 5 here, and the field later reads "5/12/2026".
        picker.updateDate(anio, mes - 1, dia);
        // Pressing the positive button is what writes the chosen date into the field; changing the
        // picker alone does not.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) a.findViewById(R.id.etFolioTicket)).setText(folio);
        ((EditText) a.findViewById(R.id.etImporteCompra)).setText(monto);
        // A camera app on the device, and the camera permission already granted.
        ComponentName camara = new ComponentName("com.example.camara", "com.example.camara.Captura");
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents started from an activity only match filters that carry
        // CATEGORY_DEFAULT, so without it the capture intent would find no camera.
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(camara);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(camara, filtro);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.btnCamara).performClick();
        // The camera click must have started an ACTION_IMAGE_CAPTURE intent, and that same intent
        // is answered below.
        Intent captura = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.getAction());
        // Answers the capture with RESULT_OK and a 40×60 bitmap under the "data" extra, where a
        // camera puts its thumbnail.
        shadowOf(a).receiveResult(captura, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)));
        StandIn.waitFor(() -> true);
    }

    /** Sends and waits for the dialog the answer opens; returns "title: message". */
    private static String send(AgregarPuntosActivity a) throws Exception {
        // Kept to tell a new dialog from one left by an earlier send in the same test; it is null
        // on the first send.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.btnEnviar).performClick();
        // The wait compares by identity, so only a dialog object opened after this click ends it.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are joined by ": ", so a caller can take the title back with
        // split(":")[0].
        return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    @Test
    public void addTicketEarnsPoints() throws Exception {
        AgregarPuntosActivity a = agregar("ESTACIONESDESERVICIO", "Estaciones de servicio", "Estación Centro");
        a.findViewById(R.id.etFechaCompra).performClick();
        // The picker opens at today, not a month early.
        Calendar hoy = Calendar.getInstance();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Both sides count months from 0, so they are compared as they are.
        assertEquals(hoy.get(Calendar.MONTH), picker.getDatePicker().getMonth());
        assertEquals(hoy.get(Calendar.YEAR), picker.getDatePicker().getYear());
        // Dismissed without confirming, so the field stays empty until fill picks a date.
        picker.dismiss();

        fill(a, 5, 12, 2026, "A-10301", "500");
        assertEquals("5/12/2026", text(a, R.id.etFechaCompra));
        // The reply ties the amount 500 to 25 points.
        assertEquals("Ticket agregado correctamente.: El ticket ha sido canjeado por 25 puntos.", send(a));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog closes both the add-ticket screen and the branches screen
        // it came from, reached through SucursalesActivity.asActivity.
        StandIn.waitFor(() -> a.isFinishing() && SucursalesActivity.asActivity.isFinishing());
    }

    @Test
    public void ticketChecksAndRefusals() throws Exception {
        AgregarPuntosActivity a = agregar("BURGERKING", "Burger King", "Burger King Plaza Mayor");
        View enviar = a.findViewById(R.id.btnEnviar);
        // With every input empty, one send marks all three fields with their errors and toasts
        // about the missing photo.
        enviar.performClick();
        assertEquals("Por favor, agrega la fecha de la compra", ((EditText) a.findViewById(R.id.etFechaCompra)).getError().toString());
        assertEquals("Por favor, agregue el folio del ticket de la compra", ((EditText) a.findViewById(R.id.etFolioTicket)).getError().toString());
        assertEquals("Por favor, agregue el monto de la compra", ((EditText) a.findViewById(R.id.etImporteCompra)).getError().toString());
        assertEquals("Por favor, agregue la foto del ticket", ShadowToast.getTextOfLatestToast());

        // A purchase dated 2022 is refused on the screen itself with the toast below.
        fill(a, 29, 5, 2022, "BK-55120", "320.5");
        enviar.performClick();
        assertEquals("Los tickets válidos son a partir del 2023", ShadowToast.getTextOfLatestToast());
        assertNotEquals("", text(a, R.id.btnEnviar));

        // Filling again replaces the date, folio and photo; an amount of "." alone is refused as
        // missing.
        fill(a, 29, 5, 2026, "BK-55120", ".");
        enviar.performClick();
        assertEquals("Por favor, agregue el monto de la compra", ((EditText) a.findViewById(R.id.etImporteCompra)).getError().toString());
        ((EditText) a.findViewById(R.id.etImporteCompra)).setText("320.5");
        // Folio "BK-55120" with an amount of 320.5 is answered as already redeemed.
        assertEquals("Ticket canjeado: Este ticket de compra ya ha sido canjeado por Puntos.", send(a));

        ((EditText) a.findViewById(R.id.etFolioTicket)).setText("BK-" + System.nanoTime());
        // The folio set just above ends in System.nanoTime(), so it matches no earlier ticket;
        // only the reply's title is compared.
        assertEquals("Ticket incorrecto", send(a).split(":")[0]);
        // A refused ticket leaves the add-ticket screen open for another try.
        assertEquals(false, a.isFinishing());
    }

    @Test
    public void resendTicketThatEarnedNoPoints() throws Exception {
        NegociosActivity negocios = negocios();
        // The list of the collaborator's tickets is reached from the businesses screen's menu.
        shadowOf(negocios).clickMenuItem(R.id.item_tickets_agregados);
        TicketsCollaboratorActivity tickets = follow(negocios, TicketsCollaboratorActivity.class).get();
        RecyclerView rv = rows(tickets, R.id.recycler_tickets_coll, 3);
        // A ticket that earned points offers no resend.
        row(rv, R.id.textv_folio, "A-10233").performClick();
        // No dialog has been shown so far in this test, so a null latest dialog shows the tap
        // opened none.
        assertNull(ShadowDialog.getLatestDialog());

        View cc = row(rv, R.id.textv_folio, "CC-7781");
        // CC-7781 starts at 0 points with its warning icon showing; tapping it offers a resend in
        // a support AlertDialog.
        assertEquals("0", text(cc, R.id.textv_points));
        assertEquals(View.VISIBLE, cc.findViewById(R.id.iv_warn).getVisibility());
        cc.performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The resend's reply comes as a toast naming the 24 points it gave.
        StandIn.waitFor(() -> "Ticket corregido por 24 puntos.".equals(ShadowToast.getTextOfLatestToast()));
        View progress = tickets.findViewById(R.id.progress_tickets_coll);
        // The list reloads after the resend; waiting for its spinner to go makes sure the rows
        // hold the new data.
        StandIn.waitFor(() -> progress.getVisibility() == View.GONE);
        // The row is looked up again because the reload rebinds the list, so the earlier view may
        // now show another ticket.
        cc = row(rows(tickets, R.id.recycler_tickets_coll, 3), R.id.textv_folio, "CC-7781");
        assertEquals("24", text(cc, R.id.textv_points));
        // With 24 points the warning icon is no longer visible.
        assertNotEquals(View.VISIBLE, cc.findViewById(R.id.iv_warn).getVisibility());
    }

    @Test
    public void ticketsWithTheNetworkDown() throws Exception {
        NegociosActivity negocios = negocios();
        shadowOf(negocios).clickMenuItem(R.id.item_tickets_agregados);
        TicketsCollaboratorActivity tickets = follow(negocios, TicketsCollaboratorActivity.class).get();
        // BK-60417 is found before SinRed.on(), while the list can still load normally.
        View bk = row(rows(tickets, R.id.recycler_tickets_coll, 4), R.id.textv_folio, "BK-60417");
        String error = tickets.getString(R.string.error_conexion);
        // Every step between SinRed.on() and SinRed.off() expects the R.string.error_conexion
        // toast.
        SinRed.on();
        try {
            // The resend fails: its message shows and the spinner goes.
            bk.performClick();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertNotEquals(View.VISIBLE, tickets.findViewById(R.id.progress_tickets_coll).getVisibility());
            // So does the list's own load.
            ShadowToast.reset();
            // ShadowToast.reset() above clears the earlier toast, so this wait is met only when
            // the new screen's own load reports the error.
            View progress = Robolectric.buildActivity(TicketsCollaboratorActivity.class).setup().get().findViewById(R.id.progress_tickets_coll);
            StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertNotEquals(View.VISIBLE, progress.getVisibility());
        } finally {
            // Switched off in finally, so a failed assertion does not leave it on for the next
            // test.
            SinRed.off();
        }
    }
}
