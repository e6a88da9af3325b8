/*
 * Shows the collaborator's point balance and available prizes, with links to the account and
 * prize-list screens through the options menu. obtenerListaPremiosDisponibles sends a GET with the
 * user id appended and maps the "data" object to PremioDisponible. It then writes the balance into
 * the points label and rebuilds the recycler with a PremiosAdapter that also receives the balance.
 * The load runs from onCreate and again in every onResume, so the balance and list refresh
 * whenever the screen returns to the foreground, for example after an activity opened from here
 * finishes.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.premios.adapters.PremiosAdapter;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.Premio;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.PremioDisponible;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PremiosActivity extends AppCompatActivity {

    private String idColaborador;
    private ProgressBar progressRecycler;
    private ProgressBar progressPuntos;
    private TextView textTotalPuntos;
    private TextView textViewEmpty;
    private RecyclerView recyclerView;
    private PremiosAdapter adapter;
    /**
     * Each successful reload replaces this list wholesale. The empty ArrayList set in onCreate
     * stands only until the first reply.
     */
    private List<Premio> premiosList;
    public Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreateOptionsMenu(menu);
        setContentView(R.layout.activity_list_premios);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_Premios);
        setSupportActionBar(toolbar);
        // The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home, where they
        // act as back.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UserDataSource userDS = new UserDataSource(getApplicationContext());
        idColaborador = userDS.getIdSQL();
        premiosList = new ArrayList<>();
        progressRecycler = (ProgressBar) findViewById(R.id.progress_recycler);
        progressPuntos = (ProgressBar) findViewById(R.id.progress_puntos);
        textTotalPuntos = (TextView) findViewById(R.id.textView17);
        // The label stays hidden until a successful reply has filled in the balance, so no
        // placeholder number is shown.
        textTotalPuntos.setVisibility(View.INVISIBLE);
        textViewEmpty = (TextView) findViewById(R.id.textview_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rview_premio);
        obtenerListaPremiosDisponibles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        obtenerListaPremiosDisponibles();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This inflates the entries whose ids onOptionsItemSelected checks, and returning true
        // makes the menu appear.
        getMenuInflater().inflate(R.menu.menu_premios, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true so dispatch stops there. Any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }  else if(item.getItemId()==R.id.item_mi_cuenta){
            Intent i = new Intent(getApplicationContext(), EstadoCuentaActivity.class);
            startActivity(i);
            return true;
        } else if (item.getItemId()==R.id.item_mis_premios){
            Intent i = new Intent(getApplicationContext(), MisPremiosActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void obtenerListaPremiosDisponibles(){
        // Only the points spinner is raised here. Both spinners are hidden on every outcome.
        this.progressPuntos.setVisibility(View.VISIBLE);
        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_LISTA_PREMIOS+idColaborador, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressRecycler.setVisibility(View.INVISIBLE);
                    progressPuntos.setVisibility(View.INVISIBLE);
                    Gson g = new Gson();
                    try {
                        progressRecycler.setVisibility(View.INVISIBLE);
                        // Code 1 means success. Otherwise the server's codeTxt is shown after
                        // "ERROR. ". Parsing exceptions, including a missing "data" or a null
                        // prize list, are only logged.
                        int code = response.getInt("code");
                        if(code==1){
                            JSONObject jsonData = response.getJSONObject("data");
                            PremioDisponible premios = g.fromJson(jsonData.toString(), PremioDisponible.class );
                            // String.valueOf makes setText take the balance as text rather than as
                            // a resource id.
                            textTotalPuntos.setText(String.valueOf(premios.getPuntosColaborador()));
                            premiosList = premios.getPremiosDisponibles();
                            textTotalPuntos.setVisibility(View.VISIBLE);
                            // An empty list shows the empty-state text and hides the recycler;
                            // prizes do the reverse, as a reload may follow either.
                            if(!premiosList.isEmpty()){
                                // The adapter and layout manager are recreated on each reload
                                // rather than updating the old adapter, so each result fully
                                // replaces what was shown.
                                adapter = new PremiosAdapter(premiosList, premios.getPuntosColaborador());
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                textViewEmpty.setVisibility(View.GONE);
                            } else {
                                textViewEmpty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "ERROR. "+response.getString("codeTxt"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("EXCEPTION", String.valueOf(e.getMessage()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressRecycler.setVisibility(View.INVISIBLE);
                    progressPuntos.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // The first attempt waits 12000 ms, then one retry waits 24000 ms (timeout + timeout ×
            // 1.0) before onErrorResponse runs.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
            SingletonConnection.getInstance(this).addToRequestQueue(request);
        }catch (Exception e) {
            progressRecycler.setVisibility(View.INVISIBLE);
            progressPuntos.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
