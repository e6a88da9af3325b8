package com.velnelor.sahfer.androidgesrh.activity.actualidad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velnelor.sahfer.androidgesrh.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

/**
 * One image of a news entry, full screen. The URL comes in the "link" extra.
 */
public class ImagenActualidadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagen_actualidad);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_imagen_actualidad);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        PhotoView photoView = (PhotoView) findViewById(R.id.photo_imagen_actualidad);
        String link = getIntent().getStringExtra("link");
        // Picasso rejects an empty path, so a missing link just leaves the view empty.
        if (link != null && !link.isEmpty()) {
            Picasso.with(getApplicationContext()).load(link).into(photoView);
        }
    }
}
