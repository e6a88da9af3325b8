/*
 * Third onboarding step, which checks the code sent by SMS. The expected code comes in the
 * "codigo_sms" extra along with the UserCollaborator; the next action compares the typed code with
 * it and moves to StepFiveOnboardingActivity on a match. The resend button calls getServer, which
 * asks the validation endpoint for a new SMS by phone number and replaces the expected code with
 * the one in the reply.
 */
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

public class StepFourOnboardingActivity extends AppCompatActivity {

    private EditText editTextCodigo;
    /**
     * Starts from the intent extra and is replaced on each successful resend, so only the latest
     * code matches.
     */
    private String codigoSMS;

    private Button buttonReenviar;

    /**
     * Both operands are int literals, so the sum is computed in int: 1,209,600,000 + 86,400,000 =
     * 1,296,000,000, which stays below Integer.MAX_VALUE and is then widened to long.
     */
    private static final long MAX_TIME_VALID_CODE = 1209600000 + 86400000;
    private UserCollaborator userColl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles3);
        setTitle("Registro 3 de 5");

        initialize();
        userColl = (UserCollaborator) getIntent().getSerializableExtra("user_coll");
        codigoSMS = getIntent().getStringExtra("codigo_sms");
    }




    //Objetos
    public void initialize(){
        Toolbar myToolbar = findViewById( R.id.toolbar_Details3 );
        setSupportActionBar(myToolbar);
        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        editTextCodigo = findViewById( R.id.et_details3_code );
        buttonReenviar = findViewById( R.id.btn_details3_reenviar );


        // findViewById returns null when the layout has no such view; in that case no resend
        // listener is set.
        if(buttonReenviar != null){
            buttonReenviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getServer(); //Send new SMS
                }
            });
        }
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
                String code_input = editTextCodigo.getText().toString();
                // Input that Texto.contieneAlgo rejects is ignored with no message, and the tap is
                // still consumed by returning true.
                if(Texto.contieneAlgo(code_input)){
                    // Exact, case-sensitive match. If the extra was missing, codigoSMS is null and
                    // equals returns false, so only a successful resend can make a match possible.
                    if(code_input.equals(codigoSMS)){
                        Intent intent = new Intent(getApplicationContext(), StepFiveOnboardingActivity.class);
                        intent.putExtra("user_coll", userColl);
                        startActivity(intent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), R.string.error_codigo_incorrecto, Toast.LENGTH_LONG).show();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    private void getServer(){
        // Disabled while the request runs so that repeated taps do not queue several SMS requests;
        // both callbacks enable it again.
        buttonReenviar.setEnabled( false );

        String consulta = Url.VALIDAR_USUARIO + "/" + userColl.getNumero();
        JsonObjectRequest jObjRequest = new JsonObjectRequest(
                Request.Method.GET,
                consulta,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Re-enabled before parsing, so a reply without "codigo" still frees the
                        // button and only shows the error toast.
                        buttonReenviar.setEnabled( true );
                        try{
                            // getString throws when "codigo" is missing, which leaves the old
                            // expected code in place.
                            codigoSMS = response.getString("codigo");
                            Toast.makeText(getApplicationContext(), "Esperando SMS. En breve recibirá un nuevo SMS." ,Toast.LENGTH_LONG).show();
                        }
                        catch (Exception ex){
                            Toast.makeText(getApplicationContext(), "Ocurrió un error. Intente nuevamente más tarde.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Ocurrió un error. Intente nuevamente más tarde.", Toast.LENGTH_LONG).show();
                        buttonReenviar.setEnabled( true );
                    }
                });
        // 12-second timeout with Volley's default of one retry and a backoff multiplier of 1.0, so
        // a timed-out attempt is retried once with a 24-second timeout before the error listener
        // runs.
        jObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(this).addToRequestQueue(jObjRequest);
    }


}
