/*
 * Robolectric tests that open a chain's establishments from a logo tile on Home, search them, and
 * open one establishment's detail with its photo and map marker. cadena() signs in with an
 * explicit password and display name before building Home, so each test starts from a signed-in
 * Home. Lists are read through the rows and row helpers of PremiosTest and StandIn. Each
 * asynchronous result, such as adapter counts, toasts, Picasso images and the map, is awaited with
 * a condition rather than a fixed pause.
 */
package com.velnelor.sahfer.androidgesrh.activity.cadenas;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.StandIn;
import com.velnelor.sahfer.androidgesrh.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static com.velnelor.sahfer.androidgesrh.StandIn.follow;
import static com.velnelor.sahfer.androidgesrh.StandIn.home;
import static com.velnelor.sahfer.androidgesrh.StandIn.row;
import static com.velnelor.sahfer.androidgesrh.StandIn.text;
import static com.velnelor.sahfer.androidgesrh.activity.premios.PremiosTest.row;
import static com.velnelor.sahfer.androidgesrh.activity.premios.PremiosTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chain logos on Home: each chain's establishments, the search, and an establishment's detail with its map. */
@RunWith(RobolectricTestRunner.class)
public class CadenasTest {

    /**
     * Signs in, opens Home, taps the tile whose view id is given and returns the CadenaActivity it
     * starts.
     */
    private static CadenaActivity cadena(int logo) throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "ana@empresa.test", "1234", "1001", "Ana María López García");
        HomeActivity home = home("1001", "Ana María López García").get();
        home.findViewById(logo).performClick();
        return follow(home, CadenaActivity.class).get();
    }

    @Test
    public void burgerKingTileListsItsEstablishmentsAndSearches() throws Exception {
        // Its search name "BURGERKING OR REDRING" goes into the path: two Burger King and one Red Ring.
        CadenaActivity cadena = cadena(R.id.img_burgerking);
        RecyclerView rv = rows(cadena, R.id.rview_establecimiento, 1);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Finds the row by its title and reads its city, which checks that the row binds both
        // fields from the same establishment.
        assertEquals("Ciudad del Carmen", text(row(rv, R.id.tvTitulo, "Red Ring Ciudad del Carmen"), R.id.tvCiudad));

        ((SearchView) cadena.findViewById(R.id.searchview_establecimientos)).setQuery("malecón", true);
        // setQuery with submit true sends the search; the wait ends once the filtered list has one
        // row.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Burger King Malecón", text(row(rows(cadena, R.id.rview_establecimiento, 1), 0), R.id.tvTitulo));

        // A search that finds nothing says so and leaves no rows of the one before.
        ((SearchView) cadena.findViewById(R.id.searchview_establecimientos)).setQuery("Tizimín", true);
        // The toast is the sign that the empty answer has been handled; only after it are the
        // laid-out children counted.
        StandIn.waitFor(() -> "Aun no hay datos.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void establishmentDetailWithItsMarker() throws Exception {
        CadenaActivity cadena = cadena(R.id.img_estaciones);
        RecyclerView rv = rows(cadena, R.id.rview_establecimiento, 3);
        // Tapping the row starts the detail screen, which follow returns from the chain activity.
        row(rv, R.id.tvTitulo, "Gasolinera Gulf Aeropuerto").performClick();
        DetalleEstablecimientoActivity detalle = follow(cadena, DetalleEstablecimientoActivity.class).get();
        View pantalla = detalle.getWindow().getDecorView();
        assertEquals("Gasolinera Gulf Aeropuerto", text(pantalla, R.id.txtNombre));
        assertEquals("Av. Itzáes 910", text(pantalla, R.id.txtDireccion));
        assertEquals("999 000 3003", text(pantalla, R.id.txtTelefono));
        assertEquals("Silvia Pech Canul", text(pantalla, R.id.txtGerente));
        assertEquals("Abierto las 24 horas", text(pantalla, R.id.txtAbierto));
        // The photo comes from the stand-in through Picasso, whose batches wait 200 ms of the (still) clock.
        ImageView foto = detalle.findViewById(R.id.ivFoto);
        StandIn.waitForPicasso(() -> {
            // The placeholder resource ic_corporate_user may be shown first, so a drawable alone
            // isn't enough: it must come from somewhere else.
            return foto.getDrawable() != null && shadowOf(foto.getDrawable()).getCreatedFromResId() != R.drawable.ic_corporate_user;
        });

        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) detalle.getSupportFragmentManager().findFragmentById(R.id.mapeo)).getMapAsync(m -> mapa[0] = m);
        // getMapAsync hands the map to a callback, so the array holds it until the wait sees both
        // the map and its single marker.
        StandIn.waitFor(() -> mapa[0] != null && mapa[0].getMarkers().size() == 1);
        LatLng punto = mapa[0].getMarkers().get(0).getPosition();
        // Compared with a tolerance of 1e-4 degrees because the coordinates are doubles.
        assertEquals(20.9440, punto.latitude, 1e-4);
        assertEquals(-89.6580, punto.longitude, 1e-4);
    }
}
