/*
 * Shows one course's details and lets the signed-in collaborator confirm it, reject it or ask for
 * alternate enrollment through a server POST. onCreate fills the text views, starts loading
 * rejection causes in the background, then sets which buttons are visible from the course's status
 * fields. Each button opens a dialog whose positive action calls post with a status code: 1 to
 * confirm, 2 to reject, 10 for alternate enrollment. Rejection depends on listCausas and
 * listString, which getCausasRechazo fills when its response arrives. The spinner position picked
 * in the dialog is mapped back to a cause id through that shared list order.
 */
package com.velnelor.sahfer.androidgesrh.activity.formacion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Causa;
import com.velnelor.sahfer.androidgesrh.domain.Curso;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetalleCursoActivity extends AppCompatActivity {

    /**
     * Course shown on this screen, read from the intent in onCreate; the button listeners read its
     * id and status fields at click time.
     */
    private Curso infoCurso;
    /**
     * Collaborator id from local storage, sent with every enrollment POST.
     */
    private String idColab;
    private TextView tvTitulo;
    private TextView tvDescripcion;
    private TextView tvInstructor;
    private TextView tvTemas;
    private TextView tvLugar;
    private TextView tvHorario;
    private TextView tvFechas;
    private TextView tvModalidad;
    private TextView tvAdicional;
    private TextView tvCupoDisponible;
    private Button buttInscribir;
    private Button buttRechazar;
    private Button buttConfirmar;

    private ProgressBar progressBar;
    /**
     * Cause names for the rejection spinner, in the same order as listCausas. It is replaced by a
     * new list when the causes load, and each askDialogSpinner call builds its adapter from
     * whichever list is current at that moment.
     */
    private ArrayList<String> listString = new ArrayList<>();
    /**
     * Causes parsed from the server; post indexes this list by spinner position, so its order must
     * match listString.
     */
    private List<Causa> listCausas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_curso);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        buildToolbar();
        buildTextViewInformacion();

        // Requires the starting intent to carry a serialized Curso under the key "infoCurso";
        // every line below reads from it.
        infoCurso = (Curso) getIntent().getExtras().getSerializable("infoCurso");
        idColab = new UserDataSource(getApplicationContext()).getIdSQL();

        tvTitulo.setText(infoCurso.getCurso());
        tvDescripcion.setText(infoCurso.getDescripcion());
        tvInstructor.setText(infoCurso.getInstructor());
        tvTemas.setText(infoCurso.getTemas());
        tvLugar.setText(infoCurso.getLugar());
        tvFechas.setText(infoCurso.getFechaInicio() + " al " + infoCurso.getFechaTermino());
        tvHorario.setText(infoCurso.getHorario());
        tvModalidad.setText(infoCurso.getModalidadDesc());
        tvAdicional.setText(infoCurso.getInfoAdicional());
        // Converted to text because setText with an int argument would look the number up as a
        // string resource id.
        tvCupoDisponible.setText(String.valueOf(infoCurso.getCuposDisponibles()));

        // Starts the asynchronous load of rejection causes. listCausas stays unset and listString
        // empty until the response arrives.
        getCausasRechazo();
        // Must run after infoCurso is set, because it reads both status fields to decide which
        // buttons to show.
        buildButtonsActions();

        // Con cualquier estatus distinto de 0 se ocultan los botones
        if (infoCurso.getEstatusID() != 0) {
            buttConfirmar.setVisibility(View.INVISIBLE);
            buttInscribir.setVisibility(View.INVISIBLE);
            buttRechazar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Installs the toolbar as the action bar and shows the up arrow, which onOptionsItemSelected
     * handles.
     */
    private void buildToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle_curso);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Binds the detail text views; onCreate calls this before filling them.
     */
    private void buildTextViewInformacion() {
        tvTitulo = (TextView) findViewById(R.id.tv_val_curso);
        tvDescripcion = (TextView) findViewById(R.id.tv_val_desc_obj);
        tvInstructor = (TextView) findViewById(R.id.tv_val_instructor);
        tvTemas = (TextView) findViewById(R.id.tv_val_temas);
        tvLugar = (TextView) findViewById(R.id.tv_val_lugar);
        tvHorario = (TextView) findViewById(R.id.tv_val_horario);
        tvFechas = (TextView) findViewById(R.id.tv_val_fechas);
        tvModalidad = (TextView) findViewById(R.id.tv_val_modalidad);
        tvAdicional = (TextView) findViewById(R.id.tv_val_adicional);
        tvCupoDisponible = (TextView) findViewById(R.id.tv_val_cupo_disponible);
    }

    /**
     * Looks up the three buttons, sets their visibility from the course status and binds each one
     * to its dialog.
     */
    private void buildButtonsActions() {
        buttConfirmar = (Button) findViewById(R.id.btn_confirmar);
        buttInscribir = (Button) findViewById(R.id.btn_inscribir);
        buttRechazar = (Button) findViewById(R.id.btn_rechazar);

        // An estatusID of 1 to 3 hides all the buttons and 0 shows them; any other value leaves
        // the layout's default visibility.
        switch (infoCurso.getEstatusID()) {
            case 1:
            case 2:
            case 3:
                buttConfirmar.setVisibility(View.INVISIBLE);
                buttInscribir.setVisibility(View.INVISIBLE);
                buttRechazar.setVisibility(View.INVISIBLE);
                break;
            case 0:
                buttConfirmar.setVisibility(View.VISIBLE);
                buttInscribir.setVisibility(View.VISIBLE);
                buttRechazar.setVisibility(View.VISIBLE);
                break;
        }

        // Every branch of this switch sets all three buttons, so it overrides the previous switch.
        // An invitation status of 0 shows Confirmar and Rechazar; 1, 2, 10 and 11 hide all of
        // them; any other value shows only Inscribir.
        switch (infoCurso.getEstatusInvitacion()) {
            case 0:
                buttConfirmar.setVisibility(View.VISIBLE);
                buttInscribir.setVisibility(View.INVISIBLE);
                buttRechazar.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 10:
            case 11:
                buttConfirmar.setVisibility(View.INVISIBLE);
                buttInscribir.setVisibility(View.INVISIBLE);
                buttRechazar.setVisibility(View.INVISIBLE);
                break;
            default:
                buttConfirmar.setVisibility(View.INVISIBLE);
                buttInscribir.setVisibility(View.VISIBLE);
                buttRechazar.setVisibility(View.INVISIBLE);

                break;
        }

        //Acciones para cada botón que muestre algún de dialogo (Confirmar, Inscribir, Rechazar)
        // Confirmar                                - estatus 1
        // Rechazar (Seleccionar motivo rechazo)    - estatus 2
        // Inscribir a Alternativo                  - estatus 10
        buttConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new dialog on each click; status 1 is sent with no cause.
                askDialog(idColab, infoCurso.getId(), 1).show();
            }
        });

        buttRechazar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rejection is posted with status 2 only if the user accepts the cause dialog.
                askDialogSpinner(idColab, infoCurso.getId(), 2).show();
            }
        });

        buttInscribir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same confirmation dialog as Confirmar but posts status 10, whose
                // success shows alertDialogInforma instead of closing the screen right away.
                askDialog(idColab, infoCurso.getId(), 10).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the yes/no dialog but does not show it. "Si" calls post with cause 0 and empty text,
     * and post adds idcausa only when estatus is 2. Status 1 and status 10 get the same title and
     * message.
     */
    public AlertDialog askDialog(final String idColaborador, final long idCurso, final int estatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Inscribirse al curso");
        builder.setMessage("Te inscribirás al curso seleccionado");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                post(idColaborador, idCurso, estatus, 0, "");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Builds the rejection dialog: a spinner of cause names, plus a checkbox that switches to a
     * free-text reason. Checking the box shows the text field and disables the spinner; unchecking
     * it reverses both.
     */
    public AlertDialog askDialogSpinner(final String idColaborador, final long idCurso, final int estatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with a null parent because the dialog supplies the container through setView.
        final View viewResource = inflater.inflate(R.layout.dialog_rechazar_curso, null);

        final Spinner causaSpinner = viewResource.findViewById(R.id.spin_causa_rechazo);
        final EditText textOtro = viewResource.findViewById(R.id.et_val_otro_motivo);
        final CheckBox checkOtro = viewResource.findViewById(R.id.check_otro_motivo);

        textOtro.setVisibility(View.GONE);
        checkOtro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textOtro.setVisibility(View.VISIBLE);
                    causaSpinner.setEnabled(false);
                } else {
                    textOtro.setVisibility(View.GONE);
                    causaSpinner.setEnabled(true);
                }
            }
        });

        // The adapter wraps the current listString; if the causes have not loaded yet, that list
        // is empty and the spinner shows no items.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listString);
        causaSpinner.setAdapter(arrayAdapter);

        builder.setTitle("¿Porque no te interesa tomar el curso?");
        builder.setView(viewResource);

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Spinner spinner = viewResource.findViewById(R.id.spin_causa_rechazo);
                // Sends a position, not a cause id. For example, the third item gives 2, which
                // post turns into listCausas.get(2).getId(); with the box checked the value is -1.
                // The text field's content is sent in both cases, even when the field is hidden.
                int idCausa = (checkOtro.isChecked()) ? -1 : spinner.getSelectedItemPosition();
                post(idColaborador, idCurso, estatus, idCausa, textOtro.getText().toString());
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Posts {"data":{"idcurso", "idcolaborador", "estatus", "idcausa" for rejections only,
     * "otro"}} to INSCRIBIR_CURSO and acts on the code in the reply. "otro" is always included,
     * and it is empty for status 1 and 10.
     */
    private void post(final String idColaborador, final long idCurso,final int estatus, final int idCausa, final String otro) {
        JsonObjectRequest jsonObjectRequest;
        try {
            JSONObject jsonObjectRoot = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("idcurso", idCurso)
                    .put("idcolaborador", idColaborador)
                    .put("estatus", estatus);
            if (estatus == 2) {
                // Id de la causa seleccionada, -1 si se eligió otro motivo
                long susIDCausa = (idCausa == -1) ? -1L : listCausas.get(idCausa).getId().longValue();
                jsonObjectData.put("idcausa", susIDCausa);
            }
            jsonObjectData.put("otro", otro);

            jsonObjectRoot.put("data", jsonObjectData);
            Log.e("jsonRequest", jsonObjectRoot.toString());

            jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.INSCRIBIR_CURSO,
                    jsonObjectRoot,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ResponseMovil responseMovil;
                            Gson gson = new Gson();
                            // The reply is parsed as a ResponseMovil; only code 1 counts as
                            // success, and any other code is only logged.
                            responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);
                            if (responseMovil.getCode() == 1) {
                                if (estatus == 2) {
                                    Toast.makeText(getApplicationContext(), "Ha rechazado la invitación a este curso", Toast.LENGTH_LONG).show();
                                    // Closes the detail screen after a successful rejection.
                                    onBackPressed();
                                } else if (estatus == 10) {
                                    // After an alternate enrollment the user first sees a notice,
                                    // and the notice's button closes the screen.
                                    alertDialogInforma().show();
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "Ha sido inscrito al curso correctamente", Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                }
                            } else {
                                Log.e("Error... ", "Error del servidor");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    }
            );

            // A 12-second initial timeout, with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            12000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            // Queued on the shared request queue; Volley delivers responses on the main thread, so
            // the listeners can show toasts and dialogs.
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            // Any exception while building the body, including a cause lookup that fails, is shown
            // as a toast, and no request is queued.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns a builder, and the caller shows it. Accepting closes the detail screen; the dialog
     * has no negative button.
     */
    private AlertDialog.Builder alertDialogInforma() {
        return new AlertDialog.Builder(this)
                .setTitle("Importante")
                .setMessage("No podrá presentarse al curso hasta que la inscripción sea aceptada")
                .setPositiveButton("Estoy de acuerdo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
            ;
    }

    /**
     * Posts an empty JSON body to OBTENER_CAUSAS_RECHAZO and stores the parsed result in
     * listCausas and listString. The call is asynchronous, so the rejection dialog lists causes
     * only once this response has arrived.
     */
    public void getCausasRechazo() {
        JsonObjectRequest jsonObjectRequest;
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.OBTENER_CAUSAS_RECHAZO,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Gson gson = new Gson();
                            try {
                                // Expects the causes as the reply's "data" array; a missing key or
                                // JSON that cannot be parsed goes to the catch block and leaves
                                // the previous lists as they were.
                                String json = response.get("data").toString();

                                listCausas = gson.fromJson(json, new TypeToken<List<Causa>>(){}.getType());
                                listString = extraer(listCausas);

                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Error al obtener las causas de rechazo", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            );

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            12000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies each cause's name into a new list in the same order, so spinner positions match
     * listCausas indexes; an empty input gives an empty list.
     */
    private ArrayList<String> extraer(List<Causa> causas) {
        ArrayList<String> extraido = new ArrayList<>();
        for (Causa causa: causas)
            extraido.add(causa.getCausa());
        return extraido;
    }


}
