/*
 * Final step of giving a recognition: shows the chosen collaborator, value and behavior, collects
 * a comment and posts the recognition. onCreate reads the ids and display data from the intent
 * extras and the giver's id from UserDataSource, then fills the text, card colour and image.
 * Pressing send hides the keyboard and opens a confirmation dialog; only Aceptar calls
 * sendReconocimiento, which posts the ids and the comment. On code 1 it finishes
 * ElegirValorActivity, ColaboradorActivity and itself through the static asActivity references, so
 * the user leaves the whole search-and-choose flow at once.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.Keyboard;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class EnviarReconocimientoActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView tvReconocerA, tvNombreValor, tvNombreComport;
    private CardView cvContainerValor;
    private EditText descripcion;
    private ImageView ver;
    private Button botonEnviar;

    private String nombreReconocido;
    /**
     * Ids sent in the request: the behavior, the value, the recognized collaborator and the
     * current user who gives the recognition.
     */
    private String idActitud, idValor, idColReconocido, idColReconoce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_reconocimiento);

        // Runs before the views are bound; the up arrow it enables is handled in
        // onOptionsItemSelected.
        buildToolbar();

        progressBar = findViewById(R.id.progress);
        tvReconocerA = findViewById(R.id.tv_reconocer_por);
        tvNombreValor = findViewById(R.id.tv_nombre_valor);
        cvContainerValor = findViewById(R.id.cv_container_valor);
        tvNombreComport = findViewById(R.id.tv_nombre_comportamiento);
        descripcion = findViewById(R.id.txtDescripcion);
        ver = findViewById(R.id.imgVer);
        botonEnviar = findViewById(R.id.btn_enviar_reconocim);

        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        // The giver's id comes from local storage, not from the intent.
        idColReconoce = userDataSource.getIdSQL();

        // getExtras() is dereferenced directly, so this screen must be started with an extras
        // bundle.
        idValor = getIntent().getExtras().getString("idValor");
        idActitud = getIntent().getExtras().getString("idActitud");
        idColReconocido = getIntent().getExtras().getString("idColReconocido");
        // Uses the same "nombreColaborador" key that ElegirValorActivity reads from its own
        // intent.
        nombreReconocido = getIntent().getStringExtra("nombreColaborador");

        String nombreValor = getIntent().getExtras().getString("nombreValor");
        String urlImagen = getIntent().getExtras().getString("imagen");
        String colorValor = getIntent().getExtras().getString("colorValor");
        String nombreActitud = getIntent().getExtras().getString("nombreActitud");

        // For example, the name "Pedro" gives "Reconocer a Pedro por"; concat needs a non-null
        // name.
        tvReconocerA.setText("Reconocer a ".concat(nombreReconocido).concat(" por"));
        tvNombreValor.setText(nombreValor);
        // Color.parseColor accepts strings such as "#FF5722" and throws IllegalArgumentException
        // for an unknown format, so colorValor must be a valid colour string.
        cvContainerValor.setCardBackgroundColor(Color.parseColor(colorValor));
        tvNombreComport.setText(nombreActitud);
        // Picasso loads the image asynchronously into the ImageView, after onCreate has returned.
        Picasso.with(getApplicationContext()).load(urlImagen).into(ver);


        //click enviar
        botonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before showing the dialog.
                Keyboard.hideSoftKeyboard(EnviarReconocimientoActivity.this);
                confirmarEnvio().show();
            }
        });

    }

    private void buildToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar_valores);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A new dialog is built on each click; nothing is sent unless the positive button is pressed.
     */
    private AlertDialog confirmarEnvio(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmar");
        builder.setMessage("¿Desea enviar Reconocimiento de Valor GES?");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //enviar
                sendReconocimiento();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in buildToolbar arrives as android.R.id.home and acts like back.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a flat body {idValor, idActitud, idReconocedor, idReconocido, comentario}; the comment
     * text is sent as typed, including when empty.
     */
    public void sendReconocimiento(){
        progressBar.setVisibility(View.VISIBLE);
        try {

            JSONObject params = new JSONObject();

            // JSONObject.put returns the same object, so the calls chain; putting a null value
            // removes that key instead of storing it.
            params.put("idValor", idValor).put("idActitud", idActitud)
                    .put("idReconocedor", idColReconoce).put("idReconocido", idColReconocido)
                    .put("comentario", descripcion.getText().toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.ENVIAR_RECONOCIMIENTO, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only code 1 counts as success.
                        if(response.getInt("code") == 1 ){
                            // On success the toast is shown first; then the earlier screens of the
                            // flow and this one are finished through their static references.
                            Toast.makeText(getApplicationContext(), "Reconocimiento enviado a "+nombreReconocido+". ¡Gracias!", Toast.LENGTH_LONG).show();
                            //cerrar actividades
                            ElegirValorActivity.asActivity.finish();
                            ColaboradorActivity.asActivity.finish();
                            EnviarReconocimientoActivity.this.finish();
                        }else {
                            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                        }

                    }catch (Exception ex){
                        // A missing or non-numeric "code" in the response lands here.
                        Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                    }

                    // Hidden after either outcome of the response.
                    progressBar.setVisibility(View.INVISIBLE);



                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Network failures and timeouts use the connection-error text, unlike the
                    // response-level errors above.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // 12 000 ms per attempt; with the default backoff multiplier of 1, a retry waits 12
            // 000 + 12 000 = 24 000 ms.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            12*1000, //tiempo de espera para esta peticion
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //numero maximo reintentos
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued asynchronously; the screens close only later, when the response arrives.
            SingletonConnection.getInstance(EnviarReconocimientoActivity.this).addToRequestQueue(jsonObjectRequest);


        }catch (Exception e){
            // Reached if building the JSON body or queuing the request throws.
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }
}
