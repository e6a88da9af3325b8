/*
 * Lets the signed-in user replace or clear their profile photo. On start it shows the stored name
 * and email, then asks the server for the current photo URL and loads it with Picasso. A new
 * picture comes from the camera, once the CAMERA permission is granted, or from the gallery; it
 * arrives in onActivityResult, is shown in the ImageView and is read back from that view as a
 * Base64 JPEG kept in imagen. The check menu item uploads imagen only when it is non-empty, while
 * the delete button uploads an empty string. Both go through subirFoto, which returns to the
 * previous screen on success.
 */
package com.velnelor.sahfer.androidgesrh.activity.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class CambiarFotoPerfilActivity extends AppCompatActivity  {

    private TextView textViewNombre;
    private TextView textCorreo;
    private FloatingActionButton floatingBtnMain;
    private FloatingActionButton floatingBtnCamera;
    private FloatingActionButton floatingBtnGallery;
    private FloatingActionButton floatingBtnDelete;
    private TextView txtCamara;
    private TextView txtGaleria;
    private TextView txtElimina;


    /**
     * PICK_IMAGE and TAKE_PHOTO tell the two activity results apart in onActivityResult.
     * CAMERA_PERMISSION_REQUEST_CODE matches the permission answer in onRequestPermissionsResult.
     */
    private static final int PICK_IMAGE=100;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0 ;
    private Uri imageUri;
    private ImageView imageViewPerfil;

    /**
     * Empty means no new photo has been chosen. The check action refuses to upload in that state,
     * while the delete button empties it and uploads anyway.
     */
    private String imagen=""; //imagen codificada en base64

    ProgressBar progressImagePhoto;

    private static final int TAKE_PHOTO = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cambiar_perfil);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarRedSocial);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        this.textViewNombre = findViewById(R.id.TVNombreColab);
        this.textCorreo = findViewById(R.id.txtId);
        this.imageViewPerfil = (ImageView) findViewById(R.id.profile_image);
        progressImagePhoto = findViewById(R.id.progress_image_photo);

        /*FloatingActionButton*/
        this.floatingBtnMain = findViewById(R.id.btnFloat);
        this.floatingBtnCamera = findViewById(R.id.clOpenCamera);
        this.floatingBtnGallery = findViewById(R.id.clAddFoto);
        this.floatingBtnDelete = findViewById(R.id.btnEliminar);
        this.txtCamara = findViewById(R.id.txtCamara);
        this.txtGaleria = findViewById(R.id.txtGaleria);
        this.txtElimina = findViewById(R.id.txtEliminar);

        ocultarFloating();

        floatingBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               OpenCamera();
            }
        });
        floatingBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenGallery();
            }
        });

        // Sends an empty "base" string for the account, so removing the photo reuses the same
        // upload request as changing it.
        floatingBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagen="";
                subirFoto();
            }
        });


        // The stored email is shown here and is also the account key sent in both server requests.
        UserDataSource usuario = new UserDataSource(getApplication());
        this.textCorreo.setText(usuario.getEmail());
        this.textViewNombre.setText(usuario.getName());

        obtenerImagen();

    }


    /**
     * When the CAMERA permission is missing it is requested first, and the camera then opens from
     * onRequestPermissionsResult once granted. Otherwise the camera opens immediately.
     */
    public void OpenCamera(){

        //Si no tenemos permiso
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            //Solicitamos Permiso para camara
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);

        }else {

            tomarfoto();
        }

        // Installs a VmPolicy built with no detections, replacing the process's current VM policy,
        // so StrictMode VM checks report nothing afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private void OpenGallery(){
        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery,PICK_IMAGE);

        // imageUri is cleared as soon as the picker starts; a successful pick sets it again in
        // onActivityResult.
        imageUri=null;
    }

    //Se ejecuta en respuesta a la solicitud de permiso
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case CAMERA_PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is cancelled, or a denial
                // leaves the camera closed and shows no message.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){

                    tomarfoto();
                }
        }
    }

    //permite abrir la camara con Intent
    private void tomarfoto(){
        // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail bitmap in the
        // "data" extra, which onActivityResult reads.
        Intent takePICTURE = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePICTURE,TAKE_PHOTO);
    }

    //Muestra tanto la imagen de la cámara como de la galería
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results match neither branch and leave imagen and the shown image
        // unchanged.
        if(resultCode==RESULT_OK && requestCode==PICK_IMAGE){
            imageUri=data.getData();
            imageViewPerfil.setImageURI(imageUri);

            // The Base64 string is taken from what the ImageView now shows rather than from the
            // file, so gallery and camera pictures go through the same encoding.
            imagen=convertirUnaImageView_a_String64(imageViewPerfil);

            ocultarFloating();

        }else if(resultCode==RESULT_OK && requestCode==TAKE_PHOTO){

            //obtiene la miniatura devuelta por la cámara
            Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
            imageViewPerfil.setImageBitmap(myBitmap);

            imagen=convertirUnaImageView_a_String64(imageViewPerfil);

            ocultarFloating();
        }
    }


    public void obtenerImagen() {
        progressImagePhoto.setVisibility(View.VISIBLE);

        UserDataSource usuario = new UserDataSource(getApplicationContext());
        JSONObject parametrosJSON=null;

        try{
            parametrosJSON = new JSONObject();
            // The account email is the only field sent, and the response's "imagen" field is read
            // as the photo URL.
            parametrosJSON.put("account",usuario.getEmail());
        }catch (Exception e){}

        JsonObjectRequest requerimiento = new JsonObjectRequest(Request.Method.POST,
                Url.VALIDAR_CORREO,parametrosJSON,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // getString throws if "imagen" is absent; the catch keeps that from
                            // skipping the line that hides the spinner. An empty URL leaves the
                            // image the layout already shows.
                            String urlFoto = response.getString("imagen");
                            if(!urlFoto.isEmpty()){
                                Picasso.with(getApplicationContext()).load(urlFoto).into(imageViewPerfil);
                            }

                        }catch (Exception e){}

                        progressImagePhoto.setVisibility(View.INVISIBLE);
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(),
                        "Ocurrió un error. No se pudo obtener la foto.",Toast.LENGTH_LONG).show();
            }
        });

        // Uses a 50000 ms timeout and zero retries, so the request is sent once and the error
        // listener runs after 50 seconds without an answer.
        requerimiento.setRetryPolicy(new DefaultRetryPolicy(50000,
                        0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingletonConnection.getInstance(this).addToRequestQueue(requerimiento);
    }


    public void subirFoto() {
        progressImagePhoto.setVisibility(View.VISIBLE);
        JSONObject parametrosJSON=null;

        try{
            UserDataSource usuario = new UserDataSource(getApplicationContext());
            parametrosJSON = new JSONObject();
            // "base" carries the Base64 JPEG, or an empty string when the photo is being removed.
            parametrosJSON.put("account",usuario.getEmail())
                    .put("base", imagen);
        }catch (Exception e){}

        JsonObjectRequest requerimiento = new JsonObjectRequest(Request.Method.POST,
                Url.SUBIR_FOTO,parametrosJSON,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(getApplicationContext(), "Foto de perfil cambiada", Toast.LENGTH_LONG).show();
                        progressImagePhoto.setVisibility(View.INVISIBLE);

                        // On success the screen closes and returns to the caller. The response
                        // body is not read.
                        onBackPressed();
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Ocurrió un error. No se actualizó la foto",Toast.LENGTH_LONG).show();
            }
        });

        requerimiento.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingletonConnection.getInstance(this).addToRequestQueue(requerimiento);
    }

    //Convertir una imagen en String
    public String convertirUnaImageView_a_String64(ImageView imagen){
        // Takes the view's drawing-cache bitmap, which is the image as rendered at the view's size
        // and scale type, not the original picture.
        imagen.buildDrawingCache();
        Bitmap bm=imagen.getDrawingCache();
        //convierte el mapa de bits en una secuencia de bytes JPEG
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Uses JPEG quality 50 of 100. Base64.DEFAULT also breaks the output into lines of at most
        // 76 characters.
        bm.compress(Bitmap.CompressFormat.JPEG,50,baos);
        byte[] b=baos.toByteArray();
        return Base64.encodeToString(b,Base64.DEFAULT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_detail1, menu);
        return true;
    }

    public void ocultarFloating()
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_check:
                // Only a photo chosen on this screen can be sent; otherwise the user is asked to
                // pick one first.
                if(!imagen.isEmpty()) {
                    subirFoto();
                }else {
                    Toast.makeText(getApplicationContext(),
                            "Por favor, carga una fotografía desde la cámara o la galería de fotos",
                            Toast.LENGTH_LONG).show();
                }
                return true;
                default:return super.onOptionsItemSelected(item);
        }
    }
}
