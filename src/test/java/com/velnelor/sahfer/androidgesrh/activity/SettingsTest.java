/*
 * Tests the settings menu reached from home: the profile photo from camera and gallery, the PIN
 * change and the login after it, the worker card and contact screen, the suggestion box, and
 * logout. Each test signs a collaborator in and opens the menu through menu, then reaches the
 * entry screen through abre. The PIN test changes server state, so its finally block puts the old
 * PIN back for later tests.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.buzon.BuzonActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.InicioActivity;
import com.velnelor.sahfer.androidgesrh.activity.settings.CambiarFotoPerfilActivity;
import com.velnelor.sahfer.androidgesrh.activity.settings.CambiarPINDosActivity;
import com.velnelor.sahfer.androidgesrh.activity.settings.CambiarPINUnoActivity;
import com.velnelor.sahfer.androidgesrh.activity.settings.ContactoActivity;
import com.velnelor.sahfer.androidgesrh.activity.settings.MenuConfiguracionActivity;
import com.velnelor.sahfer.androidgesrh.activity.settings.TarjetaTrabajadorActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String ANA = "Ana María López García";
    /**
     * The application context, used here for sign-in, preferences and the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Luis has no photo: one from the camera, then one from the gallery, each uploaded and shown again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fotoDeLaCamaraYDeLaGaleria() throws Exception {
        CambiarFotoPerfilActivity foto = abre(menu("1002"), R.id.tv_config_foto, CambiarFotoPerfilActivity.class);
        // The camera permission is granted first, so the tap is expected to start the capture
        // intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        foto.findViewById(R.id.clOpenCamera).performClick();
        Intent camara = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // Returns a solid red 64 by 64 bitmap under "data", the extra that ACTION_IMAGE_CAPTURE
        // results carry a thumbnail in.
        shadowOf(foto).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", solida(Color.RED)));
        shadowOf(foto).clickMenuItem(R.id.action_check);
        // Waits for the screen to finish after the check action. It then builds a new screen, so
        // the photo shown is loaded again and is not the one kept by this instance.
        StandIn.waitFor(foto::isFinishing);
        foto = Robolectric.buildActivity(CambiarFotoPerfilActivity.class).setup().get();
        assertColor(Color.RED, foto.findViewById(R.id.profile_image));

        foto.findViewById(R.id.clAddFoto).performClick();
        Intent galeria = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.getData());
        ByteArrayOutputStream azul = new ByteArrayOutputStream();
        solida(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, azul);
        Uri elegida = Uri.parse("content://galeria.test/fotos/7");
        // Registers the PNG bytes under a test content URI, so the screen's read through the
        // content resolver gets the blue image.
        shadowOf(context.getContentResolver()).registerInputStream(elegida, new ByteArrayInputStream(azul.toByteArray()));
        shadowOf(foto).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(elegida));
        shadowOf(foto).clickMenuItem(R.id.action_check);
        StandIn.waitFor(foto::isFinishing);
        assertColor(Color.BLUE, Robolectric.buildActivity(CambiarFotoPerfilActivity.class).setup().get().findViewById(R.id.profile_image));
    }

    /** Both entries; the stand-in stores the new PIN and the next login takes it. */
    @Test
    public void cambioDePin() throws Exception {
        // Uses collaborator 1002, whose PIN this test changes and then puts back.
        CambiarPINUnoActivity uno = abre(menu("1002"), R.id.tv_config_pin, CambiarPINUnoActivity.class);
        ((EditText) uno.findViewById(R.id.et_Pin_CP)).setText("8642");
        shadowOf(uno).clickMenuItem(R.id.action_check);
        CambiarPINDosActivity dos = StandIn.follow(uno, CambiarPINDosActivity.class).get();
        EditText segundo = dos.findViewById(R.id.et_confirm_pin);
        // A second entry off by one digit must be refused with the message below.
        segundo.setText("8643");
        shadowOf(dos).clickMenuItem(R.id.action_check);
        Pasos.esperaToast("El PIN no coincide con el que ingresó en la pantalla anterior");
        segundo.setText("8642");
        shadowOf(dos).clickMenuItem(R.id.action_check);
        try {
            LoginActivity login = StandIn.follow(dos, LoginActivity.class).get();
            ((EditText) login.findViewById(R.id.et_login_pin)).setText("8642");
            // Reaching home proves that login accepts the new PIN.
            StandIn.follow(login, HomeActivity.class);
        } finally {
            // Runs even when the steps above fail. It posts the account's old PIN straight to the
            // update-pin path under StandIn.start()'s base URL, so other tests can still log in,
            // and expects HTTP 200.
            HttpURLConnection back = (HttpURLConnection) new URL(StandIn.start() + "user/mov/update-pin").openConnection();
            back.setDoOutput(true);
            back.getOutputStream().write("{\"account\":\"luis@empresa.test\",\"new_pin\":\"5678\"}".getBytes("UTF-8"));
            assertEquals(200, back.getResponseCode());
        }
    }

    /** The worker card (name, number, photo, hire date), and the contact screen. */
    @Test
    public void tarjetaYContacto() throws Exception {
        MenuConfiguracionActivity menu = menu("1001");
        TarjetaTrabajadorActivity tarjeta = abre(menu, R.id.tv_config_tarjeta, TarjetaTrabajadorActivity.class);
        assertEquals(ANA, text(tarjeta, R.id.tv_value_nombre).trim());
        assertEquals("1001", text(tarjeta, R.id.tv_value_numero));
        // The hire date fills in later than the rest of the card, so the test waits for that exact
        // text.
        StandIn.waitFor(() -> text(tarjeta, R.id.tv_value_fecha_ingreso).equals("01/02/2015"));
        // The card's photo must load as a bitmap.
        esperaFoto(tarjeta.findViewById(R.id.iv_photo_card));
        assertTrue(abre(menu, R.id.tv_config_contacto, ContactoActivity.class).findViewById(R.id.toolbar_Contacto).isShown());
    }

    /** Type (a complaint 2, a suggestion 3), text and anonymity go to the stand-in, which refuses an empty text (code 3). */
    @Test
    public void buzon() throws Exception {
        BuzonActivity buzon = abre(menu("1001"), R.id.tv_config_buzon, BuzonActivity.class);
        // Listening starts before any send, so both bodies posted to mailbox/add are captured in
        // order, at indexes 0 and 1.
        List<JSONObject> enviados = Pasos.enviados(buzon, "mailbox/add");
        ((Spinner) buzon.findViewById(R.id.spinner)).setSelection(1);
        ((CheckBox) buzon.findViewById(R.id.anonimo)).setChecked(true);
        Menu menu = ((Toolbar) buzon.findViewById(R.id.toolbar_Buzon)).getMenu();
        // Sends through the first toolbar menu item. With no comment typed, the app shows the
        // error and stays open.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Pasos.esperaToast(buzon.getString(R.string.error_inesperado));
        assertFalse(buzon.isFinishing());
        // The refused send still went out as a request, so its body sits at index 0.
        assertEquals("2", enviados.get(0).getJSONObject("data").getString("tipo")); // a complaint, not a suggestion
        ((Spinner) buzon.findViewById(R.id.spinner)).setSelection(2);
        String comentario = "Más sombra en el patio " + System.nanoTime();
        ((EditText) buzon.findViewById(R.id.editText2)).setText(comentario);
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Pasos.esperaToast(buzon.getString(R.string.BuzonEnviado));
        assertTrue(buzon.isFinishing());
        JSONObject data = enviados.get(1).getJSONObject("data");
        assertEquals(Arrays.asList("3", "1", comentario), Arrays.asList(data.getString("tipo"), data.getString("anonimo"), data.getString("comentario")));
    }

    /** Back to the start, and the next start opens it too. */
    @Test
    public void cerrarSesion() throws Exception {
        MenuConfiguracionActivity menu = menu("1001");
        menu.findViewById(R.id.tv_config_cerrar_sesion).performClick();
        StandIn.follow(menu, InicioActivity.class);
        // Logout clears the loggedIn flag and leaves the stored e-mail empty.
        assertFalse(new PreferenciasCompartidas(context).getPreferenciaBoolean("account.loggedIn"));
        assertEquals("", new UserDataSource(context).getEmail());
        // A fresh loading screen then routes to the start screen, as it does with no login.
        LoadingScreenActivity splash = Robolectric.buildActivity(LoadingScreenActivity.class).setup().get();
        assertEquals(InicioActivity.class.getName(), StandIn.started(splash).getComponent().getClassName());
    }

    private static Bitmap solida(int color) {
        // ARGB_8888 keeps eight bits per channel, so the colour distance below is measured in 0 to
        // 255 units.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The photo once shown. Picasso hands over its images after a delay on Robolectric's clock, so the clock moves on meanwhile. */
    private static Bitmap esperaFoto(ImageView foto) throws Exception {
        StandIn.waitForPicasso(() -> {
            return foto.getDrawable() instanceof BitmapDrawable;
        });
        return ((BitmapDrawable) foto.getDrawable()).getBitmap();
    }

    /** The middle of the photo is near {@code color} (it went through JPEG). */
    private static void assertColor(int color, ImageView foto) throws Exception {
        Bitmap b = esperaFoto(foto);
        // Samples the centre pixel of the loaded bitmap.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Sums the absolute red, green and blue differences. For example, pure red read back as
        // (250, 10, 5) gives 5 + 10 + 5 = 20, which is under 90 and passes. The failure message
        // shows the pixel in hex.
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 90);
    }

    /** Ana (1001) or Luis (1002), logged in, from Home to the settings menu. */
    private MenuConfiguracionActivity menu(String id) throws Exception {
        // Any id other than 1001 gets the second account's credentials and name.
        boolean ana = id.equals("1001");
        StandIn.signIn(context, ana ? "ana@empresa.test" : "luis@empresa.test", ana ? "1234" : "5678", id, ana ? ANA : "Luis Pérez Sánchez");
        HomeActivity home = StandIn.home(id, ana ? ANA : "Luis Pérez Sánchez").get();
        // Settings opens from home's options menu.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        return StandIn.follow(home, MenuConfiguracionActivity.class).get();
    }

    /**
     * Clicks a menu entry and returns the screen it started, typed by the class given.
     */
    private static <T extends Activity> T abre(MenuConfiguracionActivity menu, int entrada, Class<T> pantalla) throws Exception {
        menu.findViewById(entrada).performClick();
        return StandIn.follow(menu, pantalla).get();
    }
}
