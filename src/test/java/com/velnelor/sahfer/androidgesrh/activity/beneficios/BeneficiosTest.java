/*
 * Robolectric tests of the benefits screen reached from Home: the list and each row's logo, the
 * dialog shown when a collaborator has no benefits, the detail screen, using a benefit, and
 * sharing one as a coupon image. benefits() grants the storage permission and opens the screen
 * signed in, and list() waits for the list's adapter. The rows, row and fromHome helpers come from
 * InformacionPersonalTest through the static import. Dialogs are answered through the latest
 * dialog Robolectric tracks, so each tap() must come after the dialog it answers is shown. Tests
 * that check a lasting change build a new activity from the first one's intent.
 */
package com.velnelor.sahfer.androidgesrh.activity.beneficios;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.velnelor.sahfer.androidgesrh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.StandIn.waitFor;
import static com.velnelor.sahfer.androidgesrh.activity.datospersonales.InformacionPersonalTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeneficiosTest {

    /** The benefits' list, once it has come. */
    private static RecyclerView list(BeneficiosActivity a) throws Exception {
        // The adapter can still be null right after the screen opens, so the view is returned only
        // once waitFor sees an adapter set; rows() on a list with no adapter would show nothing.
        RecyclerView rv = a.findViewById(R.id.recyclerview_beneficios);
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    /** Ana's benefits, opened from Home; she lets the app save the coupon images it asks to save. */
    private static BeneficiosActivity benefits() throws Exception {
        // Granted on the application's shadow before the screen starts, so a permission check made
        // while saving a coupon image passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // get() returns the started activity rather than the controller fromHome gives.
        return fromHome("ana@empresa.test", "1001", R.id.imagebtn_beneficios, BeneficiosActivity.class).get();
    }

    /**
     * Reads the resource id Robolectric's drawable shadow recorded for the row's logo ImageView,
     * so a test can tell which R.drawable a benefit shows.
     */
    private static int logo(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.aplica)).getDrawable()).getCreatedFromResId();
    }

    /** Taps {@code button} of the dialog shown last and waits for what it opens. */
    private static void tap(int button) throws Exception {
        // Always the dialog shown most recently, so two taps in a row answer two dialogs shown one
        // after the other.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The condition is always true, so the call is made only for waitFor's side effects before
        // the next step looks for a dialog or screen.
        waitFor(() -> true);
    }

    @Test
    public void listShowsEachBenefitAndNoneShowsTheDialog() throws Exception {
        RecyclerView rv = list(benefits());
        String rows = rows(rv);
        // Each row is matched on its whole visible text joined by '|', so a change of label,
        // order, value format or date fails here.
        assertTrue(rows, rows.contains("501| PROMOCION |BK2X1-0501|50%|Vigencia:|31/12/2030|Usar|"));
        assertTrue(rows, rows.contains("502| VALE ELECTRONICO |VALE-0502|$150.00|Vigencia:|30/06/2030|Usar|"));
        assertFalse(rows, rows.contains("DESC-0506"));
        // Each benefit kind has its own logo; rows are found by their code and their ImageView's
        // resource id is compared.
        assertEquals(R.drawable.burgerking2021, logo(row(rv, "BK2X1-0501")));
        assertEquals(R.drawable.tiendages, logo(row(rv, "VALE-0502")));
        assertEquals(R.drawable.ic_ges, logo(row(rv, "VALE-0505")));

        // A second collaborator with no benefits gets a dialog instead of rows, so the test waits
        // for a dialog before reading its message.
        fromHome("carla@empresa.test", "1003", R.id.imagebtn_beneficios, BeneficiosActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Por lo pronto no tienes beneficios disponibles", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void detailShowsTheBenefitAndWhereItIsValid() throws Exception {
        BeneficiosActivity a = benefits();
        row(list(a), "BK2X1-0501").performClick();
        View one = follow(a, DetalleBeneficioActivity.class).get().getWindow().getDecorView();
        // The validity field becomes visible only once the detail is filled in, so reading the
        // fields before this wait could see empty text.
        waitFor(() -> one.findViewById(R.id.txtValido).getVisibility() == View.VISIBLE);
        Toolbar bar = one.findViewById(R.id.toolbar_detalle_incentivo);
        assertEquals("BK2X1-0501|PROMOCION", bar.getTitle() + "|" + bar.getSubtitle());
        // The expected string lists the seven fields in the order of the ids passed to text().
        assertEquals("50%|2x1 en combos Whopper|Presenta el cupón en caja antes de pagar|01/06/2024|31/12/2030|cadenas|BURGER KING",
                text(one, R.id.txtValor, R.id.txtDescripcion, R.id.txtTipodeuso, R.id.txtRegistro, R.id.txtVigencia, R.id.tituloValido, R.id.txtValido));

        row(list(a), "VALE-0502").performClick();
        View many = follow(a, DetalleBeneficioActivity.class).get().getWindow().getDecorView();
        waitFor(() -> many.findViewById(R.id.txtMuchosLugares).getVisibility() == View.VISIBLE);
        // The list shows this value as $150.00 but the detail as $150.0, and each is asserted as
        // it is shown.
        assertEquals("$150.0|establecimientos", text(many, R.id.txtValor, R.id.tituloValido));
        // Tapping the several-places field opens a support AlertDialog with a list; only its first
        // three entries are compared.
        many.findViewById(R.id.txtMuchosLugares).performClick();
        ListAdapter places = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("TIENDA GES INSURGENTES|TIENDA GES REFORMA|TIENDA GES TLALPAN", places.getItem(0) + "|" + places.getItem(1) + "|" + places.getItem(2));
    }

    @Test
    public void usedBenefitShowsItsCouponAndLeavesTheList() throws Exception {
        BeneficiosActivity a = benefits();
        RecyclerView rv = list(a);
        // Counted before use so the reopened list can be checked for exactly one row fewer.
        int before = rv.getAdapter().getItemCount();
        row(rv, "PROMO-0504").findViewById(R.id.usar).performClick();
        // Two dialogs shown one after the other are both answered positively before the
        // used-coupon screen is looked for.
        tap(DialogInterface.BUTTON_POSITIVE);
        tap(DialogInterface.BUTTON_POSITIVE);

        View used = follow(a, BeneficioConsumidoActivity.class).get().getWindow().getDecorView();
        String ready = used.getContext().getString(R.string.ben_cupon_listo);
        // Picasso batches its results on its own thread after a delay, which passes only when the clock moves.
        waitFor(() -> {
            // Each check moves the main looper's clock by 100 ms, so time keeps advancing until
            // the ready text is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(used, R.id.tv_beneficio_consumido).equals(ready);
        });
        assertNotNull(((ImageView) used.findViewById(R.id.iv_cupon_beneficio)).getDrawable());

        // A new activity built from the same intent loads the list again, instead of trusting the
        // old screen's adapter.
        RecyclerView again = list(Robolectric.buildActivity(BeneficiosActivity.class, a.getIntent()).setup().get());
        assertEquals(before - 1, again.getAdapter().getItemCount());
        assertFalse(rows(again).contains("PROMO-0504"));
    }

    @Test
    public void sharedBenefitIsOfferedAsACouponImage() throws Exception {
        BeneficiosActivity a = benefits();
        // For this benefit a negative answer and then a positive one lead to the dialog that holds
        // the relatives' spinner.
        row(list(a), "DESC-0503").findViewById(R.id.usar).performClick();
        tap(DialogInterface.BUTTON_NEGATIVE);
        tap(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spinner_familiares) != null);
        Spinner relatives = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spinner_familiares);
        // Index 1 picks the second relative, whose name and relationship show up in the coupon URL
        // checked at the end.
        assertEquals(2, relatives.getCount());
        assertEquals("Jorge Martínez Ruiz|Diego Martínez López", relatives.getItemAtPosition(0) + "|" + relatives.getItemAtPosition(1));
        relatives.setSelection(1);
        tap(DialogInterface.BUTTON_POSITIVE);

        // A one-element array lets the lambda, which may capture only effectively final locals,
        // keep the intent it found.
        Intent[] share = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the loop keeps the first
        // non-null one.
        waitFor(() -> (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND + "|image/*", share[0].getAction() + "|" + share[0].getType());
        // A content URI that only the chosen app may read, not a raw file path.
        Uri png = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content|pruebabeneficio.png", png.getScheme() + "|" + png.getLastPathSegment());
        // Masking leaves only the read-grant bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // It names the PNG in the app's cache (Robolectric cannot close a stream opened on it).
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pruebabeneficio.png");
        // The size the content resolver reports must equal the cache file's length, which ties the
        // URI to that very file.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(png, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Only the first four bytes are compared, which is enough to tell the file is a PNG
        // whatever its length.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(file.toPath()), 4));
        // Reads the first log entry under that tag; an empty log list throws here.
        String coupon = ShadowLog.getLogsForTag("URL del CUPON :: ").get(0).msg;
        // The relative's name is form-encoded: spaces become '+' and accented letters become UTF-8
        // percent escapes.
        assertTrue(coupon, coupon.endsWith("incentivo/index.php/index.php?id=503&familiar=Diego+Mart%C3%ADnez+L%C3%B3pez&parentesco=Hijo"));
    }
}
