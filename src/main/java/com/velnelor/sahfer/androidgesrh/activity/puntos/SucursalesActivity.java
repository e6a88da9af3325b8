/*
 * Loads from the server the branches that match a search term and lists them with SucursalAdapter.
 * onCreate reads the search term, the title and a logo id from the launching Intent and sets up
 * the toolbar. It then calls getFromServer, which shows the progress bar and queues a Volley GET.
 * The response callback turns the JSON array into Negocio objects with Gson and attaches a new
 * adapter, or shows a toast when the list is empty. Success, parse failure, network error and a
 * failure while building the request all hide the progress bar again.
 */
package com.velnelor.sahfer.androidgesrh.activity.puntos;

import android.app.Activity;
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

public class SucursalesActivity extends AppCompatActivity {
    /**
     * Static handle to the most recently created instance, replaced on each onCreate and readable
     * from other classes.
     */
    public static Activity asActivity;
    private String nombreBusqueda, nombreSucursal;
    private List<Negocio> listaNegocios;
    private RecyclerView recyclerViewNegocios;
    private Integer imagenLogo;
    private ProgressBar progressBarNegocios;
    private SucursalAdapter adapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puntos_sucursales);

        asActivity = this;
        // nombre_busqueda is appended unchanged to the request URL in getFromServer; a missing
        // extra gives null, which string concatenation turns into the text "null".
        nombreBusqueda = getIntent().getStringExtra("nombre_busqueda");
        nombreSucursal = getIntent().getStringExtra("nombre_sucursal");
        imagenLogo =  getIntent().getIntExtra("image",R.drawable.ic_ges);
        progressBarNegocios = findViewById(R.id.progress_sucursal);
        recyclerViewNegocios = findViewById(R.id.rview_sucursal);

        toolbar = findViewById(R.id.toolbar_sucursal);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Relies on setSupportActionBar having run just above, since the action bar is the toolbar
        // set there.
        getSupportActionBar().setTitle(nombreSucursal);

        getFromServer();

    }

    //----------------Conexion al servidor----------------
    private void getFromServer(){
        // Starts as an empty list so the field is not null before the response arrives; the
        // callback assigns a new list rather than filling this one.
        listaNegocios = new ArrayList<>();
        try
        {
            progressBarNegocios.setVisibility(View.VISIBLE);
            final String url = Url.OBTENER_LISTA_NEDOCIOS_ID+nombreBusqueda;

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                Gson gson = new Gson();

                                // The TypeToken supplies the generic type ArrayList<Negocio>,
                                // which a class literal cannot carry because of erasure. JSON that
                                // does not fit Negocio throws and lands in the catch below.
                                listaNegocios = gson.fromJson(response.toString(), new TypeToken<ArrayList<Negocio>>() {}.getType());

                                if(listaNegocios.isEmpty()){
                                    Toast.makeText(getApplicationContext(), "Aun no hay datos.", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    // Adapter and layout manager are created only when data
                                    // exists, so an empty result leaves the RecyclerView with no
                                    // adapter at all.
                                    adapter = new SucursalAdapter(listaNegocios);
                                    recyclerViewNegocios.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    recyclerViewNegocios.setAdapter(adapter);
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            // Placed after the try-catch so the bar is hidden whether parsing
                            // worked or failed.
                            progressBarNegocios.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBarNegocios.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // Each attempt times out after 12000 ms, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(12000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The shared queue runs the request off the main thread and delivers both listeners
            // back on the main thread, which is why they can touch views directly.
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
        catch (Exception e){
            progressBarNegocios.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
