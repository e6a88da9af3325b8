/*
 * Shows a collaborator's schooling records in two lists fed by two endpoints, with a button that
 * opens AgregarEscolaridadActivity to add one. onCreateView binds the views, reads idCol from
 * UserDataSource and starts both requests. The first is a GET whose path ends in idCol and fills
 * rvAllGrados1. The second is a POST with {"data":{"idSqlColaborador":idCol}} that fills
 * rvAllGrados2. Each request hides its own progress bar, and onResume sends the POST again so the
 * second list is refreshed when the user comes back from the add screen.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities.AgregarEscolaridadActivity;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.adapters.DatosEscolaridadAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Escolaridad;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatosEscolaridadFragment extends Fragment {

    private FloatingActionButton floatingGrado;
    private ProgressBar progressBar;
    /**
     * progressBar belongs to the GET list and progressBar2 to the POST list; each is hidden only
     * by its own request's callbacks.
     */
    private ProgressBar progressBar2;
    private String idCol;
    /**
     * rvAllGrados1 shows the GET results and rvAllGrados2 the POST results.
     */
    private RecyclerView rvAllGrados1,rvAllGrados2;
    /**
     * Kept so the request callbacks, which run after onCreateView returns, can get a context for
     * their Toasts.
     */
    private View thisView;

    /**
     * The framework recreates fragments through this constructor when restoring state, so it
     * cannot take arguments.
     */
    public DatosEscolaridadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        thisView = inflater.inflate(R.layout.fragment_datos_escolaridad, container, false);
        progressBar = thisView.findViewById(R.id.progs_info_personal);
        progressBar2 =  thisView.findViewById(R.id.progs_info_personal2);
        rvAllGrados1 = thisView.findViewById(R.id.rvAllGradosNOM);
        rvAllGrados2 = thisView.findViewById(R.id.rvAllGrados);
        // Must follow the inflate, since buildFloatingButton looks the button up in thisView.
        buildFloatingButton();
        UserDataSource dataSource = new UserDataSource(getContext());
        // Set before both requests, because each one sends idCol.
        idCol = dataSource.getIdSQL();
        getData_fromNOMServer();
        getData_fromServer();
        return thisView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreateView on first display, so the POST request is sent from
        // both places then.
        getData_fromServer();
    }

    private void buildFloatingButton(){
        floatingGrado = thisView.findViewById(R.id.floatingGrados);
        floatingGrado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the add screen with no extras; when the user returns, onResume reloads
                // the second list.
                Intent intent = new Intent(getContext(), AgregarEscolaridadActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call installs a new layout manager and adapter, so the given list replaces whatever
     * rvAllGrados1 showed before.
     */
    private void buildRecycler1(List<Escolaridad> escolaridadList){
        //Set Layout Manager

        rvAllGrados1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DatosEscolaridadAdapter datosEscolaridadAdapter = new DatosEscolaridadAdapter(escolaridadList);
        rvAllGrados1.setAdapter(datosEscolaridadAdapter);
        rvAllGrados1.setItemAnimator(new DefaultItemAnimator());
        // The only place the fragment makes rvAllGrados1 visible, so it becomes visible only after
        // a successful non-empty GET.
        rvAllGrados1.setVisibility(View.VISIBLE);
    }

    /**
     * Same as buildRecycler1 but for the POST results, and it leaves the view's visibility
     * unchanged.
     */
    private void buildRecycler2(List<Escolaridad> escolaridadList){
        //Set Layout Manager

        rvAllGrados2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DatosEscolaridadAdapter datosEscolaridadAdapter = new DatosEscolaridadAdapter(escolaridadList);
        rvAllGrados2.setAdapter(datosEscolaridadAdapter);
        rvAllGrados2.setItemAnimator(new DefaultItemAnimator());
    }

    public void getData_fromNOMServer(){
        // With idCol "123" the request goes to OBTENER_ESCOLARIDAD_NOM + "/123".
        String url = Url.OBTENER_ESCOLARIDAD_NOM + "/" + idCol;
        try {
            JsonObjectRequest nuevaPeticion = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Gson gson = new Gson();
                            try {
                                int code = response.getInt("code");
                                // Code 1 carries the records in "data", and code -1 carries a
                                // message in "codeTxt"; other codes only hide progressBar.
                                if(code == 1){
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    List<Escolaridad> escolaridadList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Escolaridad>>() {}.getType());
                                    // An empty list leaves rvAllGrados1 as it was.
                                    if(!escolaridadList.isEmpty())
                                        buildRecycler1(escolaridadList);
                                }else if(code == -1){
                                    String codeTxt  = response.getString("codeTxt");
                                    Toast.makeText(thisView.getContext(), codeTxt, Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                            }
                            // Runs after every branch, including a failed read of the response.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(thisView.getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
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
            SingletonConnection.getInstance(getContext()).addToRequestQueue(nuevaPeticion);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error en la interpretación de los datos del servidor", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void getData_fromServer() {
        try {

            JSONObject requestBody = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // With idCol "123" the body is {"data":{"idSqlColaborador":"123"}}.
            jsonObject.put("idSqlColaborador", idCol);
            requestBody.put("data", jsonObject);
            JsonObjectRequest nuevaPeticion = new JsonObjectRequest(Request.Method.POST,
                    Url.OBTENER_ESCOLARIDAD, requestBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResponse) {
                            Gson gson = new Gson();
                            // The outer catch only covers building and queuing the request, so a
                            // list that can't be read is caught here.
                            ResponseMovil responseMovil = gson.fromJson(jsonResponse.toString(), ResponseMovil.class);
                            // The code is read through ResponseMovil; code 1 fills the list, code
                            // -1 shows a fixed message, and any other code only hides
                            // progressBar2.
                            if (responseMovil.getCode() == 1) {
                                // The JSON text of "data" is taken from the response, as getData()'s
                                // text form is not JSON, so Gson can read it as a typed list. No
                                // "data", or a null one, reads as an empty list.
                                try {
                                    List<Escolaridad> escolaridadList = gson.fromJson(jsonResponse.optString("data", "[]"), new TypeToken<List<Escolaridad>>() {}.getType());
                                    if (escolaridadList != null && !escolaridadList.isEmpty())
                                        buildRecycler2(escolaridadList);
                                } catch (JsonSyntaxException e) {
                                    Toast.makeText(thisView.getContext(), "Error en la interpretación de los datos del servidor", Toast.LENGTH_SHORT).show();
                                }
                            } else if (responseMovil.getCode() == -1) {
                                // A fixed text is shown; the response's own message is not read on
                                // this path.
                                Toast.makeText(thisView.getContext(), "Error al procesar la información en el servidor", Toast.LENGTH_SHORT).show();
                            }
                            // Hidden after each of the three code paths, including a list that
                            // could not be parsed.
                            progressBar2.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The bar is hidden before the Toast is shown; the order has no effect on the
                    // result.
                    progressBar2.setVisibility(View.INVISIBLE);
                    Toast.makeText(thisView.getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            nuevaPeticion.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            // Added to the shared queue; a failure while building the body or the request is
            // caught just below.
            SingletonConnection.getInstance(getContext()).addToRequestQueue(nuevaPeticion);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error en la interpretación de los datos del servidor", Toast.LENGTH_SHORT).show();
            progressBar2.setVisibility(View.INVISIBLE);
        }
    }

}
