/*
 * Second step of a PIN change: the user re-enters the new PIN, which must match the one passed
 * from the previous screen in the "first_pin" extra. The check menu item compares both values, and
 * on a match posts the account email and the new PIN to the server. Success clears the whole task
 * and opens LoginActivity, while an error only shows a message and keeps this screen open.
 */
package com.velnelor.sahfer.androidgesrh.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.LoginActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.Texto;

import org.json.JSONObject;

public class CambiarPINDosActivity extends AppCompatActivity {

    private EditText editTextSecond;
    private ProgressBar progressBarUpdateP;

    /**
     * firstPIN holds the value from the previous screen. secondPIN is read from the field each
     * time the check is pressed and is the value sent to the server.
     */
    private String firstPIN = "";
    private String secondPIN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        setTitle(R.string.cambiarpin);
        initialize();

        // getStringExtra returns null when the extra is missing. In that case the equals check
        // below is always false, and every attempt shows the mismatch message.
        firstPIN = getIntent().getStringExtra("first_pin");
    }

    public void initialize()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_confirm_pin);
        setSupportActionBar(toolbar);
        // Enables the up arrow, whose android.R.id.home item is handled in onOptionsItemSelected
        // as a back press.
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        editTextSecond = (EditText)findViewById(R.id.et_confirm_pin);
        progressBarUpdateP = (ProgressBar)findViewById(R.id.progress_update_p);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_check:
                secondPIN = editTextSecond.getText().toString();
                // Both conditions must hold: secondPIN must pass Texto.contieneAlgo and must equal
                // firstPIN exactly, with no trimming, so "1234 " does not match "1234".
                if(Texto.contieneAlgo(secondPIN) && secondPIN.equals(firstPIN))
                {
                    updateServer();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),
                            "El PIN no coincide con el que ingresó en la pantalla anterior",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    private void updateServer(){
        progressBarUpdateP.setVisibility(View.VISIBLE);
        JSONObject parametrosJSON = null;
        try{
            UserDataSource usuario = new UserDataSource(getApplicationContext());
            parametrosJSON = new JSONObject();
            // The new PIN is sent with the account email from UserDataSource; no old PIN is part
            // of this request.
            parametrosJSON.put("account",usuario.getEmail())
                    .put("new_pin",secondPIN);
        }catch(Exception e){ }

        JsonObjectRequest requerimiento = new JsonObjectRequest(Request.Method.POST,
                Url.ACTUALIZAR_PIN,parametrosJSON,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBarUpdateP.setVisibility(View.INVISIBLE);

                Intent login = new Intent(CambiarPINDosActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one
                // included, so Back cannot return to the settings screens after the change.
                login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                CambiarPINDosActivity.this.startActivity(login);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarUpdateP.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),
                        "Ocurrió un error y no se pudo actualizar el PIN", Toast.LENGTH_LONG).show();
            }
        });

        // Uses a 5000 ms timeout and no retries: one attempt, and after 5 seconds without an
        // answer the error listener hides the spinner and shows the message.
        requerimiento.setRetryPolicy(new DefaultRetryPolicy(5000,
                                                            0,
                                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(this).addToRequestQueue(requerimiento);
    }
}
