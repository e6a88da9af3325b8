/*
 * Exercises the performance screens: a launcher opened from Home's tile either moves on to the
 * board activity or shows a "nothing here" button that finishes it. On the board, the period
 * spinner picks a period, and tablero waits until the indicator list and its average score match
 * before checking the label. The ring animation is checked by waiting for its progress to reach a
 * threshold, then confirming it stops there when periods are switched quickly. SinRed toggles
 * network failure around individual steps, so a test can fail one load while letting the previous
 * ones succeed.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.SinRed;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Performance: Home's "desempeño" tile, the periods, each period's board, and no periods at all. */
@RunWith(RobolectricTestRunner.class)
public class DesempenioTest {

    @Test
    public void periodsAndTheirBoards() throws Exception {
        LauncherDesempenioActivity launcher = launcher("ana@empresa.test", "1234", "1001");
        DesempenioActivity a = StandIn.follow(launcher, DesempenioActivity.class).get();
        Spinner periodos = a.findViewById(R.id.SPPeriodos);
        // Three periods, newest first: index 0 is 2026-2, 1 is 2026-1 and 2 is 2025-2, which the
        // selections below rely on.
        assertEquals(3, periodos.getCount());

        // The newest period first: 5 indicators, their average, and the ring filled up to it.
        tablero(a, "2026-2", 5, "93.82 %");
        assertEquals("Ventas de tienda (miles de pesos)", texto(a, 1, R.id.TVIndicadorDescription));
        assertEquals("100.00 %", texto(a, 1, R.id.TVPuntos));
        ProgressBar anillo = a.findViewById(R.id.progressBar);
        // The ring animates upward, so the test waits for it to reach the threshold rather than
        // reading it at once.
        StandIn.waitFor(() -> anillo.getProgress() >= 937);
        assertTrue(StandIn.text(a, R.id.TVProgress).startsWith("93."));

        // Index 2 selects the oldest period, 2025-2, with four indicators.
        periodos.setSelection(2);
        tablero(a, "2025-2", 4, "90.85 %");

        // Another period while the ring still fills up to 95.21: it stops at the new score.
        periodos.setSelection(1);
        // 2026-1 is selected and, once its board is in, immediately replaced by 2025-2 while the
        // ring may still be animating toward 2026-1's higher score.
        tablero(a, "2026-1", 4, "95.21 %");
        periodos.setSelection(2);
        tablero(a, "2025-2", 4, "90.85 %");
        StandIn.waitFor(() -> anillo.getProgress() >= 907);
        // After a real 300 ms pause, idling the main looper runs any queued animation frames. The
        // upper bound then shows the ring did not keep climbing toward the abandoned score.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anillo.getProgress() + "", anillo.getProgress() <= 908);
    }

    @Test
    public void noPeriodsShowTheMessageAndBack() throws Exception {
        LauncherDesempenioActivity a = launcher("luis@empresa.test", "5678", "1002");
        StandIn.waitFor(() -> a.findViewById(R.id.btnNoHayIndicadores).getVisibility() == View.VISIBLE);
        assertEquals("Por lo pronto no tienes registros", StandIn.text(a, R.id.title_1_nohay));
        a.findViewById(R.id.btnNoHayIndicadores).performClick();
        // The button finishes the launcher without starting another screen, which the null
        // next-started intent confirms.
        assertTrue(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** No network: the launcher says so and offers its way back; a board keeps no spinner turning. */
    @Test
    public void withoutNetworkTheScreensSaySo() throws Exception {
        // The network is switched off before the launcher loads, so its first request fails.
        SinRed.on();
        LauncherDesempenioActivity launcher = launcher("ana@empresa.test", "1234", "1001");
        StandIn.waitFor(() -> launcher.findViewById(R.id.btnNoHayIndicadores).getVisibility() == View.VISIBLE);
        // After the failure, the loading indicator must be hidden and the back button shown.
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.PBIndicadores).getVisibility());
        assertEquals("Error de conexión", ShadowToast.getTextOfLatestToast());

        SinRed.off();
        // With the network back, a fresh launcher loads normally and forwards to the board.
        DesempenioActivity a = StandIn.follow(launcher("ana@empresa.test", "1234", "1001"), DesempenioActivity.class).get();
        tablero(a, "2026-2", 5, "93.82 %");
        // The network is cut only after the first board is in, so only the period change fails.
        SinRed.on();
        ((Spinner) a.findViewById(R.id.SPPeriodos)).setSelection(1);
        // The period request has ended once its progress indicator is hidden, so the error
        // assertions wait for that.
        StandIn.waitFor(() -> a.findViewById(R.id.progress_periods).getVisibility() != View.VISIBLE);
        assertEquals("Error de conexión", ShadowToast.getTextOfLatestToast());
        // 2026-2's board does not stay under 2026-1's label.
        assertEquals(null, ((RecyclerView) a.findViewById(R.id.recyclerIndicadores_2)).getAdapter());
        // An empty score text, a null adapter and a zero ring show the previous period's board was
        // cleared rather than left under the new label.
        assertEquals("", StandIn.text(a, R.id.TVIndicadorCalificacion_2));
        assertEquals(0, ((ProgressBar) a.findViewById(R.id.progressBar)).getProgress());
        SinRed.off();
    }

    private static LauncherDesempenioActivity launcher(String correo, String pin, String id) throws Exception {
        StandIn.signIn(RuntimeEnvironment.application, correo, pin, id, "Colaborador " + id);
        HomeActivity home = StandIn.home(id, "Colaborador " + id).get();
        // The launcher is started by Home's tile click and is followed from home.
        home.findViewById(R.id.imagebtn_desempenio).performClick();
        return StandIn.follow(home, LauncherDesempenioActivity.class).get();
    }

    private static void tablero(DesempenioActivity a, String periodo, int indicadores, String calificacion) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerIndicadores_2);
        TextView calif = a.findViewById(R.id.TVIndicadorCalificacion_2);
        // Both the row count and the score text must match, so a board left over from another
        // period with the same count does not end the wait.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == indicadores
                && calificacion.equals(calif.getText().toString()));
        // The label is checked only after the data, because it must match the board that was
        // actually loaded.
        assertEquals(periodo, StandIn.text(a, R.id.TVAnioIndicador));
    }

    private static String texto(Activity a, int pos, int id) {
        RecyclerView rv = a.findViewById(R.id.recyclerIndicadores_2);
        // The board list is laid out at an exact size so the requested position has a bound view
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return StandIn.text(rv.findViewHolderForAdapterPosition(pos).itemView, id);
    }
}
