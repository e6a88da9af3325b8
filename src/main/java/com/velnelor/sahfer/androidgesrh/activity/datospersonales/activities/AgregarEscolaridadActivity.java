/*
 * Handles a form screen for adding an academic record. On creation it wires the form, then sends
 * three independent POST requests whose responses fill the level, institution and specialty
 * spinners and store the parsed lists in fields. A spinner position is turned back into an id by
 * indexing the matching list, so a selection only maps to an id once that response has arrived and
 * its adapter is set. Saving gathers the form into an Escolaridad, refuses it when level,
 * institution or specialty has no id, and posts it under a "data" key. The progress bar and the
 * disabled save button stay that way until a response, a network error or a local exception.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.velnelor.sahfer.androidgesrh.domain.Escolaridad;
import com.velnelor.sahfer.androidgesrh.domain.Especialidad;
import com.velnelor.sahfer.androidgesrh.domain.Institucion;
import com.velnelor.sahfer.androidgesrh.domain.NivelAcademico;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgregarEscolaridadActivity extends AppCompatActivity {

    //Agregar grado academico

    private Spinner spinerNivel,spinerInstitucion,spinerDocumento,spinerEspecialidad, spinerEstatusEscolar;
    /**
     * editAniosCursados is filled by the watcher on editAFin, and recolectar later reads all three
     * fields back as integers.
     */
    private EditText editAInicio,editAFin,editNumeroDocumento,editOtroDocumento, editAniosCursados;
    private Button btnGuardar;
    private ProgressBar progressBar;

    /**
     * Each list is assigned only in the response callback of its fetch method and stays null until
     * then. Its order matches the spinner built from it, so spinner position i refers to element
     * i.
     */
    private ArrayList<NivelAcademico> nivelesAcademicos;
    private ArrayList<Institucion> instituciones;
    private ArrayList<Especialidad> especialidades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_escolaridad);
        // inicializar has to run first because the fetch callbacks and the save handler use the
        // view fields it assigns.
        inicializar();
        // The three fetches are queued back to back but complete independently, so the spinners
        // may fill in any order, or not at all if a request fails.
        getNiveles_fromServer();
        getInstituciones_fromServer();
        getEspecialidades_fromServer();
    }

    //Para inicializar los spinners y botones de activity_add_escolaridad
    private void inicializar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_agregar_esc);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.progress_bar_add_grado);
        spinerNivel = findViewById(R.id.spiner_nivel);
        spinerInstitucion = findViewById(R.id.spinner_institucion);
        editAInicio = findViewById(R.id.edit_entrada);
        editAFin = findViewById(R.id.edit_salida);
        editAniosCursados = findViewById(R.id.edit_anios);
        editAFin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher reacts only once the end year reaches exactly four characters, i.e.
                // a full year. Start 2015 and end 2019 give 2019 - 2015 = 4. With an empty start
                // field, anioInicio stays 0 and the result equals the end year, e.g. 2019. Only
                // the end field is watched, so changing the start year later does not recompute
                // the value.
                if (charSequence.length() == 4){
                    int anioInicio = 0;
                    if (!editAInicio.getText().toString().equals("")) {
                        anioInicio = Integer.parseInt(editAInicio.getText().toString());
                    }
                    // The subtraction is not checked for sign, so an end year earlier than the
                    // start year writes a negative count.
                    int anios = Integer.parseInt(charSequence.toString()) - anioInicio;
                    editAniosCursados.setText(String.valueOf(anios));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        spinerDocumento = findViewById(R.id.spiner_documento_acredita);
        spinerEspecialidad = findViewById(R.id.spiner_carrera);
        editNumeroDocumento = findViewById(R.id.edit_folio_doc);
        spinerEstatusEscolar = findViewById(R.id.spiner_estatus);
        editOtroDocumento = findViewById(R.id.edit_otro_doc);
        btnGuardar = findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is rebuilt from the current view state on every tap, so nothing
                // carries over between attempts.
                Escolaridad escolaridad = recolectar();
                // The helper sentinels feed this check: -1 for a missing level, and an empty
                // string for a missing institution or specialty. Those sentinels appear when
                // nothing is selected, for example when a fetch failed and its spinner has no
                // adapter.
                if ((escolaridad.getIdNivel() == -1) || escolaridad.getIdInstitucion().equals("") || (escolaridad.getIdEspecialidad().equals(""))){
                    Toast.makeText(getApplicationContext(), "Falta seleccionar los campos Nivel, Institución y Especialidad. Si no hay elementos para seleccionar por favor intente nuevamente más tarde", Toast.LENGTH_LONG).show();
                }else
                    enviarDatos(escolaridad);
            }
        });
    }

    /*Para extraer los datos ingresados en multiples views y asignarlos a un objeto tipo Escolaridad*/
    private Escolaridad recolectar(){
        // The local user store supplies the collaborator id and the email attached to the record
        // at the end of this method.
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        Escolaridad escolaridad = new Escolaridad();
        //Obtienes el item seleccionado de cada spinner
        int itemPositionNivel = -1;
        // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing is
        // selected. That -1 passes unchanged into the id helpers, which turn it into their
        // sentinels.
        if (spinerNivel != null)
            itemPositionNivel = spinerNivel.getSelectedItemPosition();

        int itemPositionInstitucion = -1;
        if (spinerNivel != null)
            itemPositionInstitucion = spinerInstitucion.getSelectedItemPosition();

        int itemPositionEspecialidad = -1;
        if (spinerEspecialidad != null)
            itemPositionEspecialidad = spinerEspecialidad.getSelectedItemPosition();

        // The status position is not sent as is. Positions 0 and 1 keep their value, while
        // positions from 2 up are shifted by one. For example, position 2 sends 3 and position 3
        // sends 4, so code 2 is never produced from this spinner.
        int estatus = spinerEstatusEscolar.getSelectedItemPosition();
        int codigoEstatus = estatus;
        //A partir de la posicion 2 del spinner el codigo de estatus se desplaza en uno
        if (estatus >= 2)
            codigoEstatus = estatus + 1;

        //Asignas los datos seleccionados al grado academico
        escolaridad.setIdNivel(getIdNivel_byItemSelected(itemPositionNivel));
        // The level description is set only when a level is selected; otherwise the field keeps
        // whatever default Escolaridad has.
        if (itemPositionNivel != -1)
            escolaridad.setNivel((nivelesAcademicos.get(itemPositionNivel)).getDescripcionNivel());

        escolaridad.setIdInstitucion(String.valueOf(getIdInstitucion_byItemSelected(itemPositionInstitucion)));

        // Each empty year field falls back to 0 instead of failing parseInt. Non-empty text is
        // parsed directly.
        int anioIngreso = 0;
        if (!editAInicio.getText().toString().equals("")) {
            anioIngreso = Integer.parseInt(editAInicio.getText().toString());
        }
        escolaridad.setAnioIngreso(anioIngreso);

        int anioEgreso = 0;
        if (!editAFin.getText().toString().equals("")) {
            anioEgreso = Integer.parseInt(editAFin.getText().toString());
        }
        escolaridad.setAnioEgreso(anioEgreso);

        int aniosCursados = 0;
        if (!editAniosCursados.getText().toString().equals("")){
            aniosCursados = Integer.parseInt(editAniosCursados.getText().toString());
        }
        escolaridad.setAniosCursados(aniosCursados);
        // The document id is the spinner position plus one, so the first entry sends "1".
        escolaridad.setIdDocumento(String.valueOf(spinerDocumento.getSelectedItemPosition() + 1));

        escolaridad.setIdEspecialidad(String.valueOf(getIdEspecialidad_byItemSelected(itemPositionEspecialidad)));

        // The folio and "other document" texts are sent exactly as typed, including empty strings.
        escolaridad.setNumeroDocumento(editNumeroDocumento.getText().toString());
        escolaridad.setEstatusEscolar(codigoEstatus);
        escolaridad.setOtroDocumento(editOtroDocumento.getText().toString());

        // Collaborator id and mobile user come from the locally stored session, not from the form.
        escolaridad.setIdColaborador(userDataSource.getIdSQL());
        escolaridad.setUsuarioMovil(userDataSource.getEmail());

        return escolaridad;
    }

    /*Para enviar los datos obtenidos de un objeto Escolaridad al servidor
    * Luego mostrar un mensaje con la respuesta del servidor*/
    public void enviarDatos(Escolaridad escolaridad){
        // The progress bar is shown before the request is built; every exit path below hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        // The button waits for the answer, so a second tap does not add the record twice.
        btnGuardar.setEnabled(false);
        try {
            JSONObject postParams = new JSONObject();

            JSONObject jsonObject = new JSONObject();
            // These keys are the field names sent in the request body. In this request "usuario"
            // carries the email, while the institution and specialty fetches put the SQL id under
            // the same key.
            jsonObject.put("idnivel", escolaridad.getIdNivel())
                    .put("nivel", escolaridad.getNivel())
                    .put("institucion", escolaridad.getIdInstitucion())
                    .put("entrada", escolaridad.getAnioIngreso())
                    .put("salida", escolaridad.getAnioEgreso())
                    .put("anios", escolaridad.getAniosCursados())
                    .put("documento", escolaridad.getIdDocumento())
                    .put("especialidad", escolaridad.getIdEspecialidad())
                    .put("numeroDocumento", escolaridad.getNumeroDocumento())
                    .put("estatus", escolaridad.getEstatusEscolar())
                    .put("otro", escolaridad.getOtroDocumento())
                    .put("idSqlColaborador", escolaridad.getIdColaborador())
                    .put("usuario", escolaridad.getUsuarioMovil());

            // The record is nested under "data" rather than posted at the top level of the body.
            postParams.put("data", jsonObject);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.GUARDAR_GRADOS_ACADEMICOS, postParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //Pasando el JSONObject response a un objeto ResponseMovil
                            Gson gson = new Gson();
                            // Gson maps the raw response onto ResponseMovil, and only its code
                            // drives the outcome.
                            ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);
                            // Code 1 means success: a toast is shown and finish closes the screen.
                            // Code 3 shows the data error string. Any other code shows no message
                            // but still reaches the reset below.
                            if (responseMovil.getCode() == 1){
                                Toast.makeText(getApplicationContext(), "Escolaridad agregada correctamente", Toast.LENGTH_LONG).show();
                                finish();
                            }
                            else if(responseMovil.getCode() == 3){
                                Toast.makeText(getApplicationContext(),R.string.DatosPers_error, Toast.LENGTH_LONG).show();
                            }
                            // The reset runs for every code, so after a rejected save the user can
                            // correct the form and tap again.
                            progressBar.setVisibility(View.INVISIBLE);
                            btnGuardar.setEnabled(true);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure or timeout lands here and restores the button so
                            // the save can be retried.
                            progressBar.setVisibility(View.INVISIBLE);
                            btnGuardar.setEnabled(true);
                            Toast.makeText(getApplicationContext(),R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });
            // The Volley policy gives a 5000 ms timeout, 0 retries and a backoff multiplier of 1,
            // so a timeout is reported once and not re-sent.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            // The request goes onto the queue held by SingletonConnection and runs asynchronously;
            // the listeners fire later on the main thread.
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }catch (Exception e){
            // This catch covers failures while building the request, such as a JSONException from
            // put, before anything is queued.
            progressBar.setVisibility(View.INVISIBLE);
            btnGuardar.setEnabled(true);
            Toast.makeText(getApplicationContext(),"Error al preparar la información para enviar", Toast.LENGTH_LONG).show();
        }
    }

    /*Para obtener el numero identificador del nivel academico seleccionado*/
    public int getIdNivel_byItemSelected(int itemSelectedPosition){
        // A position of -1 returns -1, which is the value the save check treats as "no level". Any
        // other position indexes nivelesAcademicos directly.
        int idNivel = -1;
        if (itemSelectedPosition != -1){
            NivelAcademico nivelAcademico = nivelesAcademicos.get(itemSelectedPosition);
            idNivel = nivelAcademico.getIdNivel();
        }
        return idNivel;
    }

    /**
     * Same pattern as the level lookup, except the missing-selection sentinel is the empty string.
     */
    public String getIdInstitucion_byItemSelected(int itemSelectedPosition){
        String idInstitucion = "";
        if (itemSelectedPosition != -1){
            Institucion modelInstitucion = instituciones.get(itemSelectedPosition);
            idInstitucion = modelInstitucion.getIdInstitucion();
        }
        return idInstitucion;
    }

    /**
     * Returns the specialty id at the given position, or "" for -1, the value the save check
     * rejects.
     */
    public String getIdEspecialidad_byItemSelected(int itemSelectedPosition){
        String idEspecialidad = "";
        if (itemSelectedPosition != -1){
            Especialidad especialidad = especialidades.get(itemSelectedPosition);
            idEspecialidad = especialidad.getIdEspecialidad();
        }
        return idEspecialidad;
    }

    //Para obtener los niveles academicos del servidor y luego mostrarlos en un spiner
    public void getNiveles_fromServer(){
        try {
            // The level request sends an empty JSON body, unlike the other two fetches, which send
            // the user's id.
            JSONObject postParams = new JSONObject();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_NIVELES_ESCOLARIDAD, postParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Gson gson = new Gson();
                            try{
                                // get("data") throws a JSONException when the key is absent, and
                                // the catch below turns that into the levels toast. toString
                                // re-serializes the array so Gson can parse it.
                                String data = response.get("data").toString();
                                // The TypeToken keeps the generic element type, so Gson builds
                                // NivelAcademico objects instead of generic maps.
                                nivelesAcademicos = gson.fromJson(data, new TypeToken<List<NivelAcademico>>(){}.getType());
                                //Una vez recibida y deserializada la respuesta en un array de niveles academicos, se extraeran los nombres y se mostraran en un spinner
                                List<String> niveles = extraerNombresNiveles(nivelesAcademicos);

                                // The adapter shows descriptions in list order, which keeps
                                // spinner positions aligned with nivelesAcademicos for later
                                // lookups.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, niveles);
                                spinerNivel.setAdapter(dataAdapter);
                            }catch (Exception e){
                                Toast.makeText(getApplicationContext(),"Error al obtener los niveles", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A connection error leaves the spinner without an adapter, so its
                            // selection stays -1 and saving is refused until the screen is
                            // reopened.
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(),R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });
            // The same 5-second, no-retry policy as the save request.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }catch (Exception e){
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(),"Error al preparar la información para cargarla", Toast.LENGTH_LONG).show();
        }
    }
    //Para extraer el nombre de cada nivel academico a una lista
    private List<String> extraerNombresNiveles(List<NivelAcademico> niveles){
        // Builds the display strings in the same order as the input list. An empty list gives an
        // empty list of names, which later yields an empty spinner.
        List<String> nombres = new ArrayList<>();
        if (!niveles.isEmpty()){
            for (NivelAcademico nivel: niveles){
                nombres.add(nivel.getDescripcionNivel());
            }
        }
        return nombres;
    }

    //Solicitud de instituciones a servidor y mostrar en spinner
    public void getInstituciones_fromServer(){
        UserDataSource users = new UserDataSource(getApplicationContext());
        try {
            JSONObject postParams = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // The user's SQL id is sent so the server can choose which institutions to return.
            jsonObject.put("usuario", users.getIdSQL());
            postParams.put("data", jsonObject);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_INSTITUCION_ESCOLARIDAD, postParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Gson gson = new Gson();
                            try{
                                String data = response.get("data").toString();
                                // Replaces the institutions field; the save handler reads it
                                // through getIdInstitucion_byItemSelected.
                                instituciones = gson.fromJson(data, new TypeToken<List<Institucion>>(){}.getType());
                                //Una vez recibida y deserializada la respuesta en un array de instituciones, se extraeran los nombres y se mostraran en un spinner
                                List<String> nombre = extraerInstituciones(instituciones);

                                // Spinner positions match the instituciones list because the names
                                // are taken from it in order.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nombre);
                                spinerInstitucion.setAdapter(dataAdapter);
                            }catch (Exception e){
                                Toast.makeText(getApplicationContext(),"Error al obtener las instituciones", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the institution spinner stays empty, so the save check
                            // later blocks the form.
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(),R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });
            // 5000 ms timeout, no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }catch (Exception e){
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(),"Error al preparar la información para cargarla", Toast.LENGTH_LONG).show();
        }
    }

    //Para extrar los nombres de las instituciones y almacenarlos en una lista de string
    private List<String> extraerInstituciones(List<Institucion> elementos){
        // Collects each institution's description in list order; an empty input returns an empty
        // list.
        List<String> nombre = new ArrayList<>();
        if (!elementos.isEmpty()){
            for (Institucion elem: elementos){
                nombre.add(elem.getDescripcionInstitucion());
            }
        }
        return nombre;
    }

    //Solicitud de especialidades a servidor y mostrar en spinner
    public void getEspecialidades_fromServer(){
        UserDataSource users = new UserDataSource(getApplicationContext());
        try {
            JSONObject postParams = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // The specialty fetch sends the same user-id body as the institution fetch.
            jsonObject.put("usuario", users.getIdSQL());
            postParams.put("data", jsonObject);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_ESPECIALIDAD_ESCOLARIDAD, postParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Gson gson = new Gson();
                            try{
                                String data = response.get("data").toString();
                                // Replaces the specialties field used by
                                // getIdEspecialidad_byItemSelected when the form is saved.
                                especialidades = gson.fromJson(data, new TypeToken<List<Especialidad>>(){}.getType());
                                //Una vez recibida y deserializada la respuesta en un array de especialidades, se extraeran los nombres y se mostraran en un spinner
                                List<String> nombre = extraerEspecialidades(especialidades);

                                // Names come from especialidades in order, so spinner position i
                                // is element i.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nombre);
                                spinerEspecialidad.setAdapter(dataAdapter);
                            }catch (Exception e){
                                Toast.makeText(getApplicationContext(),"Error al obtener las especialidades", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed specialty fetch leaves the spinner empty, which the save
                            // check reports as a missing field.
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(),R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });
            // 5000 ms timeout, no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }catch (Exception e){
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(),"Error al preparar la información para cargarla", Toast.LENGTH_LONG).show();
        }
    }

    //Para extrar los nombres de las especialidades y almacenarlos en una lista de string
    private List<String> extraerEspecialidades(List<Especialidad> elementosList){
        // Collects each specialty's description in list order; an empty input returns an empty
        // list.
        List<String> nombre = new ArrayList<>();
        if (!elementosList.isEmpty()){
            for (Especialidad elem: elementosList){
                nombre.add(elem.getDescripcionEspecialidad());
            }
        }
        return nombre;
    }

    //FIN Agregar grado academico

}
