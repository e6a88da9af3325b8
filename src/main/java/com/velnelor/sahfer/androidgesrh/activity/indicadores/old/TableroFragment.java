/*
 * Shows one collaborator's indicator list and final grade for a period. onCreateView reads the
 * period and collaborator from the arguments, and initComponents sets up the views and sends the
 * request at once. Until a reply arrives, or if it fails, the grade reads "0.0 %". On success the
 * reply's indicadores part sets the grade and a new adapter built from Gson-parsed Indicator
 * objects.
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

public class TableroFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Only set to an empty list. Rows built from a response go into a local list given straight to
     * the adapter.
     */
    private ArrayList<Indicador> IndicadorList;
    private TextView textViewCalificacion;
    private String periodo;
    private String colaborador;
    private Context context;

    /**
     * The fragment manager re-creates the tab through this constructor after a rotation or a
     * process restore; onCreateView reads periodo and colaborador back from the arguments.
     */
    public TableroFragment() {
    }

    /**
     * Puts the period and collaborator into the arguments, the only place onCreateView reads them
     * from.
     */
    public TableroFragment(Context context, String periodo, String idSqlColaborador) {
        Bundle args = new Bundle();
        args.putString("periodo", periodo);
        args.putString("idSqlColaborador", idSqlColaborador);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initComponents, whose layout manager, request queue and toasts use
        // it.
        context = getContext();
        // Read before initComponents, because the request sent there puts both values into the
        // body.
        periodo = getArguments().getString("periodo");
        colaborador = getArguments().getString("idSqlColaborador");

        View rootView  = inflater.inflate(R.layout.fragment_tab_indicadores, container, false);
        initComponents(rootView);
        return rootView;
    }

    public void initComponents(View rootView){

        textViewCalificacion = (TextView) rootView.findViewById(R.id.TVIndicadorCalificacion);
        // Placeholder grade shown until a response sets the real one. A failed or malformed reply
        // leaves it in place.
        textViewCalificacion.setText("0.0 %");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerIndicadores);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        IndicadorList = new ArrayList<>();

        // Sending from here means every new view of this fragment fetches again.
        getIndicadoresFromServer();
    }

    /**
     * POSTs {"data": {"idSqlColaborador": ..., "periodo": ...}}, the same body and URL
     * CompetenciasFragment uses. This fragment reads data.indicadores from the reply.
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
                        JSONObject jsonData = response.getJSONObject("data");

                        Log.d("jsonData.toString()", jsonData.toString());

                        // A missing indicadores, items or calificacionFinal key throws
                        // JSONException, which the catch below prints. The grade and list then
                        // keep what they showed.
                        JSONArray jsonArrayItem = jsonData.getJSONObject("indicadores").getJSONArray("items");
                        String calificacion = jsonData.getJSONObject("indicadores").getString("calificacionFinal");
                        // Example: calificacionFinal 87.5 shows as "87.5 %".
                        textViewCalificacion.setText(calificacion + " %");

                        Type collectionType = new TypeToken<List<Indicator>>(){}.getType();
                        // Gson maps each item onto Indicator by field name. The TypeToken keeps
                        // the List<Indicator> element type.
                        List<Indicator> indicadores = gson.fromJson(jsonArrayItem.toString(), collectionType);

                        ArrayList<Indicador> indicadorArrayList = new ArrayList<>();
                            for (int i = 0; i < indicadores.size(); i++) {
                                Indicator ind = indicadores.get(i);
                                // A missing calificacion gives "null %", since string
                                // concatenation prints null as "null".
                                indicadorArrayList.add(new Indicador(ind.getIndicadorDesc(), ind.getPuntuacionReal(), ind.getPuntuacionMeta(), ind.getCalificacion()+" %"));
                            }

                        AllIndicadoresAdapter adapter = new AllIndicadoresAdapter(context, indicadorArrayList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for network failures and error statuses after its retries.
                    // Only a toast is shown.
                    Toast.makeText(context, "Error de conexión", Toast.LENGTH_LONG).show();
                }
            });

            // Each attempt times out after 5000 ms. The retry count and backoff multiplier are
            // Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(context).addToRequestQueue(request);
        } catch (Exception e) {
            // Reached only if building or queuing the request throws. Network errors go to
            // onErrorResponse instead.
            Toast.makeText(context, "Error de conexión", Toast.LENGTH_LONG).show();
            e.printStackTrace();

            Log.e("Errorw", e.toString());

        }
    }

    /**
     * One display row. As an inner class, each instance keeps a reference to the fragment.
     */
    class Indicador{
        String indicadorDescription;
        String indicadorPuntajeObtenido;
        String indicadorPorcentaje;
        String indicadorPuntos;
        public Indicador(String indicadorDescription, String indicadorPuntajeObtenido, String indicadorPorcentaje, String indicadorPuntos) {
            this.indicadorDescription = indicadorDescription;
            this.indicadorPuntajeObtenido = indicadorPuntajeObtenido;
            this.indicadorPorcentaje = indicadorPorcentaje;
            this.indicadorPuntos = indicadorPuntos;
        }
    }

}
