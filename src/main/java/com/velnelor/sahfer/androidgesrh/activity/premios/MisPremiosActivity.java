/*
 * Lists the collaborator's prizes as returned by the server. onCreate takes the user id from
 * UserDataSource and calls obtenerListaPremios, which shows the progress bar and sends a GET to
 * the prize-list endpoint with that id appended. On code 1, Gson maps the "data" array into
 * PremioColaborador objects and hands them to buildRecyclerView. Any other code toasts the
 * server's codeTxt.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.premios.adapters.MisPremiosAdapter;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.PremioColaborador;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MisPremiosActivity extends AppCompatActivity {

    private String idSQLCol;
    private RecyclerView recycler;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_premios);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        recycler = (RecyclerView) findViewById(R.id.recycler_mispremios);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_mis_premios);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        idSQLCol = new UserDataSource(getApplicationContext()).getIdSQL();
        obtenerListaPremios();
    }

    /**
     * The adapter is replaced wholesale. An empty list just yields an empty recycler, since this
     * screen has no empty-state view.
     */
    private void buildRecyclerView(List<PremioColaborador> list){
        MisPremiosAdapter adapter = new MisPremiosAdapter(list);
        recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
    }

    private void obtenerListaPremios(){
        // The spinner is shown before the try, so both callbacks and the catch have a spinner to
        // hide.
        progressBar.setVisibility(View.VISIBLE);
        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_MYLISTA_PREMIOS+idSQLCol, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The spinner is hidden before parsing, so even a malformed reply leaves it
                    // off. Such a reply is only logged, with no toast.
                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        int code = response.getInt("code");
                        if(code==1){
                            JSONArray jsonData = response.getJSONArray("data");
                            Gson g = new Gson();
                            // The TypeToken subclass keeps the List<PremioColaborador> element
                            // type. Plain List.class would lose that type to erasure, and Gson
                            // could not build the items.
                            List<PremioColaborador> lista = g.fromJson(jsonData.toString(), new TypeToken<List<PremioColaborador>>(){}.getType());
                            buildRecyclerView(lista);
                        } else {
                            Toast.makeText(getApplicationContext(), response.getString("codeTxt"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("EXCEPTION", String.valueOf(e.getMessage()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Error de comunicación con el servidor", Toast.LENGTH_LONG).show();
                }
            });
            // The first attempt waits 12000 ms, then one retry waits 24000 ms, since Volley adds
            // timeout × 1.0 before retrying.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
            SingletonConnection.getInstance(this).addToRequestQueue(request);
        } catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), "Error al preparar los datos para obtener la información", Toast.LENGTH_LONG).show();
        }
    }
}
