/*
 * Shows the images whose URIs arrive in the launching intent, placing them by position into eleven
 * fixed ImageViews. In onCreate the toolbar's navigation icon is wired to back navigation, the
 * views are gathered in order into imagesView, and the string list extra "imagenes" is read.
 * Picasso then loads each URI into the view at the same index.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.velnelor.sahfer.androidgesrh.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagenPublicacionActivity extends AppCompatActivity {
    /**
     * These eleven views are kept only to be added to imagesView, and their order there is what
     * ties each URI to a slot.
     */
    private ImageView imageView0,imageView1,imageView2,imageView3,
            imageView4,imageView5,imageView6,imageView7,imageView8,
            imageView9,imageView10;
    private List<ImageView> imagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagenes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_imagenessocialmedia);
        // The navigation icon calls onBackPressed, so it leaves the screen the same way as the
        // system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageView0 = (ImageView) findViewById(R.id.image_rs_0);
        imageView1 = (ImageView) findViewById(R.id.image_rs_1);
        imageView2 = (ImageView) findViewById(R.id.image_rs_2);
        imageView3 = (ImageView) findViewById(R.id.image_rs_3);
        imageView4 = (ImageView) findViewById(R.id.image_rs_4);
        imageView5 = (ImageView) findViewById(R.id.image_rs_5);
        imageView6 = (ImageView) findViewById(R.id.image_rs_6);
        imageView7 = (ImageView) findViewById(R.id.image_rs_7);
        imageView8 = (ImageView) findViewById(R.id.image_rs_8);
        imageView9 = (ImageView) findViewById(R.id.image_rs_9);
        imageView10 = (ImageView) findViewById(R.id.image_rs_10);
        // Views are added in id order image_rs_0 to image_rs_10, so index i of the URI list lands
        // in image_rs_i.
        imagesView = new ArrayList<>();
        imagesView.add(imageView0);
        imagesView.add(imageView1);
        imagesView.add(imageView2);
        imagesView.add(imageView3);
        imagesView.add(imageView4);
        imagesView.add(imageView5);
        imagesView.add(imageView6);
        imagesView.add(imageView7);
        imagesView.add(imageView8);
        imagesView.add(imageView9);
        imagesView.add(imageView10);

        ArrayList<String> uriList = getIntent().getStringArrayListExtra("imagenes");
        // Picasso loads asynchronously and sets each image when it is ready. Views at or beyond
        // the list's size get no load call.
        for (int i=0;i<uriList.size();i++){
            Picasso.with(getApplicationContext()).load(uriList.get(i))
                    .into(imagesView.get(i));
        }
    }
}
