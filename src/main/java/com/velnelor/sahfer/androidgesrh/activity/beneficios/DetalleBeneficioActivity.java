/*
 * Shows the details of one incentive, identified by the "idIncentivo" intent extra, by filling a
 * detail screen from two POST requests sent through the shared Volley queue. onCreate sets the
 * toolbar title from the "nombre" extra and calls getDetalleIncentivo. That method's success
 * listener fills in the value, type, description, use and dates, and only then starts
 * getValido_en. getValido_en reads whether the incentive applies to chains or to establishments,
 * then shows either the single place or a tappable line that lists every place in a dialog. Both
 * requests send the id in the same body shape and treat response code 1 as success, while
 * connection failures show a toast.
 */
package com.velnelor.sahfer.androidgesrh.activity.beneficios;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.UtilsDate;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleBeneficioActivity extends AppCompatActivity {

    /**
     * Kept as a field because the detail response listener sets its subtitle after the reply
     * arrives, well after onCreate has returned.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_incentivo);
        // getExtras() is read directly, so the activity must be started with an extras bundle
        // carrying "idIncentivo". The id is final because the response listener later passes it on
        // to getValido_en.
        final String idIncentivo = getIntent().getExtras().getString("idIncentivo");
        String nombre = getIntent().getStringExtra("nombre");

        toolbar = (Toolbar) findViewById(R.id.toolbar_detalle_incentivo);
        toolbar.setTitle(nombre);


        // The toolbar's navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The places request starts only after this one succeeds. If the detail does not arrive,
        // the places progress bar keeps showing.
        getDetalleIncentivo(idIncentivo);
    }

    /**
     * Obtiene detalles del incentivo
     *
     * @param idIncentivo string id incentivo
     */

    public void getDetalleIncentivo(String idIncentivo) {
        // The try covers building the request body, where JSONObject.put can throw. Any exception
        // there shows the unexpected-error toast, and no request is queued.
        try {

            JSONObject jsonObject = new JSONObject();
            // The request body has the form {"data": {"idIncentivo": "<id>"}}, the same shape
            // getValido_en sends.
            JSONObject data = new JSONObject().put("idIncentivo", idIncentivo);

            jsonObject.put("data", data);
            JsonObjectRequest peticion = new JsonObjectRequest(Request.Method.POST, Url.DETALLE_BENEFICIO, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();

                    // The whole reply is mapped onto ResponseMovil. Only code 1 is handled; with
                    // any other code the screen stays as laid out and no message is shown.
                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);

                    //Correcto
                    if (responseMovil.getCode() == 1) {


                        try {
                            // The data payload is treated as a Map and copied into a JSONObject so
                            // the typed getters below can read it. getInt, getDouble and getString
                            // throw JSONException when a key is missing or has the wrong type.
                            JSONObject jsonObject = new JSONObject((Map) responseMovil.getData());

                            // Stays empty when variable_incentivo is neither 1 nor 2, so the value
                            // field is then blank.
                            String valor = "";

                            int variable = jsonObject.getInt("variable_incentivo");

                            // Porcentual
                            if (variable == 1) {
                                // Percentage values are read as integers, so valor 15 is shown as
                                // "15%".
                                valor = jsonObject.getInt("valor") + "%";
                            } else if (variable == 2) { //Monetario
                                // Money values are read as doubles and joined as text, so valor
                                // 150 is shown as "$150.0".
                                valor = "$" + jsonObject.getDouble("valor");
                            }

                            ImageView mTipo = (ImageView) findViewById(R.id.iv_tipo);
                            //Tipo de incentivo

                            //Tipo 2 = Vale Electronico
                            //Tipo 3 = Promocion
                            //Tipo 4 = Descuento
                            int tipo = jsonObject.getInt("tipo");

                            // Type values other than 2, 3 and 4 leave the subtitle and the icon as
                            // the layout set them.
                            switch (tipo){
                                case 2:
                                    toolbar.setSubtitle("VALE ELECTRONICO");
                                    mTipo.setImageResource(R.drawable.ic_credit_card_solid);
                                    break;
                                case 3:
                                    toolbar.setSubtitle("PROMOCION");
                                    mTipo.setImageResource(R.drawable.ic_discount);
                                    break;
                                case 4:
                                    toolbar.setSubtitle("DESCUENTO");
                                    mTipo.setImageResource(R.drawable.ic_tags_solid);
                                    break;
                            }

                            TextView mValor = (TextView) findViewById(R.id.txtValor);
                            mValor.setText(valor);

                            TextView mDescripcion = (TextView) findViewById(R.id.txtDescripcion);
                            mDescripcion.setText(jsonObject.getString("descripcion").toString());

                            TextView mTipodeuso = (TextView) findViewById(R.id.txtTipodeuso);
                            mTipodeuso.setText(jsonObject.getString("uso").toString());

                            TextView mRegistro = (TextView) findViewById(R.id.txtRegistro);
                            // The emission date string is parsed with the Date(String) constructor
                            // and then formatted by UtilsDate.getDateStr. The validity date below
                            // goes through the same two steps.
                            mRegistro.setText(UtilsDate.getDateStr(new Date(jsonObject.getString("fecha_emicion").toString())));

                            TextView mVigencia = (TextView) findViewById(R.id.txtVigencia);
                            mVigencia.setText(UtilsDate.getDateStr(new Date(jsonObject.getString("fecha_vigencia").toString())));

                            // getValido_en runs on a new thread with the application context. It
                            // only builds the second request and adds it to the queue, so this is
                            // the single place where the places lookup begins.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getValido_en(getApplicationContext(), idIncentivo);
                                }
                            }).start();

                        } catch (JSONException e) {

                            // A missing or mistyped key stops filling the screen here; the places
                            // progress bar goes and the user gets the unexpected-error message.
                            e.printStackTrace();
                            findViewById(R.id.progressLugares).setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                        }


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connection errors, including a timeout after the retry, only show a toast.
                    // getValido_en is never called in that case, so the places section is not
                    // filled.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // The timeout is 12000 ms with one retry and a multiplier of 1. Volley adds timeout ×
            // multiplier on each retry, so the first attempt waits 12 s and the second waits 24 s.
            peticion.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
            // The request is handed to the queue obtained from SingletonConnection. The listeners
            // above run when it completes or fails.
            SingletonConnection.getInstance(DetalleBeneficioActivity.this).addToRequestQueue(peticion);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Obtiene los datos del lugar de validez del incentivo
     *
     * @param context     application context
     * @param idIncentivo string id incentivo
     */

    public void getValido_en(final Context context, String idIncentivo) {
        // This guards the body building the same way as getDetalleIncentivo: a failure in put
        // shows the unexpected-error toast instead of sending the request.
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject().put("idIncentivo", idIncentivo);

            jsonObject.put("data", data);
            JsonObjectRequest peticion = new JsonObjectRequest(Request.Method.POST, Url.BENEFICIO_VALIDO_EN, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();

                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);

                    //Correcto
                    if (responseMovil.getCode() == 1) {

                        // The progress bar is hidden only on a code-1 reply. With any other code
                        // it keeps showing, and no place information appears.
                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressLugares);
                        progressBar.setVisibility(View.GONE);
                        Map tmpMap = (Map) responseMovil.getData();
                        // "validoen" decides which list to read. "cadenas" uses listaCadenas and
                        // the descripcionCadena key, while "establecimientos" uses
                        // listaEstablecimientos and the descripEstablecimiento key. The comparison
                        // ignores case, and any other value shows only the title.
                        String validoen = tmpMap.get("validoen").toString();

                        //Muestra el titulo
                        TextView mtitulo = (TextView) findViewById(R.id.tituloValido);
                        mtitulo.setText(validoen);

                        //Si el incentivo aplica para cadenas
                        if (validoen.equalsIgnoreCase("cadenas")) {

                            // The list holds generic objects, so each element is written back to
                            // JSON with Gson and reparsed as a JSONObject to read its description.
                            final List finalLugares = (List) tmpMap.get("listaCadenas");

                            // With two or more places, the names are not shown on screen.
                            // txtMuchosLugares becomes a tappable hint instead, and the names are
                            // gathered only when it is tapped.
                            if (finalLugares.size() > 1) {
                                TextView txtMuchosLugares = (TextView) findViewById(R.id.txtMuchosLugares);
                                txtMuchosLugares.setText("Este incentivo aplica para Cadenas. Pulsar para ver los detalles");
                                txtMuchosLugares.setVisibility(View.VISIBLE);
                                txtMuchosLugares.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The array has one slot per place. A slot whose element
                                        // has no descripcionCadena stays null after the parse
                                        // error is logged.
                                        CharSequence lugares[] = new CharSequence[finalLugares.size()];

                                        for (int i = 0; i < finalLugares.size(); i++) {
                                            String jsonEstablecimiento = new Gson().toJson(finalLugares.get(i));

                                            try {
                                                lugares[i] = new JSONObject(jsonEstablecimiento).get("descripcionCadena").toString();
                                            } catch (JSONException e) {
                                                Log.e("Debug", "Error de parseo " + e.toString());
                                            }
                                        }

                                        //Mostramos los lugares por dialogo
                                        AlertDialog.Builder builder = new AlertDialog.Builder(DetalleBeneficioActivity.this);
                                        // The items get a null click listener, so the dialog only
                                        // displays the names and performs no action when one is
                                        // tapped.
                                        builder.setTitle("Lugares Válidos").setItems(lugares, null);
                                        builder.create().show();
                                    }
                                });
                            } else {
                                // With exactly one place, its chain name goes straight into
                                // txtValido, which then becomes visible.
                                String jsonCadena = new Gson().toJson(finalLugares.get(0));
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonCadena);
                                    TextView txtValido = (TextView) findViewById(R.id.txtValido);
                                    txtValido.setText(jsonObject.get("descripcionCadena").toString());
                                    txtValido.setVisibility(View.VISIBLE);
                                } catch (JSONException e) {
                                    Log.e("Debug", "Error de parseo " + e.toString());
                                }
                            }
                            //Si el incentivo aplica para establecimientos
                        } else if (validoen.equalsIgnoreCase("establecimientos")) {

                            // This branch is handled the same way as the chain branch, but it
                            // reads listaEstablecimientos and the descripEstablecimiento key.
                            final List finalLugares = (List) tmpMap.get("listaEstablecimientos");

                            if (finalLugares.size() > 1) {
                                TextView txtMuchosLugares = (TextView) findViewById(R.id.txtMuchosLugares);
                                txtMuchosLugares.setText("Pulsar para ver los lugares válidos");
                                txtMuchosLugares.setVisibility(View.VISIBLE);
                                txtMuchosLugares.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CharSequence lugares[] = new CharSequence[finalLugares.size()];

                                        for (int i = 0; i < finalLugares.size(); i++) {
                                            String jsonEstablecimiento = new Gson().toJson(finalLugares.get(i));

                                            try {
                                                // An element without descripEstablecimiento only
                                                // logs the parse error, and its slot in the dialog
                                                // list stays null.
                                                lugares[i] = new JSONObject(jsonEstablecimiento).get("descripEstablecimiento").toString();
                                            } catch (JSONException e) {
                                                Log.e("Debug", "Error de parseo " + e.toString());
                                            }
                                        }

                                        //Mostramos los lugares por dialogo
                                        AlertDialog.Builder builder = new AlertDialog.Builder(DetalleBeneficioActivity.this);
                                        builder.setTitle("Lugares Válidos").setItems(lugares, null);
                                        builder.create().show();
                                    }
                                });
                            } else {
                                // With exactly one establishment, its description is shown
                                // directly in txtValido instead of behind the tappable hint.
                                String jsonEstablecimiento = new Gson().toJson(finalLugares.get(0));
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonEstablecimiento);
                                    TextView txtValido = (TextView) findViewById(R.id.txtValido);
                                    txtValido.setText(jsonObject.get("descripEstablecimiento").toString());
                                    txtValido.setVisibility(View.VISIBLE);
                                } catch (JSONException e) {
                                    Log.e("Debug", "Error de parseo " + e.toString());
                                }
                            }

                        }


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A connection error here leaves the detail fields already shown in place, and
                    // the places progress bar keeps showing.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // This uses the same policy as the detail request: one retry, with attempts of 12 s
            // and then 24 s.
            peticion.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
            SingletonConnection.getInstance(DetalleBeneficioActivity.this).addToRequestQueue(peticion);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }
}
