package com.velnelor.sahfer.androidgesrh.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.InicioActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.TopicsDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The toast shadow below applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginTest.ToastSinTexto.class)
public class LoginTest {

    /** The wrong-PIN path also toasts Volley's message, null for an HTTP error: Robolectric's toast needs a text. */
    @Implements(Toast.class)
    public static class ToastSinTexto extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Only null is replaced; any other text reaches Robolectric's toast as given.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    private static final String ANA = "Ana María López García";
    private Context context;
    private PreferenciasCompartidas prefs;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        prefs = new PreferenciasCompartidas(context);
    }

    /** The first visit shows the code of ethics; accepting it is stored and sent with the login. */
    @Test
    public void codigoDeEticaAceptadoYEnviado() throws Exception {
        // With nothing stored yet, the start screen's login button leads to LoginActivity, which
        // opens with the ethics dialog.
        InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
        inicio.findViewById(R.id.btn_inicio_login).performClick();
        LoginActivity login = StandIn.follow(inicio, LoginActivity.class).get();
        AlertDialog etica = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(etica.isShowing());
        // Acceptance is checked through its stored flag, which is awaited while the looper runs.
        etica.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> prefs.getPreferenciaBoolean("account.codeAccepted"));

        List<JSONObject> enviados = Pasos.enviados(login, "user/mov/login");
        ((EditText) login.findViewById(R.id.et_login_email)).setText("ana@empresa.test");
        ((EditText) login.findViewById(R.id.et_login_pin)).setText("1234");
        // No button is pressed: the fourth PIN digit alone starts the login, and reaching Home
        // means the server accepted it.
        StandIn.follow(login, HomeActivity.class);
        // The first login body must carry conducta as true.
        assertTrue(enviados.get(0).getBoolean("conducta"));
    }

    /** By the button and by the fourth digit; an empty e-mail and a wrong PIN have their messages. */
    @Test
    public void conElBotonYConElCuartoDigito() throws Exception {
        // Stored beforehand so that no ethics dialog opens on this screen.
        prefs.setPreference("account.codeAccepted", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_pin)).setText("1234");
        // The PIN was typed first, so its fourth digit tries a login with an empty e-mail and gets
        // this message.
        Pasos.esperaToast("Ingresa tu correo electrónico");
        ((EditText) login.findViewById(R.id.et_login_email)).setText("ana@empresa.test");
        login.findViewById(R.id.b_InicarS).performClick();
        HomeActivity home = StandIn.follow(login, HomeActivity.class).get();
        assertEquals(ANA, StandIn.text(home, R.id.tv_NamePrincipal));
        UserDataSource usuario = new UserDataSource(context);
        // The user row keeps the e-mail, the collaborator id the server gave and the PIN.
        assertEquals(Arrays.asList("ana@empresa.test", "1001", "1234"), Arrays.asList(usuario.getEmail(), usuario.getIdSQL(), usuario.getPIN()));
        List<String> topics = Arrays.asList("ALL", "ESTACIONESDESERVICIO-ALL", "101-014");
        assertEquals(topics, new TopicsDataSource(context).getTopics());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(topics));
        assertTrue(prefs.getPreferenciaBoolean("account.loggedIn"));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pin = login.findViewById(R.id.et_login_pin);
        // A wrong PIN typed to its fourth digit gets the no-match message; correcting it retries
        // without the button.
        pin.setText("9999");
        Pasos.esperaToast("No se encontraron coincidencias del usuario y/o PIN. Por favor verifique los datos.");
        pin.setText("1234");
        StandIn.follow(login, HomeActivity.class);
    }

    /**
     * The fingerprint sends the stored PIN and opens Home. Its dialog closed with back, or the screen left with it
     * open, stops the sensor listening.
     */
    @Test
    public void conHuella() throws Exception {
        // The stored PIN 1234 is what the fingerprint path must send.
        StandIn.signIn(context, "ana@empresa.test", "1234", "1001", ANA);
        // A sensor, one enrolled fingerprint and a secure lock screen make LoginActivity offer the
        // fingerprint dialog.
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Back closes the dialog. Once the looper has run, authenticationSucceeds throws because
        // nothing is listening any longer.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        // A screen taken through pause, stop and destroy with its dialog still open must also
        // leave the sensor idle.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);

        // A fresh screen shows the dialog again, and this time it stays open for a simulated
        // match.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<JSONObject> enviados = Pasos.enviados(login, "user/mov/login");
        sensor.authenticationSucceeds();
        StandIn.follow(login, HomeActivity.class);
        assertEquals("1234", enviados.get(0).getString("pin"));
    }
}
