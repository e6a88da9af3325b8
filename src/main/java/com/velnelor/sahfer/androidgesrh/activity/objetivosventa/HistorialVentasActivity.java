/*
 * Shows a branch's yearly sales-target history. On creation it posts the branch id from the
 * launching intent's "sucursal" extra to the history endpoint through the shared Volley queue. On
 * a reply with code 1, Gson turns the "data" object into a HistorialObjetivosVenta; pintarDatos
 * writes the year and totals into text views, and buildRecyclerView lists the months with
 * HistorialVentasAdapter. Each outcome (success, a code other than 1, a parse exception or a
 * network error) ends by hiding both progress bars, and every failure also shows a toast.
 */
package com.velnelor.sahfer.androidgesrh.activity.objetivosventa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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
import com.velnelor.sahfer.androidgesrh.domain.ObjetivoVentaMes;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class HistorialVentasActivity extends AppCompatActivity {

    /**
     * Assigned only when data arrives, in buildRecyclerView; null until then.
     */
    private RecyclerView rv;
    private ProgressBar pbTotales;
    private ProgressBar pbRecyclerv;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_ventas);

        // These bars are only ever hidden in this class, never shown, so they keep the layout's
        // visibility until a request ends.
        pbTotales = findViewById( R.id.pb_data_totales );
        pbRecyclerv = findViewById( R.id.pb_rv );

        buildToolbar();
        obtenerObjetivos(getIntent().getStringExtra("sucursal"));
    }



    private void buildToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar_historial_ventas);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }




    /**
     * Called only after a successful reply; it wires a vertical list to the months and then hides
     * the progress bars, so the success path ends here.
     */
    private void buildRecyclerView(List<ObjetivoVentaMes> listItems){
        rv = findViewById( R.id.rv_historial_anio );
        LinearLayoutManager layoutM = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutM);

        HistorialVentasAdapter adapter = new HistorialVentasAdapter(listItems);
        rv.setAdapter(adapter);

        hideshowProgress(View.INVISIBLE);
    }






    public void obtenerObjetivos(String sucursal){
        JSONObject sendJson = new JSONObject();
        new UserDataSource(this.getApplicationContext());

        try{
            // The body is {"data":{"sucursal":<id>}}, so branch "12" sends
            // {"data":{"sucursal":"12"}}; if the extra is null, org.json's put drops the key and
            // "data" goes out empty.
            JSONObject data = new JSONObject().put("sucursal", sucursal);
            sendJson.put("data", data);

            JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.POST,
                    Url.OBTENER_HISTORIAL_OBJETIVOS_VENTA,
                    sendJson,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try{
                                Log.d("Data -> ", response.toString());

                                // getInt throws if "code" is missing or not numeric, which lands
                                // in the catch below with the same toast as a code other than 1.
                                int transacc = response.getInt("code");
                                if(transacc == 1){

                                    // "data" is turned back into text so Gson can map it by field
                                    // name onto HistorialObjetivosVenta; keys with no matching
                                    // field are ignored.
                                    HistorialObjetivosVenta objetivos = new Gson().fromJson(response.get("data").toString(), HistorialObjetivosVenta.class);
                                    pintarDatos(objetivos);
                                }
                                else {
                                    hideshowProgress(View.INVISIBLE);
                                    Toast.makeText(getApplicationContext(), "Algo ocurrió que no se pudieron obtener los datos", Toast.LENGTH_LONG).show();
                                }

                            }catch (Exception ex){
                                Log.e("Error", "" + ex.getMessage());
                                hideshowProgress(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "Algo ocurrió que no se pudieron obtener los datos", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideshowProgress(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
                        }
                    });

            // 50-second timeout and zero retries, so a slow server gets one long attempt before
            // the error listener runs.
            jObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(this).addToRequestQueue(jObjRequest);

        }
        catch (Exception ex){
            hideshowProgress(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }//.obtenerObjetivos


    private void pintarDatos(HistorialObjetivosVenta datos){
        TextView tvAnio = findViewById( R.id.tv_val_anio );
        TextView tvTotalObjetivo = findViewById( R.id.tv_value_objetivo );
        TextView tvTotalAlcanzado = findViewById( R.id.tv_value_alcanzado );
        TextView tvTotalPorcentaje = findViewById( R.id.tv_value_porcent );

        tvAnio.setText( datos.getAnio() );
        // The totals are ints followed by " L", so 12000 becomes "12000 L".
        tvTotalObjetivo.setText( datos.getTotalObjetivo() + " L" );
        tvTotalAlcanzado.setText( datos.getTotalAlcanzado() + " L" );
        tvTotalPorcentaje.setText( datos.getResultadoAnio() + " %" );
        buildRecyclerView(datos.getObjetivosMes());
    }//.pintarDatos





    /**
     * Sets both bars together; every caller passes View.INVISIBLE.
     */
    private void hideshowProgress(int visibility){
        pbTotales.setVisibility(visibility);
        pbRecyclerv.setVisibility(visibility);
    }
}
