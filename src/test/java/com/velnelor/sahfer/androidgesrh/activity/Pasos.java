/*
 * Helpers for the activity tests: one waits for a toast, one captures the JSON bodies that the app
 * queues on its shared Volley queue, and one collects the texts a RecyclerView shows once laid
 * out. The helpers share no state. enviados only hears requests queued after its listener is
 * added, so call it before the action whose requests it should see.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Steps shared by the tests of the start, account, home and settings screens. */
final class Pasos {

    private Pasos() {
    }

    static void esperaToast(String text) throws Exception {
        // Blocks through StandIn.waitFor until Robolectric's toast shadow reports that a toast
        // with this text was shown.
        StandIn.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The JSON bodies that the app sends from now on to the paths ending in {@code path}. */
    static List<JSONObject> enviados(Context context, String path) {
        // A copy-on-write list lets the test read the list while the listener keeps adding to it.
        List<JSONObject> bodies = new CopyOnWriteArrayList<>();
        // Reads the private requestQueue field of the connection singleton by reflection, so the
        // listener hangs on the same queue the app's requests go to.
        RequestQueue queue = ReflectionHelpers.getField(SingletonConnection.getInstance(context), "requestQueue");
        queue.addRequestEventListener((request, event) -> {
            try {
                // Only the QUEUED event counts, so each request is recorded once, although later
                // events also fire for it. Matching by suffix lets callers pass a path without the
                // base URL. A body that is not JSON makes the listener throw
                // IllegalStateException.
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
        // Measures and lays out at a fixed 1000 by 4000 pixels so the RecyclerView attaches rows.
        // Rows that would fall below that height are not laid out, so their texts are left out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        textos(rv, out);
        return out.toString();
    }

    private static void textos(View v, StringBuilder out) {
        // Walks depth first, visiting children in index order. Any TextView subclass, such as a
        // Button or EditText, also adds its text and a newline.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), out);
    }
}
