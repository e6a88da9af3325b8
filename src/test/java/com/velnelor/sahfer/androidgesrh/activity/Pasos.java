package com.velnelor.sahfer.androidgesrh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the tests of the start, account, home and settings screens. */
final class Pasos {

    private Pasos() {
    }

    /** The intent of the next screen that {@code from} opens, once it has opened one. */
    static Intent abierta(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Follows {@code from} to the next screen it opens, which must be a {@code type}. */
    static <T extends Activity> T siguiente(Activity from, Class<T> type) throws Exception {
        Intent next = abierta(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Home as LoginActivity opens it for this collaborator. */
    static ActivityController<HomeActivity> home(String idColaborador, String nombre) {
        UserCollaborator uc = new UserCollaborator();
        uc.setIdColaborador(idColaborador);
        uc.setNombre(nombre);
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("user_coll", uc)).setup();
    }

    static void esperaToast(String text) throws Exception {
        StandIn.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The JSON bodies that the app sends from now on to the paths ending in {@code path}. */
    static List<JSONObject> enviados(Context context, String path) {
        List<JSONObject> bodies = new CopyOnWriteArrayList<>();
        RequestQueue queue = ReflectionHelpers.getField(SingletonConnection.getInstance(context), "requestQueue");
        queue.addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith(path))
                    bodies.add(new JSONObject(new String(request.getBody(), "UTF-8")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return bodies;
    }

    /** The texts that a laid-out list shows. */
    static String textos(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        textos(rv, out);
        return out.toString();
    }

    private static void textos(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), out);
    }
}
