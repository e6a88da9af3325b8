/*
 * Shows the images of one news item and opens any of them in a full view on tap. onCreate finds
 * eleven image views, gives each a click listener, reads the item's id and title from the intent
 * extras, puts the title on the toolbar and calls getImages. getImages fetches the item's image
 * URLs with a GET request and loads them in order into the views with Picasso. The response fills
 * urlsImagenes, and the click listeners check its size before passing a URL to the private
 * startActivity, which launches ImagenActualidadActivity. The ViewPagerEx page callbacks are
 * empty.
 */
package com.velnelor.sahfer.androidgesrh.activity.actualidad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetalleActualidadActivity extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener {

    /**
     * Filled only by a code 1 response, in server order; index i belongs to image_a_i.
     */
    private List<String> urlsImagenes;
    private ImageView imageView0;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView imageView7;
    private ImageView imageView8;
    private ImageView imageView9;
    private ImageView imageView10;
    /**
     * Built in the response so position u holds the view for URL u.
     */
    private List<ImageView> imagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_actualidad);
        imageView0 = (ImageView) findViewById(R.id.image_a_0);
        imageView1 = (ImageView) findViewById(R.id.image_a_1);
        imageView2 = (ImageView) findViewById(R.id.image_a_2);
        imageView3 = (ImageView) findViewById(R.id.image_a_3);
        imageView4 = (ImageView) findViewById(R.id.image_a_4);
        imageView5 = (ImageView) findViewById(R.id.image_a_5);
        imageView6 = (ImageView) findViewById(R.id.image_a_6);
        imageView7 = (ImageView) findViewById(R.id.image_a_7);
        imageView8 = (ImageView) findViewById(R.id.image_a_8);
        imageView9 = (ImageView) findViewById(R.id.image_a_9);
        imageView10 = (ImageView) findViewById(R.id.image_a_10);
        // Listener i opens urlsImagenes.get(i) only when index i exists in the list. Until the
        // response arrives the list is empty, and a view past the last URL has no image to open.
        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 0) startActivity(urlsImagenes.get(0));
            }
        });
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 1) startActivity(urlsImagenes.get(1));
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 2) startActivity(urlsImagenes.get(2));
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 3) startActivity(urlsImagenes.get(3));
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 4) startActivity(urlsImagenes.get(4));
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 5) startActivity(urlsImagenes.get(5));
            }
        });
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 6) startActivity(urlsImagenes.get(6));
            }
        });
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 7) startActivity(urlsImagenes.get(7));
            }
        });
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 8) startActivity(urlsImagenes.get(8));
            }
        });
        imageView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 9) startActivity(urlsImagenes.get(9));
            }
        });
        imageView10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(urlsImagenes.size() > 10) startActivity(urlsImagenes.get(10));
            }
        });

        // The extras must be present, with the keys ActualidadAdapter puts on its intent.
        String idActualidad=getIntent().getExtras().getString("idActualidad");
        String tituloActualidad=getIntent().getExtras().getString("tituloActualidad");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_imagenesactualidad);
        toolbar.setTitle(tituloActualidad);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling from inside the listener; this class does not
                // override onBackPressed.
                DetalleActualidadActivity.super.onBackPressed();
            }
        });

        // Created in onCreate, before any click can be handled, so the listeners' size checks find
        // a list.
        urlsImagenes=new ArrayList<>();
        getImages(idActualidad, DetalleActualidadActivity.this);
    }

    /**
     * Fetches the URL list for one item; the views stay unchanged unless the response has code 1.
     */
    private void getImages(String idActualidad, Context context) {

        try {
            JSONObject conf = new JSONObject();
            // GET to the image endpoint with the id as the last path segment: id 42 gives the base
            // URL followed by /42. The empty JSON object goes along as the request body.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_IMAGENES_ACTUALIDAD.concat("/"+idActualidad), conf, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("code") == 1) {
                            JSONArray arr = response.getJSONArray("data");
                            // Each array element is read as a string URL and appended.
                            for (int i = 0; i < arr.length(); i++) {
                                urlsImagenes.add(arr.getString(i));
                            }
                            imagesView=new ArrayList<>();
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

                            // The loop indexes the view list by URL position, so it relies on at
                            // most eleven URLs. Picasso loads each one in the background and sets
                            // it on its view when done.
                            for (int u=0;u<urlsImagenes.size();u++){
                                Picasso.with(getApplicationContext()).load(urlsImagenes.get(u)).into(imagesView.get(u));
                            }
                        }else {
                            Log.e("Error:", "Error de carga de imagenes");
                        }
                    }catch (Exception e){
                        // A JSON error or a failed lookup while loading is logged; URLs added
                        // before it stay in the list.
                        Log.e("Error xx>", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On connection failure or timeout there is only a toast, and the image views
                    // stay empty.
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // Same retry policy as the list requests: 12000 ms, then 24000 ms for the one retry.
            req.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
            SingletonConnection.getInstance(this).addToRequestQueue(req);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Overload taking a URL. The call below passes an Intent, so it reaches the platform's
     * startActivity instead of this method.
     */
    private void startActivity(String link){
        Intent intent =new Intent(getApplicationContext(),ImagenActualidadActivity.class);
        intent.putExtra("link",link);
        startActivity(intent);

    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener; none of the three callbacks does anything.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
