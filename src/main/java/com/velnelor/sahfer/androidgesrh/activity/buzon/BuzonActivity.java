/*
 * Sends a mailbox message from the signed-in user. onCreate reads the user's SQL id and email from
 * UserDataSource once and keeps them in fields. The action bar's check icon collects the selected
 * type, the comment text and the anonymous flag, turns the type label into a numeric code and
 * calls connectionToServer. That method shows a blocking progress dialog and POSTs the message
 * wrapped as {"data": {...}}. It closes the activity on any response code except 3.
 */
package com.velnelor.sahfer.androidgesrh.activity.buzon;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.google.gson.Gson;

import org.json.JSONObject;

public class BuzonActivity extends AppCompatActivity {
    private Spinner spinner;
    private EditText editText;
    private TextView textView;
    /**
     * Read once in onCreate and sent with every message, even when the anonymous box is checked.
     * Anonymity travels as a separate field.
     */
    private String idColaborador;
    private String usuarioCorreo;
    private CheckBox anonimo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buzon);
        spinner = (Spinner) findViewById(R.id.spinner);
        editText = (EditText) findViewById(R.id.editText2);
        anonimo = (CheckBox) findViewById(R.id.anonimo);

        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        idColaborador = userDataSource.getIdSQL();
        usuarioCorreo = userDataSource.getEmail();


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_Buzon);

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon runs the superclass back handling.
                BuzonActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single icon-only item with an empty title, always shown in the action bar. getItem(0)
        // below picks it up to attach the send handler.
        menu.add("").setIcon(R.drawable.ic_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // getSelectedItem().toString() gives the label shown in the spinner, so the
                // matching below depends on these exact labels.
                String tipo = spinner.getSelectedItem().toString();
                String comentario = editText.getText().toString();
                // The anonymous flag is sent as the string "1" when checked and "0" otherwise.
                String anonimoTipo = anonimo.isChecked() ? "1" : "0";

                String tipoSpinner = "";
                // A label that matches none of the cases keeps i at -1. tipoSpinner then stays ""
                // and is sent as an empty type.
                int i = -1;
                switch (tipo) {
                    case "Denuncia":
                        i = 0;
                        break;
                    case "Queja":
                        i = 1;
                        break;
                    case "Sugerencia":
                        i = 2;
                        break;
                    case "Otro":
                        i = 3;
                        break;
                    case "Duda":
                        i = 4;
                        break;
                }

                // Codes sent per type: Denuncia 1, Queja 2, Sugerencia 3, Otro 4, Duda 5.
                switch (i) {

                    case 0:
                        tipoSpinner = "1";
                        break;
                    case 1:
                        tipoSpinner = "2";
                        break;
                    case 2:
                        tipoSpinner = "3";
                        break;
                    case 3:
                        tipoSpinner = "4";
                        break;
                    case 4:
                        tipoSpinner = "5";
                        break;
                }

                connectionToServer(idColaborador, usuarioCorreo, tipoSpinner, comentario, anonimoTipo);
                // Returning false leaves the click unconsumed after the send has been queued.
                return false;
            }
        });


        return true;
    }

    /**
     * @param idColaborador String id del usuario que envía el mensaje
     * @param email         String correo del usuario que envía el mensaje
     * @param tipo          String tipo de mensaje selecionado
     * @param comentario    String comentario del usuario
     * @param anonimo       String que indica si es anónimo o no
     */

    private void connectionToServer(String idColaborador, String email, String tipo, String comentario, String anonimo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The user cannot cancel the dialog by back press or by touching outside it, so it
            // stays until one of the listeners dismisses it.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.espere_alertdialog));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The user id and email are always included, and anonimo and tipo go as strings such
            // as "1" and "3".
            JSONObject data = new JSONObject()
                    .put("idSqlColaborador", idColaborador)
                    .put("email", email)
                    .put("anonimo", anonimo)
                    .put("tipo", tipo)
                    .put("comentario", comentario);
            jsonObject.put("data", data);

            JsonObjectRequest peticion = new JsonObjectRequest(Request.Method.POST, Url.ENVIAR_BUZON, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();

                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);

                    // Only code 3 counts as a failure. Every other code, including codes other
                    // than 1, shows the sent message and finishes the activity.
                    if (responseMovil.getCode() == 3) {
                        Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.BuzonEnviado, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    // The dialog is dismissed on both outcomes, after the toast and the finish
                    // call.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            // The timeout is 5000 ms with 0 retries, so there is a single 5 s attempt. A timeout
            // goes straight to the error listener.
            peticion.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            // This sets a process-wide system property that turns off HTTP keep-alive for later
            // HttpURLConnection connections, not only for this request.
            System.setProperty("http.keepAlive", "false");

            SingletonConnection.getInstance(BuzonActivity.this).addToRequestQueue(peticion);

        } catch (Exception e) {
            // Any exception while building the body, such as one from JSONObject.put, shows the
            // unexpected-error toast, and no request is queued.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }
}
