/*
 * Exercises the recognition wall and the flow for giving a recognition, signing in as collaborator
 * 1001 or 1002 before each step that depends on who is signed in. The helpers chain: wall() opens
 * the wall from Home and waits for rows, totals() continues from a new wall through its menu to
 * the per-value totals, and number() reads a counter from a totals row. The giving test records
 * both accounts' totals first. It then walks the search, value, behaviour and send screens.
 * Finally it reopens the wall and the totals to find the new recognition and each counter raised
 * by one.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.home;
import static com.velnelor.sahfer.androidgesrh.StandIn.row;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.activity.redsocial.RedSocialTest.dragUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recognition wall; giving a recognition, seen on the wall and in my totals (menu). */
@RunWith(RobolectricTestRunner.class)
public class ReconocimientosTest {

    /**
     * Every test starts as 1001; a test that needs 1002 signs in again and must switch back before
     * it opens 1001's screens.
     */
    @Before
    public void signIn() throws Exception {
        signIn("1001");
    }

    /**
     * Any id other than "1001" signs in with the second account's credentials, and the display
     * name is always passed empty.
     */
    private static void signIn(String id) throws Exception {
        boolean ana = id.equals("1001");
        StandIn.signIn(RuntimeEnvironment.getApplication(), ana ? "ana@empresa.test" : "luis@empresa.test", ana ? "1234" : "5678", id, "");
    }

    /** The collaborator's wall, from their Home's tile. */
    private static ValoresActivity wall(String id) throws Exception {
        HomeActivity home = home(id, "").get();
        home.findViewById(R.id.imagebtn_reconocimiento).performClick();
        ValoresActivity wall = follow(home, ValoresActivity.class).get();
        RecyclerView rv = wall.findViewById(R.id.rview_reconocimientos);
        // Returns only once the first page of rows is in the adapter, so callers can read rows
        // straight away.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return wall;
    }

    /** The collaborator's totals (menu of the wall), one row per value. */
    private static RecyclerView totals(String id) throws Exception {
        ValoresActivity wall = wall(id);
        // The totals screen is reached only through the wall's menu item, so every totals() call
        // first opens a new wall.
        shadowOf(wall).clickMenuItem(R.id.item_total_rec);
        MisReconocimientosActivity mine = follow(wall, MisReconocimientosActivity.class).get();
        // The list may be missing or unbound when the activity is returned, so both conditions are
        // polled before the view is cast or its adapter is read.
        StandIn.waitFor(() -> mine.findViewById(R.id.rv_mis_totales_reconoc) instanceof RecyclerView
                && ((RecyclerView) mine.findViewById(R.id.rv_mis_totales_reconoc)).getAdapter() != null);
        return mine.findViewById(R.id.rv_mis_totales_reconoc);
    }

    /**
     * Parses a counter cell's text; text that is not a number throws NumberFormatException and
     * fails the test.
     */
    private static int number(View row, int id) {
        return Integer.parseInt(text(row, id));
    }

