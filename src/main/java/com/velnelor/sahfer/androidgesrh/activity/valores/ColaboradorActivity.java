/*
 * Lets the user search collaborators by name and lists the matches so one can be picked for a
 * recognition. onCreate sets up the toolbar, reads the current user's id from local storage and
 * hooks up the search box. Submitting a non-empty query calls obtenerColaboradores_byNombre, which
 * posts the name to the server through the shared Volley queue. A response with code 1 has its
 * data parsed into UserCollaborator objects, which ColaboradorEncontradoAdapter shows in the
 * RecyclerView together with the user's id. The static asActivity reference lets
 * EnviarReconocimientoActivity close this screen once a recognition is sent.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores;

import android.app.Activity;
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
import com.velnelor.sahfer.androidgesrh.activity.valores.adapters.ColaboradorEncontradoAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ColaboradorActivity extends AppCompatActivity {
    private RecyclerView recyclerViewColaboradores;
    private ProgressBar progressBar;
    private SearchView searchView;
    /**
     * Id of the logged-in user, read from UserDataSource in onCreate and passed to each adapter
     * built from search results.
     */
    private String idSQL;
    //referencia usada para cerrar esta pantalla al enviar el reconocimiento
    public static Activity asActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_colaboradores);

        // Set as soon as the screen is created, before any search, so EnviarReconocimientoActivity
        // can finish it after a successful send; it holds the most recently created instance.
        asActivity = this;

        progressBar =findViewById(R.id.progress);
        searchView = (SearchView) findViewById(R.id.searchview_colaborador);
        recyclerViewColaboradores = findViewById(R.id.rview_result_collab);
        Toolbar toolbar = findViewById(R.id.toolbar_colaboradores);
        setSupportActionBar(toolbar);
        // The navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The id is read once at creation and reused for every search made on this screen.
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        idSQL = userDataSource.getIdSQL();

        // Shows a submit button, so a query can be sent with it as well as with the keyboard
        // action.
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query only shows a toast; no request is made.
                if(query.isEmpty()){
                    Toast.makeText(getApplicationContext(), "Por favor, ingrese un nombre a buscar", Toast.LENGTH_LONG).show();
                }else {
                    obtenerColaboradores_byNombre(query);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never starts a search; only submitting does.
                return false;
            }
        });


    }

    /**
     * Posts the name and fills the list on success; the progress bar is shown first and hidden on
     * each completion path: response, network error or exception while building the request.
     */
    public void obtenerColaboradores_byNombre(String nombre){
        progressBar.setVisibility(View.VISIBLE);
        try{

            // The body is nested: {"data": {"textoNombre": nombre}}.
            JSONObject data = new JSONObject().put("textoNombre", nombre);
            JSONObject params = new JSONObject().put("data", data);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, Url.OBTENER_COLABORADORES, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Gson gson = new Gson();
                    // The whole response is first mapped to ResponseMovil; only its code and data
                    // are used below.
                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);

                    // Any code other than 1 leaves the previous results on screen and shows no
                    // message.
                    if(responseMovil.getCode() == 1){
                        // A TypeToken is needed because Gson cannot recover the element type of a
                        // generic List at runtime.
                        Type dataType = new TypeToken<List<UserCollaborator>>(){}.getType();
                        List<UserCollaborator> userCollaboratorList = new Gson().fromJson(responseMovil.getData().toString(), dataType);

                        // A new adapter and layout manager are set on each successful search,
                        // replacing the earlier results.
                        ColaboradorEncontradoAdapter colaboradorEncontradoAdapter = new ColaboradorEncontradoAdapter(userCollaboratorList, idSQL, getApplicationContext());

                        recyclerViewColaboradores.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        recyclerViewColaboradores.setAdapter(colaboradorEncontradoAdapter);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Covers network failures and timeouts reported by Volley.
                    Toast.makeText(getApplicationContext(), "Errror inesperado", Toast.LENGTH_SHORT).show();
                }
            }
            );
            // Each attempt waits 12 000 ms; with Volley's default backoff multiplier of 1, a
            // retry's timeout grows to 12 000 + 12 000 × 1 = 24 000 ms.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            12*1000, //tiempo de espera para esta peticion
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //numero maximo reintentos
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request runs asynchronously on the shared queue, so the method returns at once
            // and the listeners update the UI later.
            SingletonConnection.getInstance(ColaboradorActivity.this).addToRequestQueue(jsonObjectRequest);
        }catch (Exception e){
            // Reached if building the JSON body or queuing the request throws.
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

}
