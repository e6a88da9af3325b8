/*
 * Robolectric tests of the personal information screen, plus the helpers that the other screens'
 * tests import. fromHome and personal sign in and open a screen from a Home tile, tab selects a
 * tab and finds its fragment's view, and answered waits until Volley has no request in flight.
 * held runs steps while requests are blocked, then releases them to the server or to a closed
 * port. rows, row, scrolled and texts turn laid-out RecyclerView rows into '|'-joined visible
 * text. The tests cover the five tabs, saving general and additional data, GES courses, list
 * answers that can't be read, and leaving before an answer arrives.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.SinRed;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosAdicionalesFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosEscolaridadFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosFamiliaresFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosFormacionGESFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosGeneralesFragment;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.statics.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.StandIn.waitFor;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InformacionPersonalTest {

    /** Signs the collaborator in, opens Home, taps {@code tile} and starts the screen it opens. */
    public static <T extends Activity> ActivityController<T> fromHome(String correo, String id, int tile, Class<T> screen) throws Exception {
        // The e-mail also serves as the display name, and the password is always 1234.
        StandIn.signIn(RuntimeEnvironment.getApplication(), correo, "1234", id, correo);
        HomeActivity home = StandIn.home(id, correo).get();
        home.findViewById(tile).performClick();
        // Returns the controller so callers can drive pause, resume and destroy; get() gives the
        // activity.
        return follow(home, screen);
    }

    static ActivityController<InformacionPersonalActivity> personal() throws Exception {
        return fromHome("ana@empresa.test", "1001", R.id.imagebtn_informacionpersonal, InformacionPersonalActivity.class);
    }

    /** Selects tab {@code position} and returns its page's view. */
    static View tab(Activity a, int position, Class<? extends Fragment> page) throws Exception {
        ((TabLayout) a.findViewById(R.id.tablay_header_sections)).getTabAt(position).select();
        // The condition is always true, so the call is made only for waitFor's side effects
        // between selecting the tab and searching the fragments.
        waitFor(() -> true);
        // The cast limits this helper to InformacionPersonalActivity; the first fragment of the
        // page class has its view returned, and a page not yet added ends in the AssertionError.
        for (Fragment f : ((InformacionPersonalActivity) a).getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView();
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /** Waits until every request the app has queued has been answered (Volley's requests in flight). */
    public static void answered() throws Exception {
        // Reflection on private fields: SingletonConnection's static instance, read with
        // get(null), then its requestQueue, then Volley's set of current requests.
        Object queue = field(SingletonConnection.class, "requestQueue").get(field(SingletonConnection.class, "instance").get(null));
        Set<?> requests = (Set<?>) field(RequestQueue.class, "mCurrentRequests").get(queue);
        waitFor(() -> {
            // Locked on the set as Volley locks it, so the check doesn't race a dispatcher thread
            // adding or removing a request.
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /**
     * Runs {@code steps} while the app's requests are held, then lets them go, to the server or, when it is
     * out of reach, to a closed port, and waits for their answers.
     */
    static void held(boolean reachable, Callable<?> steps) throws Exception {
        // One latch holds every request: the URL rewriter blocks each network call in await()
        // until the latch is counted down.
        CountDownLatch done = new CountDownLatch(1);
        // A queue with no cache, so a held request can't be answered from a cached response.
        RequestQueue held = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(url -> {
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Reachable requests keep their URL; the others go to port 1 on localhost and end in a
            // connection error.
            return reachable ? url : "http://127.0.0.1:1/";
        })));
        held.start();
        // The queue that swap returns is kept and swapped back in the finally block.
        RequestQueue online = SinRed.swap(held);
        try {
            steps.call();
            // Released before answered(), which would otherwise wait on requests that can't
            // proceed.
            done.countDown();
            answered();
        } finally {
            // A second countDown does nothing once the count is zero, and it frees blocked
            // requests if steps threw.
            done.countDown();
            SinRed.swap(online);
            // Stopped only after the earlier queue is back in place.
            held.stop();
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Lays the list out and returns its rows' visible texts, one line per row. */
    public static String rows(RecyclerView rv) {
        // An exact 1000 x 20000 size lays out every row that fits, so the result covers the whole
        // list and not only a screenful.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        StringBuilder out = new StringBuilder();
        // Example: a row showing BACHILLERATO, 2000 - 2003 and CONCLUIDO gives "BACHILLERATO|2000
        // - 2003|CONCLUIDO|" and a newline.
        for (int i = 0; i < rv.getChildCount(); i++) out.append(texts(rv.getChildAt(i))).append('\n');
        return out.toString();
    }

    /**
     * Shows {@code rv} one pixel tall, keeping no spare rows, at each of {@code positions} in turn, so that each
     * row is bound on one let go before, as in a long list; returns the texts of the row shown last. The list
     * then keeps RecyclerView's two spare rows again.
     */
    public static String scrolled(RecyclerView rv, int... positions) {
        // With no view cache, a row scrolled out goes straight to the recycled pool and is rebound
        // for the next position.
        rv.setItemViewCacheSize(0);
        for (int p : positions) {
            rv.scrollToPosition(p);
            // One pixel tall, so only child 0 is laid out at each position; scrolled(apps, 1, 0,
            // 2) shows 1, then 0, then 2 on a recycled view.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 1);
        }
        // 2 is RecyclerView's default cache size.
        rv.setItemViewCacheSize(2);
        return texts(rv.getChildAt(0));
    }

    /** The row of {@code rv} that shows {@code text}. */
    public static View row(RecyclerView rv, String text) {
        // Lays the list out first, so rows beyond the first screenful are children to search.
        rows(rv);
        // The first row whose text contains the string wins, so the string must be specific enough
        // to pick the intended row.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row shows " + text + " in\n" + rows(rv));
    }

    /** The visible texts under {@code v}, each followed by '|'. */
    public static String texts(View v) {
        // A hidden or gone view yields nothing, children included.
        if (v.getVisibility() != View.VISIBLE) return "";
        // TextView subclasses such as EditText and Button are read as text as well.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder out = new StringBuilder();
        // Other groups are read child by child in order; a view that is neither, such as an
        // ImageView, adds nothing.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void fiveTabsShowAndGeneralDataIsStored() throws Exception {
        InformacionPersonalActivity a = personal().get();
        assertEquals("Generales|Adicionales|Familiares|Escolaridad|Formación GES|", texts(a.findViewById(R.id.tablay_header_sections)));

        View v = tab(a, 0, DatosGeneralesFragment.class);
        waitFor(() -> text(v, R.id.ETNombre).equals("Ana María"));
        assertEquals("LOGA850312MDFPRN09|FEMENINO|GERENTE DE ESTACIÓN", text(v, R.id.ETCURP, R.id.ETSexo, R.id.ETPuesto));
        // nanoTime suffixes give values no earlier run stored, so the reload can match only this
        // save.
        String calle = "Calle " + System.nanoTime(), correo = "ana" + System.nanoTime() + "@correo.test";
        // Picks a button that isn't checked now, so the save always changes the marital status.
        int civil = ((RadioButton) v.findViewById(R.id.RBUnion)).isChecked() ? R.id.RBDivorciado : R.id.RBUnion;
        ((EditText) v.findViewById(R.id.ETCalle)).setText(calle);
        ((EditText) v.findViewById(R.id.ETTelef2)).setText("5599887766");
        ((EditText) v.findViewById(R.id.ETEmail)).setText(correo);
        v.findViewById(civil).performClick();
        v.findViewById(R.id.btn_enviar_datos).performClick();
        // The success message is searched for anywhere in the window's visible text.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("Guardado correcto en la base de datos original."));

        // A fresh activity from the same intent loads the data again, so the checks see what was
        // stored and not the edited views.
        View again = tab(Robolectric.buildActivity(InformacionPersonalActivity.class, a.getIntent()).setup().get(), 0, DatosGeneralesFragment.class);
        waitFor(() -> text(again, R.id.ETCalle).equals(calle));
        assertEquals("5599887766|" + correo, text(again, R.id.ETTelef2, R.id.ETEmail));
        assertTrue(((RadioButton) again.findViewById(civil)).isChecked());
    }

    @Test
    public void storedVaccineIsPreselectedAndAnotherChoiceIsStored() throws Exception {
        InformacionPersonalActivity a = personal().get();
        View v = tab(a, 1, DatosAdicionalesFragment.class);
        Spinner vacuna = v.findViewById(R.id.tv_valor_campo);
        waitFor(() -> text(v, R.id.tv_nombre_campo).equals("VACUNA COVID-19"));
        // other is at least 1 and differs from any positive stored value: stored 5 gives 6, stored
        // 19 gives 1.
        int stored = vacuna.getSelectedItemPosition(), other = stored % 19 + 1;
        assertTrue(stored > 0);
        vacuna.setSelection(other);
        // The condition is always true, so the call is made only for waitFor's side effects before
        // saving.
        waitFor(() -> true);
        v.findViewById(R.id.btn_enviar_datos).performClick();
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("Se agregó la información a la base de datos original"));

        View again = tab(Robolectric.buildActivity(InformacionPersonalActivity.class, a.getIntent()).setup().get(), 1, DatosAdicionalesFragment.class);
        waitFor(() -> text(again, R.id.tv_nombre_campo).equals("VACUNA COVID-19"));
        // Compared with the item at the chosen position in the first screen's spinner.
        assertEquals(vacuna.getItemAtPosition(other), ((Spinner) again.findViewById(R.id.tv_valor_campo)).getSelectedItem());
    }

    @Test
    public void gesCoursesShow() throws Exception {
        RecyclerView rv = tab(personal().get(), 4, DatosFormacionGESFragment.class).findViewById(R.id.rvFormGes);
        // Waits for the first course, then compares the whole list, labels included.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals("Curso: Seguridad en estaciones de servicio|F:Matriculado: 06/03/2023|F.FInalización: 31/03/2023|Estatus: APROBADO|\n"
                + "Curso: Atención al cliente|F:Matriculado: 14/08/2023|F.FInalización: 08/09/2023|Estatus: APROBADO|\n"
                + "Curso: Liderazgo de equipos|F:Matriculado: 05/02/2024|F.FInalización: -|Estatus: EN CURSO|\n", rows(rv));
    }

    /** The lists of relatives, schooling and GES courses come back with code 1 and no list, null or an object: the tabs stay up. */
    @Test
    public void listsThatCannotBeReadLeaveTheTabsRunning() throws Exception {
        StandIn.start();
        // A plain Volley network that serves every request other than the three lists.
        Network server = new BasicNetwork(new HurlStack());
        Set<String> lists = new HashSet<>(Arrays.asList(Url.OBTENER_FAMILIAR_POR_COLABORADOR, Url.OBTENER_ESCOLARIDAD, Url.OBTENER_FORMACION_GES));
        // Two bodies the lists can't be read from: data as null, and data as an object.
        for (String data : new String[] {"null", "{\"id\": 1}"}) {
            ActivityController<InformacionPersonalActivity> screen = personal();
            // The first loads finish on the normal queue before the other queue is swapped in.
            answered();
            // Only a request whose URL exactly equals one of the three constants gets the made-up
            // 200 body with code 1; every other request goes to the server.
            RequestQueue odd = new RequestQueue(new NoCache(), request -> lists.contains(request.getUrl())
                    ? new NetworkResponse(("{\"code\": 1, \"data\": " + data + "}").getBytes(StandardCharsets.UTF_8)) : server.performRequest(request));
            odd.start();
            RequestQueue online = SinRed.swap(odd);
            try {
                // Cleared so the toast check counts only this pass.
                ShadowToast.reset();
                tab(screen.get(), 2, DatosFamiliaresFragment.class);
                tab(screen.get(), 3, DatosEscolaridadFragment.class);
                View ges = tab(screen.get(), 4, DatosFormacionGESFragment.class);
                answered();
                assertEquals(0, ((RecyclerView) ges.findViewById(R.id.rvFormGes)).getAdapter().getItemCount());
                // The error toast is expected for the object only; data null shows no toast.
                assertEquals(!"null".equals(data), ShadowToast.showedToast("Error en la interpretación de los datos del servidor"));
            } finally {
                SinRed.swap(online);
                odd.stop();
            }
        }
    }

    @Test
    public void leavingBeforeTheServerAnswersKeepsTheAppRunning() throws Exception {
        ActivityController<InformacionPersonalActivity> screen = personal();
        View generales = tab(screen.get(), 0, DatosGeneralesFragment.class);
        answered();
        // A save is answered after the screen is left.
        held(true, () -> {
            // The save is queued while requests are held, and the screen is destroyed before the
            // answer is let through.
            generales.findViewById(R.id.btn_enviar_datos).performClick();
            return screen.pause().stop().destroy();
        });
        // So is every tab's load while the server is out of reach.
        held(false, () -> {
            // setup() starts the tabs' first loads and selecting tab 3 queues the schooling load;
            // all of them fail against the closed port after destroy.
            ActivityController<InformacionPersonalActivity> again = Robolectric.buildActivity(InformacionPersonalActivity.class, screen.get().getIntent()).setup();
            ((TabLayout) again.get().findViewById(R.id.tablay_header_sections)).getTabAt(3).select();
            return again.pause().stop().destroy();
        });
    }
}
