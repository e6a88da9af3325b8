/*
 * Shows and edits one worker's general personal data. onCreateView looks up every field and wires
 * the send button. It then GETs the worker's record by the locally stored id and copies each JSON
 * value into its field, mapping the sex code to a word and the civil status code to a radio
 * button. Pressing send reads back only address, phones, locality, civil status and email from the
 * form, adds the user email and id from the local store, and POSTs them. The server's numeric
 * reply code picks a Snackbar message, while load and send failures show a Toast.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ColaboradorMobile;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;

import org.json.JSONObject;

public class DatosGeneralesFragment extends Fragment {
    /*Texts a localizar*/
    private EditText editTextNombre, editTextPrimerA, editTextSegundoA, editTextCurp, editTextRfc, editTextSexo;
    private EditText editTextNacimiento, editTextEstadoCivil, editTextEmail, editTextImss, editTextNumeroCol;
    private EditText editTextCalle, editTextInterior, editTextExterior, editTextColonia, editTextCp, editTextEstadoDomicilio, editTextEstadoPuesto;
    private EditText editTextCvePuesto, editTextPuesto;
    private EditText editTextCveOficina, editTextOficina;
    private EditText editTextCveDireccion, editTextDireccion;
    private EditText editTextCveGerencia, editTextGerencia;
    private EditText editTextCveCadena, editTextCadena;
    private EditText editTextEstado;
    private EditText editTextEstatusCol;
    private EditText editTextFechaAlta;
    private EditText editTexTelefono1;
    private EditText editTexTelefono2;
    private EditText editTexLocalidad;

    /**
     * One button per civil status code: S, C, D, U and O. The code is written into them on load
     * and read back from them on send.
     */
    private RadioGroup radioGroup;
    private RadioButton radioButtonS, radioButtonC, radioButtonD, radioButtonU, radioButtonO;

    private ProgressBar progressBar;
    /**
     * Send button. Each click builds a ColaboradorMobile from the current form and posts it.
     */
    private FloatingActionButton btnEnviar;
    /**
     * The inflated root view is kept so that the network callbacks, which run after onCreateView
     * has returned, can show Toasts and Snackbars on it.
     */
    private View view;

    public DatosGeneralesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_datos_generales, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progs_info_personal);
        // buildTexts runs before the request is queued, because the response listener writes into
        // the fields it looks up.
        buildTexts(view);
        UserDataSource userDataSource = new UserDataSource(getContext());
        String idSQL = userDataSource.getIdSQL();
        getData_fromServer(idSQL);
        return view;
    }

    /**
     * Looks up each field and radio button by id in the inflated layout, then attaches the send
     * handler. It is called on every onCreateView, so a recreated view gets fresh references.
     */
    private void buildTexts(View view) {
        btnEnviar = (FloatingActionButton) view.findViewById(R.id.btn_enviar_datos);
        editTextNombre = (EditText) view.findViewById(R.id.ETNombre);
        editTextPrimerA = (EditText) view.findViewById(R.id.ETApepat);
        editTextSegundoA = (EditText) view.findViewById(R.id.ETApemat);
        editTextRfc = (EditText) view.findViewById(R.id.ETRFC);
        editTextCurp = (EditText) view.findViewById(R.id.ETCURP);
        editTextSexo = (EditText) view.findViewById(R.id.ETSexo);
        editTextEstadoCivil = (EditText) view.findViewById(R.id.ETEstado_Civil);

        radioGroup = (RadioGroup) view.findViewById(R.id.RadioGrupo);
        radioButtonS = (RadioButton) view.findViewById(R.id.RBSoltero);
        radioButtonC = (RadioButton) view.findViewById(R.id.RBCasado);
        radioButtonD = (RadioButton) view.findViewById(R.id.RBDivorciado);
        radioButtonU = (RadioButton) view.findViewById(R.id.RBUnion);
        radioButtonO = (RadioButton) view.findViewById(R.id.RBOtro);

        editTextNacimiento = (EditText) view.findViewById(R.id.ETFec_Nac);
        editTextEmail = (EditText) view.findViewById(R.id.ETEmail);
        editTextImss = (EditText) view.findViewById(R.id.ETIMSS);

        editTextCalle = (EditText) view.findViewById(R.id.ETCalle);
        editTextInterior = (EditText) view.findViewById(R.id.ETN_Int);
        editTextExterior = (EditText) view.findViewById(R.id.ETN_Ext);
        editTextColonia = (EditText) view.findViewById(R.id.ETColonia);
        editTextCp = (EditText) view.findViewById(R.id.ETCp);
        editTexLocalidad = (EditText) view.findViewById(R.id.ETLocalidad);
        editTextEstadoDomicilio = (EditText) view.findViewById(R.id.ETEstadoDomicilio);
        editTexTelefono1 = (EditText) view.findViewById(R.id.ETTelef1);
        editTexTelefono2 = (EditText) view.findViewById(R.id.ETTelef2);

        editTextNumeroCol = (EditText) view.findViewById(R.id.ETNumTrab);
        editTextCvePuesto = (EditText) view.findViewById(R.id.ETCVE_Puest);
        editTextPuesto = (EditText) view.findViewById(R.id.ETPuesto);

        editTextCveOficina = (EditText) view.findViewById(R.id.ETCVE_Ofici);
        editTextOficina = (EditText) view.findViewById(R.id.ETOficina_sucursal);

        editTextCveDireccion = (EditText) view.findViewById(R.id.ETCVE_Direc);
        editTextDireccion = (EditText) view.findViewById(R.id.ETDireccion);

        editTextCveGerencia = (EditText) view.findViewById(R.id.ETCVE_Geren);
        editTextGerencia = (EditText) view.findViewById(R.id.ETGerencia);

        editTextCveCadena = (EditText) view.findViewById(R.id.ETCVE_Caden);
        editTextCadena = (EditText) view.findViewById(R.id.ETCadena);

        editTextEstado = (EditText) view.findViewById(R.id.ETCVE_Estado);
        editTextEstadoPuesto = (EditText) view.findViewById(R.id.ETEstadoPuesto);

        editTextEstatusCol = (EditText) view.findViewById(R.id.ETEstatus);

        editTextFechaAlta = (EditText) view.findViewById(R.id.ETFechaDeAlta);

        // Must follow the lookup of btnEnviar above, since it sets the click listener on that
        // field.
        buildButtonEnviar();
    }

    private void buildButtonEnviar() {
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColaboradorMobile colaboradorMobile = recolectarDatos();
                postData_toServer(colaboradorMobile);
            }
        });
    }

    private void getData_fromServer(String idSQL) {
        try {
            JSONObject data = new JSONObject();
            // The id travels in the path. For example, idSQL "42" requests
            // OBTENER_DATOS_PERSONALES followed by "/42". The empty body object carries no data.
            String url = Url.OBTENER_DATOS_PERSONALES + "/" + idSQL;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getJSONObject and getString throw when a key is missing, which jumps to
                        // the catch below. Fields already set keep their new text, and the later
                        // ones keep whatever they held.
                        JSONObject data = response.getJSONObject("data");
                        editTextNombre.setText(data.getString("nombre"));
                        editTextPrimerA.setText(data.getString("primerApellido"));
                        editTextSegundoA.setText(data.getString("segundoApellido"));
                        editTextCurp.setText(data.getString("curp"));
                        editTextRfc.setText(data.getString("rfc"));
                        String sexo = data.getString("sexo");

                        // Only "F" and "M" are mapped. Any other code leaves the sex field
                        // unchanged.
                        if (sexo.compareTo("F") == 0) {
                            editTextSexo.setText("FEMENINO");
                        }
                        if (sexo.compareTo("M") == 0) {
                            editTextSexo.setText("MASCULINO");
                        }

                        // The text field shows the raw code. The checks below tick the matching
                        // radio button for S, C, D, U or O, and any other code ticks none.
                        String estadoCivil = data.getString("estadoCivil");
                        editTextEstadoCivil.setText(estadoCivil);

                        if (estadoCivil.compareTo("S") == 0) {
                            radioButtonS.setChecked(true);
                        }
                        if (estadoCivil.compareTo("C") == 0) {
                            radioButtonC.setChecked(true);
                        }
                        if (estadoCivil.compareTo("D") == 0) {
                            radioButtonD.setChecked(true);
                        }
                        if (estadoCivil.compareTo("U") == 0) {
                            radioButtonU.setChecked(true);
                        }
                        if (estadoCivil.compareTo("O") == 0) {
                            radioButtonO.setChecked(true);
                        }
                        editTextNacimiento.setText(data.getString("fechaNacimiento"));
                        editTextEmail.setText(data.getString("email"));
                        editTextImss.setText(data.getString("numeroimss"));
                        editTextCalle.setText(data.getString("dirCalle"));
                        editTextInterior.setText(data.getString("dirNumeroInterior"));
                        editTextExterior.setText(data.getString("dirNumeroExterior"));
                        editTextCp.setText(data.getString("dirCodigoPostal"));
                        editTextColonia.setText(data.getString("dirColonia"));
                        editTexLocalidad.setText(data.getString("dirLocalidad"));

                        editTextEstadoDomicilio.setText(data.getString("dirCiudad"));
                        editTexTelefono1.setText(data.getString("telefono1"));
                        editTexTelefono2.setText(data.getString("telefono2"));
                        // The worker number field shows the idSQL value returned by the server.
                        editTextNumeroCol.setText(data.getString("idSQL"));
                        editTextCvePuesto.setText(data.getString("idPuesto"));
                        editTextPuesto.setText(data.getString("puesto"));
                        editTextCveOficina.setText(data.getString("idEstablecimiento"));
                        editTextOficina.setText(data.getString("establecimiento"));
                        editTextCveDireccion.setText(data.getString("idDireccion"));
                        editTextDireccion.setText(data.getString("direccion"));
                        editTextCveGerencia.setText(data.getString("idGerencia"));
                        editTextGerencia.setText(data.getString("gerencia"));
                        editTextCveCadena.setText(data.getString("idCadena"));
                        editTextCadena.setText(data.getString("cadena"));

                        // Both the worker state field and the position state field are filled from
                        // dirCiudad, the same value already shown as the home state.
                        editTextEstado.setText(data.getString("dirCiudad"));
                        editTextEstadoPuesto.setText(data.getString("dirCiudad"));

                        editTextEstatusCol.setText(data.getString("status"));
                        editTextFechaAlta.setText(data.getString("fechaAlta"));
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Toast.makeText(view.getContext(), "Error en la interpretaci\u00f3n de los datos del servidor", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure. The form keeps whatever text it held before.
                    Toast.makeText(view.getContext(), R.string.error_conexion, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            // With multiplier 1, Volley doubles the timeout on the retry: 12 s, then 24 s, about
            // 36 s at most, as the other tabs wait.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
            // Queued on the shared request queue. The answer arrives after onCreateView has
            // already returned the view.
            SingletonConnection.getInstance(getContext()).addToRequestQueue(request);
        } catch (Exception e) {
            // Only building or queuing the request lands here, because parse errors are handled
            // inside the response listener.
            Toast.makeText(getContext(), "Error al preparar la informaci\u00f3n para enviar", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the send payload. Only address, phones, locality, civil status and email come from
     * the form, and user email and id come from the local store. The other fields on screen are
     * never sent.
     */
    private ColaboradorMobile recolectarDatos() {
        UserDataSource userDataSource = new UserDataSource(getContext());
        ColaboradorMobile colaboradorMobile = new ColaboradorMobile();
        // An exception at any step ends collection there and returns the object with the values
        // set so far.
        try {
            colaboradorMobile.setUsuario(userDataSource.getEmail());
            colaboradorMobile.setIdSQL(userDataSource.getIdSQL());
            colaboradorMobile.setDirCalle(editTextCalle.getText().toString());
            colaboradorMobile.setDirNumeroInterior(editTextInterior.getText().toString());
            colaboradorMobile.setDirNumeroExterior(editTextExterior.getText().toString());
            colaboradorMobile.setDirColonia(editTextColonia.getText().toString());
            colaboradorMobile.setDirCodigoPostal(editTextCp.getText().toString());
            colaboradorMobile.setTelefono1(editTexTelefono1.getText().toString());
            colaboradorMobile.setTelefono2(editTexTelefono2.getText().toString());
            colaboradorMobile.setDirLocalidad(editTexLocalidad.getText().toString());

            // The radio group allows one checked button, so at most one code is set. With none
            // checked, setEstadoCivil is never called.
            if (radioButtonS.isChecked()) {
                colaboradorMobile.setEstadoCivil("S");
            }
            if (radioButtonC.isChecked()) {
                colaboradorMobile.setEstadoCivil("C");
            }
            if (radioButtonD.isChecked()) {
                colaboradorMobile.setEstadoCivil("D");
            }
            if (radioButtonU.isChecked()) {
                colaboradorMobile.setEstadoCivil("U");
            }
            if (radioButtonO.isChecked()) {
                colaboradorMobile.setEstadoCivil("O");
            }
            colaboradorMobile.setEmail(editTextEmail.getText().toString());

        } catch (Exception e) {
        }
        return colaboradorMobile;
    }

    private void postData_toServer(ColaboradorMobile colaboradorMobile) {
        // Shown for the send. The response listener, the error listener and the catch each hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        try {
            JSONObject data = new JSONObject();
            // The keys are the server field names. The whole object is nested under "data", giving
            // {"data":{"usuario":...,"idSQL":...}}.
            JSONObject dataServer = new JSONObject().put("usuario", colaboradorMobile.getUsuario())
                    .put("dirCalle", colaboradorMobile.getDirCalle())
                    .put("dirNumeroInterior", colaboradorMobile.getDirNumeroInterior())
                    .put("dirNumeroExterior", colaboradorMobile.getDirNumeroExterior())
                    .put("dirColonia", colaboradorMobile.getDirColonia())
                    .put("dirCodigoPostal", colaboradorMobile.getDirCodigoPostal())
                    .put("telefono1", colaboradorMobile.getTelefono1())
                    .put("telefono2", colaboradorMobile.getTelefono2())
                    .put("dirLocalidad", colaboradorMobile.getDirLocalidad())
                    .put("estadoCivil", colaboradorMobile.getEstadoCivil())
                    .put("email", colaboradorMobile.getEmail())
                    .put("idSQL", colaboradorMobile.getIdSQL());

            data.put("data", dataServer);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.ENVIAR_DATOS_PERSONALES, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The bar is hidden before the attachment check, so it is reset even when no
                    // message can be shown.
                    progressBar.setVisibility(View.INVISIBLE);
                    // A tab or screen left before the answer has no view to show a Snackbar on.
                    if (!view.isAttachedToWindow()) return;
                    Gson gson = new Gson();
                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);
                    // Code 1 reports a successful save, and 0, -1 and -2 report failures. Any
                    // other code shows no message.
                    switch (responseMovil.getCode()) {
                        case 0:
                            Snackbar.make(view, "Error desconocido. No se realiz\u00f3 ning\u00fan cambio.", Snackbar.LENGTH_LONG).show();
                            break;
                        case -1:
                            Snackbar.make(view, "Error de conexi\u00f3n a la base de datos original.", Snackbar.LENGTH_LONG).show();
                            break;
                        case -2:
                            Snackbar.make(view, "No se pudieron guardar los datos en la base de datos original.", Snackbar.LENGTH_LONG).show();
                            break;
                        case 1:
                            Snackbar.make(view, "Guardado correcto en la base de datos original.", Snackbar.LENGTH_LONG).show();
                            break;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Appends Volley's error message; when that message is null, string
                    // concatenation shows the text "null".
                    Toast.makeText(view.getContext(), "No se pudieron enviar los datos: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Five-second timeout and no retry. The POST is sent once, and a timeout goes straight
            // to the error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            SingletonConnection.getInstance(getContext()).addToRequestQueue(request);
        } catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), "Error al preparar la informaci\u00f3n para enviar", Toast.LENGTH_SHORT).show();
        }
    }
}
