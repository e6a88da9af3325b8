/*
 * Lets the user submit a procedure request: pick a procedure type from a spinner, read its
 * requirements, type a comment, and send it with the toolbar action. On start, getTramiteServer
 * fetches the type catalogue and rewrites the local SQLite table with it, and getLocal then fills
 * the spinner from that table. On any failure, the spinner is filled from whatever the table
 * already holds. Sending goes through connectionToServer, which blocks the screen with a progress
 * dialog until the server answers. On success it shows the returned folio and today's date in a
 * dialog whose button closes the activity.
 */
package com.velnelor.sahfer.androidgesrh.activity.tramites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.velnelor.sahfer.androidgesrh.dataaccess.local.MySQLiteHelper;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.TipoTramiteDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.domain.TipoTramite;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.Texto;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TramiteActivity extends AppCompatActivity {
    private TextView mensaje;
    private Spinner select;
    private Toolbar toolbar;
    /**
     * Types read from SQLite by getLocal, in the same order as the spinner entries, so a spinner
     * position indexes this list directly. Null until getLocal has run.
     */
    private List<TipoTramite> _list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tramite);
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_aceptar_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_listo_enviar) {
            EditText comentario = findViewById(R.id.comentarioTramite);
            String mensajeString = comentario.getText().toString();
            // An empty spinner (no types stored yet) has no selected item.
            String tipoTramite = select.getSelectedItem() == null ? "" : select.getSelectedItem().toString();
            // Both the comment and the selected type title must pass Texto.contieneAlgo. A spinner
            // without an adapter gives an empty title here, so _list is read only after getLocal
            // has set it and added entries.
            if (Texto.contieneAlgo(mensajeString) && Texto.contieneAlgo(tipoTramite)) {
                //Continuar con el proceso
                TipoTramite tipoTramiteSpinner = _list.get(select.getSelectedItemPosition());
                UserDataSource userDataSource = new UserDataSource(getApplicationContext());
                // Sends the stored email and SQL id along with the comment and the type code of
                // the chosen entry, not its title.
                connectionToServer(userDataSource.getEmail(),
                        mensajeString, tipoTramiteSpinner.getTipoTramite(), userDataSource.getIdSQL());
                item.setEnabled(true);
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_completar),
                        Toast.LENGTH_LONG).show();
                item.setEnabled(true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onCreate after setContentView. The spinner starts empty and is filled only when
     * getTramiteServer reaches its success, error or exception path.
     */
    public void initialize() {
        select = (Spinner) findViewById(R.id.spinner);
        mensaje = (TextView) findViewById(R.id.textView12);

        toolbar = (Toolbar) findViewById(R.id.toolbar_tramites);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TramiteActivity.super.onBackPressed();
            }
        });

        getTramiteServer();
    }

    /**
     * Reloads the cached types from SQLite, builds one spinner label per type from its title, and
     * rebinds the spinner. Selecting an entry shows that type's requirements in the message view;
     * the bounds check keeps a position past the end of _list from being read.
     */
    private void getLocal() {
        TipoTramiteDataSource tipoTramiteDataSource = new TipoTramiteDataSource(getApplicationContext());
        _list = tipoTramiteDataSource.getTiposTramite();
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < _list.size(); i++) {
            stringList.add(_list.get(i).getTituloTramite());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                stringList);
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        select.setAdapter(arrayAdapter);
        select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position < _list.size())
                    mensaje.setText(_list.get(position).getRequisitosTramite());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts {"data":{"usuario","mensaje","tipoTramite","idSQL"}} to the submission endpoint. The
     * dialog cannot be cancelled by Back or by an outside touch, so the user waits until a
     * response or error callback dismisses it.
     */
    private void connectionToServer(String usuario, String mensajeString, String tipoTramite, String idSQL) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.espere_alertdialog));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("usuario", usuario)
                    .put("mensaje", mensajeString)
                    .put("tipoTramite", tipoTramite)
                    .put("idSQL", idSQL);
            jsonObject.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.REALIZAR_TRAMITE, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);
                    // Code 1 means the request was registered and data holds its folio; any other
                    // code shows a generic error and leaves the form as it was.
                    if (responseMovil.getCode() == 1) {
                        //OK
                        String fecha = "";
                        try {
                            // Today's date as day/month/year with two-digit day and month, used
                            // only in the confirmation text.
                            fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.US)
                                    .format(Calendar.getInstance().getTime());
                        } catch (Exception e) {

                        }
                        createDialog(getApplicationContext(), responseMovil.getData().toString(), fecha);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                    }
                    if (dialog != null)
                        dialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Error de conexion con el servidor", Toast.LENGTH_LONG).show();
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            // One attempt with a 5,000 ms timeout and no retries, so Volley does not send a
            // timed-out submission again.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(this).
                    addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the %folio and %fecha placeholders of the folio message resource. The builder uses
     * this activity, while the passed context serves only to read the string. Pressing the button
     * dismisses the dialog and finishes the activity.
     */
    private void createDialog(Context context, String folio, String fecha) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(context.getString(R.string.dialog_tramite_folio)
                .replace("%folio", folio)
                .replace("%fecha", fecha));
        builder.setPositiveButton(R.string.btn_aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts an empty {"data":{}} body to fetch the full type catalogue. After a 5,000 ms timeout
     * Volley retries up to three times with its default backoff before the error listener falls
     * back to the cached table.
     */
    private void getTramiteServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            jsonObject.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Url.OBTENER_TIPOSTRAMITES,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);
                    if (responseMovil.getCode() == 1) {
                        //OK
                        //insertar en la tabla sqlite
                        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
                        // The table is dropped and recreated before inserting, so the cache holds
                        // only the latest server list and no duplicates from earlier loads.
                        mySQLiteHelper.deleteTableTipoTramite();
                        mySQLiteHelper.createIfNot();
                        // Gson decodes an array in the untyped data field as an ArrayList. Each
                        // element is turned back into JSON text so org.json can read its fields by
                        // name.
                        ArrayList lista = (ArrayList) responseMovil.getData();
                        for (int i = 0; i < lista.size(); i++) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(gson.toJson(lista.get(i)));
                                String tituloTramite  = jsonObject1.getString("tituloTramite");
                                int tipoTramite = jsonObject1.getInt("tipoTramite");
                                String requisitosTramite = jsonObject1.getString("requisitosTramite");
                                // The value is discarded, but reading it makes an entry without a
                                // numeric idDepartamento throw JSONException before its insert, so
                                // that entry is left out of the cache.
                                jsonObject1.getInt("idDepartamento");
                                TipoTramiteDataSource tipoTramiteDataSource = new TipoTramiteDataSource(getApplicationContext());
                                // The numeric type code is stored as its decimal string alongside
                                // the title and requirements.
                                tipoTramiteDataSource.insertTipoTramite(String.valueOf(tipoTramite), tituloTramite, requisitosTramite);
                            } catch (JSONException e) {
                                getLocal();
                                Log.e("Parse", e.toString());
                            }
                        }
                        // Runs after every entry has been attempted, binding the spinner to the
                        // refreshed table.
                        getLocal();
                    } else {
                        // A non-success code keeps the previous cache and shows it without an
                        // error message.
                        getLocal();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure still fills the spinner from the cache, then tells the
                    // user the connection failed.
                    getLocal();
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(this).
                    addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            getLocal();
            Log.e("err", e.toString());
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
