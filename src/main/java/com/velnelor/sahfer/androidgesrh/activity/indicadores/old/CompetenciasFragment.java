/*
 * Shows one collaborator's competency results for a period: two totals, a final average, and
 * competencies grouped under classification headers. onCreateView reads the period and
 * collaborator from the arguments, builds the views, then posts both values to the
 * performance-indicators URL through the Volley queue from SingletonConnection. The response
 * listener, which Volley runs on the main thread, sets the total texts and installs a new adapter
 * over a freshly built row list. Failures only print a stack trace or show a toast.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores.old;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetenciasFragment extends Fragment {

    private TextView textViewTotalRequerido, textViewTotalAlcanzado, textViewCalificacion, textViewPeriodo;

    private RecyclerView recyclerViewCompetencias;

    /**
     * Only set to an empty list. Rows built from a response go into a separate list handed
     * straight to the adapter.
     */
    private ArrayList<Competencia> listCompetencias;

    /**
     * Texts recomputed on every parsed response before they are shown.
     */
    private String nivelActual;
    private String nivelRequerido;
    private String promedio;
    private Context context;
    private String periodo;
    private String colaborador;

    /**
     * The fragment manager re-creates the tab through this constructor after a rotation or a
     * process restore; onCreateView reads periodo and colaborador back from the arguments.
     */
    public CompetenciasFragment() {
    }

    /**
     * Puts the period and collaborator into the arguments bundle, the only place onCreateView
     * reads them from.
     */
    public CompetenciasFragment(Context context, String periodo, String idSqlColaborador) {
        Bundle args = new Bundle();
        args.putString("periodo", periodo);
        args.putString("idSqlColaborador", idSqlColaborador);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken once the fragment is attached. The layout manager, the request queue and the
        // toasts all use it.
        context = getContext();
        // Must be read before initComponents, which writes periodo into the period label; read
        // later, the label would show "Período: null".
        periodo = getArguments().getString("periodo");
        colaborador = getArguments().getString("idSqlColaborador");
        View rootView  = inflater.inflate(R.layout.fragment_tab_competencias, container, false);
        initComponents(rootView);
        listCompetencias = new ArrayList<>();
        // Runs on every view creation, so a re-created view sends a fresh request.
        getIndicadoresFromServer();

        return rootView;
    }

    /**
     * Looks up the total, score and period labels and gives the list a vertical
     * LinearLayoutManager. The adapter is set only when a response arrives.
     */
    public void initComponents(View rootView){
        textViewTotalRequerido  = (TextView) rootView.findViewById(R.id.cnivel_requerido);
        textViewTotalAlcanzado  = (TextView) rootView.findViewById(R.id.cnivel_actual);
        textViewCalificacion    = (TextView) rootView.findViewById(R.id.TVCompCalificacion);
        textViewPeriodo         = (TextView) rootView.findViewById(R.id.TVPeriodoCompetencias);
        textViewPeriodo.setText("Período: " + periodo);



        recyclerViewCompetencias = (RecyclerView) rootView.findViewById(R.id.RecyclerCompetencias);
        recyclerViewCompetencias.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * POSTs {"data": {"idSqlColaborador": ..., "periodo": ...}}. TableroFragment sends the same
     * body to the same URL and reads the indicadores part of the reply, while this fragment reads
     * competencias.
     */
    public void getIndicadoresFromServer(){

        try {

            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            data.put("idSqlColaborador", colaborador);
            data.put("periodo", periodo);

            json.put("data", data);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_INDICADORES_DESEMPENO, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {


                    Gson gson = new Gson();

                    try {
                        // A missing data, competencias or items key throws JSONException, which is
                        // only printed, as is a bad item below. If a total is missing instead, the
                        // texts set before it stay and the list is not replaced.
                        JSONObject jsonData = response.getJSONObject("data");
                        JSONArray jsonArrayItem = jsonData.getJSONObject("competencias").getJSONArray("items");

                        // Example: totalObtenido 38 and totalRequerido 45 give "TOTAL ALCANZADO
                        // 38" and "TOTAL REQUERIDO 45", and promedioFinal 84.4 shows as "84.4 %".
                        nivelActual    = "TOTAL ALCANZADO " + jsonData.getJSONObject("competencias").getString("totalObtenido");
                        nivelRequerido = "TOTAL REQUERIDO " + jsonData.getJSONObject("competencias").getString("totalRequerido");
                        promedio       = jsonData.getJSONObject("competencias").getString("promedioFinal");

                        textViewTotalAlcanzado.setText(nivelActual);
                        textViewTotalRequerido.setText(nivelRequerido);
                        textViewCalificacion.setText(promedio + " %");

                        // Gson maps each items element onto Competence by field name. The
                        // TypeToken keeps the list's element type, which erasure would otherwise
                        // lose.
                        Type collectionType = new TypeToken<List<Competence>>(){}.getType();
                        List<Competence> competencias = gson.fromJson(jsonArrayItem.toString(), collectionType);

                        ArrayList<Competencia> competenciaArrayList = new ArrayList<>();

                        // Upper-cased classifications that already have a header, in order of
                        // first appearance.
                        List<String> listClas = new ArrayList<>();

                        // Each item adds one competency row, preceded by a header row the first
                        // time its upper-cased classification appears. Trace: items classed
                        // Humanas, humanas, Tecnicas give header HUMANAS, row, row, header
                        // TECNICAS, row. Items classed A, B, A put the last A row under B's
                        // header, since a header is never repeated.
                        for (int i = 0; i < competencias.size(); i++) {
                            Competence com = competencias.get(i);
                            // Parsing and re-printing normalises the number: "12" becomes "12.0"
                            // and "7.50" becomes "7.5". A non-numeric value throws
                            // NumberFormatException and a null one throws NullPointerException;
                            // the catch below prints them, and the list is not replaced.
                            String dispersion = String.valueOf(Double.valueOf(Double.parseDouble(com.getDispersion())));
                            //agregar clasificaciones unicas, si se leen a partir del cero

                            if(!listClas.isEmpty()){
                                if(!listClas.contains(com.getClasificacion().toUpperCase())){
                                    listClas.add(com.getClasificacion().toUpperCase());
                                    // A header row has empty description and points, text size 22,
                                    // and the classification in the middle column, where
                                    // AllCompetenciasAdapter checks for HUMANAS.
                                    competenciaArrayList.add(new Competencia("", 22, com.getClasificacion().toUpperCase(), "", ""));
                                }
                            }else{
                                // With nothing seen yet, contains would be false anyway, so this
                                // branch adds the header just as the other branch does.
                                listClas.add(com.getClasificacion().toUpperCase());
                                competenciaArrayList.add(new Competencia("", 22, com.getClasificacion().toUpperCase(), "", ""));
                            }

                            // A competency row at size 16. The middle column reads like "3 de 4"
                            // (obtained level, then required level) and the last like "12.5 %"
                            // from the normalised dispersion. The classification keeps its
                            // original case here.
                            competenciaArrayList.add(new Competencia(com.getCompetencia(), 16, com.getNivelObtenido() + " de " + com.getNivelRequerido(), dispersion + " %", com.getClasificacion()));
                        }


                        // Every successful response installs a new adapter instead of updating the
                        // old one, so the whole list is replaced at once.
                        AllCompetenciasAdapter adapter = new AllCompetenciasAdapter(context, competenciaArrayList);
                        recyclerViewCompetencias.setAdapter(adapter);
                        recyclerViewCompetencias.setItemAnimator(new DefaultItemAnimator());

                    } catch (JSONException | RuntimeException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for network failures and error HTTP statuses once its
                    // retries are used up.
                    Log.e("SI HAY ERROR", "" + error);
                    Toast.makeText(context, "Error de conexión", Toast.LENGTH_LONG).show();
                }
            });

            // Each attempt waits up to 5000 ms. The retry count and backoff multiplier are
            // Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queuing returns at once, and the listeners run later, after onCreateView has
            // returned.
            SingletonConnection.getInstance(context).addToRequestQueue(request);
        } catch (Exception e) {
            // Only failures while building or queueing the request reach this catch. Network
            // errors go to onErrorResponse, which logs them and says so.
            Toast.makeText(context, "Error de conexión", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * One list row, either a classification header or a competency. As an inner class, each
     * instance keeps a reference to the fragment.
     */
    class Competencia{
        String competenciaDescription;
        String competenciaPuntajeObtenido;
        String competenciaPuntos;
        int textSize;
        String competenciasClasificacion;

        /**
         * The argument order is description, text size, middle column, points column,
         * classification, which differs from the field order.
         */
        public Competencia(String competenciaDescription, int textSize, String competenciaPuntajeObtenido, String competenciaPuntos, String competenciasClasificacion) {
            this.competenciaDescription = competenciaDescription;
            this.competenciaPuntajeObtenido = competenciaPuntajeObtenido;
            this.competenciaPuntos = competenciaPuntos;
            this.textSize = textSize;
            this.competenciasClasificacion = competenciasClasificacion;
        }
    }

}
