/*
 * Displays the activity_plataformas layout; its only wired behavior is the toolbar's navigation
 * icon, which calls onBackPressed so it closes the screen the same way the system back key does.
 */
package com.velnelor.sahfer.androidgesrh.activity.plataformas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velnelor.sahfer.androidgesrh.R;

public class PlataformasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plataformas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_plataformas);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
