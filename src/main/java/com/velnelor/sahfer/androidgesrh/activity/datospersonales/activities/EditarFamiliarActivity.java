/*
 * Edits one family member record handed in through the intent extra "familiarInfo". onCreate binds
 * the views, wires the date button, asks the server for the academic levels and fills the form
 * from the record. Picking a birth date in DatePickerFragment calls back setDate, which writes the
 * date and the age in whole years. The level spinner is filled only when the levels response
 * arrives, and its positions serve as indexes into nivelesAcademicos. Saving builds a new Familiar
 * from the form with crearDomain and POSTs it with the loaded record's id through enviarFamiliar,
 * closing the screen on server code 1.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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
import com.android.volley.RetryPolicy;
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

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class EditarFamiliarActivity extends AppCompatActivity {

    /**
     * Date last chosen in the picker, null until setDate runs; the date button hands it to a new
     * DatePickerFragment so the dialog reopens on that day.
     */
    private Calendar prevC = null;
    private EditText editNombre;
    private EditText editOcupacion;
    private EditText editDateNacimiento;
    private EditText editEdad;
    private EditText editPorcentajeGasto;
    private EditText editGradoEscolar;

    private Button btnDateNacimiento;
    private Button btnGuardar;

    private Spinner spinerParentesco;
    private Spinner spinerTieneGastos;
    private Spinner spinerNivelAcad;

    /**
     * Levels as parsed from the server, null until the getNiveles response is handled; when
     * non-empty, spinerNivelAcad positions equal indexes in this list.
     */
    private ArrayList<NivelAcademico> nivelesAcademicos;
    /**
     * Record received through the intent; precargarDatos fills the form from it, its getIdNivel
     * picks the level once levels arrive, and its getId is the id sent on save.
     */
    private Familiar familiarData;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_familiar);
        initialize();
        setEvents();
        getNiveles();

        // The intent must carry a Familiar under "familiarInfo"; without extras getExtras returns
        // null and the next line throws. familiarData is set before the levels callback reads it
        // because Volley delivers responses on the main thread, which is still running onCreate.
        Bundle extras = getIntent().getExtras();
        familiarData = (Familiar) extras.getSerializable("familiarInfo");

        precargarDatos(familiarData);
    }

    public void initialize(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editNombre = (EditText) findViewById(R.id.edit_nombres);
        spinerParentesco = (Spinner) findViewById(R.id.spinner_parentesco);
        btnDateNacimiento = (Button) findViewById(R.id.b_FechaNacimiento);
        editDateNacimiento = (EditText) findViewById(R.id.edit_readonly_fechanac);
        editEdad = (EditText) findViewById(R.id.edit_readonly_edad);
        editOcupacion = (EditText) findViewById(R.id.edit_ocupacion);
        spinerTieneGastos = (Spinner) findViewById(R.id.spinner_gastos_medicos);
        editPorcentajeGasto = (EditText) findViewById(R.id.porcentaje_gastos);
        spinerNivelAcad = (Spinner) findViewById(R.id.spinner_nivel_acad);
        editGradoEscolar = (EditText) findViewById(R.id.edit_grado_esc);
        btnGuardar = (Button) findViewById(R.id.BtnGuardar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_add_fam);

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form goes straight to the request; no field is validated first.
                Familiar familiar = crearDomain();
                enviarFamiliar(familiar);
            }
        });

        // The relationship is shown but cannot be changed; crearDomain never reads this spinner
        // and the request carries no relationship field.
        spinerParentesco.setEnabled(false);
    }

    public void precargarDatos(Familiar familiar) {
        editNombre.setText(familiar.getNombre());
        Log.d("family.getIdParentesco()", String.valueOf(familiar.getIdParentesco()));
        // The relationship id is used directly as the spinner position, so id 2 selects the third
        // entry.
        spinerParentesco.setSelection(familiar.getIdParentesco());
        editDateNacimiento.setText(familiar.getFechaNacimiento());
        editEdad.setText(String.valueOf(familiar.getEdad()));
        editOcupacion.setText(familiar.getOcupacion());
        // Maps the stored "S"/"N" text to a position of the medical-expenses spinner; a null value
        // throws NullPointerException in the switch.
        spinerTieneGastos.setSelection(setItem_fromValueGastos(familiar.getGastosMedicos()));
        editPorcentajeGasto.setText(String.valueOf(familiar.getPorcentajeGastos()));
        editGradoEscolar.setText(familiar.getGradoEscolar());
    }

    /**
     * Reads the form into a new Familiar, adding the collaborator id and e-mail from
     * UserDataSource; no record id is set here, so enviarFamiliar takes it from familiarData.
     */
    public Familiar crearDomain(){
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        Familiar family = new Familiar();
        family.setIdColaborador(userDataSource.getIdSQL());
        family.setUsuarioMovil(userDataSource.getEmail());

        // Stays -1 when nothing is selected, or only the "Ninguno" entry of an empty level list.
        // The id and name derived from it then become -1 and null.
        int idxSelectedNivel = -1;

        // Checking getSelectedItem first keeps nivelesAcademicos from being read while the spinner
        // has no adapter, which holds until the levels response arrives and the list is still
        // null.
        if(spinerNivelAcad.getSelectedItem() != null && spinerNivelAcad.getSelectedItemPosition() < nivelesAcademicos.size()){
            idxSelectedNivel = spinerNivelAcad.getSelectedItemPosition();
        }

        family.setNombre(editNombre.getText().toString());
        family.setFechaNacimiento(editDateNacimiento.getText().toString());

        // An empty field becomes 0; any other non-numeric text throws NumberFormatException out of
        // the save click handler.
        family.setEdad( editEdad.getText().toString().equals("") ? 0 : Integer.parseInt(editEdad.getText().toString()));
        family.setOcupacion(editOcupacion.getText().toString());
        // The spinner position is stored, not the "S"/"N" text, so a record loaded with "S" and
        // saved unchanged sends 1.
        family.setGastosMedicos(spinerTieneGastos.getSelectedItemPosition());
        family.setPorcentajeGastos(  !editPorcentajeGasto.getText().toString().equals("") ? Integer.parseInt(editPorcentajeGasto.getText().toString()) : 0);

        family.setIdNivel(getIdNivel_byItemSelected(idxSelectedNivel));
        family.setNivel( idxSelectedNivel != -1 ? nivelesAcademicos.get(idxSelectedNivel).getDescripcionNivel() : null );

        family.setGradoEscolar(editGradoEscolar.getText().toString());

        return family;
    }

    /**
     * Shows the progress bar, wraps the form values and the loaded record's id in a JSON body and
     * queues a single POST; the screen stays open unless the server answers with code 1.
     */
    public void enviarFamiliar(Familiar familiarF){
        //Muestro el progressBar
        progressBar.setVisibility((ProgressBar.VISIBLE));

        try {
            final JSONObject param = new JSONObject();
            JSONObject dataJson;

            //Generar JSON para enviar al servidor remoto
            dataJson = new JSONObject().
                    put("id",familiarData.getId()).
                    put("nombre",familiarF.getNombre()).
                    put("fecha",familiarF.getFechaNacimiento()).
                    put("edad", familiarF.getEdad()).
                    put("ocupacion",familiarF.getOcupacion()).
                    put("tieneGastosMedicos",familiarF.getGastosMedicos()).
                    put("porcentajeGastos", familiarF.getPorcentajeGastos()).
                    put("nivelEscolar",familiarF.getIdNivel()).
                    put("nombreNivel",familiarF.getNivel()).
                    put("gradoEscolar",familiarF.getGradoEscolar()).
                    put("usuario",familiarF.getUsuarioMovil()).
                    put("idColaborador",familiarF.getIdColaborador());

            // The fields travel nested under a "data" key of the request body.
            param.put("data",dataJson);

            Log.d("JSON data => ", String.valueOf(param));

            JsonObjectRequest familiaRequest = new JsonObjectRequest(Request.Method.POST,Url.ENVIAR_FAMILIAR, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ResponseMovil respuesta = new Gson().fromJson(response.toString(),ResponseMovil.class);
                    // Code 1 shows success and closes the screen; code 3 shows a failure message;
                    // any other code only hides the progress bar and leaves the form open.
                    if(respuesta.getCode() == 1){
                        //El servidor devolvió código 1 (Consulta exitosa)
                        Toast.makeText(getApplicationContext(), "Familiar agregado correctamente", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else if(respuesta.getCode() == 3 ){
                        Toast.makeText(getApplicationContext(), "Error. No se agregó el familiar", Toast.LENGTH_LONG).show();
                    }

                    progressBar.setVisibility((ProgressBar.INVISIBLE));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG);
                    toast.show();
                }
            });

            // A 5000 ms timeout with zero retries means one attempt; a timeout or network failure
            // goes to the error listener.
            int socketTimeout = 5000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            familiaRequest.setRetryPolicy(policy);
            SingletonConnection.getInstance(EditarFamiliarActivity.this).addToRequestQueue(familiaRequest);

        }catch (Exception e){
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            Toast toast = Toast.makeText(getApplicationContext(), "Error al preparar la información para enviar", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    private void setEvents() {
        btnDateNacimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is made on each click and is handed the last picked date when
                // there is one.
                final DialogFragment picker = prevC != null ?
                        new DatePickerFragment().setCalendar(prevC) : new DatePickerFragment();
                picker.show(getSupportFragmentManager(), "datePicker");
            }
        });
    }

    /**
     * Called by DatePickerFragment with the picked date; writes it as dd/MM/yyyy and the age as
     * the whole years from that date to today. LocalDate and Period come from java.time, which the
     * annotation marks as needing API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfUTC = new SimpleDateFormat("yyyy-MM-dd");

        String dateSel     = sdfUTC.format(date);
        // Today is the date in Mexico City, the zone getHoy names; the picked date stays as picked.
        sdfUTC.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
        String dateHoy     = sdfUTC.format(getHoy());

        LocalDate d = LocalDate.parse(dateSel);
        LocalDate today = LocalDate.parse(dateHoy);

        // Only whole years count: a date one day short of ten years before today gives 9, and a
        // date after today gives zero or a negative number.
        Period periodo = d.until(today);
        editDateNacimiento.setText(sdf.format(date));
        editEdad.setText( String.valueOf(periodo.getYears()) );
        // The picker opens on this date the next time.
        prevC = Calendar.getInstance();
        prevC.setTime(date);
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private Calendar prevC = null;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year, month, day;
            // Opens on the date handed to setCalendar, or on today when none was given.
            Calendar c = prevC == null ? Calendar.getInstance() : prevC;
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(),this, year,month,day);
        }

        /**
         * Returns this so the caller can chain it onto the constructor.
         */
        public DatePickerFragment setCalendar(Calendar prevC) {
            this.prevC = prevC;
            return this;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            // Month is zero-based both from the dialog and in Calendar, so it passes through
            // unchanged; the time of day stays the current one.
            c.set(year, month, dayOfMonth);
            // The host activity must be an EditarFamiliarActivity, because the result is cast and
            // passed to its setDate.
            Date date = c.getTime();

            ((EditarFamiliarActivity) getActivity()).setDate(date);
        }

    }

    /**
     * A Date is an instant with no zone, so the Mexico City zone here does not change the returned
     * value; setDate applies that zone only when formatting.
     */
    public Date getHoy(){
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));
        return cal.getTime();
    }

    //Obtiene los niveles académicos disponibles
    public void getNiveles(){
        // Posts an empty JSON body; on success reads the "data" array into nivelesAcademicos,
        // fills the spinner with their descriptions and selects the level of familiarData. A
        // missing "data" key or unparsable JSON is caught and shown as a toast.
        try{
            final JSONObject requestData = new JSONObject();

            JsonObjectRequest getNivelesRequest = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_NIVELES_ESCOLARIDAD, requestData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String dataResponse;
                    Gson gson = new Gson();
                    try{
                        dataResponse = response.get("data").toString();
                        nivelesAcademicos = gson.fromJson(dataResponse,
                                new TypeToken<List<NivelAcademico>>() {}.getType());
                        List<String> elementosNiveles = extraerNombresNiveles(nivelesAcademicos);

                        ArrayAdapter<String> adapterNiveles = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, elementosNiveles);
                        spinerNivelAcad.setAdapter(adapterNiveles);
                        // An id that is not in the list makes setItem_fromValueNivel return -1.
                        spinerNivelAcad.setSelection(setItem_fromValueNivel(familiarData.getIdNivel()));
                    }catch (Exception ex){
                        Toast.makeText(getApplicationContext(), "Error al obtener las causas de rechazo", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG);
                    toast.show();
                }
            });

            int socketTimeout = 5000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            getNivelesRequest.setRetryPolicy(policy);
            SingletonConnection.getInstance(EditarFamiliarActivity.this).addToRequestQueue(getNivelesRequest);
        }catch(Exception e){
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            Toast toast = Toast.makeText(getApplicationContext(), "Error al preparar la información para cargarla", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * An empty list yields the single entry "Ninguno"; otherwise there is one name per level in
     * list order, which keeps spinner positions equal to list indexes.
     */
    private List<String> extraerNombresNiveles(List<NivelAcademico> nivelesAcademicos) {
        List<String> nombresNiveles = new ArrayList<>();

        if(nivelesAcademicos.isEmpty()){
            nombresNiveles.add("Ninguno");
        }else {
            for (NivelAcademico nivel : nivelesAcademicos) {
                nombresNiveles.add(nivel.getDescripcionNivel());
            }
        }

        return nombresNiveles;
    }

    /**
     * Turns a spinner position into the level id; -1 passes through unchanged as -1.
     */
    private int getIdNivel_byItemSelected(int itemNivelIdx){
        return itemNivelIdx != -1 ? nivelesAcademicos.get(itemNivelIdx).getIdNivel() : -1;
    }

    private int setItem_fromValueGastos(String gasto){
        int itemSelected;

        // The switch gives 0 for "S", 1 for "N" and -1 for anything else; only the 0 case changes
        // the final result.
        switch (gasto){
            case "S":
                itemSelected =0;
                break;
            case "N":
                itemSelected =1;
                break;
            default:
                itemSelected =-1;
        }
        // "S" selecciona la posición 1; cualquier otro valor, la 0
        return itemSelected == 0 ? 1 : 0;
    }

    /**
     * Linear search for the first level with this id, returning its index or -1 when absent;
     * nivelesAcademicos must already be loaded.
     */
    private int setItem_fromValueNivel(int idNivel){
        int itemSelected = -1;
        for(int i=0; i<nivelesAcademicos.size(); i++){
            if(idNivel == nivelesAcademicos.get(i).getIdNivel()){
                itemSelected = i;
                break;
            }
        }
        return itemSelected;
    }

}
