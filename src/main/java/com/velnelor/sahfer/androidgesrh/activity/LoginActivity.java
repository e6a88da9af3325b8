/*
 * Handles sign-in by email and a four-digit PIN, with an optional fingerprint shortcut, once an
 * ethics document shown in a dialog has been accepted. onCreate fills the email field, then shows
 * either the acceptance dialog or, for an account already flagged logged in, the fingerprint
 * dialog. The PIN path and a fingerprint match both end in loginToServer, which posts the
 * credentials with Volley. On success it rebuilds local SQLite data, stores the user and topics,
 * sets the logged-in flag and opens HomeActivity. Fingerprint sign-in reuses the PIN saved by an
 * earlier login.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.InicioActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.MySQLiteHelper;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.TopicsDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.MyFingerprint;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText etPinLogin, etEmailLogin;
    private Button btnIniciarSesion, btnRegistrar;
    /**
     * This address is loaded into the WebView inside the acceptance dialog.
     */
    private static final String URL_FILE_CODIGO_ETICA
            = "https://drive.google.com/file/d/EXAMPLE_FILE_ID/view?usp=sharing";
    private PreferenciasCompartidas sharedPreferences;
    private TopicsDataSource topicDataSource;
    private UserDataSource userDataSource;
    private UserCollaborator userCollaborator;
    private ProgressBar progressIniciarSesion;
    private String origenNotificacion;
    private boolean fromNotification;
    /**
     * This is null until fingerprint sign-in is first offered, which is why onDestroy checks it.
     * It holds the CancellationSignal that both onDestroy and the dialog's dismiss listener
     * cancel.
     */
    private FingerPrintHandler fingerPrintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initialize();//Llamada a la inicializadora

        userDataSource = new UserDataSource(getApplicationContext());//Llamada a la fuente de datos local

        sharedPreferences = new PreferenciasCompartidas(getApplicationContext());//Puente para conexion con variables del dispositivo

        // When an earlier screen passes a UserCollaborator, its email is prefilled and focus moves
        // to the PIN, so the user only has to type four digits.
        userCollaborator = (UserCollaborator) getIntent().getSerializableExtra("user_coll");
        if (userCollaborator != null) {
            etEmailLogin.setText(userCollaborator.getCorreo());
            etPinLogin.requestFocus();
        }

        // This runs after the extra above, so a non-empty locally stored email replaces one passed
        // in the intent. It also replaces the UserDataSource instance created a few lines up.
        userDataSource = new UserDataSource(getApplicationContext());
        if (!userDataSource.getEmail().isEmpty()) {
            etEmailLogin.setText(userDataSource.getEmail());
            etPinLogin.requestFocus();
        }

        // Fingerprint sign-in is offered only when the code has been accepted and the account is
        // already flagged logged in. Without acceptance the non-cancelable ethics dialog comes
        // first, and its button leads to checkFingerPrint.
        if (sharedPreferences.getPreferenciaBoolean("account.codeAccepted")) {
            if (sharedPreferences.getPreferenciaBoolean("account.loggedIn")) {
                checkFingerPrint();
            }
        } else {
            dialogoVisualizador().show();
        }

        // These extras are only stored in fields here, after the dialogs have been set up.
        fromNotification = getIntent().getBooleanExtra("fromNotification",false);
        origenNotificacion = getIntent().getStringExtra("origenNotificacion");

    }

    @Override
    protected void onDestroy() {
        // Leaving the screen with the fingerprint dialog open stops the listening too.
        if (fingerPrintHandler != null) fingerPrintHandler.cancellationSignal.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    // Chequear si hay FingerPrint
    private void checkFingerPrint() {
        // The fingerprint dialog is shown only when puedeUsarse reports a usable sensor, wrapping
        // MyFingerprint's cipher in a CryptoObject; otherwise a toast says there is no reader. Any
        // exception, such as a failure while generating the cipher, is only logged, and PIN entry
        // stays available.
        try {
            MyFingerprint myFingerprint = new MyFingerprint(this);
            if (myFingerprint.puedeUsarse()) {
                Cipher cipher = myFingerprint.generateCipher();
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                dialogoLogin(cryptoObject).show();
            } else {
                Toast.makeText(getApplicationContext(), "No hay lector de huellas dactilares disponible", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.d("Error Finger Print", "Error al verificar disponiblidad del lector de huellas " + e.getMessage());
        }
    }

    //Inicializadora de esta activity
    private void initialize() {
        progressIniciarSesion = (ProgressBar) findViewById(R.id.progress_iniciandoses);
        // INVISIBLE keeps the bar's space in the layout. loginToServer shows it while a request
        // runs.
        progressIniciarSesion.setVisibility(View.INVISIBLE);

        etEmailLogin = (EditText) findViewById(R.id.et_login_email);
        btnIniciarSesion = (Button) findViewById(R.id.b_InicarS);
        btnRegistrar = (Button) findViewById(R.id.b_Registrar);
        etPinLogin = (EditText) findViewById(R.id.et_login_pin);

        //Para llamar al inicio de sesion con el onChange del pin.
        etPinLogin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sign-in fires as soon as the text is exactly four characters long, for example
                // on typing the fourth digit of 1234. Deleting back to three characters and
                // retyping fires it again.
                String PIN = s.toString();
                if (PIN.length() == 4) {
                    callLogin(PIN);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Llamada al inicio de sesion con el click del boton inicio sesion
        btnIniciarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button sends whatever PIN text is present, of any length and including
                // empty; only the email is checked before sending.
                String PIN = etPinLogin.getText().toString();
                callLogin(PIN);
            }
        });

        //Llamada a la actividad inicial
        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InicioActivity opens on top of this screen, and this screen is not finished.
                Intent intent = new Intent(LoginActivity.this, InicioActivity.class);
                startActivity(intent);
            }
        });
    }

    // Dialog Login con huella
    private Dialog dialogoLogin(FingerprintManager.CryptoObject cryptoObject) {
        // A new handler with a fresh CancellationSignal is made for each dialog, because a signal
        // stays cancelled once cancel has been called.
        fingerPrintHandler = new FingerPrintHandler(this);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(LoginActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View vista = inflater.inflate(R.layout.dialog_signin, null);
        builder.setView(vista)
                .setPositiveButton("Usar PIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                // However the dialog closes ("Usar PIN", back, a touch outside), the sensor stops listening.
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fingerPrintHandler.cancellationSignal.cancel();
                    }
                });

        // Listening starts here, before the dialog is created and shown. A match calls
        // loginToServer directly, and the handler does not dismiss the dialog itself.
        fingerPrintHandler.doAuth(cryptoObject);
        return builder.create();
    }

    private Dialog dialogoVisualizador() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(LoginActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View vista = inflater.inflate(R.layout.dialog_eticaconducta, null);
        final WebView webView = (WebView) vista.findViewById(R.id.wv_documento_etica);
        // JavaScript is enabled so that the script run in onPageFinished can remove the element
        // with role toolbar from the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(URL_FILE_CODIGO_ETICA);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                Toast.makeText(getApplicationContext(), "Documento cargado", Toast.LENGTH_LONG).show();
            }
        });
        // Because the dialog is not cancelable, Back and outside touches leave it open, and only
        // the accept button closes it. That button stores account.codeAccepted and then offers
        // fingerprint sign-in without checking the loggedIn flag.
        builder.setView(vista)
                .setCancelable(false)
                .setPositiveButton("ACEPTAR CODIGO DE ETICA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sharedPreferences.setPreference("account.codeAccepted", true);
                        if (sharedPreferences.getPreferenciaBoolean("account.codeAccepted")) {
                            checkFingerPrint();
                        }
                    }
                });

        return builder.create();
    }

    // Realiza el llamado al login
    public void callLogin(String PIN) {
        // An empty email stops here with a toast, and the PIN is passed on without any check.
        if (etEmailLogin.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Ingresa tu correo electrónico", Toast.LENGTH_LONG).show();
            return;
        }
        loginToServer(PIN);
    }

    //Realiza el inicio de sesion desde el servidor
    private void loginToServer(String PIN) {
        // Clearing the label, disabling the button and showing the progress bar block repeat taps
        // while the request is in flight. Both response listeners restore all three.
        btnIniciarSesion.setText("");
        btnIniciarSesion.setEnabled(false);
        progressIniciarSesion.setVisibility(View.VISIBLE);

        String correo = etEmailLogin.getText().toString();
        JSONObject json = null;
        try {
            // The body carries the email, the PIN, the Firebase messaging token and whether the
            // code was accepted. If building it throws, the exception is swallowed and json stays
            // null.
            json = new JSONObject()
                    .put("correo", correo)
                    .put("pin", PIN)
                    .put("token", FirebaseInstanceId.getInstance().getToken())
                    .put("conducta", sharedPreferences.getPreferenciaBoolean("account.codeAccepted"));
        } catch (Exception e) {
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                Url.INICIAR_SESION,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without a colaborador key counts as not found. The user fields
                        // are read from the top level of the reply, and a missing one throws into
                        // the catch below, which shows the exception's message.
                        if (!response.has("colaborador")) {
                            Toast.makeText(getApplicationContext(), "No se encontró el Colaborador de este usuario.", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                UserCollaborator user = new UserCollaborator();

                                user.setCorreo(response.getString("correo"));
                                user.setPin(response.getString("pin"));
                                user.setIdColaborador(response.getString("idColaborador"));
                                user.setNombre(response.getString("nombre"));
                                user.setImagen(response.getString("imagen"));

                                // Dropping and recreating the tables before inserting means the
                                // local store holds only the user who just signed in, together
                                // with that user's topics from stringTopics.
                                MySQLiteHelper sqLiteHelper = new MySQLiteHelper(getApplicationContext());
                                sqLiteHelper.drop();
                                sqLiteHelper.createIfNot();

                                // The PIN taken from the reply is stored locally, and
                                // FingerPrintHandler later reads it back through getPIN to sign in
                                // without typing.
                                userDataSource.insertUser(user.getCorreo(), user.getPin(), "", user.getIdColaborador(), user.getNombre(), true);
                                topicDataSource = new TopicsDataSource(getApplicationContext());
                                topicDataSource.insertFrom(response.getJSONArray("stringTopics"));
                                sharedPreferences.setPreference("account.loggedIn", true);

                                //Intent después de iniciar sesión.
                                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                                // NEW_TASK together with CLEAR_TASK clears the existing task, so
                                // Back from HomeActivity does not return to this login screen.
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                homeIntent.putExtra("user_coll", user);
                                startActivity(homeIntent);

                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // This runs after both the not-found toast and the success path, restoring
                        // the button and hiding the progress bar.
                        progressIniciarSesion.setVisibility(ProgressBar.INVISIBLE);
                        btnIniciarSesion.setText("INICIAR SESIÓN");
                        btnIniciarSesion.setEnabled(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, including a timeout or no network, shows the same
                        // mismatch message followed by the error's own text.
                        Toast.makeText(getApplicationContext(), "No se encontraron coincidencias del usuario y/o PIN. Por favor verifique los datos.", Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        progressIniciarSesion.setVisibility(ProgressBar.INVISIBLE);
                        btnIniciarSesion.setText("INICIAR SESIÓN");
                        btnIniciarSesion.setEnabled(true);
                    }
                });
        // A 5000 ms timeout, zero retries and a backoff multiplier of 1 mean a single attempt that
        // fails after five seconds without a reply.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));

        SingletonConnection.getInstance(LoginActivity.this).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Logs a Firebase LOGIN event carrying the OS and the local SQL id. Topics other than ALL are
     * sorted: one containing -ALL sets CADENA, and any other sets ESTABLECIMIENTO. Each put
     * overwrites its key, so with several topics the last one of each kind wins.
     */
    private void eventoLogin(){
        Bundle eventoFireBase = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        TopicsDataSource topicsDataSource = new TopicsDataSource(this);

        String IDFIREBASE = "LoginAvent";

        eventoFireBase.putString(FirebaseAnalytics.Param.ITEM_ID, IDFIREBASE);
        eventoFireBase.putString("OS", "Android");
        eventoFireBase.putString("IDSQL", userDataSource.getIdSQL());

        for(String topic: topicsDataSource.getTopics()){
            if(!topic.equals("ALL")){
                if(topic.contains("-ALL")){
                    eventoFireBase.putString("CADENA",topic.replace("-ALL",topic));
                }else{
                    eventoFireBase.putString("ESTABLECIMIENTO",topic);
                }
            }
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, eventoFireBase);
    }

    /**
     * Receives the callbacks for one authentication started by doAuth. As an inner class it
     * reaches the activity's userDataSource and loginToServer.
     */
    public class FingerPrintHandler extends FingerprintManager.AuthenticationCallback {

        private Activity actividad;
        /**
         * This signal is shared with the activity, and onDestroy and the dialog's dismiss listener
         * cancel it to stop the sensor.
         */
        private CancellationSignal cancellationSignal = new CancellationSignal();

        public FingerPrintHandler(Activity actividad) {
            this.actividad = actividad;
        }

        /**
         * Errors are only passed to the base class and not shown, including the error reported
         * after the signal is cancelled.
         */
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // A match signs in with the PIN saved by the last successful login. loginToServer
            // still reads the email from the text field.
            String PIN = userDataSource.getPIN();
            loginToServer(PIN);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // This is called for a finger that was read but not recognised. Listening continues,
            // so the user can try again.
            Toast.makeText(getApplicationContext(), "Autenticación fallida, intente nuevamente", Toast.LENGTH_LONG).show();
        }

        public void doAuth(FingerprintManager.CryptoObject cryptoObject) {
            FingerprintManager fingerprintManager = (FingerprintManager) actividad.getSystemService(Context.FINGERPRINT_SERVICE);
            try {
                // With flags 0 and a null handler, callbacks arrive on the main looper, so they
                // can show toasts and touch views. A failure, such as a missing permission, is
                // caught and only logged.
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            } catch (Exception e) {
                Log.d("Error Finger Print", "Error de logica al intentar autenticar con el hardware");
            }
        }
    }
}
