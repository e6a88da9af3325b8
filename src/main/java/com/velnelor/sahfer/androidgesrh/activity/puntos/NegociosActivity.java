/*
 * Loads the list of businesses from the server and shows it through NegocioAdapter. onCreate
 * builds the views and starts a GET to OBTENER_LISTA_NEDOCIOS, whose JSON array Gson parses into
 * Negocio objects that are bound to the RecyclerView when the list is not empty. The progress bar
 * and tvPregunta mark the loading state, and the options menu leads to
 * TicketsCollaboratorActivity.
 */
package com.velnelor.sahfer.androidgesrh.activity.puntos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Negocio;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NegociosActivity extends AppCompatActivity {

    /**
     * Set in onCreate so other screens can reach the current instance; cleared in onDestroy.
     */
    public static Activity asActivity;

    private Toolbar toolbar;
    private RecyclerView recyclerViewPuntos;
    private ProgressBar progressBarPuntos;
    private NegocioAdapter adapter;
    private TextView tvPregunta;

    /**
     * Starts empty on each load and is replaced by the parsed list when a response arrives.
     */
    private List<Negocio> listaNegocios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puntos_negocios);
        asActivity = this;

        buildViews();

        // The list is requested once per creation; nothing here reloads it later.
        getFromServer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this instance, so a newer
        // instance created before this one is destroyed keeps its reference.
        if (asActivity == this) asActivity = null;
    }

    private void buildViews(){
        progressBarPuntos = (ProgressBar) findViewById(R.id.progress_points);
        recyclerViewPuntos = findViewById(R.id.rview_puntos);
        tvPregunta = findViewById(R.id.tvPregunta);
        toolbar = findViewById(R.id.toolbar_puntos);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle("Negocios");

    }

    /**
     * Shows the progress bar and hides tvPregunta while loading. After a response both are swapped
     * back whether parsing succeeded, found no items or failed; on a network error only the
     * progress bar is hidden and tvPregunta stays hidden. An empty array shows a toast and leaves
     * the RecyclerView without an adapter.
     */
    private void getFromServer() {
        listaNegocios = new ArrayList<>();

        try {
            progressBarPuntos.setVisibility(View.VISIBLE);
            tvPregunta.setVisibility(View.INVISIBLE);

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Url.OBTENER_LISTA_NEDOCIOS , null,
                    new Response.Listener<JSONArray>() {

                        @Override

                        public void onResponse(JSONArray response) {
                            try {
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic ArrayList<Negocio> type, so Gson
                                // builds Negocio objects rather than maps.
                                listaNegocios = gson.fromJson(response.toString(), new TypeToken<ArrayList<Negocio>>() {}.getType());

                                if (listaNegocios.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "Aun no hay datos.", Toast.LENGTH_LONG).show();
                                } else {
                                    adapter = new NegocioAdapter(listaNegocios);
                                    recyclerViewPuntos.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    recyclerViewPuntos.setAdapter(adapter);

                                }

                            } catch (Exception ee) {
                                //MOSTRAR ERROR GENERAL
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                                ee.printStackTrace();
                            }

                            progressBarPuntos.setVisibility(View.INVISIBLE);
                            tvPregunta.setVisibility(View.VISIBLE);
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBarPuntos.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }

            });

            //Para hacer mas realible la conexion a Server.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued through the application context, with the same 12000 ms initial timeout and
            // Volley default retries and backoff as the other requests.
            SingletonConnection.getInstance(this.getApplicationContext()).addToRequestQueue(jsonArrayRequest);
        }catch (Exception e){
            progressBarPuntos.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_puntos, menu);
        return true;
    }

    //REDIRIGIR VENTANA
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // The tickets item opens TicketsCollaboratorActivity, the home item goes back, and other
        // items fall to the default handling.
        switch (item.getItemId()) {
            case R.id.item_tickets_agregados: {
                intent = new Intent(getApplicationContext(), TicketsCollaboratorActivity.class);
                startActivity(intent);
                return true;
            }
            case android.R.id.home:{
                onBackPressed();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds nothing beyond the default context menu.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
}
