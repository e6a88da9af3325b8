/*
 * Lists training courses for the signed-in collaborator: either course invitations or courses open
 * to everyone, chosen by the boolean intent extra wasInvitado, which counts as true when absent.
 * cargarCursos posts the collaborator id and that flag to CARGAR_CURSOS. On a success code it
 * parses the data array into Curso objects and gives them to a new CursoAdapter on the recycler
 * view. The list is requested in onCreate and again in each onResume, so it is fetched twice on
 * first start and again whenever the screen returns to the foreground.
 */
package com.velnelor.sahfer.androidgesrh.activity.formacion;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Curso;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class FormacionCursosActivity extends AppCompatActivity{

    private RecyclerView recycler;
    /**
     * Collaborator id from local storage, sent in each list request and also passed to the
     * adapter.
     */
    private String idColaborador;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formacion_cursos);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        buildToolbar();
        idColaborador = new UserDataSource(getApplicationContext()).getIdSQL();
        // Defaults to true, so an intent without the extra shows invitations.
        boolean wasInvitado = getIntent().getBooleanExtra("wasInvitado", true);
        getSupportActionBar().setSubtitle((wasInvitado) ? "Invitaciones de Cursos" : "Cursos disponibles");
        cargarCursos(wasInvitado);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads using the same flag as onCreate, read again from the intent.
        cargarCursos(getIntent().getBooleanExtra("wasInvitado", true));
    }

    private void buildToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cursos);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sets a fresh layout manager and adapter on each successful load, replacing whatever list was
     * shown before.
     */
    private void buildRecyclerView(final List<Curso> cursos, final boolean isInvitado) {
        recycler = (RecyclerView) findViewById(R.id.rview_cursos);
        CursoAdapter adapter = new CursoAdapter(cursos, this.idColaborador);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(llm);
        recycler.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_capacitacion, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_cursos_disponibles:
                // Starts a new copy of this same activity with wasInvitado set to false, so it
                // lists the available courses.
                intent = new Intent(getApplicationContext(), this.getClass());
                intent.putExtra("wasInvitado", false);
                startActivity(intent);
                return true;
            case R.id.item_mis_cursos:
                intent = new Intent(getApplicationContext(), MisCursosActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the progress bar, then posts {"data":{"idcol": id, "wasInvitado": flag}}. The
     * response, error and catch paths all hide the bar again.
     */
    private void cargarCursos(final boolean wasInvitado) {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest;
        try {
            JSONObject jsonObjectRoot = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("idcol", idColaborador).put("wasInvitado", wasInvitado);
            jsonObjectRoot.put("data", jsonObjectData);

            jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.CARGAR_CURSOS,
                    jsonObjectRoot,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressBar.setVisibility(View.INVISIBLE);
                            List<Curso> cursos;
                            Gson gson = new Gson();
                            try {
                                // Code 1 carries the courses in "data"; 0 means there are none and
                                // 3 means a server error, and both show a snackbar. Any other
                                // code, and any parse error, shows nothing and leaves the current
                                // list in place.
                                int code = response.getInt("code");
                                if (code == 1) {
                                    cursos = gson.fromJson(response.get("data").toString(), new TypeToken<List<Curso>>() {}.getType());
                                    buildRecyclerView(cursos, wasInvitado);
                                }
                                else if (code == 0)
                                    Snackbar.make(findViewById(android.R.id.content), "Por lo pronto no tienes Cursos disponibles", Snackbar.LENGTH_LONG).show();
                                else if (code == 3)
                                    Snackbar.make(findViewById(android.R.id.content), "Ocurrió un error interno del Servidor", Snackbar.LENGTH_LONG).show();
                            } catch (Exception e) { }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    }
            );

            // Same retry policy as the detail screen: a 12-second initial timeout with Volley's
            // default retries and backoff.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            12000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );
            SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
