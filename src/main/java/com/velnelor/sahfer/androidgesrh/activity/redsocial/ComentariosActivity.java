/*
 * Shows one publication's comments and sends new ones. onCreate reads the publication id, builds
 * the views and the adapter around the single comentarios list, and then loads that list.
 * obtenerComentarios and enviarComentario each POST the stored collaborator id and the publication
 * id through the shared Volley queue. Both pass the answer to mostrarRespuesta, which refills the
 * same list in place, so the adapter has to keep that list object. Volley runs the listeners on
 * the main thread, so they can change views directly.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.redsocial.adapters.ComentariosAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Comentario;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.Keyboard;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The comments of one publication (extra "idPublicacion"), oldest first, and a field to add one.
 * Both calls answer the publication's whole comment list, which replaces the one shown.
 */
public class ComentariosActivity extends AppCompatActivity {

    /**
     * Null when the intent has no "idPublicacion" extra; both request bodies read it.
     */
    private String idPublicacion;
    /**
     * The one list handed to the adapter in initComponents; mostrarRespuesta clears and refills
     * it, and never swaps in a new list, so notifyDataSetChanged is enough for the adapter to see
     * the change.
     */
    private List<Comentario> comentarios;
    private ComentariosAdapter comentariosAdapter;

    private RecyclerView recyclerViewComentarios;
    private TextView tvSinComentarios;
    private ProgressBar progressBar;
    private EditText etComentario;
    private Button btnEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentarios);

        idPublicacion = getIntent().getStringExtra("idPublicacion");
        // Must exist before initComponents, because the adapter is built on this same instance.
        comentarios = new ArrayList<>();
        initComponents();
        // Runs after initComponents because it needs progressBar to be found first; called in the
        // other order it would fail on a null view.
        obtenerComentarios();
    }

    public void initComponents() {
        Toolbar toolbar = findViewById(R.id.toolbar_comentarios);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerViewComentarios = findViewById(R.id.recyclerview_comentarios);
        tvSinComentarios = findViewById(R.id.tv_sin_comentarios);
        progressBar = findViewById(R.id.progress_comentarios);
        etComentario = findViewById(R.id.et_comentario);
        btnEnviar = findViewById(R.id.btn_enviar_comentario);

        comentariosAdapter = new ComentariosAdapter(comentarios);
        recyclerViewComentarios.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerViewComentarios.setAdapter(comentariosAdapter);

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarComentario();
            }
        });
    }

    /**
     * Sends {"data":{"idSqlColaborador","idPublicacion"}}; code 1 brings the list as JSON text.
     */
    public void obtenerComentarios() {
        // Stays visible until the success listener, the error listener or the catch block hides
        // it; each of the three paths does.
        progressBar.setVisibility(View.VISIBLE);
        try {
            UserDataSource userDataSource = new UserDataSource(getApplicationContext());
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("idSqlColaborador", userDataSource.getIdSQL());
            data.put("idPublicacion", idPublicacion);
            body.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.OBTENER_COMENTARIOS,
                    body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressBar.setVisibility(View.GONE);
                            mostrarRespuesta(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    // A failed load leaves the list already on screen as it was.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_SHORT).show();
                }
            });
            // The timeout is 12000 ms with Volley's default single retry and backoff multiplier 1.
            // The retry's timeout becomes 12000 + 12000 × 1 = 24000 ms, so a dead connection
            // reaches the error listener after about 36 s. Repeating a read does no harm, unlike a
            // repeated send.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            12000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(ComentariosActivity.this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends {"data":{"idSqlColaborador","idPublicacion","textoComentario"}}. Code 1 answers the
     * updated list and clears the field; any other code carries a message as data, which is shown
     * and the text is kept.
     */
    public void enviarComentario() {
        // Sent as typed, with no trim or empty check; any rejection comes back as a non-1 code
        // that mostrarRespuesta shows.
        String texto = etComentario.getText().toString();
        // Blocks a second tap from queueing a duplicate while one send is in flight; the success
        // listener, the error listener and the catch block each enable it again.
        btnEnviar.setEnabled(false);
        try {
            UserDataSource userDataSource = new UserDataSource(getApplicationContext());
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("idSqlColaborador", userDataSource.getIdSQL());
            data.put("idPublicacion", idPublicacion);
            data.put("textoComentario", texto);
            body.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.ENVIAR_COMENTARIO,
                    body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            btnEnviar.setEnabled(true);
                            // Only a code 1 answer clears the field, hides the keyboard and
                            // scrolls. With the list oldest first, 5 comments scroll to position
                            // 4, the newest.
                            if (mostrarRespuesta(response)) {
                                etComentario.setText("");
                                Keyboard.hideSoftKeyboard(ComentariosActivity.this);
                                // The guard matters because an empty list would give position -1.
                                if (!comentarios.isEmpty())
                                    recyclerViewComentarios.scrollToPosition(comentarios.size() - 1);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    btnEnviar.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_SHORT).show();
                }
            });
            // Single attempt: a retry would store the comment twice.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            12000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(ComentariosActivity.this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            // No request was queued, so no listener will re-enable the button; it is done here.
            btnEnviar.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Redraws the list from a code 1 answer and returns true; otherwise toasts the answer's
     * message and returns false.
     */
    private boolean mostrarRespuesta(JSONObject response) {
        Gson gson = new Gson();
        // The JSONObject is turned back into text so that Gson can map it onto ResponseMovil.
        ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);
        // Gson gives an untyped field a String, a list or a map depending on the JSON. A list or
        // map is serialized again below, so every shape reaches the same text parse.
        Object data = responseMovil.getData();
        // data is a string holding JSON text; anything else is turned back into JSON first.
        String texto = data == null ? "" : data instanceof String ? (String) data : gson.toJson(data);
        // When the code is not 1, texto is the message. For example, code 0 with null data gives
        // "", which falls back to the generic error string.
        if (responseMovil.getCode() != 1) {
            Toast.makeText(getApplicationContext(),
                    texto.isEmpty() ? getString(R.string.error_inesperado) : texto,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            // The TypeToken keeps the element type that generic erasure would lose. An empty texto
            // makes Gson return null, which is handled below as an empty list.
            List<Comentario> lista = gson.fromJson(texto, new TypeToken<List<Comentario>>() {
            }.getType());
            // Clearing only happens after a successful parse. If fromJson throws, the catch is
            // reached first and the old list stays on screen.
            comentarios.clear();
            if (lista != null)
                comentarios.addAll(lista);
            comentariosAdapter.notifyDataSetChanged();
            // The "no comments" label is the only feedback when the list has zero items.
            tvSinComentarios.setVisibility(comentarios.isEmpty() ? View.VISIBLE : View.GONE);
            return true;
        } catch (Exception ex) {
            Log.e("Error ", "Error al capturar Comentarios de data. " + ex.getMessage());
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
