/*
 * Shows one prize passed in by the launching screen and lets the collaborator redeem it. onCreate
 * reads the Premio and the point balance from the intent, fills the text views, starts the image
 * load and reveals the redeem button when the balance covers the cost. Tapping the button opens
 * the dialog built by confirmarEnvio, and choosing Si calls enviarPremio, which POSTs the
 * redemption through the shared Volley queue. A server code of 1 closes the screen with a toast.
 * Any other outcome keeps the screen open and reports an error.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.Premio;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class CanjearPremioActivity extends AppCompatActivity {

    private Button btnEnviarCanjear;
    private Premio premio;
    /**
     * Read from the intent extra "puntos_colaborador", which defaults to 0 when the extra is
     * missing, so the button is then revealed only for prizes costing 0 points or less.
     */
    private long puntosColaborador;
    private TextView tvNombre;
    private TextView tvDescripcion;
    private TextView tvPuntosRequeridos;
    private PhotoView ivFoto;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premio);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_premios);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);
        ivFoto = (PhotoView) findViewById(R.id.tv_dialog_imagen);
        tvNombre = (TextView) findViewById(R.id.premio_nombre);
        tvDescripcion = (TextView) findViewById(R.id.premio_descripcion);
        tvPuntosRequeridos = (TextView) findViewById(R.id.requiere);
        btnEnviarCanjear = (Button) findViewById(R.id.btn_enviar_solicitud);
        puntosColaborador = getIntent().getLongExtra("puntos_colaborador", 0);
        // Precondition: the caller must put a Premio under "premio". Without extras, or without
        // that key, the calls below throw and the activity fails to start.
        premio = (Premio) getIntent().getExtras().getSerializable("premio");
        tvNombre.setText(premio.getNombre());
        tvDescripcion.setText(premio.getDescripcion());
        tvPuntosRequeridos.setText("PUNTOS REQUERIDOS: "+premio.getPuntos());
        descargarFotoPremio(premio.getImagen());
        // The comparison is inclusive. A 500-point prize with a 500 balance reveals the button,
        // while a 450 balance leaves it at whatever visibility the layout gives it.
        if (premio.getPuntos()<=puntosColaborador){
            btnEnviarCanjear.setVisibility(View.VISIBLE);
        }
        btnEnviarCanjear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarEnvio().show();
            }
        });
        ivFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Picasso loads the image asynchronously, so the text fields are filled before the picture
     * appears. It rejects an empty path, so a prize without an image leaves the view empty.
     */
    private void descargarFotoPremio(String url){
        Picasso.with(getApplicationContext())
                .load(TextUtils.isEmpty(url) ? null : url)
                .into(ivFoto);
    }

    /**
     * A fresh dialog is built on each tap. Only the positive button sends anything, and the
     * neutral one just closes the dialog.
     */
    private AlertDialog confirmarEnvio() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Canjear Premio");
        builder.setMessage("¿Deseas canjear este artículo?");
        // Add the buttons
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                enviarPremio();
            }
        });
        builder.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Create the AlertDialog
        return builder.create();
    }

    private void enviarPremio() {
        try {
            JSONObject jsonRequest = new JSONObject();
            // The spinner goes up before the body is built, so every exit below (both callbacks
            // and the catch) must hide it again.
            progressBar.setVisibility(View.VISIBLE);
            // The fields are wrapped in a "data" object: the prize key, the id returned by
            // UserDataSource.getIdSQL, the prize cost and its category. JSONObject.put throws a
            // checked JSONException, which lands in the outer catch.
            jsonRequest.put("data", new JSONObject()
                    .put("idPremio", premio.getClave())
                    .put("idColaborador", new UserDataSource(getApplicationContext()).getIdSQL())
                    .put("puntos", premio.getPuntos())
                    .put("idCategoria", premio.getIdCategoria())
            );
            Log.d("jsonRequest => ", jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.ENVIAR_PREMIO, jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson g = new Gson();
                    // Gson maps the whole reply to ResponseMovil, and only code 1 counts as
                    // success, after which onBackPressed returns to the previous screen.
                    ResponseMovil r = g.fromJson(response.toString(),ResponseMovil.class);
                    if(r.getCode()==1){
                        Toast.makeText(getApplicationContext(), "Se ha enviado la solicitud de canje", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // Volley waits 12000 ms, then retries once. With multiplier 1.0 the retry's timeout
            // becomes 12000 + 12000 × 1.0 = 24000 ms before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
            SingletonConnection.getInstance(this).addToRequestQueue(request);
        }catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

}
