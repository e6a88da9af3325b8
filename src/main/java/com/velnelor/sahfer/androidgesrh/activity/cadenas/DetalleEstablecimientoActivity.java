/*
 * Shows the details of one establishment passed in as the serializable "datos_establecimiento"
 * extra, which EstablecimientoAdapter puts there when a row is tapped. onCreate first binds the
 * views in buildViews, then fills the photo and text fields from the object and asks for the map
 * fragment asynchronously. When the map is ready, onMapReady reads the same object's coordinates
 * and places a marker there. The object is stored in a field so that this later callback can reach
 * it.
 */
package com.velnelor.sahfer.androidgesrh.activity.cadenas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Establecimiento;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

/**
 * activity para visualizar los datos de un establecimiento de cadena
 */
public class DetalleEstablecimientoActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, OnMapReadyCallback {
    /**
     * Set only in onMapReady, once the map fragment delivers the map.
     */
    private GoogleMap mMap;
    /**
     * Set in onCreate before getMapAsync is called, so onMapReady can read its coordinates.
     */
    private Establecimiento dato;
    /*Variables de UI*/
    private ImageView ivFoto;
    private TextView tvNombre;
    private TextView tvDetalle;
    private TextView tvDireccion;
    private TextView tvTelefono;
    private TextView tvGerente;
    private TextView tvEquipamiento;
    private TextView tvApertura;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_establecimiento);
        // Must run before the setText calls below, because it assigns the view fields they use.
        buildViews();
        dato = (Establecimiento) getIntent().getExtras().getSerializable("datos_establecimiento");
        // A null photo is treated as an empty string, so the emptiness check below works and no
        // network load is attempted.
        String foto = (dato.getFoto() == null) ? "" : dato.getFoto();
        if (!foto.isEmpty()) {
            // Picasso loads the URL in the background, showing the default icon while loading and
            // again if the load fails.
            Picasso.with(this.getApplicationContext())
                    .load(foto)
                    .placeholder(R.drawable.ic_corporate_user)
                    .error(R.drawable.ic_corporate_user)
                    .into(ivFoto);
        } else {
            // With no photo URL, the same default icon is set directly.
            ivFoto.setImageResource(R.drawable.ic_corporate_user);
        }
        tvNombre.setText(dato.getDescripEstablecimiento());
        tvDetalle.setText(dato.getDetalle());
        tvDireccion.setText(dato.getDireccion());
        tvTelefono.setText(dato.getTelefono());
        tvGerente.setText(dato.getGerente());
        tvEquipamiento.setText(dato.getEquipamiento());
        tvApertura.setText(dato.getHorario());
        // The fragment with id "mapeo" comes from the inflated layout; getMapAsync later calls
        // back onMapReady on this activity.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapeo);
        mapFragment.getMapAsync(this);

    }

    /**
     * Looks up the toolbar and every view that onCreate fills, and makes the toolbar's navigation
     * button act as Back.
     */
    private void buildViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_estab);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvNombre = (TextView) findViewById(R.id.txtNombre);
        tvDetalle = (TextView) findViewById(R.id.txtDetalle);
        tvDireccion = (TextView) findViewById(R.id.txtDireccion);
        tvTelefono = (TextView) findViewById(R.id.txtTelefono);
        tvGerente = (TextView) findViewById(R.id.txtGerente);

        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        tvEquipamiento = findViewById(R.id.txtEquipamiento);
        tvApertura = findViewById(R.id.txtAbierto);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Latitude and longitude are stored as strings; they are parsed as floats and widened to
        // doubles for LatLng.
        LatLng punto = new LatLng(Float.parseFloat(dato.getLatitud()), Float.parseFloat(dato.getLongitud()));
        mMap.addMarker(new MarkerOptions().position(punto));
        // Centres the camera on the marker at zoom level 16.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, 16));
    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
