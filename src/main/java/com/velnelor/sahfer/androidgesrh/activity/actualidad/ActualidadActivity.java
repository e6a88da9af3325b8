/*
 * Lists news items fetched page by page from the server and offers a title search shown in a
 * second list. onCreate reads the collaborator id from local storage, adds the paging scroll
 * listener and asks connectionToServer for the first load, while initComponents wires the toolbar,
 * search view and result list. Both request methods post the same body to the same endpoint and
 * share the cursor, the progress bar and the actualidadAdapter field. A first load builds a new
 * adapter and a paging load notifies the existing one. nuevaActualidad turns each JSON page into
 * Actualidad objects, and the options menu reveals the search view.
 */
package com.velnelor.sahfer.androidgesrh.activity.actualidad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Actualidad;
import com.velnelor.sahfer.androidgesrh.statics.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActualidadActivity extends AppCompatActivity {

    private Toolbar toolbarActualidad;
    private SearchView searchView;
    private RecyclerView recyclerViewResult;
    /**
     * Set true in initComponents and read by onCreateOptionsMenu to decide whether the menu is
     * inflated.
     */
    private boolean actionBarOn;

    private ActualidadAdapter actualidadAdapter;
    private RecyclerView recyclerView;
    /**
     * Main list. The adapter built on the first load wraps this same object, so later pages added
     * to it appear once the inserted range is notified.
     */
    private List<Actualidad> actualidadList;
    /**
     * Search results. A new search replaces this object with the returned page, and paging appends
     * to it.
     */
    private List<Actualidad> actualidadListF;
    private ProgressBar progressBar;

    private String idColaborador;
    /**
     * Paging token sent with every request and replaced only from a code 1 response. The main list
     * and the search both read and write it.
     */
    private String cursor = "";
    /**
     * Size of actualidadList just before a request, used as the start position of the inserted
     * range. lastSizeF plays the same role for actualidadListF.
     */
    private int lastSize;
    private int lastSizeF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_actualidades);

        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        // Sent as idSqlColaborador in every list request.
        idColaborador = userDataSource.getIdSQL();
        cursor = "";

        actualidadList = new ArrayList<>();
        actualidadListF = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progress);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_actualidad);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the bottom is reached, which triggers a
                // paging request. It runs on every scroll-state change while at the bottom, so a
                // request still running (progress bar shown) is not sent again: the same cursor
                // would add its page twice.
                if(!recyclerView.canScrollVertically(1) && progressBar.getVisibility() != View.VISIBLE){
                    connectionToServer(true, "");
                }
            }
        });
        initComponents();
        // First load with isRefre false, so the response builds the adapter. The progress bar
        // shown while it runs keeps the scroll listener from paging, which would call notify on an
        // adapter not yet created.
        connectionToServer(false, "");

    }

    /**
     * Looks up the toolbar, search view and result list, gives the result list its paging
     * listener, makes the toolbar the action bar with a back arrow that finishes the activity, and
     * wires search submission. It needs the layout already set by onCreate.
     */
    public void initComponents(){
        actionBarOn = true;
        toolbarActualidad = (Toolbar) findViewById(R.id.toolbar_actualidad);
        recyclerViewResult = (RecyclerView) findViewById(R.id.recyclerview_result);
        searchView = (SearchView) findViewById(R.id.searchview_actualidad);
        recyclerViewResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same paging rule as the main list, for the submitted search.
                if(!recyclerView.canScrollVertically(1) && progressBar.getVisibility() != View.VISIBLE){
                    actualidadFound(true, searchView.getQuery().toString());
                }
            }
        });

        setSupportActionBar(toolbarActualidad);
        toolbarActualidad.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Queries run only on submit; onQueryTextChange does nothing and returns false.
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // An empty query goes to connectionToServer with isRefre false, so the main list's
                // adapter is rebuilt.
                if(newText.isEmpty()){
                    connectionToServer(false, "");
                }else{
                    // A new search starts from an empty cursor instead of continuing where the
                    // main list's paging stopped.
                    cursor = "";
                    actualidadFound(false, newText);
                }
                // Returning false lets the SearchView also run its default submit action.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Sends one list request. isRefre true appends the page and notifies the adapter of the new
     * rows; false builds a new adapter over actualidadList. titu goes out as the titulo field, and
     * both callers pass an empty string.
     */
    private void connectionToServer(final boolean isRefre, String titu){
        lastSize = actualidadList.size();
        try {
            // The body nests three fields under a data key: idSqlColaborador, cursor and titulo.
            JSONObject conf = new JSONObject();
            JSONObject data = new JSONObject();
            // Shown before sending and hidden on each way out: after the response, in the error
            // listener and in the outer catch.
            this.progressBar.setVisibility(View.VISIBLE);

            data.put("idSqlColaborador", idColaborador).put("cursor", cursor).put("titulo", titu);
            conf.put("data", data);

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_LISTA_ACTUALIDADES, conf, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        // Only code 1 adds to the list and replaces the cursor. Any other code keeps
                        // both, but the adapter step below still runs.
                        if(response.getInt("code") == 1){
                            JSONObject obj = response.getJSONObject("data");
                            JSONArray arr = obj.getJSONArray("actualidades");
                            List<Actualidad> pagina = nuevaActualidad(arr);
                            // The page is appended to actualidadList, the list the adapter holds.
                            actualidadList.addAll(pagina);
                            cursor = obj.getString("cursor");
                        }
                        if(isRefre){
                            // Arguments are (start position, item count). For example, lastSize 10
                            // with a 3-entry response gives (10, 3).
                            actualidadAdapter.notifyItemRangeInserted(lastSize, actualidadList.size() - lastSize);
                        }else{
                            // The adapter wraps actualidadList itself, so pages appended later
                            // need only the notify call above.
                            actualidadAdapter = new ActualidadAdapter(actualidadList);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setAdapter(actualidadAdapter);
                        }
                    }catch (Exception e){

                    }
                    // A missing or mistyped key in the response skips straight here. Because
                    // nuevaActualidad builds the whole page before addAll, a bad entry adds none
                    // of that page.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure, or a timeout after the retry; the list and the cursor are
                    // unchanged.
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // 12000 ms first timeout, one retry, backoff multiplier 1. Volley adds timeout times
            // multiplier for each retry, so the retry waits 24000 ms.
            req.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
            // Queued on the shared Volley queue; the listeners run on the main thread, where views
            // may be changed.
            SingletonConnection.getInstance(this).addToRequestQueue(req);
        }catch (Exception e){
            // Reached when building the JSON body throws, before anything is queued.
            this.progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same request and endpoint as connectionToServer, but the result fills actualidadListF and is
     * shown in recyclerViewResult. isRefre plays the same role as there.
     */
    private void actualidadFound(final boolean isRefre, String titu){
        lastSizeF = actualidadListF.size();
        try {
            JSONObject conf = new JSONObject();
            JSONObject data = new JSONObject();
            this.progressBar.setVisibility(View.VISIBLE);

            data.put("idSqlColaborador", idColaborador).put("cursor", cursor).put("titulo", titu);
            conf.put("data", data);

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_LISTA_ACTUALIDADES, conf, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        if(response.getInt("code") == 1){
                            JSONObject obj = response.getJSONObject("data");
                            JSONArray arr = obj.getJSONArray("actualidades");
                            List<Actualidad> pagina = nuevaActualidad(arr);
                            // Paging appends to the current results. A new search replaces the
                            // list object, and the adapter built below wraps that new object.
                            if(isRefre){
                                actualidadListF.addAll(pagina);
                            }else{
                                actualidadListF = pagina;
                            }
                            cursor = obj.getString("cursor");
                        }
                        if(isRefre){
                            actualidadAdapter.notifyItemRangeInserted(lastSizeF, actualidadListF.size() - lastSizeF);
                        }else{
                            actualidadAdapter = new ActualidadAdapter(actualidadListF);
                            recyclerViewResult.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerViewResult.setAdapter(actualidadAdapter);
                        }
                    }catch (Exception e){
                        progressBar.setVisibility(View.INVISIBLE);
                        Log.e("Error","Ocurrio erro de parseo"+ e.toString());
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
            req.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
            SingletonConnection.getInstance(this).addToRequestQueue(req);
        }catch (Exception e){
            this.progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps each JSON entry, in array order, to an Actualidad. Every entry needs string values for
     * titulo, create, id, contenido, usuarioAutor, totalImagenes and tipo. A missing key throws
     * out of the method, so the caller gets no page at all. An empty array gives an empty list.
     */
    public List<Actualidad> nuevaActualidad(JSONArray array)throws Exception{
        List<Actualidad> actualidades = new ArrayList<>();
        for (int i  = 0; i < array.length(); i++){
            Actualidad act = new Actualidad();
            String titu=array.getJSONObject(i).getString("titulo");
            act.setTitulo(titu);
            String create=array.getJSONObject(i).getString("create");
            act.setFecha(create);
            String id=array.getJSONObject(i).getString("id");
            act.setIdActualidad(id);
            String shortContent=array.getJSONObject(i).getString("contenido");
            act.setContenido(shortContent);
            String autor=array.getJSONObject(i).getString("usuarioAutor");
            act.setAutor(autor);
            String total=array.getJSONObject(i).getString("totalImagenes");
            act.setTotal(total);
            // Matched ignoring case: tipo "NOTICIA" gets the newspaper icon and "novedad" the
            // bullhorn. Any other value leaves the image resource id unset here.
            String tipo=array.getJSONObject(i).getString("tipo");
            if(tipo.equalsIgnoreCase("Noticia")){
                act.setImageResourceId(R.drawable.ic_newspaper_solid);
            }else if(tipo.equalsIgnoreCase("Novedad")){
                act.setImageResourceId(R.drawable.ic_bullhorn);
            }
            actualidades.add(act);
        }
        return actualidades;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu; it is inflated only while actionBarOn is true.
        if(actionBarOn){
            getMenuInflater().inflate(R.menu.menu_actualidad, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar home arrow goes back like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Switches to search mode: the main list is hidden and the result list and search view
            // are shown. The break leads to the superclass call, whose result is returned.
            case R.id.item_buscar_actualidades:
                recyclerView.animate();
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerViewResult.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only delegates to the superclass; no entries are added.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

}
