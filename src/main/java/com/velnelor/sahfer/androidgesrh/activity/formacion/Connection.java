/*
 * Handles course enrollment answers for a collaborator: it builds confirmation dialogs and sends
 * the chosen status to the server with Volley. askDialog posts the given status straight after a
 * yes. get first fetches the rejection causes, fills a spinner with their names and shows
 * askDialogSpinner, which posts the chosen cause. The cause list fetched by get is kept in
 * causasList, and post maps the spinner position back to a cause id through it, so a status-2 post
 * relies on get having completed on the same instance. Results and errors reach the user as toasts
 * on the given context.
 */
package com.velnelor.sahfer.androidgesrh.activity.formacion;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Causa;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Connection {

    /**
     * Used for dialogs, toasts, layout inflation and the Volley queue. Because AlertDialog needs a
     * window, it has to be an activity context.
     */
    private Context contexto;
    /**
     * Causes from the last successful get, in the same order as the spinner entries; null until
     * get succeeds.
     */
    private List<Causa> causasList;


    public Connection(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Yes posts with cause index 0, which post reads only when estatus is 2. No just dismisses the
     * dialog.
     */
    public AlertDialog askDialog(final String idColaborador, final long idCurso, final int estatus) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(contexto);
        dialogo.setTitle("Inscribirse al curso");
        dialogo.setMessage("Te inscribirás al curso seleccionado");

        dialogo.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                post(idColaborador, idCurso, estatus, 0);
            }
        });

        dialogo.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        return dialogo.create();

    }

    /**
     * viewResource must contain spin_causa_rechazo, as the view from buildDialogData does.
     */
    public AlertDialog askDialogSpinner(final String idColaborador, final long idCurso, final int estatus, final View viewResource) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(contexto);
        dialogo.setTitle("¿Porque no te interesa tomar el curso?");
        dialogo.setView(viewResource);

        dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Spinner spin = viewResource.findViewById(R.id.spin_causa_rechazo);
                // The position, not a cause id, is passed on. Example: causes with ids 5 and 9 and
                // the second entry picked give position 1, which post turns into idcausa 9.
                int idCausaRechazo = spin.getSelectedItemPosition();

                post(idColaborador, idCurso, estatus, idCausaRechazo);

            }
        });

        dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        return dialogo.create();

    }



    /**
     * Wraps the fields in a "data" object, e.g.
     * {"data":{"idcurso":4,"idcolaborador":"A1","estatus":2,"idcausa":9}}, and posts it to
     * Url.INSCRIBIR_CURSO.
     */
    private void post(String idColaborador, final long idCurso, final int estatus, int idCausaRechazo) {

        try {

            JSONObject jsonRequest = new JSONObject();
            JSONObject postparams = new JSONObject();

            postparams.put("idcurso", idCurso)
                    .put("idcolaborador", idColaborador)
                    .put("estatus", estatus);

            // Only status 2 carries a cause. If causasList is still null or the index is out of
            // range, the lookup throws and the catch below shows the exception message.
            if (estatus == 2) {
                Causa selectedItem = causasList.get(idCausaRechazo);
                postparams.put("idcausa", selectedItem.getId());
            }

            jsonRequest.put("data", postparams);

            Log.e("jsonRequest", jsonRequest.toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.INSCRIBIR_CURSO, jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    ResponseMovil responseMovil = gson.fromJson(response.toString(), ResponseMovil.class);

                    // Code 1 means success, and the toast wording depends on the status that was
                    // sent. Any other code is only logged, and the user sees nothing.
                    if (responseMovil.getCode() == 1) {
                        if (estatus == 2)
                            Toast.makeText(contexto, "La invitación a este curso ha sido omitida", Toast.LENGTH_LONG).show();
                        else {
                            Toast.makeText(contexto, "Ha sido inscrito al curso correctamente", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Log.e("Error... ", "Error del servidor");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Covers connection failures and timeouts once all retries are used up.
                    Toast.makeText(contexto, R.string.error_conexion, Toast.LENGTH_LONG).show();

                }
            });

            // Each attempt times out after 12 seconds, with Volley's default retry count and
            // backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the RequestQueue.
            SingletonConnection.getInstance(contexto).addToRequestQueue(request);

        } catch (Exception err) {

            Toast.makeText(contexto, err.getMessage(), Toast.LENGTH_LONG).show();
            err.printStackTrace();

        }

    }


    /**
     * Fetches the rejection causes and, on success, shows the spinner dialog that will post the
     * given status. The "Espere" toast shows before the request is queued, and the request body is
     * an empty JSON object.
     */
    public void get(String idColaborador, final long idCurso, final int estatus) {

        Toast.makeText(contexto, "Espere un momento...", Toast.LENGTH_SHORT).show();

        try {

            JSONObject postparams = new JSONObject();

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST, Url.OBTENER_CAUSAS_RECHAZO, postparams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Gson gson = new Gson();
                            try {
                                // The causes are expected as a JSON array under "data". A missing
                                // key throws JSONException and a malformed array makes Gson throw,
                                // and both end in the toast below.
                                String causas = response.get("data").toString();
                                List<Causa> causaList = gson.fromJson(causas, new TypeToken<List<Causa>>() {
                                }.getType());

                                // extraer also stores the list in causasList, and this has to
                                // happen before the dialog can post a cause.
                                ArrayList arrayListRechazos = extraer(causaList);

                                View dialogSpinnerRechazo = buildDialogData(arrayListRechazos);
                                AlertDialog unDialogAlerta = askDialogSpinner(idColaborador, idCurso, estatus, dialogSpinnerRechazo);

                                unDialogAlerta.show();

                            } catch (Exception errorJson){
                                Toast.makeText(contexto, "Error al obtener las causas de rechazo", Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(contexto, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the RequestQueue.
            SingletonConnection.getInstance(contexto).addToRequestQueue(request);

        } catch (Exception error) {
            // Reached only if building or queueing the request throws; network errors arrive in
            // the error listener above.
            Toast.makeText(contexto, R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Keeps the given list as causasList and returns one cause name per element, in list order, so
     * spinner positions match list indexes. An empty list gives an empty spinner.
     */
    private ArrayList<String> extraer(List<Causa> list) {

        this.causasList = list;

        ArrayList<String> extraido = new ArrayList<>();

        for (Causa c : list) {
            extraido.add(c.getCausa());

        }

        return extraido;
    }


    private View buildDialogData(List<String> a_list) {
        // The view is inflated with no parent because the dialog attaches it through setView.
        View view = LayoutInflater.from(this.contexto).inflate(R.layout.dialog_rechazar_curso, null);
        Spinner spin = view.findViewById(R.id.spin_causa_rechazo);
        spin.setAdapter(new ArrayAdapter(this.contexto, android.R.layout.simple_spinner_dropdown_item, a_list));
        return view;

    }


}
