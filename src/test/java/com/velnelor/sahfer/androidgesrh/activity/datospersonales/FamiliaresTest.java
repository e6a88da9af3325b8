/*
 * Robolectric tests of the relatives tab: the two lists, adding a relative, editing a pending one
 * through a date picker, and deleting a rejected one. relatives() opens the screen, selects tab 2
 * and waits for Volley's requests. It also stores the controller and the tab view in fields the
 * tests read afterwards, so each test must call it first. pick() answers whichever
 * DatePickerDialog the screen opened last. Names and occupations get System.nanoTime() suffixes,
 * so a row written by this run can be told from rows left by earlier runs.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities.AgregarFamiliarActivity;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities.EditarFamiliarActivity;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosFamiliaresFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.StandIn.waitFor;
import static com.velnelor.sahfer.androidgesrh.activity.datospersonales.InformacionPersonalTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FamiliaresTest {

    /**
     * Set by relatives() and null until then.
     */
    private ActivityController<InformacionPersonalActivity> screen;
    private View tab;

    /** Opens the relatives tab and waits for its lists. */
    private RecyclerView relatives() throws Exception {
        screen = personal();
        tab = tab(screen.get(), 2, DatosFamiliaresFragment.class);
        answered();
        return tab.findViewById(R.id.rv_families);
    }

    /** Picks a date in the date picker the screen just opened. */
    private static void pick(int year, int month, int day) throws Exception {
        // Waits until the latest dialog is a date picker, since the button click may show it
        // later.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePicker: pick(2015, 4, 10) shows as 10/05/2015.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only after the picker closes, so the next read of the date field comes after the
        // OK click has taken effect.
        waitFor(() -> !picker.isShowing());
    }

    @Test
    public void bothListsShowAndAnAddedRelativeShows() throws Exception {
        RecyclerView apps = relatives();
        RecyclerView nom = tab.findViewById(R.id.rv_families_nom);
        // rv_families_nom is compared in full; rv_families, where added relatives stay, is only
        // searched.
        assertEquals("Jorge Martínez Ruiz|Esposo|Ingeniero civil|04/09/1983|\n"
                + "Diego Martínez López|Hijo|Estudiante|10/05/2012|\n", rows(nom));
        assertTrue(rows(apps).contains("Sofía Martínez López|Hija|Estudiante|18/11/2016|"));
        int before = apps.getAdapter().getItemCount();

        tab.findViewById(R.id.floatingActionButton).performClick();
        AgregarFamiliarActivity add = follow(screen.get(), AgregarFamiliarActivity.class).get();
        Spinner nivel = add.findViewById(R.id.spinner_nivel_acad);
        waitFor(() -> nivel.getAdapter() != null);
        String nombre = "Lucía Prueba " + System.nanoTime();
        ((EditText) add.findViewById(R.id.edit_nombres)).setText(nombre);
        ((Spinner) add.findViewById(R.id.spinner_parentesco)).setSelection(5);
        // Relationship position 5 is the one the later assertion expects to read as Hija.
        add.findViewById(R.id.b_FechaNacimiento).performClick();
        pick(2015, 4, 10);
        assertEquals("10/05/2015", text(add, R.id.edit_readonly_fechanac));
        ((EditText) add.findViewById(R.id.edit_ocupacion)).setText("Estudiante");
        // The level adapter was awaited above, so this selection has an item to select.
        nivel.setSelection(1);
        add.findViewById(R.id.BtnGuardar).performClick();
        waitFor(add::isFinishing);
        assertEquals("Familiar agregado correctamente", ShadowToast.getTextOfLatestToast());

        screen.pause().resume();
        waitFor(() -> apps.getAdapter().getItemCount() == before + 1);
        assertTrue(rows(apps).contains(nombre + "|Hija|Estudiante|10/05/2015|"));
    }

    @Test
    public void pendingRelativeIsEditedWithItsOwnDatePicker() throws Exception {
        RecyclerView apps = relatives();
        row(apps, "Ramón López Díaz").performClick();
        EditarFamiliarActivity edit = follow(screen.get(), EditarFamiliarActivity.class).get();
        Spinner nivel = edit.findViewById(R.id.spinner_nivel_acad);
        waitFor(() -> nivel.getAdapter() != null);
        // The edit screen preselects the level stored for this relative once its catalogue has
        // loaded.
        assertEquals("SECUNDARIA", nivel.getSelectedItem());
        edit.findViewById(R.id.b_FechaNacimiento).performClick();
        // Zero-based month 5 becomes 06 in the field.
        pick(1958, 5, 29);
        assertEquals("29/06/1958", text(edit, R.id.edit_readonly_fechanac));
        String ocupacion = "Jubilado " + System.nanoTime();
        ((EditText) edit.findViewById(R.id.edit_ocupacion)).setText(ocupacion);
        edit.findViewById(R.id.BtnGuardar).performClick();
        waitFor(edit::isFinishing);

        screen.pause().resume();
        // An edit leaves the count unchanged, so the wait is on the row's full new text.
        waitFor(() -> rows(apps).contains("Ramón López Díaz|Padre|" + ocupacion + "|29/06/1958|"));
    }

    @Test
    public void rejectedRelativeIsDeletedFromTheList() throws Exception {
        RecyclerView apps = relatives();
        int before = apps.getAdapter().getItemCount();
        // A rejected relative shows its reason as the last field.
        assertTrue(rows(apps).contains("Pablo López García|Hermano|Comerciante|08/02/1990|El acta de nacimiento no es legible|"));
        // Scrolled as a long list, a pending row bound where the rejected one was shows no reason.
        String ramon = scrolled(apps, 2, 0, 1);
        assertTrue(ramon, ramon.startsWith("Ramón López Díaz|Padre|") && !ramon.contains("El acta de nacimiento no es legible"));
        // A long click, not a click, asks to delete; the confirm dialog is then the latest alert
        // dialog.
        row(apps, "Pablo López García").performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Familiar eliminado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        // Checked right after the toast, so the adapter must already have dropped the row by the
        // time the toast is shown.
        assertEquals(before - 1, apps.getAdapter().getItemCount());
        assertFalse(rows(apps).contains("Pablo López García"));
    }
}
