/*
 * Fourth onboarding step: reads a four-character PIN, stores it on the UserCollaborator received
 * through the "user_coll" extra, and forwards that object to StepFiveConfirmOnboardingActivity for
 * confirmation; the up arrow just goes back.
 */
package com.velnelor.sahfer.androidgesrh.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.util.Texto;

public class StepFiveOnboardingActivity extends AppCompatActivity {

    private String firstPIN = "";
    private EditText editTextFirst;
    private UserCollaborator userColl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle3_1);
        setTitle("Registro 4 de 5");

        initialize();
        userColl = (UserCollaborator) getIntent().getSerializableExtra("user_coll");
    }


    //Objetos
    private void initialize(){
        Toolbar myToolbar = findViewById( R.id.toolbar_Details4 );
        setSupportActionBar(myToolbar);
        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        editTextFirst = findViewById(R.id.et_Pin_d4);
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
                firstPIN = editTextFirst.getText().toString();
                // Same rule as the confirmation screen: exactly four characters, and
                // Texto.contieneAlgo must accept the input; otherwise the "empty" toast shows,
                // even when the only problem is the length.
                if(Texto.contieneAlgo(firstPIN) && firstPIN.length()== 4){
                    // The PIN is set on the object read in onCreate and travels in the next
                    // intent; the confirmation screen compares its input with this value.
                    userColl.setPin(firstPIN);

                    Intent intent = new Intent(getApplicationContext(), StepFiveConfirmOnboardingActivity.class);
                    intent.putExtra("user_coll", userColl);
                    // This screen is not finished, so Back from the confirmation screen returns
                    // here.
                    startActivity(intent);
                }
                else{
                    Toast.makeText(getApplicationContext(), "El PIN no puede estar vacío", Toast.LENGTH_LONG).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
