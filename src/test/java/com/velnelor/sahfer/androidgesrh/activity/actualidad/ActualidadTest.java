/*
 * Each test signs collaborator 1001 in, opens news from home, and waits for the first page.
 * Opening from home, scrolling to the end and waiting for images are RedSocialTest's helpers. Each
 * paging check waits for the grown count, then idles the main looper for a second, so any extra
 * page load would show up in the final count.
 */
package com.velnelor.sahfer.androidgesrh.activity.actualidad;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.row;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.activity.redsocial.RedSocialTest.fromHome;
import static com.velnelor.sahfer.androidgesrh.activity.redsocial.RedSocialTest.scrollToEnd;
import static com.velnelor.sahfer.androidgesrh.activity.redsocial.RedSocialTest.waitForImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The news list and its paging, the title search, and an entry's images, one of them full screen (ImagenActualidadActivity). */
@RunWith(RobolectricTestRunner.class)
public class ActualidadTest {

    @Before
    public void signIn() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", "Ana María López García");
    }

    private static ActualidadActivity news() throws Exception {
        ActualidadActivity news = fromHome(R.id.imagebtn_actualidad, ActualidadActivity.class);
        RecyclerView rv = news.findViewById(R.id.recyclerview_actualidad);
        // The list fills after its request returns, so this waits for an adapter with at least one
        // item before any test reads rows.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return news;
    }

    private static int icon(View row) {
        // Returns the drawable resource the row's type icon was created from, which tells the
        // entry type apart.
        return shadowOf(((ImageView) row.findViewById(R.id.ivTipo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEachEntryThenNextPageOnScroll() throws Exception {
        RecyclerView rv = news().findViewById(R.id.recyclerview_actualidad);
        // The first page holds ten entries.
        assertEquals(10, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals(R.drawable.ic_bullhorn, icon(first));
        assertEquals("Pago de aguinaldo", text(first, R.id.tvTitulo));
        assertEquals("16/12/2026 08:00", text(first, R.id.tvCreatedDate));
        assertEquals("Nómina", text(first, R.id.usuario_be_autor));
        assertEquals("2", text(first, R.id.imgTotal));
        assertEquals(R.drawable.ic_newspaper_solid, icon(row(rv, 1)));
        // An entry without images hides its count.
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.imgTotal).getVisibility());
        // Row 1 has no images; the rows reused from it show their own entry's count again.
        for (int step = 0; step < 10; step++) {
            // Scrolls 100 pixels at a time, ten times, so row views get reused for other
            // positions.
            rv.scrollBy(0, 100);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                // Every row except adapter position 1 must show its count, so a reused view left
                // hidden by row 1 fails here.
                if (rv.getChildAdapterPosition(child) != 1) assertEquals(View.VISIBLE, child.findViewById(R.id.imgTotal).getVisibility());
            }
        }

        scrollToEnd(rv);
        // One page more, once: a gesture's later scroll states must not add it again.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() >= 14);
        // Idles a second so any later scroll callbacks run. The count must still be 14, ten plus
        // four, with the page added once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(14, rv.getAdapter().getItemCount());
        View last = row(rv, 13);
        assertEquals("Colecta navideña 2026", text(last, R.id.tvTitulo));
        assertEquals("Este año reuniremos juguetes para tres casas hogar. Consulta los puntos de acopio.", text(last, R.id.tvContent));
        assertEquals("3", text(last, R.id.imgTotal));
    }

    @Test
    public void searchByTitleThenNextPageOnScroll() throws Exception {
        ActualidadActivity news = news();
        shadowOf(news).clickMenuItem(R.id.item_buscar_actualidades);
        SearchView search = news.findViewById(R.id.searchview_actualidad);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Passing true submits the query, which runs the search.
        search.setQuery("vacunacion", true);
        RecyclerView found = news.findViewById(R.id.recyclerview_result);
        StandIn.waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Campaña de vacunación", text(row(found, 0), R.id.tvTitulo));

        // Twelve titles hold "de": the results page on as the main list does, once a page.
        search.setQuery("de", true);
        // The first page of results holds ten of the twelve matches.
        StandIn.waitFor(() -> found.getAdapter().getItemCount() == 10);
        scrollToEnd(found);
        StandIn.waitFor(() -> found.getAdapter().getItemCount() >= 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, found.getAdapter().getItemCount());
        // Position 10 is the first result from the second page.
        assertEquals("Nuevo horario de comedor", text(row(found, 10), R.id.tvTitulo));
    }

    @Test
    public void detailShowsImagesAndOneFullScreen() throws Exception {
        ActualidadActivity news = news();
        row((RecyclerView) news.findViewById(R.id.recyclerview_actualidad), 0).performClick();
        DetalleActualidadActivity detail = follow(news, DetalleActualidadActivity.class).get();
        assertEquals("Pago de aguinaldo", ((Toolbar) detail.findViewById(R.id.toolbar_imagenesactualidad)).getTitle());
        waitForImage(detail.findViewById(R.id.image_a_0));
        waitForImage(detail.findViewById(R.id.image_a_1));
        // The entry has two images, so the third view stays empty.
        assertNull(((ImageView) detail.findViewById(R.id.image_a_2)).getDrawable());

        // A view with no image of its own opens nothing.
        detail.findViewById(R.id.image_a_2).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.image_a_1).performClick();
        ImagenActualidadActivity image = follow(detail, ImagenActualidadActivity.class).get();
        // The link passed on is the tapped image's path under StandIn.start()'s base URL.
        assertEquals(StandIn.start() + "img/actualidad-13-2.png", image.getIntent().getStringExtra("link"));
        waitForImage(image.findViewById(R.id.photo_imagen_actualidad));
    }
}
