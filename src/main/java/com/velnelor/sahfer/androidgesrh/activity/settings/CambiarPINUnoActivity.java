/*
 * First step of a PIN change: the user types a new PIN and confirms it with the toolbar check
 * action, which hands the text to CambiarPINDosActivity under the extra key "first_pin".
 * initialize runs from onCreate after setContentView, so the toolbar and input field exist before
 * they are looked up. The Up arrow returns through onBackPressed, and blank input keeps the user
 * on this screen with an error toast.
 */
package com.velnelor.sahfer.androidgesrh.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.util.Texto;

public class CambiarPINUnoActivity extends AppCompatActivity {

    private EditText editTextFirst;
    /**
     * Holds the text read on the most recent check action; empty until the first tap.
     */
    private String pinFirst = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_pin);
        setTitle(R.string.cambiarpin);
        initialize();
    }

    private void initialize(){
        Toolbar toolbar = findViewById(R.id.toolbar_CambiarPin);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        editTextFirst = findViewById(R.id.et_Pin_CP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_cambiar,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        if(id == R.id.action_check){
            // Read again on every tap, so edits made after coming back from the second step are
            // used.
            pinFirst = editTextFirst.getText().toString();
            if(Texto.contieneAlgo(pinFirst)){
                //OK
                Intent intent = new Intent(CambiarPINUnoActivity.this,
                        CambiarPINDosActivity.class);
                // Key under which the next screen receives the PIN typed here.
                intent.putExtra("first_pin",pinFirst);
                startActivity(intent);
            }else{
                //ERROR
                Toast.makeText(getApplicationContext(),
                        R.string.error_pin_invalido,Toast.LENGTH_LONG).show();
            }
            // Returning true marks the check action as handled even when validation fails and only
            // the toast is shown.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
