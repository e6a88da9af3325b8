/*
 * A form screen for adding a relative (Familiar) for the signed-in user. onCreate binds the views
 * and the save button, wires the birth-date button, then asks the server for academic levels,
 * whose descriptions fill the level spinner once the reply arrives. Picking a date in
 * DatePickerFragment calls back setDate, which fills the read-only date and age fields. On save,
 * crearDomain builds a Familiar from the widgets and the local user record. If a real level is
 * chosen, enviarFamiliar posts it with Volley and the screen closes on success code 1.
 * nivelesAcademicos is shared between the level request and crearDomain, and prevC lets the picker
 * reopen on the last chosen date.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Familiar;
import com.velnelor.sahfer.androidgesrh.domain.NivelAcademico;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class AgregarFamiliarActivity extends AppCompatActivity{
    private EditText editNombre, editDateNacimiento, editEdad, editOcupacion, editPorcentajeGasto,
            editGradoEscolar;
    private Spinner spinerParentesco, spinerTieneGastos, spinerNivelAcad;
    private Button btnDateNacimiento, btnGuardar;
    private ProgressBar progressBar;

    /**
     * Last birth date chosen; stays null until setDate runs once, so the picker first opens on
     * today.
     */
    private Calendar prevC = null;
    /**
     * Stays null until the levels reply is parsed; spinner positions index straight into this list
     * because extraerNombresNiveles keeps its order.
     */
    private ArrayList<NivelAcademico> nivelesAcademicos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_familiar);
        inicializar();
        setEvents();
        // Runs last so the spinner it fills already exists; the request is asynchronous, so the
        // form is usable before levels arrive.
        getNiveles();
    }

    public void inicializar(){

        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editNombre = findViewById(R.id.edit_nombres);
        spinerParentesco = findViewById(R.id.spinner_parentesco);
        btnDateNacimiento = findViewById(R.id.b_FechaNacimiento);
        editDateNacimiento = findViewById(R.id.edit_readonly_fechanac);
        editEdad = findViewById(R.id.edit_readonly_edad);
        editOcupacion = findViewById(R.id.edit_ocupacion);
        spinerTieneGastos = findViewById(R.id.spinner_gastos_medicos);
        editPorcentajeGasto = findViewById(R.id.porcentaje_gastos);
        spinerNivelAcad = findViewById(R.id.spinner_nivel_acad);
        editGradoEscolar = findViewById(R.id.edit_grado_esc);
        btnGuardar = findViewById(R.id.BtnGuardar);
        progressBar = findViewById(R.id.progress_bar_add_fam);

        //desabilitamos estos campos
        spinerTieneGastos.setEnabled(false);;
        // Together with the medical-expense spinner this field is disabled, so the user cannot
        // change what crearDomain reads from them.
        editPorcentajeGasto.setEnabled(false);

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creamos el domain de la informacion recabada
                Familiar newFamiliar = crearDomain();
                // crearDomain yields -1 when no level from the server is selected, for example
                // before the reply arrives or when the list was empty and only the placeholder
                // shows.
                if(newFamiliar.getIdNivel() == -1){
                    Toast.makeText(getApplicationContext(),"Falta seleccionar el campo Nivel."
                            + " Si no hay elementos para seleccionar por favor intente nuevamente más tarde",
                            Toast.LENGTH_LONG)
                            .show();
                }else{
                    enviarFamiliar(newFamiliar);
                }
            }
        });
    }

    /**
     * Reads every widget into a new Familiar without validating it; the caller decides whether to
     * send it. The level index stays -1 while the spinner has no adapter, because
     * getSelectedItem() is then null and the size check on the still-null list is skipped. With an
     * empty server list the placeholder sits at position 0, 0 < 0 fails, and the index is -1.
     */
    public Familiar crearDomain(){
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        Familiar newFamiliar = new Familiar();
        // Collaborator id and email come from the local user store, not from the form.
        newFamiliar.setIdColaborador(userDataSource.getIdSQL());
        newFamiliar.setUsuarioMovil(userDataSource.getEmail());
        //obtenemos en id de la posicion; -1 si no hay un nivel real seleccionado
        int selected = spinerNivelAcad.getSelectedItem() != null
                && spinerNivelAcad.getSelectedItemPosition() < nivelesAcademicos.size()
                ? spinerNivelAcad.getSelectedItemPosition()
                : -1;
        newFamiliar.setNombre(editNombre.getText().toString());
        // The stored parentesco id is the spinner position, with the visible text sent alongside
        // it.
        newFamiliar.setIdParentesco(spinerParentesco.getSelectedItemPosition());
        newFamiliar.setParentesco(spinerParentesco.getSelectedItem().toString());
        newFamiliar.setFechaNacimiento(editDateNacimiento.getText().toString());
        // Age is filled only by setDate, so it is empty (sent as 0) until a date is picked.
        newFamiliar.setEdad(editEdad.getText().toString().equals("") ? 0 : Integer.parseInt(editEdad.getText().toString()));
        newFamiliar.setOcupacion(editOcupacion.getText().toString());
        //este dato se guarda como la posicion seleccionada
        newFamiliar.setGastosMedicos(spinerTieneGastos.getSelectedItemPosition());
        newFamiliar.setPorcentajeGastos(editPorcentajeGasto.getText().toString().equals("") ? 0 : Integer.parseInt(editPorcentajeGasto.getText().toString()));
        //obtenemos los datos del id nivel
        newFamiliar.setIdNivel(getIdNivel_byItemSelected(selected));
        //obtenemos el nombre del nivel
        newFamiliar.setNivel(selected != -1 ? nivelesAcademicos.get(selected).getDescripcionNivel() : "");
        newFamiliar.setGradoEscolar(editGradoEscolar.getText().toString());
        return newFamiliar;
    }

    /**
     * Shows progress and locks the save button until the request ends. Every exit path (success,
     * code 3, any other code, network error, or a failure while building the request) hides the
     * bar and enables the button again.
     */
    public void enviarFamiliar(Familiar newFamiliar){
        progressBar.setVisibility(View.VISIBLE);
        // The button waits for the answer, so a second tap does not add the relative twice.
        btnGuardar.setEnabled(false);
        try {
            JSONObject jsonRequest = new JSONObject();
            // Body sent is {"data": {...}} with the keys the server endpoint expects; nivelEscolar
            // carries the level id and nombreNivel its description.
            JSONObject data = new JSONObject()
                    .put("nombre", newFamiliar.getNombre())
                    .put("idparentesco", newFamiliar.getIdParentesco())
                    .put("parentesco", newFamiliar.getParentesco())
                    .put("fecha", newFamiliar.getFechaNacimiento())
                    .put("edad", newFamiliar.getEdad())
                    .put("ocupacion", newFamiliar.getOcupacion())
                    .put("tieneGastosMedicos", newFamiliar.getGastosMedicos())
                    .put("porcentajeGastos", newFamiliar.getPorcentajeGastos())
                    .put("nivelEscolar", newFamiliar.getIdNivel())
                    .put("nombreNivel", newFamiliar.getNivel())
                    .put("gradoEscolar", newFamiliar.getGradoEscolar())
                    .put("usuario", newFamiliar.getUsuarioMovil())
                    .put("idColaborador", newFamiliar.getIdColaborador());
            jsonRequest.put("data", data);

            Log.d("data jsonRequest", jsonRequest.toString());

            JsonObjectRequest post = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.ENVIAR_FAMILIAR,
                    jsonRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ResponseMovil responseServer = new Gson().fromJson(response.toString(), ResponseMovil.class);
                            // Code 1 closes the screen and code 3 reports failure; any other code
                            // shows nothing and only restores the controls below.
                            if(responseServer.getCode() == 1){
                                Toast.makeText(getApplicationContext(), "Familiar agregado correctamente",
                                        Toast.LENGTH_LONG)
                                        .show();
                                finish();
                            }else if(responseServer.getCode() == 3){
                                Toast.makeText(getApplicationContext(), "Error. No se " +
                                        "agregó el familiar",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                            // Also runs after finish(), which only schedules closing, so the views
                            // are still there.
                            progressBar.setVisibility(View.INVISIBLE);
                            btnGuardar.setEnabled(true);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.setVisibility(View.INVISIBLE);
                            btnGuardar.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.error_conexion,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
            );
            // 5000 ms timeout with zero retries, so a slow reply produces one error instead of a
            // resent POST that could add the relative twice.
            post.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
            SingletonConnection.getInstance(AgregarFamiliarActivity.this)
                    .addToRequestQueue(post);
        }catch (Exception e){
            // Reached when building the JSON or queuing the request throws; nothing was sent.
            progressBar.setVisibility(View.INVISIBLE);
            btnGuardar.setEnabled(true);
            Toast.makeText(getApplicationContext(), "Error al preparar la información para enviar",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void setEvents(){
        // The picker opens on the previously chosen date if there is one, otherwise on today.
        btnDateNacimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment;
                if(prevC != null){
                    newFragment = new DatePickerFragment().setCalendar(prevC);
                }else{
                    newFragment = new DatePickerFragment();
                }
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
    }

    /**
     * Receives the date chosen in DatePickerFragment. The birth date is formatted in the device
     * zone and today in Mexico City, and the age is the whole years between those two calendar
     * days. Example: born on day 20 of a month and checked on day 19 of that month 14 years later
     * gives 13, because Period counts a year only once the day is reached.
     */
    public void setDate(Date date){
        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat theRealDate= new SimpleDateFormat("yyyy-MM-dd");

        // Formatted before the zone change below, so the picked day is not shifted.
        String fechanacimiento = theRealDate.format(date);
        // Today is the date in Mexico City, the zone getHoy names; the picked date stays as picked.
        theRealDate.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
        // getHoy returns the current instant; it is this formatter's zone that makes it the Mexico
        // City calendar day.
        String fechaHoy = theRealDate.format(getHoy());

        Period periodo = Period.between(LocalDate.parse(fechanacimiento), LocalDate.parse(fechaHoy));

        // The user sees dd/MM/yyyy, and that display text, not the ISO form, is what crearDomain
        // sends as the date.
        editDateNacimiento.setText(formatoDelTexto.format(date));
        editEdad.setText(String.valueOf(periodo.getYears()));
        // The picker opens on this date the next time.
        prevC = Calendar.getInstance();
        prevC.setTime(date);
    }

    /**
     * A Date has no zone, so this is just now; callers must format it with the zone they want.
     */
    public Date getHoy(){
        return Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City")).getTime();
    }

    /**
     * Posts an empty JSON body and expects a reply with a "data" array of levels. On success it
     * stores the list and replaces the spinner adapter; a parse failure shows a toast and leaves
     * the list unset, so saving keeps being refused.
     */
    public void getNiveles(){
        try{
            JSONObject jsonRequest = new JSONObject();

            JsonObjectRequest post = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.OBTENER_NIVELES_ESCOLARIDAD,
                    jsonRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Gson converter = new Gson();
                            try {
                                String str = response.get("data").toString();
                                Type list = new TypeToken<List<NivelAcademico>>() {
                                }.getType();
                                // Gson's TypeToken supplies the generic List<NivelAcademico> type,
                                // which a plain class literal cannot carry.
                                nivelesAcademicos = converter.fromJson(str, list);
                                List<String> nombresNiveles = extraerNombresNiveles(nivelesAcademicos);
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nombresNiveles);
                                spinerNivelAcad.setAdapter(adapter);
                            }catch (Exception e){
                                Toast.makeText(getApplicationContext(), "Error al obtener las causas de rechazo",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), R.string.error_conexion,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
            );
            post.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
            SingletonConnection.getInstance(this)
                    .addToRequestQueue(post);

        }catch (Exception e){
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), "Error al preparar la información para cargarla",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Builds the spinner labels in list order. An empty list yields the single entry "Ninguno",
     * which has no matching level, so crearDomain maps it to -1.
     */
    private List<String> extraerNombresNiveles(List<NivelAcademico> niveles) {
        List<String> result = new ArrayList<>();
        if (niveles.isEmpty()) {
            result.add("Ninguno");
        } else {
            for (NivelAcademico nivel : niveles) {
                result.add(nivel.getDescripcionNivel());
            }
        }

        return result;
    }

    /**
     * Turns a spinner position into the server's level id; -1 passes through unchanged and means
     * no level.
     */
    public int getIdNivel_byItemSelected(int idItemSelected){
        int idNivel = -1;
        if(idItemSelected != -1){
            idNivel = nivelesAcademicos.get(idItemSelected).getIdNivel();
        }
        return idNivel;
    }

    //este fragment se genera para hacer el date Picker
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Separate from the activity's prevC; it is set only through setCalendar before the dialog
         * is shown.
         */
        private Calendar prevC = null;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Set a default date in the calendar widget
            Calendar c = prevC;
            // Without a previous date the dialog starts on the current day.
            if (prevC == null) {
                c = Calendar.getInstance();
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar months start at 0, which matches what DatePickerDialog expects, so no
            // adjustment is needed.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Returns this so it can be chained right after the constructor, as setEvents does.
         */
        public DatePickerFragment setCalendar(Calendar c) {
            this.prevC = c;
            return this;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar myC = Calendar.getInstance();
            // The month arrives 0-based and Calendar.set takes it as is; the time of day stays at
            // the current time, which setDate ignores.
            myC.set(year, month, day);
            Date dateChoice = myC.getTime();
            // The cast requires the fragment to be shown from AgregarFamiliarActivity, as
            // setEvents does.
            AgregarFamiliarActivity act = (AgregarFamiliarActivity) getActivity();
            act.setDate(dateChoice);
        }
    }

}
