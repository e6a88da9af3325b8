/*
 * Shows the current user's recognition totals. onCreate reads the user's id from UserDataSource
 * and calls obtenerReconocimientos, which appends the id to the endpoint URL and sends a GET. On
 * code 1 the data array is parsed into TotalReconocimiento items, and buildRecyclerView shows them
 * through MiReconocimientoAdapter. Other codes and network errors show a toast instead, and the
 * progress bar is hidden in every case.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.valores.adapters.MiReconocimientoAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.TotalReconocimiento;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MisReconocimientosActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private RecyclerView recycler;

    /**
     * Kept as a field because buildToolbar assigns it; it is not read anywhere else.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_reconocmientos);

        // Must be bound before obtenerReconocimientos, which makes it visible at once.
        progressBar = findViewById(R.id.progress);

        buildToolbar();
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        // This id selects whose totals are requested.
        String idColaborador = userDataSource.getIdSQL();

        // Runs on every creation, so the totals are fetched again whenever the activity is
        // recreated.
        obtenerReconocimientos(idColaborador);

    }

    private void buildToolbar(){
        toolbar = findViewById(R.id.toolbar_mis_reconocimientos);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The RecyclerView is looked up here rather than in onCreate, so recycler stays null until the
     * first successful response.
     */
    private void buildRecyclerView(List<TotalReconocimiento> totalReconocimientoList){
        MiReconocimientoAdapter misReconocimientoAdapter = new MiReconocimientoAdapter(totalReconocimientoList);
        recycler = findViewById(R.id.rv_mis_totales_reconoc);
        recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(misReconocimientoAdapter);

    }

    /**
     * The progress bar is hidden on every path: after the response, on a network error, and when
     * building the request throws.
     */
    private void obtenerReconocimientos(String idColaborador){
        progressBar.setVisibility(View.VISIBLE);
        try {

            JSONObject params = new JSONObject();

            // The id travels in the URL: for example, the id "15" is appended directly to
            // OBTENER_RECONOCIMIENTOS_NUMEROS, with no separator added here.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_RECONOCIMIENTOS_NUMEROS+idColaborador, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Only code 1 builds the list; any other code shows a generic message.
                        if(response.getInt("code") == 1){
                            Gson gson  = new Gson();
                            Type valorType = new TypeToken<List<TotalReconocimiento>>(){}.getType();
                            // A TypeToken keeps the List element type that Gson needs to build
                            // TotalReconocimiento objects.
                            List<TotalReconocimiento> totalReconocimientoList = gson.fromJson(response.getJSONArray("data").toString(), valorType);

                            buildRecyclerView(totalReconocimientoList);
                        }else {
                            Toast.makeText(getApplicationContext(), "Ocurrió un error al procesar la solicitud", Toast.LENGTH_LONG).show();
                        }

                    }catch (Exception ex){

                    }

                    // Sits after the try, so the bar is hidden even when parsing throws; such
                    // failures show no message.
                    progressBar.setVisibility(View.INVISIBLE);



                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Covers network failures and timeouts reported by Volley.
                    Toast.makeText(getApplicationContext(), "Error de comunicación con el servidor", Toast.LENGTH_LONG).show();
                }
            });

            // 12 000 ms per attempt with Volley's default retry count and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            12*1000, //tiempo de espera para esta peticion
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //numero maximo reintentos
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued with the application context rather than the activity.
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);


        }catch (Exception e){
            // Reached only if creating or queuing the request throws.
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }
}
