package com.velnelor.sahfer.androidgesrh.activity.redsocial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.Keyboard;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Writes a new publication: a text and an optional picture from the camera or the gallery, sent
 * as Base64 JPEG like the profile photo. The server keeps it pending validation, so it shows in
 * "Mis publicaciones" and not yet in the feed.
 */
public class AgregarPublicacionActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 100;
    private static final int TAKE_PHOTO = 50;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;
    /** Longest side sent; bigger gallery pictures are scaled down first. */
    private static final int LADO_MAXIMO = 1280;

    private EditText etDescripcion;
    private ImageView ivImagen;
    private ProgressBar progressBar;
    private Button btnPublicar;

    /** The picture in Base64, "" when there is none. */
    private String imagen = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_publicacion);

        Toolbar toolbar = findViewById(R.id.toolbar_agregar_publicacion);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etDescripcion = findViewById(R.id.et_descripcion_publicacion);
        ivImagen = findViewById(R.id.iv_imagen_publicacion);
        progressBar = findViewById(R.id.progress_publicacion);
        btnPublicar = findViewById(R.id.btn_publicar);

        findViewById(R.id.btn_camara_publicacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirCamara();
            }
        });
        findViewById(R.id.btn_galeria_publicacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirGaleria();
            }
        });
        btnPublicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicar();
            }
        });
    }

    private void abrirCamara() {
        // The manifest declares CAMERA, so the capture intent needs it granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            tomarFoto();
        }
    }

    private void abrirGaleria() {
        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }

    private void tomarFoto() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tomarFoto();
        }
    }

    /**
     * The gallery answers a content URI, the camera a thumbnail Bitmap in the "data" extra. Either
     * is shown and kept as Base64 JPEG.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        Bitmap bitmap = null;
        try {
            if (requestCode == PICK_IMAGE && data.getData() != null) {
                InputStream entrada = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(entrada);
                entrada.close();
            } else if (requestCode == TAKE_PHOTO && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), "No se pudo cargar la imagen", Toast.LENGTH_LONG).show();
            return;
        }
        ivImagen.setImageBitmap(bitmap);
        ivImagen.setVisibility(View.VISIBLE);
        imagen = convertirBitmap_a_String64(bitmap);
    }

    public String convertirBitmap_a_String64(Bitmap bm) {
        int lado = Math.max(bm.getWidth(), bm.getHeight());
        if (lado > LADO_MAXIMO) {
            bm = Bitmap.createScaledBitmap(bm,
                    bm.getWidth() * LADO_MAXIMO / lado,
                    bm.getHeight() * LADO_MAXIMO / lado,
                    true);
        }
        //convierte el mapa de bits en una secuencia de bytes JPEG
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Sends {"data":{"idSqlColaborador","descripcion","imagen"}}, "imagen" only with a picture.
     * Code 1 answers the new publication; any other code carries a message as data.
     */
    public void publicar() {
        String descripcion = etDescripcion.getText().toString().trim();
        if (descripcion.isEmpty() && imagen.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Escribe un texto o elige una imagen", Toast.LENGTH_LONG).show();
            return;
        }
        Keyboard.hideSoftKeyboard(this);
        progressBar.setVisibility(View.VISIBLE);
        btnPublicar.setEnabled(false);
        try {
            UserDataSource userDataSource = new UserDataSource(getApplicationContext());
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("idSqlColaborador", userDataSource.getIdSQL());
            data.put("descripcion", descripcion);
            if (!imagen.isEmpty())
                data.put("imagen", imagen);
            body.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.GUARDAR_PUBLICACION,
                    body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressBar.setVisibility(View.GONE);
                            btnPublicar.setEnabled(true);
                            ResponseMovil responseMovil = new Gson().fromJson(response.toString(), ResponseMovil.class);
                            if (responseMovil.getCode() == 1) {
                                Toast.makeText(getApplicationContext(), R.string.rs_publicacion_enviada, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Object mensaje = responseMovil.getData();
                                Toast.makeText(getApplicationContext(),
                                        mensaje instanceof String ? (String) mensaje : getString(R.string.error_inesperado),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    btnPublicar.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            // Single attempt: a retry would store the publication twice.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            50000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(AgregarPublicacionActivity.this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            btnPublicar.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
