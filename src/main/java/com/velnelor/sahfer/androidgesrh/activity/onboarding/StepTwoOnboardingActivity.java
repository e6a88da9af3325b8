package com.velnelor.sahfer.androidgesrh.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.Texto;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Registration step 1 of 5: the collaborator number, identified by the server.
 */
public class StepTwoOnboardingActivity extends AppCompatActivity {

    private EditText editTextIdColaborador;
    private TextView textViewNombre;
    private Button buttonBuscar;

    // The collaborator found for the number typed, or null while nobody is identified.
    private UserCollaborator userColl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles1);

        initialize();
    }



    //Objetos
    public void initialize(){
        Toolbar myToolbar = findViewById( R.id.toolbar_Details1 );
        setSupportActionBar(myToolbar);
        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Registro 1 de 5");
        }
        editTextIdColaborador = findViewById( R.id.et_details1_idcolaborador );
        textViewNombre = findViewById( R.id.tv_details1_nombre );
        buttonBuscar = findViewById( R.id.btn_details1_buscar );

        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscarColaborador();
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menubar, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_nextAC:
                String idColaborador = editTextIdColaborador.getText().toString().trim();
                if(userColl != null && idColaborador.equals(userColl.getIdColaborador())){
                    Intent intent = new Intent(getApplicationContext(), StepThreeOnboardingActivity.class);
                    intent.putExtra("user_coll", userColl);
                    startActivity(intent);
                }
                else{
                    // Nobody found yet for this number: look it up first and show the name.
                    buscarColaborador();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    private void buscarColaborador(){
        String idColaborador = editTextIdColaborador.getText().toString().trim();
        if(!Texto.contieneAlgo(idColaborador)){
            Toast.makeText(getApplicationContext(), "Ingresa tu número de colaborador", Toast.LENGTH_LONG).show();
            return;
        }
        if(!buttonBuscar.isEnabled()){
            return; //Busqueda en curso
        }
        buttonBuscar.setEnabled( false );
        userColl = null;
        textViewNombre.setText("");

        JSONObject jobj = new JSONObject();
        try{
            jobj.put("idColaborador", idColaborador);
        }catch(Exception e){}

        JsonObjectRequest jObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                Url.VALIDAR_NOMBRE_COLABORADOR,
                jobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        buttonBuscar.setEnabled( true );
                        ResponseMovil respuesta = new Gson().fromJson(response.toString(), ResponseMovil.class);
                        try{
                            if(respuesta.getCode() == 1){
                                JSONObject data = response.getJSONObject("data");
                                UserCollaborator encontrado = new UserCollaborator();
                                encontrado.setIdColaborador(data.getString("idColaborador"));
                                encontrado.setNombre(data.getString("nombre"));
                                encontrado.setPrimerApellido(data.optString("primerApellido", ""));
                                encontrado.setSegundoApellido(data.optString("segundoApellido", ""));
                                encontrado.setIdEntityColaborador(data.getString("idEntityColaborador"));
                                userColl = encontrado;
                                textViewNombre.setText((encontrado.getNombre() + " " + encontrado.getPrimerApellido()
                                        + " " + encontrado.getSegundoApellido()).trim());
                            }
                            else{
                                // The server's reason, e.g. unknown number or already registered.
                                String mensaje = respuesta.getData() != null ? respuesta.getData().toString()
                                        : "No se encontró el colaborador";
                                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (Exception ex){
                            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buttonBuscar.setEnabled( true );
                        Toast.makeText(getApplicationContext(), "Ocurrió un error. Intente nuevamente más tarde.", Toast.LENGTH_LONG).show();
                    }
                });
        jObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(this).addToRequestQueue(jObjRequest);
    }
}
