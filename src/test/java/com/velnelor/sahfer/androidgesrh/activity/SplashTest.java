/*
 * Checks where the loading screen sends the user. With no login it goes to the start screen, and
 * with a stored login to the login screen. A tapped push carrying comePush goes to the screen its
 * appPush value names; an unlisted value such as "otra" goes to the notification list.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.content.Intent;

import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.actualidad.ActualidadActivity;
import com.velnelor.sahfer.androidgesrh.activity.notificaciones.NotificacionActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.InicioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Without a login: the start; with one: the login, or, from a tapped push, the screen it names. */
    @Test
    public void abreLaPantallaQueToca() throws Exception {
        // StandIn.start runs before any screen is built, and the first check comes before sign-in.
        StandIn.start();
        assertEquals(InicioActivity.class.getName(), destino(new Intent()));
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", "Ana María López García");
        assertEquals(LoginActivity.class.getName(), destino(new Intent()));
        assertEquals(ActualidadActivity.class.getName(), destino(new Intent().putExtra("comePush", true).putExtra("appPush", "actualidad")));
        assertEquals(NotificacionActivity.class.getName(), destino(new Intent().putExtra("comePush", true).putExtra("appPush", "otra")));
    }

    /**
     * Sets up a loading screen with the given intent and returns the class name of the activity it
     * started.
     */
    private static String destino(Intent intent) throws Exception {
        return StandIn.started(Robolectric.buildActivity(LoadingScreenActivity.class, intent).setup().get()).getComponent().getClassName();
    }
}
