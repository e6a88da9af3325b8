/*
 * Builds the worker card screen: name and worker number come from locally stored user data, while
 * the photo and hire date come from two server calls made one after the other. obtenerImagen posts
 * the user's email and loads the returned photo URL into ivFoto with Picasso. Then, whatever code
 * the server returned, it calls obtenerFechaIngreso with the worker number. That second request
 * fills the hire date and hides the shared progress bar, which is also hidden when either request
 * fails. All requests go through the shared queue in SingletonConnection.
 */
package com.velnelor.sahfer.androidgesrh.activity.settings;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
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
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.DownLoadImageCard;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class TarjetaTrabajadorActivity extends AppCompatActivity {

    private ImageView imageView, ivFoto;
    /**
     * Shown by the layout while the card loads; hidden by either hire-date callback or by a failed
     * photo request.
     */
    private ProgressBar progressBar;
    private TextView tvNombre, tvNumero, tvFechaIngreso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarjeta_trabajador);
        // Local store of the user's data, read here for the two text fields and for both request
        // parameters.
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        progressBar = findViewById(R.id.progbar_tarjeta);
        Toolbar toolbar = findViewById(R.id.toolbar_Tarjeta);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ivFoto = findViewById(R.id.iv_photo_card);
        tvNombre = findViewById(R.id.tv_value_nombre);
        tvNumero = findViewById(R.id.tv_value_numero);
        tvFechaIngreso = findViewById(R.id.tv_value_fecha_ingreso);
        tvNombre.setText(userDataSource.getName());
        // The SQL id serves both as the worker number shown on the card and as the path segment of
        // the hire-date request.
        tvNumero.setText(userDataSource.getIdSQL());
        // Starts the request chain; the hire-date request is sent only after the photo response
        // has arrived.
        obtenerImagen(userDataSource.getEmail(), userDataSource.getIdSQL());
    }

    public void getUrl(String idColaborador) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("idColaborador", idColaborador);
            jsonObject.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Url.OBTENER_URL_TARJETA, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    ResponseMovil respuesta = gson.fromJson(response.toString(),
                            ResponseMovil.class);
                    if (respuesta.getCode() == 1) {
                        //OK
                        String url = respuesta.getData().toString();
                        url = url.replaceAll(" ", "%20");
                        new DownLoadImageCard(imageView, progressBar).execute(url);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        int height = displayMetrics.heightPixels;
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
                        layoutParams.leftMargin = 0;
                        layoutParams.topMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        imageView.setLayoutParams(layoutParams);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),
                            R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(getApplicationContext()).
                    addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts {"data":{"usuario": correo}} to the photo endpoint. The worker number is not sent
     * here; it is carried only so the response listener can start the next request.
     */
    public void obtenerImagen(String correo, String numeroTrabajador) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("usuario", correo);
            jsonObject.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Url.OBTENER_FOTO, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    ResponseMovil respuesta = gson.fromJson(response.toString(), ResponseMovil.class);
                    // Code 1 means success and data holds the image URL; code -1 carries a message
                    // in data that is shown as a toast; any other code shows nothing.
                    if (respuesta.getCode() == 1) {
                        //Exito
                        String url = respuesta.getData().toString();
                        Picasso.with(getApplicationContext())
                                .load(url)
                                .into(ivFoto);
                    } else if (respuesta.getCode() == -1) {
                        Toast.makeText(getApplicationContext(), respuesta.getData().toString(), Toast.LENGTH_LONG).show();
                    }
                    // Runs for every decoded response regardless of code, so the hire date still
                    // loads when no photo is available. A transport error skips this and only
                    // hides the progress bar.
                    obtenerFechaIngreso(numeroTrabajador);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            // Volley retry policy of a 50,000 ms timeout with zero retries, so one slow attempt
            // ends in onErrorResponse after fifty seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(this).
                    addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * GETs the personal data endpoint with the worker number appended as a path segment; for
     * number 123 the URL is OBTENER_DATOS_PERSONALES + "/123". No request body is sent.
     */
    public void obtenerFechaIngreso(String numeroTrabajador) {
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_DATOS_PERSONALES + "/" + numeroTrabajador, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Expects the payload under "data" with a string field "fechaAlta". If
                        // either is missing, the JSONException goes to the catch, which leaves the
                        // date empty but still hides the progress bar.
                        JSONObject jsonObject = response.getJSONObject("data");
                        tvFechaIngreso.setText(jsonObject.getString("fechaAlta"));
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            // Same single 50-second attempt as the photo request.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(this).
                    addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {

        }
    }
}
