/*
 * Walks the registration screens in order: start screen, collaborator lookup, contact details, SMS
 * code, PIN, PIN confirmation, welcome, then first login. The second test checks each step's
 * rejections. In the first test each screen is reached with StandIn.follow from the previous one,
 * so each step depends on the intent that screen started. The second test builds the later steps
 * directly, with a hand-made UserCollaborator passed as the "user_coll" extra.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.InicioActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.StepFiveConfirmOnboardingActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.StepFiveOnboardingActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.StepFourOnboardingActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.StepThreeOnboardingActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.StepTwoOnboardingActivity;
import com.velnelor.sahfer.androidgesrh.activity.onboarding.WelcomeThankyouActivity;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {

    @Before
    public void setUp() throws Exception {
        // StandIn.start runs before each test, ahead of any screen that makes requests.
        StandIn.start();
    }

    /** Carla (1003, no account yet) registers through the five steps and then logs in. */
    @Test
    public void registroHastaElPrimerLogin() throws Exception {
        InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
        inicio.findViewById(R.id.btn_inicio_registrar).performClick();
        StepTwoOnboardingActivity uno = StandIn.follow(inicio, StepTwoOnboardingActivity.class).get();
        // Collaborator 1003 has no account yet, so the lookup fills in its name and registration
        // can go on.
        escribe(uno, R.id.et_details1_idcolaborador, "1003");
        uno.findViewById(R.id.btn_details1_buscar).performClick();
        TextView nombre = uno.findViewById(R.id.tv_details1_nombre);
        // The name arrives after the lookup request returns, so the test waits for the field to be
        // non-empty before comparing it.
        StandIn.waitFor(() -> nombre.length() > 0);
        assertEquals("Carla Ruiz Díaz", nombre.getText().toString());
        shadowOf(uno).clickMenuItem(R.id.action_nextAC);

        StepThreeOnboardingActivity dos = StandIn.follow(uno, StepThreeOnboardingActivity.class).get();
        escribe(dos, R.id.et_details2_correo, "carla@empresa.test");
        escribe(dos, R.id.et_details2_numero, "5511122233");
        shadowOf(dos).clickMenuItem(R.id.action_nextAC);

        StepFourOnboardingActivity tres = StandIn.follow(dos, StepFourOnboardingActivity.class).get();
        // A wrong code comes first: the step must show its error and stay put. Resending must then
        // produce a new code.
        escribe(tres, R.id.et_details3_code, "no-es");
        shadowOf(tres).clickMenuItem(R.id.action_nextAC);
        Pasos.esperaToast(tres.getString(R.string.error_codigo_incorrecto));
        tres.findViewById(R.id.btn_details3_reenviar).performClick();
        Pasos.esperaToast("Esperando SMS. En breve recibirá un nuevo SMS.");
        // Takes the code from the screen's private codigoSMS field after the resend, since no real
        // SMS reaches the test.
        escribe(tres, R.id.et_details3_code, ReflectionHelpers.getField(tres, "codigoSMS")); // the new SMS
        shadowOf(tres).clickMenuItem(R.id.action_nextAC);

        StepFiveOnboardingActivity cuatro = StandIn.follow(tres, StepFiveOnboardingActivity.class).get();
        escribe(cuatro, R.id.et_Pin_d4, "2468");
        shadowOf(cuatro).clickMenuItem(R.id.action_nextAC);
        StepFiveConfirmOnboardingActivity cinco = StandIn.follow(cuatro, StepFiveConfirmOnboardingActivity.class).get();
        escribe(cinco, R.id.et_confirm_pin, "2468");
        // The confirmation step moves on with action_check, not with action_nextAC like the
        // earlier steps.
        shadowOf(cinco).clickMenuItem(R.id.action_check);

        WelcomeThankyouActivity gracias = StandIn.follow(cinco, WelcomeThankyouActivity.class).get();
        gracias.findViewById(R.id.btn_welcome_continuar).performClick();
        LoginActivity login = StandIn.follow(gracias, LoginActivity.class).get();
        // The login screen arrives with the registered e-mail already filled in.
        assertEquals("carla@empresa.test", ((EditText) login.findViewById(R.id.et_login_email)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        escribe(login, R.id.et_login_pin, "2468");
        // No button is pressed after the PIN is typed. The screen moves on to home by itself.
        HomeActivity home = StandIn.follow(login, HomeActivity.class).get();
        // Home shows the name found at the lookup step.
        assertEquals("Carla Ruiz Díaz", StandIn.text(home, R.id.tv_NamePrincipal));
    }

    /** Each step stops on what it can't take, with its message. */
    @Test
    public void cadaPasoRechazaLoQueNoSirve() throws Exception {
        StepTwoOnboardingActivity uno = Robolectric.buildActivity(StepTwoOnboardingActivity.class).setup().get();
        // Collaborator 1001 already has an account, so the next action is refused.
        escribe(uno, R.id.et_details1_idcolaborador, "1001");
        shadowOf(uno).clickMenuItem(R.id.action_nextAC);
        Pasos.esperaToast("El colaborador ya está registrado");
        // 9999 matches no collaborator. The assert below checks that neither attempt started a
        // next screen.
        escribe(uno, R.id.et_details1_idcolaborador, "9999");
        uno.findViewById(R.id.btn_details1_buscar).performClick();
        Pasos.esperaToast("No existe el colaborador");
        assertNull(shadowOf(uno).getNextStartedActivity());

        // Only the PIN is set on the collaborator passed as "user_coll", so the later steps have a
        // PIN to compare against.
        UserCollaborator carla = new UserCollaborator();
        carla.setPin("2468");
        StepThreeOnboardingActivity dos = Robolectric.buildActivity(StepThreeOnboardingActivity.class,
                new Intent().putExtra("user_coll", carla)).setup().get();
        // An address with nothing after the at sign fails the e-mail check, even with a valid
        // phone number.
        escribe(dos, R.id.et_details2_correo, "carla@");
        escribe(dos, R.id.et_details2_numero, "5511122233");
        shadowOf(dos).clickMenuItem(R.id.action_nextAC);
        Pasos.esperaToast("El correo no es válido");

        StepFiveConfirmOnboardingActivity cinco = Robolectric.buildActivity(StepFiveConfirmOnboardingActivity.class,
                new Intent().putExtra("user_coll", carla)).setup().get();
        // A confirmation that differs from the extra's PIN is refused, and no screen opens.
        escribe(cinco, R.id.et_confirm_pin, "1357");
        shadowOf(cinco).clickMenuItem(R.id.action_check);
        Pasos.esperaToast("Los PIN son distintos");
        assertNull(shadowOf(cinco).getNextStartedActivity());
        escribe(cinco, R.id.et_confirm_pin, "2468"); // the stand-in refuses: carla has no collaborator id
        shadowOf(cinco).clickMenuItem(R.id.action_check);
        Pasos.esperaToast("Error inesperado. Ocurrió un error al crear usuario, intentelo de nuevo.");
        assertNull(shadowOf(cinco).getNextStartedActivity());
    }

    /**
     * Sets the text straight on the EditText, which fires its text watchers as typing would.
     */
    private static void escribe(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

}
