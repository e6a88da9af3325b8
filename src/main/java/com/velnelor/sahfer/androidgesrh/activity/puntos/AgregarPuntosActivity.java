/*
 * Lets the user register a purchase receipt for points at one business branch, which arrives as a
 * serialized Negocio under "datos_negocio". The user fills in the date, folio and amount, attaches
 * a photo from the camera or gallery into ivTicket, and taps send. isCompleteField gates the send,
 * and prepare copies the branch data, form text, the Base64 PNG of ivTicket and the local
 * collaborator id into a TicketPurchase. verificateInServer posts it as JSON to check whether the
 * receipt was already redeemed, and only when it was not does validateAtServer post the same JSON
 * to assign points. The send button text and its progress bar form a shared busy state that the
 * response paths restore, and a successful redemption closes both this screen and the
 * SucursalesActivity instance.
 */
package com.velnelor.sahfer.androidgesrh.activity.puntos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.velnelor.sahfer.androidgesrh.domain.Negocio;
import com.velnelor.sahfer.androidgesrh.domain.TicketPurchase;
import com.velnelor.sahfer.androidgesrh.statics.Url;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class AgregarPuntosActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick, so the
     * two values must differ.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private final int PICK_IMAGE = 100;

    /**
     * Holds the latest created instance so the confirmation dialog can finish it through a static
     * reference; it is assigned in onCreate.
     */
    public static Activity asActivity;

    private Button btnOpenCamera;
    private Button btnGallery;
    private Button btnSend;
    private EditText etDatePurchase;
    private EditText etTicketFolio;
    private EditText etPurchaseAmount;
    private ImageView ivTicket;
    private ProgressBar progressBarBtnSend;
    private Negocio negocio;
    private ImageView ivLogo;

    /**
     * Date the picker dialog opens on, set to today in buildViews; onDateSet writes the chosen
     * year back into anio, which isCompleteField reads for the minimum-year check.
     */
    private int anio;
    private int mes;
    private int dia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puntos_agregar);
        asActivity = this;

        // The caller must put a Negocio under "datos_negocio"; its branch name becomes the toolbar
        // title and its brand code picks the logo.
        Bundle extras = getIntent().getExtras();
        negocio = (Negocio) extras.getSerializable("datos_negocio");

        Toolbar toolbar = findViewById(R.id.toolbar_detalles_sucursal);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(negocio.getNombreSucursal());
        // buildViews must run before the switch below, because it looks up ivLogo.
        buildViews();

        // Maps the brand code to a logo drawable; a code that matches no case leaves whatever
        // image the layout gives ivLogo.
        switch (negocio.getMarca()){

            case "ES":
                ivLogo.setImageResource(R.drawable.estaciones);
                break;

            case "LAGAS":
                ivLogo.setImageResource(R.drawable.lagas);
                break;

            case "GULF":
                ivLogo.setImageResource(R.drawable.gulf);
                break;

            case "CC":
                ivLogo.setImageResource(R.drawable.churchs_texas_chicken);
                break;

            case "BK":
                ivLogo.setImageResource(R.drawable.burgerking2021);
                break;

            case "BOWL":
                ivLogo.setImageResource(R.drawable.ic_bowl_campeche);
                break;

            case "TGC":
                ivLogo.setImageResource(R.drawable.tiendages);
                break;

        }


    }

    private void buildViews(){
        ivTicket = (ImageView) findViewById(R.id.ivTicket);
        ivLogo = (ImageView) findViewById(R.id.ivLogoSucursal);
        btnOpenCamera = (Button) findViewById(R.id.btnCamara);
        btnGallery = (Button) findViewById(R.id.btnGaleria);
        etDatePurchase = (EditText) findViewById(R.id.etFechaCompra);
        etTicketFolio = (EditText) findViewById(R.id.etFolioTicket);
        etPurchaseAmount = (EditText) findViewById(R.id.etImporteCompra);
        btnSend = (Button) findViewById(R.id.btnEnviar);
        progressBarBtnSend = findViewById(R.id.progressbar_btn_enviar);

        // Seeds the picker's starting date with the current date, with the month 0-based as
        // Calendar returns it.
        Calendar calendar = Calendar.getInstance();
        anio = calendar.get(Calendar.YEAR);
        mes = calendar.get(Calendar.MONTH);
        dia = calendar.get(Calendar.DAY_OF_MONTH);

        etDatePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDate();
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        btnOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If camera permission is not granted yet, this tap only requests it with request
                // code 0 and does not open the camera.
                if (ActivityCompat.checkSelfPermission(AgregarPuntosActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AgregarPuntosActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 0);

                }else{
                    openCamera();
                }

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending goes ahead only when every field check passes; prepare must come after
                // it because it parses the amount that isCompleteField validated.
                if(isCompleteField()){
                    TicketPurchase ticketCompra = prepare();

                    verificateInServer(ticketCompra);
                }
            }
        });
    }

    /**
     * Shows a date picker that starts at anio/mes/dia and writes the chosen date into
     * etDatePurchase as day/month/year text.
     */
    public void openDate() {

        //Crear un escuchador para devolver elegida la fecha
        DatePickerDialog.OnDateSetListener escuchador = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int anio, int mes, int dia) {
                // Keeps the chosen year for the 2023 check in isCompleteField.
                AgregarPuntosActivity.this.anio = anio;

                String fecha_seleccionada;
                // DatePicker months are 0-based, so picking 5 March 2024 gives mes 2, which
                // becomes 3 and yields the text "5/3/2024".
                mes = mes + 1;

                fecha_seleccionada = dia+ "/"+mes+"/"+anio;

                etDatePurchase.setText(fecha_seleccionada);
            }
        };

        //Cuadro de dialogo para seleccion de fecha.
        DatePickerDialog dialogoFecha = new DatePickerDialog(this, escuchador, anio, mes, dia);

        //muestra cuadro de dialogo en pantalla
        dialogoFecha.show();
    }

    /**
     * Starts a capture only if some app can handle ACTION_IMAGE_CAPTURE, otherwise the tap does
     * nothing; with no output URI given, the result comes back as a small Bitmap in the "data"
     * extra that onActivityResult reads.
     */
    public void openCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    private void openGallery(){
        // ACTION_PICK over the internal-storage image collection; the chosen item's content URI
        // comes back to onActivityResult under PICK_IMAGE.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }

    /**
     * Encodes what ivTicket currently draws, at its on-screen size, not the source file. PNG is
     * lossless, so the quality value 90 has no effect, and Base64.DEFAULT output contains line
     * breaks. The view must already hold a drawable, which isCompleteField checks.
     */
    public String getImageView_as64(){
        Bitmap bitmap = null;

        ivTicket.buildDrawingCache();
        bitmap = ivTicket.getDrawingCache();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, b);
        return Base64.encodeToString(b.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Runs every check without stopping at the first failure, so all errors are flagged at once,
     * and returns true only if none failed; errors from an earlier attempt are cleared first.
     */
    private boolean isCompleteField(){

        boolean verifyTrue = true;

        etDatePurchase.setError(null);
        etTicketFolio.setError(null);
        etPurchaseAmount.setError(null);

        String fechaCompra = etDatePurchase.getText().toString();
        String folioCompra = etTicketFolio.getText().toString();
        String importeCompra = etPurchaseAmount.getText().toString();

        if(fechaCompra.trim().isEmpty()){
            etDatePurchase.setError("Por favor, agrega la fecha de la compra");
            // Each failing field requests focus in turn, so focus ends on the last field in this
            // order that failed.
            etDatePurchase.requestFocus();
            verifyTrue = false;
        }

        // For example, a date picked in 2022 sets anio to 2022, which shows this toast and blocks
        // the send.
        if(anio < 2023){
            Toast.makeText(this, "Los tickets válidos son a partir del 2023", Toast.LENGTH_SHORT).show();
            verifyTrue = false;
        }

        if(folioCompra.trim().isEmpty()){
            etTicketFolio.setError("Por favor, agregue el folio del ticket de la compra");
            etTicketFolio.requestFocus();
            verifyTrue = false;
        }

        // The amount must be a plain decimal number (for example "320.5"), so that prepare() can
        // parse it with Double.parseDouble; empty or other text (such as ".") fails here.
        if(!importeCompra.trim().matches("\\d+\\.?\\d*|\\.\\d+")){
            etPurchaseAmount.setError("Por favor, agregue el monto de la compra");
            etPurchaseAmount.requestFocus();
            verifyTrue = false;
        }

        // The photo is required, and ivTicket only gets a drawable from onActivityResult.
        if(ivTicket.getDrawable() == null){
            Toast.makeText(this, "Por favor, agregue la foto del ticket", Toast.LENGTH_SHORT).show();
            verifyTrue = false;
        }

        return verifyTrue;

    }

    /**
     * Puts the gallery URI or the camera thumbnail into ivTicket; results other than RESULT_OK or
     * with other request codes are ignored, leaving any earlier photo in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri;

        if(resultCode == RESULT_OK && requestCode == PICK_IMAGE){
            imageUri = data.getData();
            ivTicket.setImageURI(imageUri);

        }

        if(resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE){
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            ivTicket.setImageBitmap(imageBitmap);
        }

    }

    /**
     * Builds the request body from the Negocio, the form and the stored collaborator id; the
     * amount parse relies on the pattern check in isCompleteField, and the date is sent as the
     * text shown in the field.
     */
    private TicketPurchase prepare() {
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        TicketPurchase ticketPurchase = new TicketPurchase();

        ticketPurchase.setCommerce(negocio.getId());
        ticketPurchase.setCommerceBranch(negocio.getNumeroSucursal());
        ticketPurchase.setCommerceBranchName(negocio.getNombreSucursal());
        ticketPurchase.setCommerceBrand(negocio.getMarca());
        ticketPurchase.setFolio(etTicketFolio.getText().toString());
        // Calls getImageView_as64, so the photo must already be in ivTicket.
        ticketPurchase.setPhotography(getImageView_as64());
        ticketPurchase.setPurchaseDate(etDatePurchase.getText().toString());
        ticketPurchase.setPurchaseAmount(Double.parseDouble(etPurchaseAmount.getText().toString()));
        ticketPurchase.setCollaborator(userDataSource.getIdSQL());

        return ticketPurchase;
    }

    /**
     * First of two server steps: switches the button to its busy look, sends the JSON to
     * VERIFICATE_INFO_TICKET, and either stops with a message or hands the same JSON to
     * validateAtServer.
     */
    private void verificateInServer(final TicketPurchase ticketPurchase) {
        //SETEAR BTN ENVIAR Y PROGRESSBAR
        btnSend.setText("");
        progressBarBtnSend.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("commerce", ticketPurchase.getCommerce());
                jsonObject.put("commerceBranch", ticketPurchase.getCommerceBranch());
                jsonObject.put("commerceBranchName", ticketPurchase.getCommerceBranchName());
                jsonObject.put("commerceBrand", ticketPurchase.getCommerceBrand());
                jsonObject.put( "folio", ticketPurchase.getFolio());
                jsonObject.put( "photography", ticketPurchase.getPhotography());
                jsonObject.put( "purchaseDate", ticketPurchase.getPurchaseDate());
                jsonObject.put( "purchaseAmount", ticketPurchase.getPurchaseAmount());
                jsonObject.put( "collaborator", ticketPurchase.getCollaborator());

                JsonObjectRequest validateRequest = new JsonObjectRequest(Request.Method.POST, Url.VERIFICATE_INFO_TICKET, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.d("jsonResponse ======> ", response.toString());
                                    // Code 1 with a "data" key means the receipt was already
                                    // redeemed; code 1 without "data" moves on to validation while
                                    // the button stays busy, since validateAtServer restores it;
                                    // any other code shows an error toast.
                                    if(response.getInt("code") == 1){
                                        if(response.has("data")){
                                            btnSend.setText("ENVIAR");
                                            progressBarBtnSend.setVisibility(View.INVISIBLE);

                                            dialogMessageUser("Ticket canjeado", "Este ticket de compra ya ha sido canjeado por Puntos.", false);
                                        }else{
                                            validateAtServer(jsonObject);
                                        }
                                    }
                                    else {
                                        btnSend.setText("ENVIAR");
                                        progressBarBtnSend.setVisibility(View.INVISIBLE);

                                        Toast.makeText(getApplicationContext(), "Ocurrió un error al verificar la información del Ticket", Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) { }
                            }
                        },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        btnSend.setText("ENVIAR");
                        progressBarBtnSend.setVisibility(View.INVISIBLE);

                        Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    }

                });

                //Para hacer mas realible la conexion a Server.
                validateRequest.setRetryPolicy(new DefaultRetryPolicy(
                        12000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Queued after a retry policy of a 12000 ms initial timeout with Volley's default
                // retry count and backoff multiplier.
                SingletonConnection.getInstance(this).addToRequestQueue(validateRequest);

            } catch (Exception err) {
            }

    }

    /**
     * Second step: posts the same JSON to VALIDATE_INFO_TICKET. Code 1 with codeTxt "true" reports
     * data.puntosAsignados and closes the screens, code 1 with any other codeTxt reports incorrect
     * data, -1 shows a toast, and any other code shows nothing; every parsed response restores the
     * send button.
     */
    private void validateAtServer(JSONObject jsonObject) {
        JsonObjectRequest validateRequest = new JsonObjectRequest(Request.Method.POST, Url.VALIDATE_INFO_TICKET, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int puntos;
                        try {
                            int code = response.getInt("code");
                            String mensaje = response.getString("codeTxt");

                            if(code!=-1)
                            {
                                if(code==1){
                                    if(mensaje.equals("true")) {
                                        JSONObject data = response.getJSONObject("data");
                                        puntos = data.getInt("puntosAsignados");

                                        dialogMessageUser("Ticket agregado correctamente.", "El ticket ha sido canjeado por " + puntos + " puntos.", true);
                                    }
                                    else{
                                        dialogMessageUser("Ticket incorrecto", "La información del Ticket proporcionada no es correcta. Verifique los datos e intente nuevamente.", false);
                                    }
                                }
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Error al validar la información del Ticket", Toast.LENGTH_LONG).show();
                            }

                            btnSend.setText("ENVIAR");
                            progressBarBtnSend.setVisibility(View.INVISIBLE);

                        } catch (Exception err) { }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnSend.setText("ENVIAR");
                progressBarBtnSend.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
            }
        });
        //Para hacer mas realible la conexion a Server.
        validateRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingletonConnection.getInstance(this).addToRequestQueue(validateRequest);
    }

    /**
     * Shows a one-button dialog; when cerrarVentana is true, tapping ACEPTAR finishes the
     * SucursalesActivity instance held in its static asActivity field and then this screen. Only
     * the successful points case passes true.
     */
    private void dialogMessageUser(String tituloDialogo, String mensaje, final boolean cerrarVentana){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tituloDialogo);
        builder.setMessage(mensaje);
        builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
                if(cerrarVentana){
                    SucursalesActivity.asActivity.finish();
                    AgregarPuntosActivity.asActivity.finish();
                }
            }
        });
        AlertDialog dialogUser = builder.create();
        dialogUser.show();
    }

}
