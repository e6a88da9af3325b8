/*
 * Drives the app's home screen. It reads the logged-in collaborator from the launching intent,
 * fills the toolbar and header with the name and photo, and wires each section tile and chain logo
 * to open its own screen. It also posts a request for the collaborator's sales objectives; a
 * successful reply fills a summary card, shows it and slides it in. The notification bell's look
 * depends on the shared preference "visto", which is read in onCreate and onResume and set when
 * the bell is tapped. onCreate must create preferences and read userCollaborator before initialize
 * runs, because initialize uses both. obtenerObjetivos must come after initialize, because its
 * callback touches cardContainerObjetivos.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.actualidad.ActualidadActivity;
import com.velnelor.sahfer.androidgesrh.activity.beneficios.BeneficiosActivity;
import com.velnelor.sahfer.androidgesrh.activity.cadenas.CadenaActivity;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.InformacionPersonalActivity;
import com.velnelor.sahfer.androidgesrh.activity.formacion.FormacionCursosActivity;
import com.velnelor.sahfer.androidgesrh.activity.indicadores.LauncherDesempenioActivity;
import com.velnelor.sahfer.androidgesrh.activity.notificaciones.NotificacionActivity;
import com.velnelor.sahfer.androidgesrh.activity.objetivosventa.HistorialVentasActivity;
import com.velnelor.sahfer.androidgesrh.activity.plataformas.PlataformasActivity;
import com.velnelor.sahfer.androidgesrh.activity.premios.PremiosActivity;
import com.velnelor.sahfer.androidgesrh.activity.puntos.NegociosActivity;
import com.velnelor.sahfer.androidgesrh.activity.redsocial.RedSocialActivity;
import com.velnelor.sahfer.androidgesrh.activity.settings.MenuConfiguracionActivity;
import com.velnelor.sahfer.androidgesrh.activity.tramites.TramiteActivity;
import com.velnelor.sahfer.androidgesrh.activity.valores.ValoresActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.PreferenciasCompartidas;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.ObjetivosVenta;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    /**
     * Each button is looked up and given a click listener in initialize. Until then these fields
     * are null.
     */
    private ImageButton imageBtnDatosPersonales, imageBtnTramites, imageBtnBeneficios, imageBtnActualidad, imageBtnIndicadores;
    private ImageButton imageBtnPlataformas, imageBtnRedSocial, imageBtnPremio, imageBtnValor, imageBtnCapacitacion, imageBtnPuntos;

    /**
     * Comes from the "user_coll" extra. initialize and obtenerObjetivos call its getters directly,
     * so the launching intent must supply one.
     */
    private UserCollaborator userCollaborator;
    private PreferenciasCompartidas preferences;
    private ImageView image_User;
    private TextView tv_NamePrincipal;
    private MaterialCardView cardContainerObjetivos;
    private Toolbar toolbar;

    private ImageView i_estacion;
    /**
     * Scratch state shared by the chain logo listeners and startCadenaAcitivity. Each listener
     * writes these fields, then startCadenaAcitivity reads them into extras, so only the most
     * recent tap's values are sent.
     */
    private String idCadena, nombreCadena, nombreBusqueda;
    /**
     * Holds a drawable resource id for the chosen chain's logo, not image data.
     */
    private Integer imagenLogo;

    /**
     * Looked up again each time pintarValores_Objetivos runs, so they stay null until a successful
     * objectives response arrives.
     */
    private TextView tvFecha, tvPorcentaje, tvOdelDia, tvOdelMes, tvTotalAcumulado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, because initialize and the other setup methods
        // look views up in this layout.
        setContentView(R.layout.activity_principal);

        preferences = new PreferenciasCompartidas(getApplicationContext());
        userCollaborator = (UserCollaborator) getIntent().getSerializableExtra("user_coll");
        initialize();
        initializeLogosCadenas();
        obtenerObjetivos();

        // When "visto" is true the user has already opened notifications, so the plain bell is
        // shown; otherwise the variant that marks unread notifications is shown. This replaces the
        // icon that initialize set.
        if (preferences.getPreferenciaBoolean("visto")){
            toolbar.setNavigationIcon(R.drawable.ic_bell_solid);
        }else {
            toolbar.setNavigationIcon(R.drawable.ic_bell_solid_noti);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_principal into the toolbar. Returning true makes the menu visible, and its
        // action_settings item is handled in onOptionsItemSelected.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated here so the bell updates when the user comes back from NotificacionActivity. By
        // then onOptionsItemSelected has stored "visto" as true, and onCreate does not run again.
        if (preferences.getPreferenciaBoolean("visto")){
            toolbar.setNavigationIcon(R.drawable.ic_bell_solid);
        }else {
            toolbar.setNavigationIcon(R.drawable.ic_bell_solid_noti);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar's navigation icon, which is the bell here, because
        // initialize turned on setDisplayHomeAsUpEnabled.
        switch (item.getItemId()){
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Stored before NotificacionActivity starts, so onResume finds it true and
                // switches to the plain bell when the user returns.
                preferences.setPreference("visto", true);

                Intent intent_not = new Intent(getApplicationContext(), NotificacionActivity.class);
                startActivity(intent_not);
                return true;

            case R.id.action_settings:
                startActivity(new Intent(HomeActivity.this, MenuConfiguracionActivity.class));
                return true;
            default:
                // Unhandled items go to the framework's default handling.
                return super.onOptionsItemSelected(item);
        }

    }

    public void initialize() {
        // The toolbar has to be found first, because setSupportActionBar and the icon choice in
        // onCreate and onResume all use this field.
        toolbar = (Toolbar) findViewById(R.id.toolbar_Principal);
        // Only a starting icon. onCreate replaces it right after initialize returns, based on
        // "visto".
        toolbar.setNavigationIcon(R.drawable.ic_bell_solid);
        image_User = (ImageView) findViewById(R.id.imageView19);
        tv_NamePrincipal = (TextView) findViewById(R.id.tv_NamePrincipal);
        tv_NamePrincipal.setText(userCollaborator.getNombre());

        // After this call getSupportActionBar refers to this toolbar, so the flags below and
        // setTitle apply to it.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true); // Mostrar icono
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Mostrar flecha
        }

        setTitle(R.string.rh);

        // getImagen must not return null. An empty string skips loading and leaves the layout's
        // default image in place.
        if (!userCollaborator.getImagen().isEmpty()) {
            Picasso.with(getApplicationContext()).load(userCollaborator.getImagen()).into(image_User);
        }

        // Looked up here so the objectives callback can show or hide the card later without a
        // lookup of its own.
        cardContainerObjetivos = (MaterialCardView) findViewById(R.id.container_objetivos);

        imageBtnDatosPersonales = (ImageButton) findViewById(R.id.imagebtn_informacionpersonal);
        imageBtnDatosPersonales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), InformacionPersonalActivity.class);
                startActivity(intent);
            }
        });

        imageBtnTramites = (ImageButton) findViewById(R.id.imagebtn_tramites);
        imageBtnTramites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TramiteActivity.class);
                // Unlike most tiles, this one and the benefits tile use startActivityForResult
                // with request code 0 instead of plain startActivity.
                startActivityForResult(intent, 0);
            }
        });

        imageBtnBeneficios = (ImageButton) findViewById(R.id.imagebtn_beneficios);
        imageBtnBeneficios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BeneficiosActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        imageBtnActualidad = (ImageButton) findViewById(R.id.imagebtn_actualidad);
        imageBtnActualidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ActualidadActivity.class);
                startActivity(intent);
            }
        });

        imageBtnIndicadores = (ImageButton) findViewById(R.id.imagebtn_desempenio);
        imageBtnIndicadores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), LauncherDesempenioActivity.class);
                startActivity(intent);
            }
        });

        imageBtnPlataformas = (ImageButton) findViewById(R.id.imagebtn_plataformas);
        imageBtnPlataformas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PlataformasActivity.class);
                startActivity(intent);
            }
        });

        imageBtnRedSocial = (ImageButton) findViewById(R.id.imagebtn_redsocial);
        imageBtnRedSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), RedSocialActivity.class);
                startActivity(intent);
            }
        });

        imageBtnPremio = (ImageButton) findViewById(R.id.imagebtn_premio);
        imageBtnPremio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PremiosActivity.class);
                startActivity(intent);
            }
        });

        imageBtnValor = (ImageButton) findViewById(R.id.imagebtn_reconocimiento);
        imageBtnValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ValoresActivity.class);
                startActivity(intent);
            }
        });

        imageBtnCapacitacion = (ImageButton) findViewById(R.id.imagebtn_capacitacion);
        imageBtnCapacitacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), FormacionCursosActivity.class);
                startActivity(intent);
            }
        });

        imageBtnPuntos = (ImageButton) findViewById(R.id.imagebtn_puntos);
        imageBtnPuntos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), NegociosActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires each chain logo tile. Every listener sets all four shared fields before calling
     * startCadenaAcitivity, so nothing left over from an earlier tap is sent.
     */
    public void initializeLogosCadenas(){
        i_estacion = (ImageView) findViewById(R.id.img_estaciones);
        i_estacion.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                idCadena = "101"; nombreCadena = "ESTACIONES DE SERVICIO"; nombreBusqueda = "ESTACIONESDESERVICIO"; imagenLogo = R.drawable.estaciones;
                startCadenaAcitivity();
            }
        });

        ((ImageView) findViewById(R.id.img_burgerking)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text joins two terms with " OR " and is passed to CadenaActivity
                // exactly as written.
                idCadena = "207"; nombreCadena = "BURGER KING"; nombreBusqueda = "BURGERKING OR REDRING"; imagenLogo = R.drawable.burgerking2021;
                startCadenaAcitivity();
            }
        });

        ((ImageView) findViewById(R.id.img_country)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCadena = "304"; nombreCadena = "COUNTRY CLUB"; nombreBusqueda = "COUNTRYCLUB"; imagenLogo = R.drawable.countryclub;
                startCadenaAcitivity();
            }
        });

        ((ImageView) findViewById(R.id.img_churchs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCadena = "209"; nombreCadena = "CHURCHS CHICKEN"; nombreBusqueda = "CHURCHSCHICKEN"; imagenLogo = R.drawable.churchs_texas_chicken;
                startCadenaAcitivity();
            }
        });

        ((ImageView) findViewById(R.id.img_vossan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares id "002" with the bowling tile below. Only the names, search text
                // and logo tell the two apart in CadenaActivity.
                idCadena = "002"; nombreCadena = "OPERACIONES SCM"; nombreBusqueda = "OPERACIONESSCM"; imagenLogo = R.drawable.vossan;
                startCadenaAcitivity();
            }
        });

        ((ImageView) findViewById(R.id.img_teisa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCadena = "301"; nombreCadena = "TEISA"; nombreBusqueda = "TEISA"; imagenLogo = R.drawable.teisa;
                startCadenaAcitivity();
            }
        });
        ((ImageView) findViewById(R.id.img_tiendas)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCadena = "208"; nombreCadena = "TIENDAS CONVENIENCIA"; nombreBusqueda = "TIENDASCONVENIENCIA"; imagenLogo = R.drawable.tiendages;
                startCadenaAcitivity();
            }
        });

        ((ImageView) findViewById(R.id.img_bowl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCadena = "002"; nombreCadena = "OPERACIONES BOLICHE"; nombreBusqueda = "OPERACIONESBOLICHE"; imagenLogo = R.drawable.ic_bowl_campeche;
                startCadenaAcitivity();
            }
        });
    }

    /**
     * Copies the four shared fields into extras under the keys CadenaActivity reads. Call it only
     * after a logo listener has set the fields, or null values are sent.
     */
    private void startCadenaAcitivity(){
        Intent intent = new Intent(this, CadenaActivity.class);
        intent.putExtra("id_cadena", idCadena);
        intent.putExtra("nombre_cadena", nombreCadena);
        intent.putExtra("nombre_busqueda", nombreBusqueda);
        intent.putExtra("imagen_logo", imagenLogo);
        startActivity(intent);
    }

    /**
     * Builds the body {"data":{"idCol": <collaborator id>}} and queues a POST on the shared Volley
     * queue. The method returns at once, and the reply arrives later through the listeners below,
     * on the main thread, where touching views is allowed.
     */
    public void obtenerObjetivos(){
        JSONObject params = new JSONObject();
        try {
            JSONObject colaborador = new JSONObject().put("idCol", userCollaborator.getIdColaborador());
            params.put("data", colaborador);

            JsonObjectRequest request =  new JsonObjectRequest(Request.Method.POST, Url.OBTENER_OBJETIVOS_VENTA, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Logs the whole raw response at error level, whatever its code.
                    Log.e("Result de objetivos ======>", response.toString());

                    try {

                        // Loaded before the code is checked, so it is created even when the card
                        // is hidden or left alone.
                        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                        // With code 1, "data" is parsed by Gson into ObjetivosVenta, the card is
                        // filled, made visible and animated. With code 0 the card is hidden. Any
                        // other code leaves the card unchanged. A missing "code" or "data" key
                        // throws and is only logged.
                        int code = response.getInt("code");
                        if (code == 1){
                            ObjetivosVenta objetivos = new Gson().fromJson(response.get("data").toString(), ObjetivosVenta.class);
                                pintarValores_Objetivos (objetivos);
                                cardContainerObjetivos.setVisibility(View.VISIBLE);
                                cardContainerObjetivos.startAnimation(slide);
                        }else if(code == 0){
                            cardContainerObjetivos.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }
            },
                    new Response.ErrorListener() {
                        // Left empty, so after a network failure or timeout the card keeps the
                        // visibility it has in the layout and the user is not told.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
            // Timeout of 50000 ms with 0 retries, so a single attempt may wait up to 50 seconds
            // before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(this).addToRequestQueue(request);

        } catch (Exception e){
            // Catches errors from building the JSON body or queuing the request. Network failures
            // arrive later through the error listener instead, so they never reach this toast.
            Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Called only for a code 1 response. It fills the card's text views from the parsed objectives
     * and points the card's click at the sales history.
     */
    private void pintarValores_Objetivos (final ObjetivosVenta objetivos) {
        tvFecha = (TextView) findViewById(R.id.tv_fecha_actualizacion);
        tvPorcentaje = (TextView) findViewById(R.id.tv_acumulado);
        tvOdelDia = (TextView) findViewById(R.id.tv_deldia);
        tvOdelMes = (TextView) findViewById(R.id.tv_delmes);
        tvTotalAcumulado = (TextView) findViewById(R.id.tv_total_acumulado);

        // concat throws if getUltimaActualizacion is null. That exception is caught and logged in
        // onResponse, and then the card is not shown.
        tvFecha.setText("Última actualización: ".concat(objetivos.getUltimaActualizacion()));
        // Values are printed as they come, with units added. For example, acumulado 85 and dia
        // 1200 appear as "85%" and "1200 L".
        tvPorcentaje.setText(objetivos.getAcumulado() + "%");
        tvOdelDia.setText(objetivos.getDia() + " L");
        tvOdelMes.setText(objetivos.getMes() + " L");
        tvTotalAcumulado.setText(objetivos.getCumplido() + " L");

        // Registered again on every successful response. The listener captures this objetivos, so
        // a tap sends its sucursal to HistorialVentasActivity.
        cardContainerObjetivos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HistorialVentasActivity.class);
                i.putExtra("sucursal", objetivos.getSucursal());
                startActivity(i);
            }
        });
    }


}
