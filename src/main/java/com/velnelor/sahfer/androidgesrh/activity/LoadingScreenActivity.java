/*
 * Shows a splash layout for a fixed delay on a background thread, then picks the next screen from
 * a stored login flag and from extras on the launching intent, and closes itself. onCreate sets
 * the layout and starts welcomeThread. The thread sleeps, and its finally block builds one Intent
 * and starts it, so the redirect happens even if the sleep throws. A user who is not logged in
 * goes to InicioActivity. A logged-in user opened from a push goes to the screen named by the
 * appPush extra, and any other logged-in launch goes to LoginActivity.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.actualidad.ActualidadActivity;
import com.velnelor.sahfer.androidgesrh.activity.beneficios.BeneficiosActivity;
import com.velnelor.sahfer.androidgesrh.activity.notificaciones.NotificacionActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.InicioActivity;
import com.velnelor.sahfer.androidgesrh.activity.premios.MisPremiosActivity;
import com.velnelor.sahfer.androidgesrh.activity.redsocial.RedSocialActivity;
import com.velnelor.sahfer.androidgesrh.activity.valores.ValoresActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;

public class LoadingScreenActivity extends AppCompatActivity {
    //Tiempo (en millis) en el que se quedara en el splash screen
    private final long TIME_TO_SHOW_SPLASHSCREEN = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to come before setContentView, because window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading_screen);

        // The wait runs off the main thread so the splash layout can draw. The thread is a field
        // created once for each activity instance, so this start happens once.
        welcomeThread.start();
    }

    //Thead que se ejecutara mientras sale la splashScreen
    private Thread welcomeThread = new Thread(){
        @Override
        public void run() {
            Intent intent;
            try {
                super.run();
                sleep(TIME_TO_SHOW_SPLASHSCREEN);
            } catch (Exception e) {

            } finally {
                // The empty catch only absorbs an interruption of the sleep; this branch then runs
                // in every case.
                if (new PreferenciasCompartidas(getApplicationContext())
                        .getPreferenciaBoolean("account.loggedIn")){
                    // comePush marks a launch from a notification and appPush names its kind. With
                    // no extras, fromNotification defaults to false.
                    boolean fromNotification = getIntent().getBooleanExtra("comePush",false);
                    String origenNotificacion = getIntent().getStringExtra("appPush");
                    if(fromNotification){
                        // Each known kind maps to its section. cumpleanos, aniversario, aviso and
                        // any unlisted value all open NotificacionActivity, while for example
                        // appPush "beneficio" opens BeneficiosActivity.
                        switch(origenNotificacion){
                            case "cumpleanos":
                            case "aniversario":
                                intent = new Intent(LoadingScreenActivity.this,NotificacionActivity.class);
                                break;
                            case "aviso":
                                intent = new Intent(LoadingScreenActivity.this,NotificacionActivity.class);
                                break;
                            case "actualidad":
                                intent = new Intent(LoadingScreenActivity.this,ActualidadActivity.class);
                                break;
                            case "beneficio":
                                intent = new Intent(LoadingScreenActivity.this,BeneficiosActivity.class);
                                break;
                            case "reconocimiento":
                                intent = new Intent(LoadingScreenActivity.this,ValoresActivity.class);
                                break;
                            case "redsocial":
                                intent = new Intent(LoadingScreenActivity.this,RedSocialActivity.class);
                                break;
                            case "premio":
                                intent = new Intent(LoadingScreenActivity.this,MisPremiosActivity.class);
                                break;
                            default:
                                intent = new Intent(LoadingScreenActivity.this,NotificacionActivity.class);
                                break;

                        }
                    }else{
                        intent = new Intent(LoadingScreenActivity.this,LoginActivity.class);
                    }
                }else{
                    intent = new Intent(LoadingScreenActivity.this, InicioActivity.class);
                }
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return to it.
                startActivity(intent);

                finish();
            }
        }
    };
}
