package com.velnelor.sahfer.androidgesrh.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.LoginActivity;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.util.Texto;

/**
 * Shown once the account is created; leads to LoginActivity with the new account's e-mail.
 */
public class WelcomeThankyouActivity extends AppCompatActivity {

    private UserCollaborator userColl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_thankyou);

        userColl = (UserCollaborator) getIntent().getSerializableExtra("user_coll");
        if(userColl != null && Texto.contieneAlgo(userColl.getNombre())){
            TextView textViewTitulo = findViewById(R.id.tv_welcome_titulo);
            textViewTitulo.setText("¡Gracias por registrarte, " + userColl.getNombre() + "!");
        }

        Button buttonContinuar = findViewById(R.id.btn_welcome_continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeThankyouActivity.this, LoginActivity.class);
                intent.putExtra("user_coll", userColl);
                startActivity(intent);
                finish();
            }
        });
    }
}
