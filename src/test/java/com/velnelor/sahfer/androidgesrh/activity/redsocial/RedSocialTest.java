/*
 * Exercises the social area under Robolectric for collaborator 1001, who is signed in before each
 * test: the paged feed, likes, full-screen images, comments, new posts, my posts and the
 * collaborator search. Each test opens the feed from home with fromHome and waits for its first
 * rows with feed. Answers are awaited with StandIn.waitFor, or with StandIn.waitForPicasso for
 * images. RecyclerView paging is driven by synthetic MotionEvents dispatched to the list; the drag
 * and image helpers are public static for the area's other tests.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;
import com.velnelor.sahfer.androidgesrh.activity.redsocial.adapters.ComentariosAdapter;
import com.velnelor.sahfer.androidgesrh.domain.Comentario;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.home;
import static com.velnelor.sahfer.androidgesrh.StandIn.row;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The social feed, its likes, images and collaborator search, with ComentariosActivity and AgregarPublicacionActivity; helpers for the area's tests. */
@RunWith(RobolectricTestRunner.class)
public class RedSocialTest {

    /**
     * Runs before every test, so each one starts signed in as collaborator 1001.
     */
    @Before
    public void signIn() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", "Ana María López García");
    }

    /**
     * Opens home, taps the given tile and returns the screen that tap started, built by follow.
     */
    public static <T extends Activity> T fromHome(int tile, Class<T> screen) throws Exception {
        HomeActivity home = home("1001", "Ana María").get();
        home.findViewById(tile).performClick();
        return follow(home, screen).get();
    }

    /**
     * Finger drags up the list until its item count changes (at most 30). Once the last item shows,
     * each drag waits up to 2 s for the page.
     */
    public static void scrollToEnd(RecyclerView rv) throws Exception {
        // The loop ends at the first change of item count, so a page of any size stops it; with no
        // change it gives up after 30 drags.
        int before = rv.getAdapter().getItemCount();
        for (int i = 0; i < 30 && rv.getAdapter().getItemCount() == before; i++) {
            long t = SystemClock.uptimeMillis();
            // Each drag starts 5 px above the bottom edge, halfway across the list's width.
            float x = rv.getWidth() / 2f, y = rv.getHeight() - 5;
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int m = 1; m <= 10; m++) {
                // Ten moves, 50 ms apart, each bring the finger a tenth of the way to 5 px from
                // the top; with a height of 1010 the touch starts at 1005 and climbs 100 px per
                // step.
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + m * 50, MotionEvent.ACTION_MOVE, x, y - m * (y - 5) / 10, 0));
            }
            // The finger lifts at the top 600 ms after it went down.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 5, 0));
            // A drag that reached the end asked for the next page: give its answer up to two real
            // seconds before dragging again.
            long end = ManagementFactory.getRuntimeMXBean().getUptime() + 2000;
            // The time limit uses the JVM's real uptime rather than SystemClock, whose clock does
            // not move on its own here.
            StandIn.waitFor(() -> rv.getAdapter().getItemCount() != before || ManagementFactory.getRuntimeMXBean().getUptime() >= end);
        }
    }

    /** Short finger drags up the list, one after another, letting no answer in between (a slow network). */
    public static void dragUp(RecyclerView rv, int drags) {
        // Each drag moves the finger only 120 px up from 5 px above the bottom edge.
        float x = rv.getWidth() / 2f, y = rv.getHeight() - 5;
        for (int i = 0; i < drags; i++) {
            long t = SystemClock.uptimeMillis();
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 60, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 120, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 120, 0));
        }
    }

    /** Picasso's dispatcher waits 200 ms of the clock, which stands still unless advanced. */
    public static void waitForImage(ImageView view) throws Exception {
        // The wait ends as soon as the view holds any drawable.
        StandIn.waitForPicasso(() -> {
            return view.getDrawable() != null;
        });
    }

    private static RecyclerView feed(RedSocialActivity feed) throws Exception {
        RecyclerView rv = feed.findViewById(R.id.recyclerview_publicaciones);
        // The list stays empty until its first page arrives, so callers get it only once at least
        // one row is there.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static int number(View row, int id) {
        String text = text(row, id);
        // Reads the integer before the first space, so "4 fotos" gives 4; a label with no space
        // makes substring throw.
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    private static ComentariosActivity comments(RedSocialActivity feed, View post) throws Exception {
        post.findViewById(R.id.num_comentarios).performClick();
        ComentariosActivity comments = follow(feed, ComentariosActivity.class).get();
        // The comments list is complete only once its progress bar is GONE.
        StandIn.waitFor(() -> comments.findViewById(R.id.progress_comentarios).getVisibility() == View.GONE);
        return comments;
    }

    @Test
    public void feedShowsFirstPageThenNextOnScroll() throws Exception {
        RecyclerView rv = feed(fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class));
        // The first page holds 10 posts.
        assertEquals(10, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Sofía Hernández Cruz", text(first, R.id.publicado_por));
        assertEquals("16/12/2026 09:00", text(first, R.id.fecha_publicado));
        assertEquals("3+", text(first, R.id.img_publicacion_mas));
        // These are the four photos that postImagesOpenFullScreen finds as image_rs_0 to
        // image_rs_3.
        assertEquals("4 fotos", text(first, R.id.numImagenes));

        // Drags go on while the next page is on its way: it is asked for, and added, once.
        dragUp(rv, 60);
        // A like tapped as the page comes in, before its rows are laid out again, does no harm.
        Thread.sleep(1000);
        // getChildAt(0) takes whichever view is attached at the top after the drags, not a row
        // chosen by adapter position.
        View likes = rv.getChildAt(0).findViewById(R.id.num_likes);
        long t = SystemClock.uptimeMillis();
        // A tap is sent by hand as DOWN, then UP 50 ms later, on the likes count.
        likes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        likes.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The second page takes the count from 10 to 13.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() >= 13);
        Thread.sleep(500);
        // After another half second of real time, running the main looper lets any second copy of
        // the page land, so exactly 13 shows the page was added once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, rv.getAdapter().getItemCount());
        // Position 12 holds the last of the 13 posts.
        assertEquals("Mariana Torres Vega", text(row(rv, 12), R.id.publicado_por));
    }

    @Test
    public void likeAndUnlikeAreKeptByTheStandIn() throws Exception {
        RecyclerView rv = feed(fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class));
        int likes = number(row(rv, 1), R.id.num_likes);
        for (int click = 0; click < 2; click++) {
            // Cleared each round, so the codeResponse wait below is met only by this click's
            // answer.
            ShadowLog.reset();
            row(rv, 1).findViewById(R.id.num_likes).performClick();
            int now = number(row(rv, 1), R.id.num_likes);
            // The count moves by one either way, as one click likes and the next unlikes.
            assertEquals(1, Math.abs(now - likes));
            // The answer's code is only logged; once it came, a new feed shows the stand-in's count.
            StandIn.waitFor(() -> !ShadowLog.getLogsForTag("codeResponse").isEmpty());
            // The code logged under the codeResponse tag is "1".
            assertEquals("1", ShadowLog.getLogsForTag("codeResponse").get(0).msg);
            // A feed opened again from home reads the count back, so the change was kept beyond
            // this screen.
            assertEquals(now, number(row(feed(fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class)), 1), R.id.num_likes));
            likes = now;
        }
    }

    @Test
    public void postImagesOpenFullScreen() throws Exception {
        RedSocialActivity feed = fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class);
        row(feed(feed), 0).findViewById(R.id.img_publicacion).performClick();
        ImagenPublicacionActivity images = follow(feed, ImagenPublicacionActivity.class).get();
        waitForImage(images.findViewById(R.id.image_rs_0));
        waitForImage(images.findViewById(R.id.image_rs_3));
        // The first post has 4 photos, so image_rs_4 stays empty.
        assertNull(((ImageView) images.findViewById(R.id.image_rs_4)).getDrawable());
    }

    @Test
    public void commentsListAndSend() throws Exception {
        RedSocialActivity feed = fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class);
        View post = row(feed(feed), 0);
        int before = number(post, R.id.num_comentarios);
        ComentariosActivity comments = comments(feed, post);
        RecyclerView list = comments.findViewById(R.id.recyclerview_comentarios);
        assertEquals(before, list.getAdapter().getItemCount());

        String mine = "Comentario " + System.nanoTime();
        EditText field = comments.findViewById(R.id.et_comentario);
        field.setText(mine);
        comments.findViewById(R.id.btn_enviar_comentario).performClick();
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        View added = row(list, before);
        assertEquals(mine, text(added, R.id.contenido_comentario));
        assertEquals("Ana María López García", text(added, R.id.publicado_por));
        assertEquals("", field.getText().toString());
    }

    /** A comment row taken over by a comment with no photo gets no photo still on its way for the one before. */
    @Test
    public void reusedCommentRowGetsNoEarlierPhoto() throws Exception {
        // The nanoTime in the URL makes a photo that no earlier load could have put in Picasso's
        // cache.
        String foto = StandIn.start() + "img/perfil-" + System.nanoTime() + ".png";
        Gson gson = new Gson();
        // The second comment is parsed from "{}", so its urlFotoPerfil is null.
        ComentariosAdapter adapter = new ComentariosAdapter(Arrays.asList(
                gson.fromJson("{\"urlFotoPerfil\": \"" + foto + "\"}", Comentario.class), gson.fromJson("{}", Comentario.class)));
        // One holder is created and then bound twice, as a RecyclerView does when it reuses a row.
        ComentariosAdapter.ViewHolderComentarios row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // Position 1 has no photo and takes over the row that position 0 had just asked a photo
        // for.
        adapter.onBindViewHolder(row, 1);
        // The same photo, asked for elsewhere, comes; the row keeps the placeholder.
        ImageView elsewhere = new ImageView(RuntimeEnvironment.getApplication());
        Picasso.with(RuntimeEnvironment.getApplication()).load(foto).into(elsewhere);
        // Once the same URL has loaded into another view, any load still aimed at the row has had
        // time to finish too.
        waitForImage(elsewhere);
        // The row's picture must still be the one made from R.drawable.ic_avatar.
        assertEquals(R.drawable.ic_avatar, shadowOf(((ImageView) row.itemView.findViewById(R.id.img_perfil)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newPostWithPictureShowsPendingInMyPublications() throws Exception {
        RedSocialActivity feed = fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class);
        shadowOf(feed).clickMenuItem(R.id.item_agregar_publicacion);
        AgregarPublicacionActivity nueva = follow(feed, AgregarPublicacionActivity.class).get();
        String mine = "Publicación " + System.nanoTime();
        ((EditText) nueva.findViewById(R.id.et_descripcion_publicacion)).setText(mine);
        // Camera permission is granted on the application, so the camera button starts the capture
        // intent checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        nueva.findViewById(R.id.btn_camara_publicacion).performClick();
        Intent camera = shadowOf(nueva).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40×30 bitmap comes back as the capture's "data" extra.
        shadowOf(nueva).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        nueva.findViewById(R.id.btn_publicar).performClick();
        // Publishing closes the screen once the post is accepted.
        StandIn.waitFor(nueva::isFinishing);

        shadowOf(feed).clickMenuItem(R.id.item_mis_publicaciones);
        MiPublicacionActivity mias = follow(feed, MiPublicacionActivity.class).get();
        RecyclerView list = mias.findViewById(R.id.RVPublicaciones);
        // The list gets an adapter only after my posts have loaded.
        StandIn.waitFor(() -> list.getAdapter() != null);
        // Row 0 is the newest post, the one just published.
        View newest = row(list, 0);
        assertEquals(mine, text(newest, R.id.TVDescripcion));
        assertEquals("Pendiente", text(newest, R.id.TVStatus));
        // LLImagenes has one child for the single photo taken.
        assertEquals(1, ((LinearLayout) newest.findViewById(R.id.LLImagenes)).getChildCount());
    }

    @Test
    public void searchCollaboratorOpensTheirPosts() throws Exception {
        RedSocialActivity feed = fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class);
        shadowOf(feed).clickMenuItem(R.id.item_buscar_publicaciones);
        ((SearchView) feed.findViewById(R.id.searchview_redsocial)).setQuery("mariana", true);
        // The query "mariana" is submitted with setQuery(..., true), and its results fill
        // recyclerview_result_collab on the same feed screen.
        RecyclerView found = feed.findViewById(R.id.recyclerview_result_collab);
        StandIn.waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getItemCount());
        View mariana = row(found, 0);
        // The row shows the collaborator's number and name joined by " — ".
        assertEquals("1-2001 — Mariana Torres Vega", text(mariana, R.id.nombre_usuario));

        mariana.performClick();
        // Tapping a result starts a second RedSocialActivity that holds only that collaborator's
        // posts, 2 here.
        RecyclerView theirs = feed(follow(feed, RedSocialActivity.class).get());
        assertEquals(2, theirs.getAdapter().getItemCount());
        assertEquals("Mariana Torres Vega", text(row(theirs, 0), R.id.publicado_por));
        assertEquals("Mariana Torres Vega", text(row(theirs, 1), R.id.publicado_por));
    }

    @Test
    public void blankCommentAndEmptyPostAreRefused() throws Exception {
        RedSocialActivity feed = fromHome(R.id.imagebtn_redsocial, RedSocialActivity.class);
        ComentariosActivity comments = comments(feed, row(feed(feed), 0));
        int before = ((RecyclerView) comments.findViewById(R.id.recyclerview_comentarios)).getAdapter().getItemCount();
        ((EditText) comments.findViewById(R.id.et_comentario)).setText("   ");
        // Three spaces count as blank: the comment is refused with a toast and the list keeps its
        // size.
        comments.findViewById(R.id.btn_enviar_comentario).performClick();
        // The send button is enabled again once the refusal has been handled, so the toast is
        // checked after that.
        StandIn.waitFor(() -> comments.findViewById(R.id.btn_enviar_comentario).isEnabled());
        assertEquals("Escriba un comentario", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ((RecyclerView) comments.findViewById(R.id.recyclerview_comentarios)).getAdapter().getItemCount());

        shadowOf(feed).clickMenuItem(R.id.item_agregar_publicacion);
        AgregarPublicacionActivity nueva = follow(feed, AgregarPublicacionActivity.class).get();
        // With neither text nor image the post is refused with a toast, and the screen stays open.
        nueva.findViewById(R.id.btn_publicar).performClick();
        assertEquals("Escribe un texto o elige una imagen", ShadowToast.getTextOfLatestToast());
        assertFalse(nueva.isFinishing());
    }
}
