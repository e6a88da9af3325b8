/*
 * Exercises the prizes area opened from Home's tile for collaborator 1001: the catalogue with its
 * balance, the redeem screen, prize images, the account statement and my redemptions. catalogue
 * signs in, follows the tile and waits until the balance view is visible. It can also hand back
 * the controller, so a test can later pause and resume the catalogue to reload the balance. rows
 * and row lay a list out and find rows by shown text, and icon reads which drawable resource an
 * ImageView was built from. Image loading is awaited through StandIn.waitForPicasso.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.Premio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home's "premios" tile: the catalogue, redeeming, the account statement and my redemptions (collaborator 1001). */
@RunWith(RobolectricTestRunner.class)
public class PremiosTest {

    /** Waits for at least {@code atLeast} rows, then lays the list out so each row has a view. */
    public static RecyclerView rows(Activity a, int id, int atLeast) throws Exception {
        // The wait only needs a minimum count, since later rows may still be arriving.
        RecyclerView rv = a.findViewById(id);
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= atLeast);
        // A 20000 px tall exact layout lets long lists bind far more rows than a normal screen
        // would.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    /** The first row whose view {@code textId} shows {@code text}. */
    public static View row(RecyclerView rv, int textId, String text) throws Exception {
        // Rows are compared by their shown text, so the first match wins when several rows show
        // the same text.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (text(StandIn.row(rv, i), textId).equals(text)) return StandIn.row(rv, i);
        // Reaching the end without a match fails the test and names the missing text.
        throw new AssertionError("no row shows " + text);
    }

