/*
 * Shows the performance indicators of one period for a collaborator. The launcher passes the
 * collaborator id and a non-empty period list as extras, the spinner lists those periods, and each
 * selection sends a POST. The answer fills the indicator list through IndicadoresAdapter and shows
 * the overall score both as text and as an animated circular bar. A background thread fills the
 * bar and posts each step to the UI thread through handler. The field status is the counter that
 * thread shares with the UI thread, and reiniciarAnimacion must run before each new load or
 * animation so that only one thread advances it.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Indicador;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DesempenioActivity extends AppCompatActivity  {

    private TextView tvStarPeriod, tvStarAnio;
    private TextView tvCalificacion;
    private TextView tvPromedioPercent;
    private ProgressBar circularPercent;
    /**
     * Current step of the bar animation in tenths of a percent; the animation thread increments it
     * and only reiniciarAnimacion sets it back to 0.
     */
    private int status = 0;
    /**
     * The thread that fills the bar; reiniciarAnimacion stops it.
     */
    private Thread animacion;
    /**
     * Created with the activity on the main thread, so the Runnables posted to it update views on
     * that thread.
     */
    private Handler handler = new Handler();
    private Spinner spinnerPeriodos;
    private RecyclerView recyclerViewIndicadores;
    private IndicadoresAdapter adapter;


    private String colaborador;
    private ArrayList<String> periods;
    private String period;
    private ProgressBar progressPeriods;
    private List<Indicador> listIndicadores;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desempenio);
        colaborador = getIntent().getStringExtra("colaborador");
        periods = getIntent().getStringArrayListExtra("periods");
        // LauncherDesempenioActivity starts this screen only when it received at least one period,
        // which is what makes get(0) safe here.
        period = periods.get(0);
        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /*Metodo que inicializa todos los componentes gráficos*/
    public void initComponents() {
        spinnerPeriodos = (Spinner)findViewById(R.id.SPPeriodos);
        progressPeriods = (ProgressBar)findViewById(R.id.progress_periods);
        // Setting the adapter makes the spinner select its first entry, and that selection reaches
        // the listener below and starts the first load.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, periods);
        spinnerPeriodos.setAdapter(adapter);
        tvStarPeriod = (TextView)findViewById(R.id.TVQIndicadores);
        tvStarAnio = (TextView)findViewById(R.id.TVAnioIndicador);
        circularPercent = (ProgressBar)findViewById(R.id.progressBar);
        tvPromedioPercent = (TextView)findViewById(R.id.TVProgress);
        tvCalificacion = (TextView)findViewById(R.id.TVIndicadorCalificacion_2);
        recyclerViewIndicadores = (RecyclerView)findViewById(R.id.recyclerIndicadores_2);
        /*Inicializando Listeners*/
        spinnerPeriodos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection, including the initial one, replaces period, shows it in
                // tvStarAnio and reloads the board for it.
                period = spinnerPeriodos.getSelectedItem().toString();
                tvStarAnio.setText(period);
                getIndicadoresFromPeriodo(period);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarIndicadores);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Animates the circular bar from 0 up to valueVariable on a scale of max. Values are tenths of
     * a percent, so 875 is shown as 87.5 %.
     */
    public void fillCalificacion(int valueVariable, int max) {
        //Estableciendo valor iniciales
        double value = valueVariable;
        // The delay per step spreads the fill over roughly one second. For 875 it is 1000 / 875 =
        // 1.14 ms, cut to 1 ms by the cast below, giving about 875 steps of 1 ms. For 20 it is 50
        // ms, giving 20 steps. A value of 0 would make this division infinite, so the caller sets
        // a score of 0 directly instead of calling this method.
        double velocidad = 1;
        double timeMiliseconds = (1000/(value/velocidad));
        circularPercent.setMax(max);
        // The answer to an earlier load may have started a thread already.
        reiniciarAnimacion();
        //Generando hilo para el progress
        animacion = new Thread(new Runnable() {
            @Override
            public void run() {
                // status is shared with reiniciarAnimacion, which stops this thread before it
                // resets status to 0 for each load and each new animation.
                while (status < value){
                        // Each step posts a Runnable so the views change on the main thread; the
                        // posted code reads status when it runs, not when it was posted.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                double inc = status;
                                inc = inc/10;
                                circularPercent.setProgress(status);
                                tvPromedioPercent.setText(inc + " %");
                            }
                        });
                    try {
                        Thread.sleep((int)timeMiliseconds);
                    } catch (InterruptedException e) {
                        // reiniciarAnimacion stopped this thread.
                        return;
                    }
                    // Incremented only after the sleep returns, so an interrupt during the sleep
                    // ends the thread without advancing status.
                    status++;
                }
            }
        });
        animacion.start();
    }

    /**
     * Stops the thread that fills the bar, if one runs, and waits for it, so that only one thread
     * counts status at a time. Then status starts again from 0.
     */
    private void reiniciarAnimacion() {
        // Null only until the first animation has been started.
        if (animacion != null) {
            animacion.interrupt();
            try {
                // Blocks the calling thread until the old thread returns. It returns at its next
                // sleep, which throws at once because the interrupt flag is set.
                animacion.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reset after the join, so no old thread can increment status once it is back at 0.
        status = 0;
    }

    public void getIndicadoresFromPeriodo(String periodo){
        // Stop any animation and reset, so the next one starts from an empty bar.
        reiniciarAnimacion();
        progressPeriods.setVisibility(View.VISIBLE);
        // Cleared at once, so a failed request leaves an empty list here rather than the previous
        // period's items.
        listIndicadores = new ArrayList<>();
        try {
            JSONObject postbody = new JSONObject();
            // Body sent: {"data": {"idSqlColaborador": colaborador, "periodo": periodo}}.
            postbody.put("data", new JSONObject()
                    .put("idSqlColaborador", colaborador)
                    .put("periodo", periodo)
            );
            JsonObjectRequest indicadoresRequest = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_INDICADORES_DESEMPENO, postbody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject respuesta) {
                            try {
                                // Hidden first, so the loading bar goes away even if reading the
                                // answer fails below; such failures are only logged.
                                progressPeriods.setVisibility(View.INVISIBLE);
                                Gson gson = new Gson();
                                // Expected shape: data.indicadores holds an items array of
                                // Indicador objects and a calificacionFinal string.
                                JSONObject indicadores = respuesta.getJSONObject("data").getJSONObject("indicadores");
                                listIndicadores = gson.fromJson(indicadores.getJSONArray("items").toString(), new TypeToken<ArrayList<Indicador>>(){}.getType());
                                /*Generando vista en recyclerview*/
                                adapter = new IndicadoresAdapter(listIndicadores);
                                recyclerViewIndicadores.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                recyclerViewIndicadores.setAdapter(adapter);
                                String puntajeGeneral = indicadores.getString("calificacionFinal");
                                // The string "87.5" gives 875 on the bar's scale of 1000 and is
                                // shown as 87.5 %. The cast drops anything below a tenth, so
                                // "0.04" gives 0 and takes the branch that does not animate.
                                int obtenidoConvX10 = (int)(Double.parseDouble(puntajeGeneral) * 10);
                                tvCalificacion.setText(puntajeGeneral + " %");
                                if(obtenidoConvX10 == 0){
                                    circularPercent.setProgress(0);
                                    tvPromedioPercent.setText("0.0 %");
                                }else{
                                    fillCalificacion(obtenidoConvX10, 1000);
                                }
                            }catch (Exception e){
                                Log.e("ERRORXXX", e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("SI HAY ERROR", "" + error);
                            progressPeriods.setVisibility(View.INVISIBLE);
                            // The board of the period shown before does not stay under this one's label.
                            recyclerViewIndicadores.setAdapter(null);
                            tvCalificacion.setText("");
                            circularPercent.setProgress(0);
                            tvPromedioPercent.setText("0.0 %");
                            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
                        }
                    });
            // 5000 ms timeout per attempt, with Volley's default retry count and backoff.
            indicadoresRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(indicadoresRequest);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
