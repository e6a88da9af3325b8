/*
 * Settings menu whose entries each open their own screen, plus a sign-out entry. cerrarSesion
 * disables that entry, builds its body from the stored email and collaborator id, and POSTs it
 * once. Both the success and the error listener call salir, so the server's answer never blocks
 * the sign-out. salir wipes the local database and preferences and then restarts the app at
 * InicioActivity in a fresh task.
 */
package com.velnelor.sahfer.androidgesrh.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.buzon.BuzonActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.InicioActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.MySQLiteHelper;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;

import org.json.JSONObject;

/**
 * Settings menu opened from Home: the settings screens, the mailbox, and signing out.
 */
public class MenuConfiguracionActivity extends AppCompatActivity {

    /**
     * Kept as a field so cerrarSesion can disable it. It is never enabled again, because both
     * answer paths end in salir, which finishes this activity.
     */
    private TextView textViewCerrarSesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_configuracion);
        setTitle("Configuración");
        initialize();
    }

    private void initialize(){
        Toolbar toolbar = findViewById(R.id.toolbar_MenuConfiguracion);
        setSupportActionBar(toolbar);
        // getSupportActionBar can be null. The up arrow turned on here arrives as
        // android.R.id.home in onOptionsItemSelected.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        abrirAlTocar(R.id.tv_config_foto, CambiarFotoPerfilActivity.class);
        abrirAlTocar(R.id.tv_config_pin, CambiarPINUnoActivity.class);
        abrirAlTocar(R.id.tv_config_tarjeta, TarjetaTrabajadorActivity.class);
        abrirAlTocar(R.id.tv_config_buzon, BuzonActivity.class);
        abrirAlTocar(R.id.tv_config_contacto, ContactoActivity.class);

        textViewCerrarSesion = findViewById(R.id.tv_config_cerrar_sesion);
        textViewCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cerrarSesion();
            }
        });
    }

    /**
     * pantalla is final because the anonymous listener captures it. Each tap starts a new instance
     * of the target screen on top of this menu.
     */
    private void abrirAlTocar(int idEntrada, final Class<?> pantalla){
        findViewById(idEntrada).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuConfiguracionActivity.this, pantalla));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back and returns to whatever opened this menu.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the server, then signs out locally whatever its answer.
     */
    private void cerrarSesion(){
        // Stops repeated taps from sending more sign-out requests while one is pending.
        textViewCerrarSesion.setEnabled(false);
        // The email and id are read here, before salir deletes the local data they come from.
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());

        JSONObject jsonObject = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("usuario", userDataSource.getEmail());
            data.put("idColaborador", userDataSource.getIdSQL());
            jsonObject.put("data", data);
        }catch(Exception e){}

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.CERRAR_SESION, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                salir();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                salir();
            }
        });
        // One attempt with a 5000 ms timeout, so without network the error listener, and with it
        // salir, runs after about 5 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private void salir(){
        MySQLiteHelper helper = new MySQLiteHelper(getApplicationContext());
        try{
            helper.delete();
        }catch(Exception e){
            // A table dropped elsewhere (e.g. tipotramite) must not stop the sign-out.
        }
        // Reached even when delete throws, because that exception is swallowed, so the helper is
        // always closed.
        helper.close();
        // Also clears account.codeAccepted, so the next login shows the code of ethics again.
        new PreferenciasCompartidas(getApplicationContext()).clearPreferences();

        Intent intent = new Intent(getApplicationContext(), InicioActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack. Back from InicioActivity
        // cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
