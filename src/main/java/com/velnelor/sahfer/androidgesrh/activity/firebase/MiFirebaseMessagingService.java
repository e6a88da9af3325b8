/*
 * Receives Firebase push messages, turns the data payload into a Notification record, stores it
 * locally when the action code asks for it, and posts a tray notification that opens
 * LoadingScreenActivity. onMessageReceived reads each field from the data map, builds the record
 * and hands title, body and windowApp to sonarNotificacion. On Android O and later,
 * sonarNotificacion first registers the channel through createChannels, using the same channel id
 * it then gives the builder. The shared preference flag "visto" is reset on each incoming message
 * before the payload is looked at. getBitmapfromUrl separately downloads and decodes an image from
 * a URL, returning null on any failure.
 */
package com.velnelor.sahfer.androidgesrh.activity.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.LoadingScreenActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.NotificationDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.domain.Notification;
import com.velnelor.sahfer.androidgesrh.util.UtilsDate;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

public class MiFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action codes compared with the "action" entry of the payload. Only ACCION_GUARDAR triggers
     * the database insert; any other value, ACCION_TIRAR_SESION included, still posts the tray
     * notification.
     */
    public static final int ACCION_GUARDAR = 1;
    public static final int ACCION_TIRAR_SESION = 7;

    /**
     * Preferences wrapper, recreated from the application context on every received message.
     */
    private PreferenciasCompartidas PC;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        this.PC = new PreferenciasCompartidas(getApplicationContext());
        // The flag is cleared for every message, even one whose data map is empty, because this
        // runs before the payload check.
        PC.setPreference("visto", false);

        // A message with no data entries gets only the flag reset: nothing is stored and no tray
        // notification is posted.
        if (remoteMessage.getData().size() > 0) { // VERIFICO SI TRAE TIPO DE OBJETO DATA

            NotificationDataSource ds = new NotificationDataSource(this.getApplicationContext());

            try {

                // A missing or non-numeric "action" makes parseInt throw NumberFormatException,
                // which the catch below logs, so the message is neither stored nor shown.
                int action  = Integer.parseInt(remoteMessage.getData().get("action"));
                String key = remoteMessage.getData().get("key");
                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("body");
                String sender = remoteMessage.getData().get("sender");
                // The receive time is taken in the Mexico City zone and is only used for the
                // stored date fields when the action is ACCION_GUARDAR.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));

                String app = remoteMessage.getData().get("application");
                String windowApp = remoteMessage.getData().get("windowApp");
                String seen = remoteMessage.getData().get("seen");

                Notification notificacion = new Notification();

                notificacion.setKey(key);
                notificacion.setTitle(title);
                notificacion.setBody(body);
                notificacion.setSender(sender);
                notificacion.setApplication(app);
                notificacion.setWindowApp(windowApp);
                // parseBoolean yields false for a missing "seen" entry and for anything other than
                // a case-insensitive "true".
                notificacion.setSeen(Boolean.parseBoolean(seen));

                if (action == ACCION_GUARDAR) {
                    // The same instant is kept twice: as a string formatted by UtilsDate and, on
                    // the next line, as epoch milliseconds written as text.
                    notificacion.setDate(UtilsDate.parseToCompleteString(cal.getTime()));
                    notificacion.setDateMilis(String.valueOf(cal.getTimeInMillis()));

                    ds.insertNotificacion(notificacion);
                }

                // windowApp is passed as the third argument, so it becomes the "appPush" extra for
                // LoadingScreenActivity.
                sonarNotificacion(title, body, windowApp);

            } catch (Exception e) {
                // Any failure while parsing, storing or notifying ends here, and the message is
                // dropped after logging.
                e.printStackTrace();
                Log.e("Error", "Ocurrio un error al obtener y/o construir la push. " + e.getMessage());
            }

        }
    }

    /**
     * Builds and posts the tray notification. Tapping it opens LoadingScreenActivity with "comePush"
     * true and the window to open.
     */
    private void sonarNotificacion(String title, String body, String app) {
        // The same id is used to create the channel and to build the notification, so the two
        // always match.
        final String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

        // Channels only exist from Android O; on older versions NotificationCompat ignores the
        // channel id and the priority set below decides how the notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels(NOTIFICATION_CHANNEL_ID);
        }

        // SI DA ABRIR IMPLICITAMENTE
        Intent intentPush = new Intent(getApplicationContext(), LoadingScreenActivity.class);
        intentPush.putExtra("comePush", true);
        intentPush.putExtra("appPush", app);
        // The launch does not come from an activity, so the activity is started in a new task.
        intentPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 1 is fixed, so every push reuses one PendingIntent: FLAG_UPDATE_CURRENT
        // swaps in the latest "appPush" extra, and FLAG_ONE_SHOT lets it fire once.
        PendingIntent penPush = PendingIntent.getActivity(
                getApplicationContext(),
                1,
                intentPush,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        // Auto-cancel removes the notification from the tray once the user taps it.
        notBuilder.setSmallIcon(R.drawable.ic_hola_ges_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(penPush)
                .setAutoCancel(true);

        //Obtenemos el servicio para generar la notificación y le decimos que genere una con los datos que especificamos arriba
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());

        //El identificador de la notificación es necesario si se desea actualizar posteriormente la notificación.
        manager.notify(123456, notBuilder.build());
    }

    /**
     * Registers a high-importance channel with green lights and vibration. Creating a channel
     * whose id already exists does not reset the importance the user may have changed.
     */
    private void createChannels(String idNotification) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(
                idNotification,
                "MI_ID_CANAL",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("Descripcion Canal");
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);

        notificationManager.createNotificationChannel(channel);
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    /**
     * Opens a blocking HTTP connection, decodes the response body into a Bitmap and disconnects. A
     * malformed URL, a network error or a call on the main thread ends in the catch and returns
     * null, and undecodable data also yields null from decodeStream.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream first, then the finally block disconnects.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
