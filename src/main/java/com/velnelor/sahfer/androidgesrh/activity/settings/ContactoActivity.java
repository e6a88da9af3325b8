/*
 * Shows the contact screen layout and makes its toolbar navigation icon return to the previous
 * screen.
 */
package com.velnelor.sahfer.androidgesrh.activity.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velnelor.sahfer.androidgesrh.R;

public class ContactoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);
        Toolbar toolbar = findViewById(R.id.toolbar_Contacto);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the AppCompatActivity back handling directly, which closes this screen as
                // the system Back key would.
                ContactoActivity.super.onBackPressed();
            }
        });
    }
}
