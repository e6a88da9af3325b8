/*
 * Shows the collaborator's point balance and list of account movements. onCreate binds the views,
 * takes the user id from UserDataSource and sends one GET to the movements endpoint with that id
 * appended. Gson maps the reply's "data" object to EstadoCuenta. Its balance fills the points
 * label, and its movements either populate the recycler through buildRecyclerView or, when empty,
 * reveal the empty-state text. Failures surface as toasts, and the progress bar is hidden on every
 * outcome.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.premios.adapters.MovimientosCuentaAdapter;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.EstadoCuenta;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.MovimientoCuenta;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class EstadoCuentaActivity extends AppCompatActivity {

    private String claveColaborador;
    private RecyclerView recyclerView;
    private ProgressBar progresBar;
    private TextView tvPuntosColaborador;
    private TextView textViewEmpty;
    private List<MovimientoCuenta> movimientos;
    private UserDataSource userDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estado_cuenta_puntos);
        buildToolbar();
        progresBar = (ProgressBar) findViewById(R.id.progress_movimientos);
        textViewEmpty = (TextView) findViewById(R.id.textview_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_movimientos_cuenta);
        tvPuntosColaborador = (TextView) findViewById(R.id.tv_puntos_cuenta);
        userDS = new UserDataSource(getApplicationContext());
        claveColaborador = userDS.getIdSQL();
        obtenerListaMovimientosCuenta();
    }
    private void buildToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_estado_cuenta);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * This runs only with a non-empty list, which makes it the only place in this class where the
     * recycler is made visible.
     */
    private void buildRecyclerView(List<MovimientoCuenta> list) {
        MovimientosCuentaAdapter movimientosAdapter = new MovimientosCuentaAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(movimientosAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void obtenerListaMovimientosCuenta(){
        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_MOVIMIENTOS_CUENTA+claveColaborador, null, new Response.Listener <JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The spinner is hidden first, so every branch below, including the catch,
                    // leaves it off.
                    progresBar.setVisibility(View.GONE);
                    Gson g = new Gson();
                    try {
                        // The reply carries "code", "data" and "codeTxt". Code 1 means success,
                        // and any other code shows the server's own codeTxt as the message.
                        int code = response.getInt("code");
                        if(code==1){
                            JSONObject jsonData = response.getJSONObject("data");
                            EstadoCuenta estado = g.fromJson(jsonData.toString(), EstadoCuenta.class );
                            tvPuntosColaborador.setText(String.valueOf(estado.getPuntosColaborador()));
                            movimientos = estado.getMovimientos();
                            // A null movements list makes isEmpty throw a NullPointerException.
                            // That falls to the catch and shows the generic error instead of the
                            // empty-state text.
                            if(!movimientos.isEmpty()){
                                buildRecyclerView(movimientos);
                            } else {
                                textViewEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), response.getString("codeTxt"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception exception) {
                        Log.e("EXCEPTION ", String.valueOf(exception.getMessage()));
                        Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progresBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error de comunicación con el servidor", Toast.LENGTH_LONG).show();
                }
            });
            // There is one retry: 12000 ms for the first attempt and 24000 ms for the second,
            // because Volley adds timeout × 1.0 before retrying.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
            SingletonConnection.getInstance(this).addToRequestQueue(request);
        } catch (Exception e ) {
            progresBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Error al preparar los datos para obtener la información", Toast.LENGTH_LONG).show();
        }
    }
}