    static int icon(View parent, int id) {
        // Robolectric's drawable shadow reports the resource id the image was created from, so
        // tests can compare it with R.drawable constants.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * keep is a one-slot out parameter: when it is non-null, the controller is stored in it while
     * the activity is returned.
     */
    private static PremiosActivity catalogue(ActivityController<PremiosActivity>[] keep) throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", "Ana María López García");
        HomeActivity home = StandIn.home("1001", "Ana María López García").get();
        home.findViewById(R.id.imagebtn_premio).performClick();
        ActivityController<PremiosActivity> c = follow(home, PremiosActivity.class);
        if (keep != null) keep[0] = c;
        TextView saldo = c.get().findViewById(R.id.textView17);
        // textView17 becomes visible once the balance has loaded, and callers read its value as a
        // number.
        StandIn.waitFor(() -> saldo.getVisibility() == View.VISIBLE);
        return c.get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void redeemPrizeTheBalanceCovers() throws Exception {
        // Java cannot create a generic array directly, so a raw array is cast with the unchecked
        // warning suppressed.
        @SuppressWarnings("unchecked") ActivityController<PremiosActivity>[] c = new ActivityController[1];
        PremiosActivity premios = catalogue(c);
        TextView saldo = premios.findViewById(R.id.textView17);
        // The balance is parsed as a long; any non-numeric text would throw here.
        long before = Long.parseLong(saldo.getText().toString());
        RecyclerView rv = rows(premios, R.id.rview_premio, 6);
        row(rv, R.id.txtPremio, "Termo de acero").performClick();

        CanjearPremioActivity canje = follow(premios, CanjearPremioActivity.class).get();
        // This prize costs 150 points, the amount subtracted below.
        assertEquals("PUNTOS REQUERIDOS: 150", text(canje, R.id.requiere));
        View enviar = canje.findViewById(R.id.btn_enviar_solicitud);
        assertEquals(View.VISIBLE, enviar.getVisibility());
        enviar.performClick();
        confirm();
        // The redeem screen finishes only after the request is accepted, so the toast is checked
        // after that.
        StandIn.waitFor(canje::isFinishing);
        assertEquals("Se ha enviado la solicitud de canje", ShadowToast.getTextOfLatestToast());

        c[0].pause().resume();
        // The expected balance is the old one minus 150; for example, a balance of 500 must read
        // 350 after the reload.
        StandIn.waitFor(() -> saldo.getText().toString().equals(String.valueOf(before - 150)));
    }

    @Test
    public void prizeOutOfReach() throws Exception {
        PremiosActivity premios = catalogue(null);
        RecyclerView rv = rows(premios, R.id.rview_premio, 6);
        row(rv, R.id.txtPremio, "Pantalla de 43 pulgadas").performClick();
        // peekNextStartedActivity leaves the intent in the queue, so follow can still use it, and
        // the intent can be reused below.
        Intent intent = shadowOf(premios).peekNextStartedActivity();
        CanjearPremioActivity canje = follow(premios, CanjearPremioActivity.class).get();
        // With the real balance too low, the send button is not shown.
        assertNotEquals(View.VISIBLE, canje.findViewById(R.id.btn_enviar_solicitud).getVisibility());

        // With a stale balance that seems to cover it, the stand-in refuses (code 2): error toast, the screen stays.
        canje = Robolectric.buildActivity(CanjearPremioActivity.class, intent.putExtra("puntos_colaborador", 99999L)).setup().get();
        canje.findViewById(R.id.btn_enviar_solicitud).performClick();
        confirm();
        String error = canje.getString(R.string.error_inesperado);
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // On a refusal the screen does not finish, so the collaborator can go back.
        assertFalse(canje.isFinishing());
    }

    @Test
    public void prizeImages() throws Exception {
        PremiosActivity premios = catalogue(null);
        RecyclerView rv = premios.findViewById(R.id.rview_premio);
        // Exactly seven prizes, the last of them without a picture.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 7);
        // Laying out row 0 first gives the scroll below a laid-out list to start from.
        StandIn.row(rv, 0);
        // The screen holds a few rows. Scrolling a little at a time, each row that comes in shows its photo
        // (Picasso's batches wait on the still clock), until the last prize, which has no picture, takes a
        // row recycled from one that showed a photo.
        do {
            // Small 60 px steps bring rows in a few at a time, so each new holder's image load can
            // be awaited.
            rv.scrollBy(0, 60);
            // Only positions below 6 must have a drawable; position 6 is excluded because that
            // prize has no picture.
            StandIn.waitForPicasso(() -> {
                for (int i = 0; i < rv.getChildCount(); i++)
                    if (rv.getChildAdapterPosition(rv.getChildAt(i)) < 6
                            && ((ImageView) rv.getChildAt(i).findViewById(R.id.img_premio)).getDrawable() == null) return false;
                return true;
            });
        } while (rv.findViewHolderForAdapterPosition(6) == null);
        // Row 6 arrived in a recycled holder; its image must be null, so the bind has to clear an
        // image left from an earlier prize.
        View curso = StandIn.row(rv, 6);
        assertEquals("Curso en línea a elegir", text(curso, R.id.txtPremio));
        assertNull(((ImageView) curso.findViewById(R.id.img_premio)).getDrawable());

        // Its redeem screen opens with no picture; the image screen shows the picture it is given.
        curso.performClick();
        CanjearPremioActivity canje = follow(premios, CanjearPremioActivity.class).get();
        // The redeem screen for this prize asks for 350 points and shows no image.
        assertEquals("PUNTOS REQUERIDOS: 350", text(canje, R.id.requiere));
        assertNull(((ImageView) canje.findViewById(R.id.tv_dialog_imagen)).getDrawable());
        // Clicking row 0 lets its started intent supply the Premio, whose image value is then
        // passed to the image screen.
        StandIn.row(rv, 0).performClick();
        String termo = ((Premio) StandIn.started(premios).getSerializableExtra("premio")).getImagen();
        ImageView foto = Robolectric.buildActivity(ImagenPremioActivity.class, new Intent().putExtra("imagen", termo))
                .setup().get().findViewById(R.id.iv_imagen_premio);
        // waitForPicasso keeps checking until the image screen's ImageView has a drawable.
        StandIn.waitForPicasso(() -> {
            return foto.getDrawable() != null;
        });
    }

    @Test
    public void accountStatement() throws Exception {
        PremiosActivity premios = catalogue(null);
        shadowOf(premios).clickMenuItem(R.id.item_mi_cuenta);
        EstadoCuentaActivity cuenta = follow(premios, EstadoCuentaActivity.class).get();
        // At least nine movements must load before the chain check.
        RecyclerView rv = rows(cuenta, R.id.rv_movimientos_cuenta, 9);
        // Newest first: each movement starts from the balance the one before it left; the newest ends at the balance.
        int n = rv.getAdapter().getItemCount();
        // The newest row's new balance must equal the balance shown at the top of the statement.
        assertEquals("NUEVO SALDO: " + text(cuenta, R.id.tv_puntos_cuenta), text(StandIn.row(rv, 0), R.id.saldo_actual));
        // Each row's previous balance, with its label stripped, must equal the next older row's
        // new balance. For example, "SALDO ANTERIOR: 650" must pair with "NUEVO SALDO: 650", since
        // both keep ": 650".
        for (int i = 0; i + 1 < n; i++)
            assertEquals(text(StandIn.row(rv, i), R.id.saldo_anterior).replace("SALDO ANTERIOR", ""),
                    text(StandIn.row(rv, i + 1), R.id.saldo_actual).replace("NUEVO SALDO", ""));
        View oldest = StandIn.row(rv, n - 1);
        // The oldest movement starts from zero and credits 500 points, shown with the plus icon.
        assertEquals("SALDO ANTERIOR: 0", text(oldest, R.id.saldo_anterior));
        assertEquals("500 puntos", text(oldest, R.id.tv_puntos_afectados));
        assertEquals(" por Bono de bienvenida al programa", text(oldest, R.id.tv_concepto_movimiento));
        assertEquals(R.drawable.ic_plus, icon(oldest, R.id.iv_tipo_movimiento));
    }

    @Test
    public void myRedemptionsWithTheirStatus() throws Exception {
        PremiosActivity premios = catalogue(null);
        shadowOf(premios).clickMenuItem(R.id.item_mis_premios);
        MisPremiosActivity mis = follow(premios, MisPremiosActivity.class).get();
        RecyclerView rv = rows(mis, R.id.recycler_mispremios, 3);
        // Rows are found by folio, because the list order is not asserted.
        View entregado = row(rv, R.id.tv_folio_miprem, "1");
        assertEquals("Termo de acero", text(entregado, R.id.tv_nombre_miprem));
        assertEquals("05/03/2026", text(entregado, R.id.tv_fecha_miprem));
        // Each redemption status maps to its own icon: correct, rejected or pending.
        assertEquals(R.drawable.ic_correct, icon(entregado, R.id.iv_estatus_miprem));
        assertEquals(R.drawable.ic_rejected, icon(row(rv, R.id.tv_folio_miprem, "2"), R.id.iv_estatus_miprem));
        assertEquals(R.drawable.ic_pending, icon(row(rv, R.id.tv_folio_miprem, "3"), R.id.iv_estatus_miprem));
    }
}
