/*
 * Shows one extra personal-data field as a spinner of vaccine options, loads its stored value from
 * the server and posts the chosen value back. onCreateView builds the views and reads the
 * collaborator id from UserDataSource into idCol. It then starts the GET, whose response fills
 * camposAdicionales and calls setDatas, which selects the matching spinner entry and rebuilds
 * vacuna. The spinner listener keeps vacuna in step with later selections, and the send button
 * wraps vacuna with idCol in a JSON body for postData_toServer. Both requests go through the
 * shared SingletonConnection queue, and every response or failure path hides progressBar.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.velnelor.sahfer.androidgesrh.domain.DatoAdicional;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatosAdicionalesFragment extends Fragment {
    private TextView textViewNombreCampo;
    private Spinner spinValorCampoVacuna;
    private FloatingActionButton floatingBtnEnviar;
    private ProgressBar progressBar;
    /**
     * Collaborator id read from local storage in onCreateView; it becomes the last path segment of
     * the GET URL and the "idColaborador" member of the POST body.
     */
    private String idCol;
    /**
     * ID_VACUNA_COV is the field id that setDatas looks for among the server records, and the id
     * the spinner listener gives a record it creates itself.
     */
    private final String ID_VACUNA_COV = "00209", ID_AUTOMOVIL="";
    /**
     * Spinner positions are indexes into this array, so the listener, setDatas and indexOfEqual
     * all rely on its order; index 0 is the placeholder shown for any value not in the list.
     */
    private final String[] opcionesVacuna = {"Seleccione...","1 DOSIS PFIZER","1 DOSIS AZTRA ZENECA", "1 DOSIS SINOVAC", "1 DOSIS CANSINO", "1 DOSIS MODERNA", "1 DOSIS SPUTNIK",
            "2 DOSIS PFIZER","2 DOSIS AZTRA ZENECA", "2 DOSIS SINOVAC", "2 DOSIS CANSINO", "2 DOSIS MODERNA", "2 DOSIS SPUTNIK",
            "3 DOSIS PFIZER","3 DOSIS AZTRA ZENECA", "3 DOSIS SINOVAC", "3 DOSIS CANSINO", "3 DOSIS MODERNA", "3 DOSIS SPUTNIK", "SIN VACUNA"};
    /**
     * Replaced with a fresh copy on each successful GET that returns a non-empty list; only
     * setDatas reads it.
     */
    private List<DatoAdicional> camposAdicionales;

    /**
     * The single record the send button posts; it is set either by setDatas from server data or by
     * the first spinner selection seen while it is null.
     */
    private DatoAdicional vacuna;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View thisView = inflater.inflate(R.layout.fragment_datos_adicionales, container, false);
        build(thisView);
        UserDataSource dataSource = new UserDataSource(getContext());
        // Must run before getData_fromNOMServer, because that method builds its URL from idCol.
        idCol = dataSource.getIdSQL();
        getData_fromNOMServer();
        return thisView;
    }

    private void build(final View view){
        progressBar = view.findViewById(R.id.progs_info_adicional);
        textViewNombreCampo = view.findViewById(R.id.tv_nombre_campo);
        spinValorCampoVacuna = view.findViewById(R.id.tv_valor_campo);
        // The adapter shows opcionesVacuna as given, so a selected position maps directly to the
        // same index in the array.
        spinValorCampoVacuna.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, opcionesVacuna));
        spinValorCampoVacuna.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A record that already exists only gets its value changed, so the id, name and
                // esNuevo=false set by setDatas are kept for a record that came from the server.
                if(vacuna != null){
                    vacuna.setValorCampo(opcionesVacuna[position]);
                }else{
                    vacuna = new DatoAdicional();
                    vacuna.setIdCampo(ID_VACUNA_COV);
                    // The name comes from the label, which setDatas fills with the server's field
                    // name; before that the label holds whatever text the layout gives it.
                    vacuna.setNombreCampo(textViewNombreCampo.getText().toString());
                    vacuna.setValorCampo(opcionesVacuna[position]);
                    vacuna.setEsNuevo(true);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        floatingBtnEnviar = view.findViewById(R.id.btn_enviar_datos);
        floatingBtnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                List<DatoAdicional> listDatoAdicional = new ArrayList<>();
                // The body always carries a one-element list, e.g.
                // {"datos":[{...vacuna...}],"idColaborador":"123"}.
                listDatoAdicional.add(vacuna);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Gson serialises the typed list to JSON text, which is reparsed into an
                    // org.json JSONArray so it can be nested in the org.json body that
                    // JsonObjectRequest accepts.
                    JSONArray adicionalArray = new JSONArray(gson.toJson(listDatoAdicional, new TypeToken<List<DatoAdicional>>() {}.getType()));
                    jsonObject.put("datos", adicionalArray);
                    jsonObject.put("idColaborador", idCol);
                }catch (Exception  e){
                }
                //Send data to registrar info adicional
                postData_toServer(v, jsonObject);
            }
        });
    }

    public void getData_fromNOMServer() {
        // With idCol "123" the request goes to OBTENER_DATOS_ADICIONALES_EXISTENTES + "/123".
        String url =  Url.OBTENER_DATOS_ADICIONALES_EXISTENTES + "/" + idCol;
        try {
            JsonObjectRequest nuevaPeticion = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Gson gson = new Gson();
                            try {
                                // Code 1 carries the records in "data", and code -1 carries a
                                // message in "codeTxt"; any other code only hides the progress
                                // bar.
                                int code = response.getInt("code");
                                if(code == 1){
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    List<DatoAdicional> listInfoAdicional = gson.fromJson(jsonArray.toString(), new TypeToken<List<DatoAdicional>>() {}.getType());
                                    // An empty list leaves camposAdicionales, the label and the
                                    // spinner as they were.
                                    if(!listInfoAdicional.isEmpty()) {
                                        camposAdicionales = new ArrayList<>();
                                        camposAdicionales.addAll(listInfoAdicional);
                                        setDatas();
                                    }
                                }else if(code == -1){
                                    String codeTxt = response.getString("codeTxt");
                                    // The Toast takes the progress bar's context because the
                                    // callback runs after onCreateView has returned.
                                    Toast.makeText(progressBar.getContext(),codeTxt,Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                Toast.makeText(progressBar.getContext(), "Error en la interpretación de los datos del servidor", Toast.LENGTH_SHORT).show();
                            }
                            // Reached after the success branch, the -1 branch and the parse-error
                            // catch alike.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(progressBar.getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });

            // Each attempt times out after 12000 ms, with Volley's default retry count and backoff
            // multiplier.
            nuevaPeticion.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            // Volley delivers the listener callbacks on the main thread, so they can touch the
            // views directly.
            SingletonConnection.getInstance(getContext()).addToRequestQueue(nuevaPeticion);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error en la interpretación de los datos del servidor", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void postData_toServer(final View itemView, JSONObject postJson) {
        // Made visible here before queuing; the GET path never shows it and only hides it.
        progressBar.setVisibility(View.VISIBLE);
        try {
            JsonObjectRequest nuevaPeticion = new JsonObjectRequest(Request.Method.POST,
                    Url.ENVIAR_DATOS_ADICIONALES, postJson,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                if(code == 1){
                                    // itemView is the clicked send button, used as the Snackbar's
                                    // anchor view.
                                    Snackbar.make(itemView, "Se agregó la información a la base de datos original", Snackbar.LENGTH_LONG).show();
                                }else if(code == -1){
                                    String codeTxt = response.getString("codeTxt");
                                    Snackbar.make(itemView, codeTxt, Snackbar.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                            }
                            // Hidden after the code 1 and code -1 branches and after a failed read
                            // of the response.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(progressBar.getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });

            nuevaPeticion.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            SingletonConnection.getInstance(getContext()).addToRequestQueue(nuevaPeticion);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error en la interpretación de los datos del servidor", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setDatas(){
        for(DatoAdicional datoAdicional : camposAdicionales){
            // Records are matched by field id; only the ID_VACUNA_COV case exists, so records with
            // any other id are skipped.
            switch (datoAdicional.getIdCampo()){
                case ID_VACUNA_COV:
                    textViewNombreCampo.setText(datoAdicional.getNombreCampo());
                    // For a server value "2 DOSIS MODERNA" this gives 11; a value missing from the
                    // list gives 0, the "Seleccione..." placeholder.
                    int indexValor = indexOfEqual(datoAdicional.getValorCampo(), opcionesVacuna);
                    spinValorCampoVacuna.setSelection(indexValor);
                    vacuna = new DatoAdicional();
                    vacuna.setIdCampo(datoAdicional.getIdCampo());
                    vacuna.setNombreCampo(datoAdicional.getNombreCampo());
                    // The option text is stored rather than the server's raw value, so an
                    // unmatched value is replaced by the placeholder text.
                    vacuna.setValorCampo(opcionesVacuna[indexValor]);
                    // esNuevo=false marks the record as one already on the server, unlike the
                    // listener's records, which are marked true.
                    vacuna.setEsNuevo(false);
                    break;
            }
        }
    }

    /**
     * Linear search that returns the first index whose entry equals s, or 0 when none does; a null
     * s also gives 0, because equals(null) is false.
     */
    private int indexOfEqual(String s, String[] strings){
        for(int i = 0; i < strings.length; i++){
            if(strings[i].equals(s)){
                return i;
            }
        }
        return 0;
    }
}
