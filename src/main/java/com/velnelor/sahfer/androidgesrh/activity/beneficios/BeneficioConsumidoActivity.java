package com.velnelor.sahfer.androidgesrh.activity.beneficios;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Uses a benefit for the collaborator himself (no relative) and shows the coupon image. The
 * launching intent carries "idIncentivo" and "idColaborador".
 */
public class BeneficioConsumidoActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView tvMensaje;
    private ImageView ivCupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficio_consumido);

        progressBar = findViewById(R.id.progress_beneficio_consumido);
        tvMensaje = findViewById(R.id.tv_beneficio_consumido);
        ivCupon = findViewById(R.id.iv_cupon_beneficio);

        Toolbar toolbar = findViewById(R.id.toolbar_beneficio_consumido);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        consumirBeneficio(getIntent().getStringExtra("idIncentivo"), getIntent().getStringExtra("idColaborador"));
    }

    /**
     * Same request as BeneficiosActivity.consumirBeneficio, without "familiar" and "parentezco":
     * the benefit is used by the collaborator.
     */
    private void consumirBeneficio(String idIncentivo, String colaborador) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("data", new JSONObject()
                    .put("idIncentivo", idIncentivo)
                    .put("idSqlColaborador", colaborador));
        } catch (Exception e) {}

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.CONSUMIR_BENEFICIO, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("jsonResponse", response.toString());

                    int code = response.getInt("code");
                    if (code == 1) {
                        String urlCuponWS = response.getJSONObject("data").getString("url");

                        // The query is encoded as in BeneficiosActivity.consumirBeneficio.
                        String parametro = URLEncoder.encode(urlCuponWS, "UTF-8");
                        parametro = parametro.replaceAll("%3D","=");
                        parametro = parametro.replaceAll("%26","&");
                        parametro = parametro.replaceAll("%3F","");

                        mostrarCupon(Url.GENERAR_CUPON + parametro);
                    } else {
                        String codeTxt = response.has("codeTxt") ? response.getString("codeTxt") : "No se pudo usar el beneficio";
                        mostrarError(codeTxt);
                    }
                } catch (Exception e) {
                    mostrarError("Error de interpretación de datos: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mostrarError(getString(R.string.error_conexion));
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void mostrarCupon(String url) {
        Log.d("URL del CUPON :: ", url);

        Picasso.with(getApplicationContext())
                .load(url)
                .into(ivCupon, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tvMensaje.setText(R.string.ben_cupon_listo);
                    }

                    @Override
                    public void onError() {
                        mostrarError("No se pudo obtener el cupón");
                    }
                });
    }

    private void mostrarError(String mensaje) {
        progressBar.setVisibility(View.GONE);
        tvMensaje.setText(mensaje);
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }
}
