/*
 * Shows one worker's course records as a vertical list. When the view is built, the worker id is
 * read from the local store and an empty row list is bound to the RecyclerView. A POST then asks
 * the server for that worker's courses. The response listener parses the "data" array into course
 * records, turns each one into a four-line row, appends the rows to the list and notifies the
 * adapter. Unreadable course data and network failures show a Toast, and both hide the progress
 * bar.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments;

import android.os.Bundle;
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
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.adapters.DatosFormacionGESAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.FormacionGES;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.domain.Universidad;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DatosFormacionGESFragment extends Fragment {
    private RecyclerView rvFormGes;
    /**
     * Rows for the RecyclerView. The list is created empty in buildRecycler, and only the response
     * listener appends to it, followed by notifyDataSetChanged on adapter.
     */
    private ArrayList<Universidad> lista;
    private DatosFormacionGESAdapter adapter;
    private ProgressBar progressBar;

    public DatosFormacionGESFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_datos_formacion_g_e_s, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progs_info_personal);
        UserDataSource userDataSource = new UserDataSource(getContext());
        String idSQL = userDataSource.getIdSQL();

        // buildRecycler has to run before the request is queued, because the response listener
        // adds to lista and notifies adapter, and both are null until it runs.
        buildRecycler(view);
        getData_fromServer(idSQL);

        return view;
    }

    public void buildRecycler(View view){
        rvFormGes = (RecyclerView) view.findViewById(R.id.rvFormGes);
        rvFormGes.setLayoutManager(new LinearLayoutManager(getContext()));

        lista = new ArrayList<>();
        adapter = new DatosFormacionGESAdapter(getContext(), lista);

        rvFormGes.setAdapter(adapter);
        rvFormGes.setItemAnimator(new DefaultItemAnimator());
    }

    public void getData_fromServer(String idSQL){
        try {
            JSONObject dataServer = new JSONObject();
            // The request body is {"data":{"idSqlColaborador": idSQL}}. For idSQL "42" the server
            // receives {"data":{"idSqlColaborador":"42"}}.
            JSONObject data = new JSONObject().put("idSqlColaborador", idSQL);
            dataServer.put("data", data);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_FORMACION_GES, dataServer, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);
                    // getData is typed Object, and its text form is not JSON, so the JSON text of
                    // "data" is taken from the response and parsed with the concrete list type. No
                    // "data", or a null one, reads as an empty list.
                    String jsonString = response.optString("data", "[]");

                    // Stays null when the data text is not valid JSON for a course list. The check
                    // below then adds no rows after the Toast.
                    List<FormacionGES> formacionGESList = null;
                    try {
                        formacionGESList = gson.fromJson(jsonString, new TypeToken<List<FormacionGES>>(){}.getType());
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(progressBar.getContext(), "Error en la interpretaci\u00f3n de los datos del servidor", Toast.LENGTH_LONG).show();
                    }

                    // An empty or missing list adds no rows and skips the adapter notification,
                    // but the bar is still hidden below.
                    if (formacionGESList != null && !formacionGESList.isEmpty()){
                        for (int i = 0 ; i < formacionGESList.size() ; i++){
                            FormacionGES f = formacionGESList.get(i);
                            // Each course becomes one row of four labelled strings: name,
                            // enrolment date, finish date and finish status. For example, the
                            // first string is "Curso: " followed by the course name.
                            lista.add(new Universidad("Curso: " + f.getNombreCurso(), "F:Matriculado: " + f.getFechaMatriculado(), "F.FInalizaci\u00f3n: " + f.getFechaFinalizacion(), "Estatus: " +  f.getEstatusFinalizacion()));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(progressBar.getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // Twelve-second timeout with one retry allowed before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
            SingletonConnection.getInstance(getContext()).addToRequestQueue(request);
        }catch (Exception e){
            Toast.makeText(getContext(), "Error en la interpretaci\u00f3n de los datos del servidor", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
