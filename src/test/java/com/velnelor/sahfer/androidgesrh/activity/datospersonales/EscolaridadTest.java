/*
 * Robolectric tests of the schooling tab of the personal information screen: its two lists, adding
 * a record, and saving before any catalogue is chosen. They reuse InformacionPersonalTest's
 * helpers to open the screen, select tab 3, wait for Volley's requests to finish and read rows as
 * '|'-joined text. After the add screen finishes, the test pauses and resumes the personal screen
 * and waits for the list to grow by one.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities.AgregarEscolaridadActivity;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosEscolaridadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.StandIn.waitFor;
import static com.velnelor.sahfer.androidgesrh.activity.datospersonales.InformacionPersonalTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EscolaridadTest {

    @Test
    public void bothListsShowAndAnAddedRecordShows() throws Exception {
        ActivityController<InformacionPersonalActivity> screen = personal();
        View tab = tab(screen.get(), 3, DatosEscolaridadFragment.class);
        // rvAllGradosNOM is compared in full, while rvAllGrados is only searched, because records
        // added by this test stay in it.
        RecyclerView nom = tab.findViewById(R.id.rvAllGradosNOM), apps = tab.findViewById(R.id.rvAllGrados);
        answered();
        assertEquals("BACHILLERATO|2000 - 2003|CONCLUIDO|\nLICENCIATURA|2003 - 2008|TITULADO|\n", rows(nom));
        // The rejected record shows its reason as a fourth field.
        assertTrue(rows(apps).contains("CARRERA TÉCNICA|2010 - 2011|TRUNCO|Falta el número del documento|"));
        int before = apps.getAdapter().getItemCount();

        tab.findViewById(R.id.floatingGrados).performClick();
        AgregarEscolaridadActivity add = follow(screen.get(), AgregarEscolaridadActivity.class).get();
        Spinner nivel = add.findViewById(R.id.spiner_nivel), institucion = add.findViewById(R.id.spinner_institucion),
                especialidad = add.findViewById(R.id.spiner_carrera);
        // The spinners are filled from catalogues that may answer at different times, and a
        // selection made before an adapter is set would have nothing to select.
        waitFor(() -> nivel.getAdapter() != null && institucion.getAdapter() != null && especialidad.getAdapter() != null);
        nivel.setSelection(4);
        institucion.setSelection(1);
        especialidad.setSelection(3);
        ((Spinner) add.findViewById(R.id.spiner_estatus)).setSelection(1);
        ((EditText) add.findViewById(R.id.edit_entrada)).setText("2012");
        ((EditText) add.findViewById(R.id.edit_salida)).setText("2016");
        // Years are worked out from the two typed years: 2016 - 2012 = 4.
        assertEquals("4", text(add, R.id.edit_anios));
        ((EditText) add.findViewById(R.id.edit_folio_doc)).setText("F-" + System.nanoTime());
        add.findViewById(R.id.btnGuardar).performClick();
        // The add screen finishes itself after a successful save; only then is the toast checked.
        waitFor(add::isFinishing);
        assertEquals("Escolaridad agregada correctamente", ShadowToast.getTextOfLatestToast());

        screen.pause().resume();
        waitFor(() -> apps.getAdapter().getItemCount() == before + 1);
        assertTrue(rows(apps).contains("LICENCIATURA|2012 - 2016|CONCLUIDO|"));
        // Scrolled as a long list, the added row bound where the rejected one was shows no reason.
        assertEquals("LICENCIATURA|2012 - 2016|CONCLUIDO|", scrolled(apps, 1, 0, 2));
    }

    @Test
    public void unchosenCatalogueShowsTheMessage() throws Exception {
        InformacionPersonalActivity screen = personal().get();
        tab(screen, 3, DatosEscolaridadFragment.class).findViewById(R.id.floatingGrados).performClick();
        // The intent the tab's button started is taken from the shadow, so the add screen can be
        // built by hand with only create().
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Saved before the catalogues have answered: no level, institution or specialty is chosen.
        AgregarEscolaridadActivity add = Robolectric.buildActivity(AgregarEscolaridadActivity.class, intent).create().get();
        add.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Falta seleccionar los campos Nivel, Institución y Especialidad. Si no hay elementos para seleccionar por favor intente nuevamente más tarde",
                ShadowToast.getTextOfLatestToast());
        // A failed check must keep the form open.
        assertFalse(add.isFinishing());
    }
}
