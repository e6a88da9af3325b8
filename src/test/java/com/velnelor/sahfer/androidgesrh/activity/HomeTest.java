package com.velnelor.sahfer.androidgesrh.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.SinRed;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.objetivosventa.HistorialVentasActivity;
import com.velnelor.sahfer.androidgesrh.activity.plataformas.PlataformasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String ANA = "Ana María López García";

    @Before
    public void setUp() throws Exception {
        // Stores the user row plus the logged-in and code-of-ethics flags that LoginActivity
        // leaves on success.
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", ANA);
    }

    @Test
    public void cadaMosaicoAbreSuPantalla() throws Exception {
        HomeActivity home = StandIn.home("1001", ANA).get();
        // Eighteen tiles, each paired by position with an entry of pantallas; the last eight all
        // open CadenaActivity.
        int[] mosaicos = {R.id.imagebtn_informacionpersonal, R.id.imagebtn_tramites, R.id.imagebtn_beneficios, R.id.imagebtn_actualidad,
                R.id.imagebtn_desempenio, R.id.imagebtn_redsocial, R.id.imagebtn_premio, R.id.imagebtn_reconocimiento,
                R.id.imagebtn_capacitacion, R.id.imagebtn_puntos, R.id.img_estaciones, R.id.img_burgerking, R.id.img_country,
                R.id.img_churchs, R.id.img_vossan, R.id.img_teisa, R.id.img_tiendas, R.id.img_bowl};
        // Ten named screens plus eight copies of " cadenas.CadenaActivity". Each copy begins with
        // a space, so split yields exactly eighteen names.
        String[] pantallas = ("datospersonales.InformacionPersonalActivity tramites.TramiteActivity beneficios.BeneficiosActivity "
                + "actualidad.ActualidadActivity indicadores.LauncherDesempenioActivity redsocial.RedSocialActivity premios.PremiosActivity "
                + "valores.ValoresActivity formacion.FormacionCursosActivity puntos.NegociosActivity" + " cadenas.CadenaActivity".repeat(8)).split(" ");
        for (int i = 0; i < mosaicos.length; i++) {
            home.findViewById(mosaicos[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against its own intent and none is left for the next round.
            assertEquals("com.velnelor.sahfer.androidgesrh.activity." + pantallas[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.imagebtn_plataformas).performClick();
        // Only this tile is followed: the platforms screen is built from its intent, and its
        // toolbar must be on screen.
        PlataformasActivity plataformas = StandIn.follow(home, PlataformasActivity.class).get();
        assertTrue(plataformas.findViewById(R.id.toolbar_plataformas).isShown());
    }

    /** Code 1 fills and shows the card, which opens the year's history; code 0 hides it. */
    @Test
    public void tarjetaDeObjetivosDeVenta() throws Exception {
        HomeActivity home = StandIn.home("1001", ANA).get();
        View tarjeta = home.findViewById(R.id.container_objetivos);
        // The card shows only after the objectives answer is handled, so the test waits for it.
        StandIn.waitFor(() -> tarjeta.getVisibility() == View.VISIBLE);
        LocalDate hoy = LocalDate.now();
        assertEquals("Última actualización: " + hoy.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(home, R.id.tv_fecha_actualizacion));
        assertTrue(text(home, R.id.tv_acumulado).endsWith("%"));
        tarjeta.performClick();
        HistorialVentasActivity historial = StandIn.follow(home, HistorialVentasActivity.class).get();
        StandIn.waitFor(() -> text(historial, R.id.tv_val_anio).equals(String.valueOf(hoy.getYear())));
        RecyclerView meses = historial.findViewById(R.id.rv_historial_anio);
        // One row per month so far; in July, for example, the history holds seven.
        assertEquals(hoy.getMonthValue(), meses.getAdapter().getItemCount());

        HomeActivity sinObjetivos = StandIn.home("1002", "Luis Pérez Sánchez").get();
        View otra = sinObjetivos.findViewById(R.id.container_objetivos);
        otra.setVisibility(View.VISIBLE); // as a code 1 would have left it
        // Asked again directly, the code 0 answer must hide a card that was left visible.
        sinObjetivos.obtenerObjetivos();
        StandIn.waitFor(() -> otra.getVisibility() == View.GONE);
    }

    /** Without network the year's history stops its spinners and says so. */
    @Test
    public void historialDeVentasSinRed() throws Exception {
        HomeActivity home = StandIn.home("1001", ANA).get();
        View tarjeta = home.findViewById(R.id.container_objetivos);
        StandIn.waitFor(() -> tarjeta.getVisibility() == View.VISIBLE);
        // The network is cut only after the card is up, so only the history's requests fail.
        SinRed.on();
        tarjeta.performClick();
        HistorialVentasActivity historial = StandIn.follow(home, HistorialVentasActivity.class).get();
        StandIn.waitFor(() -> historial.findViewById(R.id.pb_rv).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, historial.findViewById(R.id.pb_data_totales).getVisibility());
        assertEquals("Error de conexión", ShadowToast.getTextOfLatestToast());
        // Puts the app's own queue back and stops the failing one.
        SinRed.off();
    }
}
