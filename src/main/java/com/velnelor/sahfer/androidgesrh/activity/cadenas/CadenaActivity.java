/*
 * Shows the establishments of one chain, fetched from a remote server and listed in a
 * RecyclerView. onCreate reads the chain's search key, title and logo from the intent, wires the
 * toolbar and search box, then loads once with empty search text. Each submitted query calls
 * getFromServer again, which sends a Volley GET, parses the JSON reply with Gson into
 * Establecimiento objects and hands them with the logo to a new EstablecimientoAdapter. The
 * progress bar is shown when a request starts and hidden in whichever callback ends it.
 */
package com.velnelor.sahfer.androidgesrh.activity.cadenas;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Establecimiento;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * activity para visulaizar y ugar con establecimientos de cadenas
 */
public class CadenaActivity extends AppCompatActivity {
    /*Variables de UI*/
    private RecyclerView recyclerView;
    /**
     * Its submit listener starts a new server search, and each search replaces the whole list.
     */
    private SearchView searchView;
    /**
     * Made visible at the start of each request and hidden again by the success handler, the error
     * handler or the outer catch.
     */
    private ProgressBar progressBar;
    /*datos*/
    private String nombreBusqueda;
    private String nombreCadena;
    /**
     * Drawable id shown on every row; it falls back to R.drawable.ic_ges when the intent carries
     * no "imagen_logo".
     */
    private Integer imagenLogo;
    /**
     * Replaced at the start of each request and again when a successful response arrives.
     */
    private List<Establecimiento> listaEstablecimientos;
    /**
     * A new adapter is built for each non-empty response rather than updating an existing one.
     */
    private EstablecimientoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_establecimientos);
        nombreBusqueda = getIntent().getStringExtra("nombre_busqueda");
        nombreCadena = getIntent().getStringExtra("nombre_cadena");
        imagenLogo = getIntent().getIntExtra("imagen_logo", R.drawable.ic_ges);
        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.rview_establecimiento);
        searchView = findViewById(R.id.searchview_establecimientos);
        Toolbar toolbar = findViewById(R.id.toolbar_estab);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(nombreCadena);
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Both branches pass the query text on, so an empty submit reloads the unfiltered
                // list, just as the first load does.
                if (!s.isEmpty()) {
                    getFromServer(s);
                } else {
                    getFromServer("");
                }
                // Returning false keeps the SearchView's own submit handling.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // First load with no filter, for example ".../abc/" when nombreBusqueda is "abc".
        getFromServer("");
    }
    /**
     * obtener los establecimientos de la bd remota.
     *
     * @param searchText texto a buscar
     */
    private void getFromServer(String searchText) {
        // The rows on screen stay until the response arrives, because the current adapter keeps
        // the list it was built with.
        this.listaEstablecimientos = new ArrayList<>();
        try {
            progressBar.setVisibility(View.VISIBLE);
            // nombreBusqueda and searchText are URI-encoded, as path segments (for example "san jose"
            // becomes "san%20jose").
            String url = Url.OBTENER_LISTA_ESTABLECIMIENTOS + "/" + Uri.encode(nombreBusqueda) + "/" + Uri.encode(searchText);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only a "code" of 1 counts as success; any other value shows the
                                // generic error toast.
                                if (response.getInt("code") == 1) {
                                    // The "data" array is turned back into text so that Gson can
                                    // map it onto a List<Establecimiento> through the TypeToken.
                                    listaEstablecimientos = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Establecimiento>>(){}.getType());
                                    // An empty result shows a toast and takes away the rows of an
                                    // earlier search.
                                    if (listaEstablecimientos.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "Aun no hay datos.", Toast.LENGTH_LONG).show();
                                        recyclerView.setAdapter(null);
                                    } else{
                                        adapter = new EstablecimientoAdapter(listaEstablecimientos, imagenLogo);
                                        // A layout manager is set on each non-empty result, so the
                                        // list works even when the first response was empty.
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {
                                // A missing "code" or "data" key or a Gson mapping failure ends up
                                // here and only prints the stack trace.
                                ex.printStackTrace();
                            }
                            // Placed after the try/catch so the spinner is hidden even when
                            // parsing fails.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley calls this on timeout, on connection failure or on an error
                            // HTTP status, not on a response with a bad "code".
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    }
            );
            // Each attempt may take 12000 ms before timing out; the retry count and backoff
            // multiplier are Volley's defaults.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queues the request on the queue from SingletonConnection; the listeners above run
            // when it completes.
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            // Catches only failures while building or queuing the request; failures after it is
            // sent go to the ErrorListener.
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
