/*
 * Lists the courses of the user whose id is stored locally, each row showing a course name and an
 * end date. onCreate reads the id from UserDataSource and calls obtenerListaCursos, which queues a
 * GET through the shared Volley queue. A successful answer is parsed with Gson into
 * CursoColaborador objects that MiCursoAdapter binds one row per course. An empty list shows the
 * txtDatos message instead, and the progress bar is hidden again once the request ends, whether it
 * succeeds or fails.
 */
package com.velnelor.sahfer.androidgesrh.activity.formacion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velnelor.sahfer.androidgesrh.domain.CursoColaborador;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MisCursosActivity extends AppCompatActivity {

    private RecyclerView recycler;
    private ProgressBar progressBar;
    /**
     * Id read from UserDataSource in onCreate and appended to the course-list URL; it must be set
     * before obtenerListaCursos runs.
     */
    private String idSQLCol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_cursos);
        /*Referenciando componentes*/
        progressBar = (ProgressBar) findViewById(R.id.progress);
        recycler = (RecyclerView) findViewById(R.id.recycler_miscursos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_mis_cursos);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Read before the request is sent, because obtenerListaCursos builds its URL from this
        // field; swapping these two lines would put null into the URL.
        idSQLCol = new UserDataSource(getApplicationContext()).getIdSQL();
        obtenerListaCursos();
    }

    /**
     * Called only from a successful answer with a non-empty list; sets a vertical, non-reversed
     * layout and a new adapter over that list.
     */
    private void buildRecyclerView(List<CursoColaborador> objList) {
        MiCursoAdapter adapter = new MiCursoAdapter(objList);
        recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
        recycler.setAdapter(adapter);
    }

    /**
     * Shows the progress bar, then queues an asynchronous GET; the callbacks run later on the main
     * thread and hide the bar again, whichever way the request ends.
     */
    private void obtenerListaCursos(){
        progressBar.setVisibility(View.VISIBLE);
        // Plain concatenation: the id follows the base URL with no separator or encoding added
        // here.
        String url = Url.OBTENER_MYLISTA_CURSOS.concat(idSQLCol);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("jsonResponse",response.toString());
                        try {
                            // Only code 1 is read as success; any other code leaves the screen
                            // without a list or a message, and only the progress bar is hidden
                            // below.
                            if(response.getInt("code") == 1){
                                JSONArray respArray = response.getJSONArray("data");
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic element type, so Gson builds
                                // CursoColaborador objects rather than untyped maps.
                                List<CursoColaborador> listCursos = gson.fromJson(respArray.toString(), new TypeToken<List<CursoColaborador>>(){}.getType());
                                // An empty data array gives an empty list, which shows the
                                // txtDatos message instead of building the list.
                                if(!listCursos.isEmpty()){
                                    buildRecyclerView(listCursos);
                                }else{ ((TextView)findViewById(R.id.txtDatos)).setVisibility(View.VISIBLE); }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Outside the try, so the bar is hidden even when reading the answer
                        // throws.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(MisCursosActivity.this.getApplicationContext(), "Error de comunicación con el servidor", Toast.LENGTH_LONG).show();
                    }
                });
        // 12000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Holds the list passed in at construction and binds one item_micurso row per element; the
     * list size is the row count.
     */
    private class MiCursoAdapter extends RecyclerView.Adapter<MiCursoAdapter.MisCursosHolder>{

        private List<CursoColaborador> listaCursos;

        public MiCursoAdapter(List<CursoColaborador> listaCursos) {
            this.listaCursos = listaCursos;
        }

        @Override
        public MisCursosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_micurso,parent, false);
            return new MisCursosHolder(view);
        }

        @Override
        public void onBindViewHolder(MisCursosHolder holder, int position) {
            holder.pintar(listaCursos.get(position));
        }

        @Override
        public int getItemCount() {
            return listaCursos.size();
        }

        public class MisCursosHolder extends RecyclerView.ViewHolder{

            private TextView tvNombreCurso;
            private TextView tvFinalizacion;

            public MisCursosHolder(View itemView) {
                super(itemView);
                tvNombreCurso = (TextView)itemView.findViewById(R.id.tv_nombre_micurso);
                tvFinalizacion = (TextView) itemView.findViewById(R.id.tv_finalizacion_curso);
            }

            /**
             * Fills the row with the course name and the end date exactly as the server sent them.
             */
            public void pintar(CursoColaborador cursoColaborador) {
                tvNombreCurso.setText(cursoColaborador.getNombreCurso());
                tvFinalizacion.setText(cursoColaborador.getFechaFinalizo());
            }
        }
    }
}
