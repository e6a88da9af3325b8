/*
 * Lists the current user's social publications with their validation status. onCreate calls
 * initComponents, which sets up the recycler and toolbar and then calls getMisPublicaciones. That
 * method POSTs the user's SQL id to Url.OBTENER_PUBLICACIONES_PENDIENTES through the shared Volley
 * queue. When the response arrives, the callback unwraps ResponseMovil, parses its "domains" array
 * into SocialPublication objects, and turns each one into a MiPublicacion with a colour, an icon,
 * a label and an image list. It then installs a new MiPublicacionAdapter. Because the request is
 * asynchronous, the list appears only after the server answers.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.redsocial.adapters.MiPublicacionAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.MiPublicacion;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.domain.SocialPublication;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPublicacionActivity extends AppCompatActivity {
    /**
     * Gets its adapter only inside the response callback, so it stays empty until the server
     * answers.
     */
    private RecyclerView RVPublicaciones;
    private Toolbar ToolbarMisPublicaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_publicaciones_redsocial);
        initComponents();
    }


    public void initComponents() {
        RVPublicaciones = (RecyclerView) findViewById(R.id.RVPublicaciones);
        RVPublicaciones.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        ToolbarMisPublicaciones = (Toolbar) findViewById(R.id.ToolbarMisPublicaciones);
        ToolbarMisPublicaciones.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Called last so that RVPublicaciones already exists when the response callback sets its
        // adapter.
        getMisPublicaciones();

    }

    /**
     * Builds the body {"data":{"idSqlColaborador":<id>}}, queues the request and returns at once.
     * The results are handled later by the listeners.
     */
    public void getMisPublicaciones() {
        try {
            JSONObject params = new JSONObject();
            UserDataSource userDataSource = new UserDataSource(getApplicationContext());

            JSONObject param = new JSONObject()
                    .put("idSqlColaborador", userDataSource.getIdSQL());

            params.put("data", param);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.OBTENER_PUBLICACIONES_PENDIENTES,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject respuesta) {
                            Gson gson = new Gson();
                            // The payload in getData is turned back into text with toString and
                            // parsed again as a JSONObject, so that "domains" can be read as a raw
                            // JSON array string.
                            ResponseMovil rm = gson.fromJson(respuesta.toString(), ResponseMovil.class);
                            String jsonPublicacion = rm.getData().toString();
                            Log.e("Respuesta Periodos", jsonPublicacion);
                            ArrayList<MiPublicacion> miPublicacions = new ArrayList<>();
                            try {
                                JSONObject object = new JSONObject(jsonPublicacion);
                                String json = object.getString("domains");
                                // A TypeToken is needed because List<SocialPublication> loses its
                                // element type at runtime, and Gson would not know what to build
                                // from a plain List.class.
                                Type type = new TypeToken<List<SocialPublication>>() {
                                }.getType();
                                ArrayList<SocialPublication> socialPublications =
                                        gson.fromJson(json, type);
                                for (int i = 0; i < socialPublications.size(); i++) {
                                    // Declared for each item, so a status other than 0 or 1 gets
                                    // null and "", not the previous item's look.
                                    Drawable color = null;
                                    Drawable warning = null;
                                    String situacion = "";
                                    SocialPublication socialPublication = socialPublications.get(i);
                                    Log.e("SOCIAL", socialPublication.getEstatusValidacion() + "");
                                    // Status 0 maps to the gold colour, the warning icon and
                                    // "Pendiente". Status 1 maps to colorPrimaryDark, the check
                                    // icon and "Aprobado".
                                    if (socialPublication.getEstatusValidacion() == 0) {
                                        color = getResources().getDrawable(R.color.dorado_color);
                                        warning = getResources().getDrawable(R.drawable.ic_warning);
                                        situacion = "Pendiente";
                                    }
                                    if (socialPublication.getEstatusValidacion() == 1) {
                                        color = getResources().getDrawable(R.color.colorPrimaryDark);
                                        warning = getResources().getDrawable(R.drawable.ic_correct);
                                        situacion = "Aprobado";
                                    }
                                    ArrayList<String> imagenes;
                                    try {
                                        String imagen = socialPublication.getImagen();
                                        // The image field holds an array as text. For example,
                                        // ["a.jpg","b.jpg"] loses its first two and last two
                                        // characters to give a.jpg","b.jpg, and splitting on ","
                                        // in quotes yields a.jpg and b.jpg.
                                        imagen = imagen.substring(2, imagen.length() - 2);
                                        imagenes = new ArrayList<String>(Arrays.asList(imagen.split("\",\"")));
                                    } catch (Exception e) {
                                        imagenes = new ArrayList<>();
                                    }
                                    miPublicacions
                                            .add(new MiPublicacion(
                                                    socialPublication.getAutor(),
                                                    socialPublication.getFechaCreado(),
                                                    socialPublication.getDescripcion(),
                                                    imagenes,
                                                    color,
                                                    warning,
                                                    situacion
                                            ));
                                }
                                // A fresh adapter is built on each response and replaces any
                                // earlier one instead of updating it.
                                MiPublicacionAdapter miPublicacionAdapter =
                                        new MiPublicacionAdapter(
                                                getApplicationContext(), miPublicacions);
                                RVPublicaciones.setAdapter(miPublicacionAdapter);
                                RVPublicaciones.setItemAnimator(new DefaultItemAnimator());
                                Log.e("Array publicacion", json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("ERROR PARSEO", e.toString());
                            }
                            // Code 3 shows a toast whether or not the parsing above succeeded.
                            int code = rm.getCode();
                            if (code == 3)
                                Toast.makeText(getApplicationContext(), "Error periodos 3", Toast.LENGTH_LONG).show();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures and timeouts are only logged, and the user sees
                            // nothing.
                            Log.e("SI HAY ERROR", error + "");
                        }
                    });
            // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry, so the
            // first try waits 5000 ms and the one retry waits 10000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            // Catches only what fails while building the body or queueing the request, such as a
            // JSONException from put. Exceptions thrown later inside the callbacks do not reach
            // this block.
            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            Log.e("Error", e.toString());

        }
    }

}
