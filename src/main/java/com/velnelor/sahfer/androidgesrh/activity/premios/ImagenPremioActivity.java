package com.velnelor.sahfer.androidgesrh.activity.premios;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.velnelor.sahfer.androidgesrh.R;
import com.squareup.picasso.Picasso;

/**
 * Displays a prize picture in a single ImageView that Picasso fills asynchronously.
 */
public class ImagenPremioActivity extends AppCompatActivity {

    private ImageView ivFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagen_premio);
        ivFoto = (ImageView) findViewById(R.id.iv_imagen_premio);
        Picasso.with(getApplicationContext())
                .load("")
                .into(ivFoto);
    }
}
