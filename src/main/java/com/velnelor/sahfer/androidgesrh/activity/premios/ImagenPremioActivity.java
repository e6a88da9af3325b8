package com.velnelor.sahfer.androidgesrh.activity.premios;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
        // The caller puts the prize's image URL under "imagen". Picasso rejects an empty path, so
        // a prize without one leaves the view empty.
        String imagen = getIntent().getStringExtra("imagen");
        Picasso.with(getApplicationContext())
                .load(TextUtils.isEmpty(imagen) ? null : imagen)
                .into(ivFoto);
    }
}
