/*
 * Acts as a loading screen for the performance board. onCreate reads the stored id, prepares the
 * hidden back button and asks the server for the periods that have records. A non-empty answer
 * starts initHilo, which after a short pause opens DesempenioActivity with the id and periods and
 * closes this screen. An empty list, an unreadable answer or a failed request instead calls
 * writeNoHay, which shows a message and the back button.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LauncherDesempenioActivity extends AppCompatActivity {

    /**
     * Pause in milliseconds before moving on, passed to Thread.sleep in initHilo.
     */
    private long TIME_TO_SHOW_SPLASHSCREEN = 1;

    private ProgressBar progressPeriods;
    private TextView tvTitleNohay1, tvTitleNohay2;
    private Button btnNoHayIndicadores;

    private String colaborador;
    /**
     * Filled from the server answer; arrayAsList returns an ArrayList, and the cast in initHilo
     * relies on that.
     */
    private List<String> periods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_desempenio);
        colaborador = new UserDataSource(getApplicationContext()).getIdSQL();
        initComponents();
        getPeriodos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initComponents() {
        progressPeriods = (ProgressBar)findViewById(R.id.PBIndicadores);
        tvTitleNohay1 = (TextView)findViewById(R.id.title_1_nohay);
        tvTitleNohay2 = (TextView)findViewById(R.id.title_2_nohay);
        btnNoHayIndicadores = (Button)findViewById(R.id.btnNoHayIndicadores);
        // Hidden until writeNoHay shows it; pressing it only closes this screen.
        btnNoHayIndicadores.setVisibility(View.INVISIBLE);
        btnNoHayIndicadores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initHilo() {
        Thread hilo = new Thread(){
            @Override
            public void run() {
                try {
                    super.run();
                    // The empty catch together with the finally means the next screen opens even
                    // if the sleep is interrupted.
                    sleep(TIME_TO_SHOW_SPLASHSCREEN);

                }catch (Exception e){

                } finally {
                    // Runs on the background thread; DesempenioActivity reads the id and the
                    // periods back under the keys "colaborador" and "periods".
                    Intent intent = new Intent(getApplicationContext(), DesempenioActivity.class);
                    intent.putExtra("colaborador", colaborador);
                    intent.putStringArrayListExtra("periods", (ArrayList)periods);
                    startActivity(intent);
                    // Closed so that going back from DesempenioActivity does not return to this
                    // loading screen.
                    finish();
                }
            }
        };
        hilo.start();
    }

    /**
     * Used for an empty period list, for a response that cannot be read and for a failed request.
     */
    public void writeNoHay(){
        progressPeriods.setVisibility(View.INVISIBLE);
        btnNoHayIndicadores.setText("regresar");
        btnNoHayIndicadores.setVisibility(View.VISIBLE);
        tvTitleNohay1.setText("Por lo pronto no tienes registros");
        tvTitleNohay2.setText("Acércate a RH para crecer con nosotros");
    }

    public void getPeriodos(){

        try {
            JSONObject jsonObject = new JSONObject();
            // Body sent: {"data": {"idSqlColaborador": colaborador}}.
            jsonObject.put("data", new JSONObject().put("idSqlColaborador", colaborador));
            JsonObjectRequest periodsRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.OBTENER_PERIODOS,
                    jsonObject,
                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("data");
                                periods = arrayAsList(jsonArray);
                                // DesempenioActivity takes the first period with get(0), so it is
                                // opened only for a non-empty list.
                                if(!periods.isEmpty()) initHilo();
                                else writeNoHay();

                            }catch (Exception e){
                                // A missing or non-array data field is handled the same way as an
                                // empty list.
                                writeNoHay();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("ERROR", "" + error.getMessage());
                            writeNoHay();
                            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
                        }
                    });
            periodsRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(periodsRequest);

        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads each element with getString. If one element throws, the loop stops and the elements
     * read so far are returned, so the result is never null.
     */
    private List<String> arrayAsList(JSONArray array){
        List<String> list = new ArrayList<String>();
        try{
            for(int i=0;i < array.length(); i++)
                list.add(array.getString(i));
        }catch(Exception e){
        }
        return list;
    }
}
