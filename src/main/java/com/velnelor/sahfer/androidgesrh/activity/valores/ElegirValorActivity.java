/*
 * Shows the values the user can recognize the chosen collaborator for. onCreate reads the
 * collaborator's id and name from the launching intent, sets the description text and calls
 * obtenerValores at once, which fetches the values with a GET. When the response code is 1, the
 * data array is parsed into Valor objects and handed to ParentValorAdapter, together with the
 * RecyclerView and the collaborator's id and name, which the adapter passes on to the next step.
 * The screen publishes itself in asActivity so the sending screen can close it.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.valores.adapters.ParentValorAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Valor;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ElegirValorActivity extends AppCompatActivity {
    //referencia usada para cerrar esta pantalla al enviar el reconocimiento
    public static Activity asActivity;

    private ProgressBar progressBar;
    private TextView textInfo;
    private RecyclerView recycler;

    /**
     * Filled from the intent extras "idColaborador" and "nombreColaborador" and passed on
     * unchanged to the adapter.
     */
    private String idColaboradorSeleccionado;
    private String nombreColaborador;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elegir_valor);

        // Set before the request starts, so EnviarReconocimientoActivity can finish this screen at
        // any point after creation.
        asActivity = this;

        // Both extras must be supplied by the launching screen; they are read only once, here.
        idColaboradorSeleccionado = getIntent().getStringExtra("idColaborador");
        nombreColaborador = getIntent().getStringExtra("nombreColaborador");
        progressBar = findViewById(R.id.progress);
        recycler = findViewById(R.id.rview_all_valores);
        textInfo = findViewById(R.id.tv_info);

        //build toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_valores);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //descripcion
        textInfo.setText("Seleccione el Valor y Comportamiento que desea reconocer del colaborador " + nombreColaborador);


        // The list is loaded on every creation, including when a configuration change recreates
        // the activity.
        obtenerValores();
    }

    /**
     * Builds a fresh adapter on each call; the adapter also receives the RecyclerView itself and
     * the selected collaborator.
     */
    private void buildRecycler(ArrayList<Valor> valorList){
        ParentValorAdapter parentValorAdapter = new ParentValorAdapter(valorList, getApplicationContext(), recycler, idColaboradorSeleccionado, nombreColaborador);
        recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(parentValorAdapter);
    }

    /**
     * GET with no body; the progress bar is hidden once the response is handled, whatever its
     * code, and also on network errors.
     */
    public void obtenerValores(){
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_LISTA_VALORES, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson =  new Gson();
                try {
                    // getInt throws if "code" is missing or not a number, which lands in the catch
                    // below.
                    int respCodigo = response.getInt("code");
                    if(respCodigo == 1){

                        Type userValorType = new TypeToken<ArrayList<Valor>>(){}.getType();
                        // Only the "data" array is converted; other fields of the response are not
                        // read.
                        ArrayList<Valor> valorList = gson.fromJson(response.getJSONArray("data").toString(), userValorType);

                        buildRecycler(valorList);

                    }else {
                        // Non-success codes show the server's own codeTxt text after "Error. ".
                        Toast.makeText(getApplicationContext(), "Error. " + response.getString("codeTxt"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){ e.printStackTrace();  }
                // This sits outside the try, so the bar is hidden even when parsing throws.
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Errror inesperado", Toast.LENGTH_SHORT).show();
            }
        });
        // 12 000 ms per attempt; with the default backoff multiplier of 1, a retry waits 24 000
        // ms.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        12*1000, //tiempo de espera para esta peticion
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //numero maximo reintentos
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued asynchronously; the result arrives later in the listeners above.
        SingletonConnection.getInstance(ElegirValorActivity.this).addToRequestQueue(jsonObjectRequest);

    }

}
