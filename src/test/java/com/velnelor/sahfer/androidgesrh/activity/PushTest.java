/*
 * Hands pushes built as plain data maps straight to the messaging service's onMessageReceived, so
 * no Firebase connection takes part. It then follows the path: the posted notification and its tap
 * intent, the loading screen routing that intent, the bell on the home toolbar, the notification
 * list, and the stored notifications.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.firebase.MiFirebaseMessagingService;
import com.velnelor.sahfer.androidgesrh.activity.notificaciones.NotificacionActivity;
import com.velnelor.sahfer.androidgesrh.activity.premios.MisPremiosActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.NotificationDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push service delivers; the app posts it, badges the bell, lists action 1, and its tap opens the screen it names. */
    @Test
    public void pushAvisadaGuardadaYAbierta() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn.signIn(context, "ana@empresa.test", "1234", "1001", "Ana María López García");
        // Sets "visto" to true before any push arrives, so the bell change checked below follows
        // from the pushes.
        new PreferenciasCompartidas(context).setPreference("visto", true);
        MiFirebaseMessagingService service = Robolectric.setupService(MiFirebaseMessagingService.class);
        // nanoTime makes the title unique across runs, so the list and storage checks cannot match
        // a title left by another test.
        String titulo = "Aviso " + System.nanoTime();
        // An earlier push still in the tray: the tap opens the newest push's screen.
        service.onMessageReceived(push("2", "Antes " + titulo, "redsocial"));
        service.onMessageReceived(push("1", titulo, "premio"));

        // Index 0 is expected to carry the title of the action-1 push, the second one delivered.
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(titulo, posted.extras.getString(Notification.EXTRA_TITLE));
        // Reads back the Intent wrapped in the PendingIntent. The tap opens LoadingScreenActivity,
        // which routes on windowApp: here "premio" leads to MisPremiosActivity.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LoadingScreenActivity.class.getName(), tap.getComponent().getClassName());
        LoadingScreenActivity splash = Robolectric.buildActivity(LoadingScreenActivity.class, tap).setup().get();
        assertEquals(MisPremiosActivity.class.getName(), StandIn.started(splash).getComponent().getClassName());

        // Opens home for collaborator 1001. The bell's drawable resource tells whether unseen
        // notifications exist.
        ActivityController<HomeActivity> home = StandIn.home("1001", "Ana María López García");
        Toolbar toolbar = home.get().findViewById(R.id.toolbar_Principal);
        assertEquals(R.drawable.ic_bell_solid_noti, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        shadowOf(home.get()).clickMenuItem(android.R.id.home);
        NotificacionActivity lista = StandIn.follow(home.get(), NotificacionActivity.class).get();
        assertTrue(Pasos.textos(lista.findViewById(R.id.recycler_view)).contains(titulo));
        // Pausing and resuming runs home's resume logic again, which now restores the plain bell.
        home.pause().resume(); // back from the notifications: seen
        assertEquals(R.drawable.ic_bell_solid, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());

        String otro = "Otro " + System.nanoTime();
        // An action-2 push is still posted, but the loop below checks that it is never stored
        // among the listed notifications.
        service.onMessageReceived(push("2", otro, "aviso"));
        posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(otro, posted.extras.getString(Notification.EXTRA_TITLE));
        for (com.velnelor.sahfer.androidgesrh.domain.Notification n : new NotificationDataSource(context).getNotificaciones())
            assertFalse(otro.equals(n.getTitle()));
    }

    /**
     * Builds a RemoteMessage that carries only data fields. The key comes from the title's hash,
     * so different titles almost always get different keys.
     */
    private static RemoteMessage push(String action, String title, String windowApp) {
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        data.put("key", "k" + title.hashCode());
        data.put("title", title);
        data.put("body", "Cuerpo de " + title);
        data.put("sender", "Recursos Humanos");
        data.put("application", "rh");
        data.put("windowApp", windowApp);
        return new RemoteMessage(data);
    }
}
