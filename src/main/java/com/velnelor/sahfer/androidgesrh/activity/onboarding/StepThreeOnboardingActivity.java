package com.velnelor.sahfer.androidgesrh.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.Texto;

import org.json.JSONObject;

/**
 * Registration step 2 of 5: e-mail and phone number; the phone gets the SMS code that StepFour checks.
 */
public class StepThreeOnboardingActivity extends AppCompatActivity {

    private EditText editTextCorreo, editTextNumero;

    private UserCollaborator userColl;
    private boolean enviando = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles2);

        initialize();
        userColl = (UserCollaborator) getIntent().getSerializableExtra("user_coll");
    }



    //Objetos
    public void initialize(){
        Toolbar myToolbar = findViewById( R.id.toolbar_Details2 );
        setSupportActionBar(myToolbar);
        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Registro 2 de 5");
        }
        editTextCorreo = findViewById( R.id.et_details2_correo );
        editTextNumero = findViewById( R.id.et_details2_numero );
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
                String correo = editTextCorreo.getText().toString().trim();
                String numero = editTextNumero.getText().toString().trim();
                if(!Texto.contieneAlgo(correo) || !Texto.contieneAlgo(numero)){
                    Toast.makeText(getApplicationContext(), "El correo y el número no pueden estar vacíos", Toast.LENGTH_LONG).show();
                }
                else if(!Patterns.EMAIL_ADDRESS.matcher(correo).matches()){
                    Toast.makeText(getApplicationContext(), "El correo no es válido", Toast.LENGTH_LONG).show();
                }
                else if(!enviando){
                    getServer(correo, numero);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    private void getServer(final String correo, final String numero){
        enviando = true;

        String consulta = Url.VALIDAR_USUARIO + "/" + numero;
        JsonObjectRequest jObjRequest = new JsonObjectRequest(
                Request.Method.GET,
                consulta,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        enviando = false;
                        if(response.has("codigo")){
                            try{
                                userColl.setCorreo(correo);
                                userColl.setNumero(numero);
                                Intent intent = new Intent(getApplicationContext(), StepFourOnboardingActivity.class);
                                intent.putExtra("user_coll", userColl);
                                intent.putExtra("codigo_sms", response.getString("codigo"));
                                startActivity(intent);
                            }
                            catch (Exception ex){
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            // No code sent: the server's reason (e.g. invalid number), if it gave one.
                            Toast.makeText(getApplicationContext(), response.optString("data", "No se pudo enviar el SMS a ese número"), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        enviando = false;
                        Toast.makeText(getApplicationContext(), "Ocurrió un error. Intente nuevamente más tarde.", Toast.LENGTH_LONG).show();
                    }
                });
        // No retries: each request sends an SMS.
        jObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(this).addToRequestQueue(jObjRequest);
    }
}