    @Test
    public void wallShowsFirstPageThenNextOnScroll() throws Exception {
        RecyclerView rv = wall("1001").findViewById(R.id.rview_reconocimientos);
        // The first page holds exactly ten rows.
        assertEquals(10, rv.getAdapter().getItemCount());
        // Drags go on while the next page is on its way: its rows come once.
        dragUp(rv, 60);
        // Waits only until more than ten rows are present, which means the drags triggered loading
        // the next page.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() > 10);
        // The pause and the main-looper idle let responses to the repeated drags arrive before
        // counting, so a page appended twice would show up in the count.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        int fechas = 0;
        // Counts rows after the first page that carry the oldest entry's timestamp; a count of
        // exactly one means that page was appended once.
        for (int i = 10; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), R.id.txtFecha).equals("21/11/2026 10:00")) fechas++;
        }
        assertEquals(1, fechas);
        // The last row is the oldest recognition, and it is checked field by field.
        View oldest = row(rv, rv.getAdapter().getItemCount() - 1);
        assertEquals("Trabajo en equipo", text(oldest, R.id.txtValor));
        assertEquals("Mariana Torres Vega", text(oldest, R.id.txtColReconoce));
        assertEquals("Ana María López García", text(oldest, R.id.txtMinombre));
        assertEquals("21/11/2026 10:00", text(oldest, R.id.txtFecha));
        // The photo beside the recognised person's name is hers (the stand-in's image foto-1001.png).
        ImageView foto = oldest.findViewById(R.id.img_usuario);
        // Waits until Picasso has replaced the ic_avatar placeholder with a loaded image.
        StandIn.waitForPicasso(() -> {
            return foto.getDrawable() != null && shadowOf(foto.getDrawable()).getCreatedFromResId() != R.drawable.ic_avatar;
        });
        // The expected first pixel is built from the file name's hashCode masked with 0x7f7f7f and
        // given full alpha with 0xff000000, then compared as an ARGB int with getPixel.
        assertEquals(0xff000000 | ("foto-1001.png".hashCode() & 0x7f7f7f), ((BitmapDrawable) foto.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void givingARecognitionShowsOnTheWallAndInBothTotals() throws Exception {
        signIn("1002");
        // Account 1002's received count on the first totals row, read before giving, so the final
        // check is relative to the current records.
        int received = number(row(totals("1002"), 0), R.id.tv_numero_total);
        signIn("1001");
        RecyclerView mine = totals("1001");
        // Five values, one row each; row 0 is Integridad, and its given counter becomes account
        // 1001's baseline.
        assertEquals(5, mine.getAdapter().getItemCount());
        assertEquals("Integridad", text(row(mine, 0), R.id.tv_valor_reconocido));
        int given = number(row(mine, 0), R.id.tv_numero_total2);

        ValoresActivity wall = wall("1001");
        wall.findViewById(R.id.btnOtorgar).performClick();
        ColaboradorActivity search = follow(wall, ColaboradorActivity.class).get();
        SearchView name = search.findViewById(R.id.searchview_colaborador);
        RecyclerView found = search.findViewById(R.id.rview_result_collab);
        // Searching the signed-in account's own surname and tapping the match must show a refusal
        // toast and start no activity.
        name.setQuery("López García", true);
        StandIn.waitFor(() -> found.getAdapter() != null);
        row(found, 0).performClick();
        assertEquals("No puede otorgarse Reconocimientos a sí mismo.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        // New search results arrive as a new adapter, so the old adapter is kept and the wait
        // below polls until it has been replaced.
        RecyclerView.Adapter own = found.getAdapter();
        name.setQuery("luis", true);
        StandIn.waitFor(() -> found.getAdapter() != own);
        View luis = row(found, 0);
        // The first match must be account 1002, shown with the 1-1002 prefix before the full name.
        assertEquals("1-1002 — Luis Pérez Sánchez", text(luis, R.id.nombre_usuario));
        luis.performClick();

        ElegirValorActivity valores = follow(search, ElegirValorActivity.class).get();
        RecyclerView values = valores.findViewById(R.id.rview_all_valores);
        StandIn.waitFor(() -> values.getAdapter() != null);
        // Tapping the first value's parent layout shows its behaviours in a nested list inside
        // that row.
        row(values, 0).findViewById(R.id.parent_layout).performClick();
        // A one-element array lets the polling lambda pass the nested RecyclerView out, because a
        // lambda cannot assign a local variable; the view holder must exist before its list can be
        // read.
        RecyclerView[] behaviours = new RecyclerView[1];
        StandIn.waitFor(() -> values.findViewHolderForAdapterPosition(0) != null
                && (behaviours[0] = values.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rview_all_comportamientos)).getAdapter() != null);
        View behaviour = row(behaviours[0], 0);
        // The behaviour's description is kept so it can be compared with what the send screen
        // shows.
        String descripcion = text(behaviour, R.id.tv_desc_comportamiento);
        behaviour.performClick();

        EnviarReconocimientoActivity enviar = follow(valores, EnviarReconocimientoActivity.class).get();
        assertEquals("Reconocer a Luis por", text(enviar, R.id.tv_reconocer_por));
        assertEquals(descripcion, text(enviar, R.id.tv_nombre_comportamiento));
        // nanoTime makes the comment unique, so the newest-row check below cannot match a comment
        // left by an earlier run against the same records.
        String comentario = "Gracias " + System.nanoTime();
        ((EditText) enviar.findViewById(R.id.txtDescripcion)).setText(comentario);
        enviar.findViewById(R.id.btn_enviar_reconocim).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(enviar::isFinishing);
        assertEquals("Reconocimiento enviado a Luis. ¡Gracias!", ShadowToast.getTextOfLatestToast());
        assertTrue(valores.isFinishing() && search.isFinishing());

        // A new wall lists the newest recognition first: this comment, given by 1001 to 1002.
        View newest = row((RecyclerView) wall("1001").findViewById(R.id.rview_reconocimientos), 0);
        assertEquals(comentario, text(newest, R.id.txtDes));
        assertEquals("Luis Pérez Sánchez", text(newest, R.id.txtMinombre));
        assertEquals("Ana María López García", text(newest, R.id.txtColReconoce));
        // Account 1001's given count for row 0 and account 1002's received count must each rise by
        // exactly one.
        assertEquals(given + 1, number(row(totals("1001"), 0), R.id.tv_numero_total2));
        signIn("1002");
        assertEquals(received + 1, number(row(totals("1002"), 0), R.id.tv_numero_total));
    }
}
