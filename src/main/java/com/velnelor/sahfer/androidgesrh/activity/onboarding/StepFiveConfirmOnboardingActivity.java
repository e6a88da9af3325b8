/*
 * Last onboarding step: the user retypes the PIN chosen on the previous screen, and on a match the
 * collected collaborator data is posted to the user-creation endpoint. The UserCollaborator
 * arrives through the "user_coll" extra with its PIN already set, and the check action compares
 * the typed PIN with it before calling toServer. toServer shows a progress dialog, adds the
 * platform and the Firebase token, and sends one POST. On code 1 it starts WelcomeThankyouActivity
 * in a fresh task with the same object; any other code or a network error dismisses the dialog and
 * shows a toast.
 */
package com.velnelor.sahfer.androidgesrh.activity.onboarding;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class StepFiveConfirmOnboardingActivity extends AppCompatActivity {

    private EditText editTextPIN;
    /**
     * Overwritten from the field on each check tap; the empty starting value is never compared.
     */
    private String confirmPIN = "";

    private UserCollaborator userColl;
    private AlertDialog dialogProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle3_2);
        setTitle("Registro 5 de 5");


        initialize();
        // Read after initialize. The menu handler dereferences userColl, so this screen depends on
        // the extra being present.
        userColl = (UserCollaborator) getIntent().getSerializableExtra("user_coll");
    }



    //Objetos
    public void initialize(){
        Toolbar myToolbar = findViewById( R.id.toolbar_confirm_pin );
        setSupportActionBar(myToolbar);
        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        editTextPIN = findViewById( R.id.et_confirm_pin );
        // Focus goes straight to the PIN field so typing can start without a tap.
        editTextPIN.requestFocus();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_check:
                confirmPIN = editTextPIN.getText().toString();

                // Length must be exactly 4, so a 3- or 5-character entry also gets the "empty"
                // toast.
                if(Texto.contieneAlgo(confirmPIN) && confirmPIN.length()== 4){
                    // Case-insensitive match against the PIN stored by StepFiveOnboardingActivity;
                    // for digit-only PINs it behaves like equals.
                    if(confirmPIN.equalsIgnoreCase(userColl.getPin())){
                        toServer();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Los PIN son distintos", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "El PIN no puede estar vacío", Toast.LENGTH_LONG).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }




    private void toServer(){
        dialogProgress = progressDialog();
        dialogProgress.show();
        // Platform and token are stored on userColl before the body is built, so they also travel
        // with the object passed to the welcome screen.
        userColl.setSistema( "android" );
        userColl.setToken( FirebaseInstanceId.getInstance().getToken() );

        JSONObject jobj = new JSONObject();
        try{
            // These field names are the keys the creation endpoint receives; the object's own
            // getter names do not carry over.
            jobj.put("email", userColl.getCorreo())
                .put("idColaborador", userColl.getIdColaborador())
                .put("name",userColl.getNombre())
                .put("firstSurname", userColl.getPrimerApellido())
                .put("secondSurname",userColl.getSegundoApellido())
                .put("idEntityColaborador",userColl.getIdEntityColaborador())
                .put("phone", userColl.getNumero())
                .put("pin",userColl.getPin())
                .put("plattform",userColl.getSistema())
                .put("fireToken", userColl.getToken());
        }catch(Exception e){}


        JsonObjectRequest jObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                Url.AGREGAR_USUARIO,
                jobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        // optInt yields 0 when "code" is missing or not a number, so such a reply
                        // is treated as a failure.
                        if (arg0.optInt("code") != 1) {
                            dialogProgress.dismiss();
                            Toast.makeText(getApplicationContext(), "Error inesperado. Ocurrió un error al crear usuario, intentelo de nuevo.",Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(getApplicationContext(), WelcomeThankyouActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops the onboarding screens from the
                        // back stack, so Back from the welcome screen does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("user_coll", userColl);
                        startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogProgress.dismiss();
                        Toast.makeText(getApplicationContext(), "Error inesperado. Ocurrió un error al crear usuario, intentelo de nuevo.",Toast.LENGTH_LONG).show();
                    }
                });
        // 5-second timeout and zero retries: a single attempt, after which the error listener
        // dismisses the dialog.
        jObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(this).addToRequestQueue(jObjRequest);
    }


    /**
     * Builds a dialog with only a title and the progress-bar layout and no buttons; the caller
     * keeps it in dialogProgress so that the callbacks can dismiss it.
     */
    private AlertDialog progressDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder( this );
        return alert.setTitle("Creando usuario")
                .setView( getLayoutInflater().inflate( R.layout.dialog_progressbar, null ) )
                .create();
    }

}
