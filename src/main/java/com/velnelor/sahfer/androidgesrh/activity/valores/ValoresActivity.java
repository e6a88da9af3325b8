/*
 * Displays a scrolling feed of recognitions that is fetched page by page from a remote service,
 * and opens the screens for giving a recognition and for viewing totals. onCreate binds the views,
 * builds the RecyclerView over listData and requests the first page. obtenerReconocimientos posts
 * the collaborator id and the current cursor; on success capturaReconocimientos appends that page
 * and stores the cursor the server returned. A scroll listener asks for the next page once the
 * last row is visible after a user drag. It checks the progress bar's visibility so that no second
 * request starts while one is pending. listData, cursor and the progress bar are the state these
 * methods share.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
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
import com.velnelor.sahfer.androidgesrh.activity.valores.adapters.ReconocimientoAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Reconocimiento;
import com.velnelor.sahfer.androidgesrh.statics.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValoresActivity extends AppCompatActivity {

    /**
     * cursor holds the paging token returned with the last page and is sent back with the next
     * request; an empty string asks for the first page. idColaborador is the id read from
     * UserDataSource and sent with every page request.
     */
    private String idColaborador, cursor = "";
    private ProgressBar progressBar;
    public Menu menu;
    private TextView tvNoHay, tvAnimo;
    // RecyclerView Variables
    private RecyclerView recycler;
    private ReconocimientoAdapter reconocimientoAdapter;
    /**
     * Backing list, shared by reference with the adapter. Each page is appended to it and nothing
     * is ever removed, so rows build up across pages.
     */
    private List<Reconocimiento> listData;
    private LinearLayoutManager linearLayoutManager;
    /**
     * These layout metrics are refreshed on every onScrolled call and are used only by the
     * end-of-list check.
     */
    private int scrollOutItems;
    private int currentItems;
    private int totalItems;
    /**
     * Set when the user starts a touch drag and cleared when a page load starts. Scroll callbacks
     * caused only by layout or data changes therefore cannot chain page requests.
     */
    private boolean isScrollin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreateOptionsMenu(menu);
        setContentView(R.layout.activity_valores);

        Toolbar toolbar = findViewById(R.id.toolbar_valores);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progressBar = findViewById(R.id.progress);
        tvNoHay = findViewById(R.id.tv_ahora_nohay);
        tvAnimo = findViewById(R.id.tv_animo);

        /*RecyclerView*/
        recycler = findViewById(R.id.rview_reconocimientos);

        // Boton Otorgar reconocimiento a colaborador
        Button ver_colaboradores = (Button) findViewById(R.id.btnOtorgar);
        // Opens ColaboradorActivity, where the user picks who will receive a recognition.
        ver_colaboradores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ColaboradorActivity.class);
                startActivity(intent);
            }
        });

        // State is reset before the first load, so the request below asks for the first page and
        // fills an empty list.
        this.cursor = "";
        this.isScrollin = false;
        this.listData = new ArrayList<>();

        UserDataSource helper = new UserDataSource(getApplicationContext());
        // Read once here; every later page request sends this same id.
        this.idColaborador = helper.getIdSQL();

        // Construir la lista/RecyclerView
        buildRV();

        // Llamado a Obtener Reconocimentos
        this.obtenerReconocimientos();

    }

    // Regresar o volver atrás de la Actividad
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void buildRV() {
        this.reconocimientoAdapter = new ReconocimientoAdapter(listData, recycler, getApplicationContext());
        this.linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.recycler.setLayoutManager(linearLayoutManager);

        recycler.setAdapter(reconocimientoAdapter);

        // A pool size of zero for view type 0 means scrolled-off holders are discarded instead of
        // reused, so each row that comes into view is inflated fresh. Type 0 is the type used when
        // an adapter does not override getItemViewType.
        recycler.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_TOUCH_SCROLL has the same value, 1, as
                // RecyclerView.SCROLL_STATE_DRAGGING, so this marks the start of a finger drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrollin = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 6 rows on screen, first visible position 14 and 20 items in total give
                // 6 + 14 = 20. The last item is then showing and the next page is requested. With
                // the first visible position at 13 the sum is 19 and nothing happens.
                currentItems = linearLayoutManager.getChildCount();
                totalItems = linearLayoutManager.getItemCount();
                scrollOutItems = linearLayoutManager.findFirstVisibleItemPosition();

                // Al llegar al final de la lista se pide la siguiente página, once: while a page
                // is loading (progress bar shown) the same cursor would add it twice.
                if (isScrollin && progressBar.getVisibility() != View.VISIBLE && (currentItems + scrollOutItems == totalItems)) {
                    // Cleared before the request so that further onScrolled calls from the same
                    // gesture do not request again.
                    isScrollin = false;
                    obtenerReconocimientos();
                }
            }
        });
    }

    /*Menu HeaderBar*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ver_total_reconocimientos, menu);

        return true;
    }

    /**
     * Only the totals item is handled here: it opens MisReconocimientosActivity. Any other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_total_rec:
                Intent intent = new Intent(getApplicationContext(), MisReconocimientosActivity.class);
                startActivity(intent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends one page request with the current cursor. The progress bar is made visible first
     * because the scroll listener treats its visibility as the in-flight flag. Both listeners hide
     * it again, as GONE or INVISIBLE, and either counts as not visible, so the next page can then
     * be requested.
     */
    private void obtenerReconocimientos() {
        // Aparece el progressBar hasta que se complete el servicio. :)
        this.progressBar.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        try {
            params.put("idColaborador", this.idColaborador);
            params.put("cursor", this.cursor);
        } catch (Exception e) {
            // Error al obtener parámetros.
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_RECONOCIMIENTOS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // code 1 means success and comes with a data object. Any other code carries a
                    // server message in codeTxt, which is shown as a toast.
                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject data = response.getJSONObject("data");

                        // Capturar Reconocimientos de data y construir lista :D
                        capturaReconocimientos(data);

                    } else {
                        String codeTxt = response.getString("codeTxt");
                        Toast.makeText(getApplicationContext(), codeTxt, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
            }
        });

        // Tiempo de espera y reintentos del servicio
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Agregar petición (request) a la cola de peticiones :D
        SingletonConnection.getInstance(ValoresActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Parses one page. It reads the domains array and the next cursor, turns each element into a
     * Reconocimiento appended to listData, then notifies the adapter once for the whole page. A
     * missing key or a wrong type throws a JSONException, which is only logged.
     */
    private void capturaReconocimientos(JSONObject data) {
        try {
            JSONArray domains = data.getJSONArray("domains");

            // Captura del cursor
            this.cursor = data.get("cursor").toString();

            // Any page with no items, not only the first, makes the two empty-state texts visible;
            // nothing in this class hides them again.
            if (domains.length() > 0) {
                for (int i = 0; i < domains.length(); i++) {
                    JSONObject domain = domains.getJSONObject(i);

                    // Capturar valores para instanciar objeto Reconocimiento . <3
                    Reconocimiento reconocimiento = new Reconocimiento();
                    reconocimiento.setDescripcion(domain.getString("descripcion"));
                    reconocimiento.setFotoValor(domain.getString("fotoValor"));
                    reconocimiento.setNombreReconocedor(domain.getString("nombreReconocedor"));
                    reconocimiento.setNombreReconocido(domain.getString("nombreReconocido"));
                    reconocimiento.setFotoReconocido(domain.getString("fotoReconocido"));
                    reconocimiento.setValor(domain.getString("valor"));
                    reconocimiento.setFecha(domain.getString("fecha"));
                    reconocimiento.setColor(domain.getString("color"));

                    // Lista General
                    this.listData.add(reconocimiento);
                }
                // Avisamos al adaptador que cambiaron los datos :3
                this.reconocimientoAdapter.notifyDataSetChanged();
            } else {
                this.tvNoHay.setVisibility(View.VISIBLE);
                this.tvAnimo.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Log.e("Error ", "Error al capturar Publicaciones de data. " + e.getMessage());
        }

    }

}
