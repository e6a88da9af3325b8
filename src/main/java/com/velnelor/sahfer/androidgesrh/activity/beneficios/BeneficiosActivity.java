/*
 * Shows the signed-in collaborator's benefits and lets each one be used or shared. onCreate reads
 * the collaborator id, then getBeneficiosFromServer posts it and turns the reply into Incentivo
 * items for BeneficioAdapter. Each row's button leads through two confirmation dialogs. "USAR"
 * opens BeneficioConsumidoActivity. "COMPARTIR" fetches the relatives, lets the user pick one, and
 * consumirBeneficio posts the redemption and hands the returned coupon url to CuponBeneficio. The
 * colaborador field and the shared dialogProgressBar are read by the adapter's inner classes and
 * by consumirBeneficio, so alertProgress must build that dialog before consumirBeneficio shows it.
 */
package com.velnelor.sahfer.androidgesrh.activity.beneficios;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Familiar;
import com.velnelor.sahfer.androidgesrh.domain.Incentivo;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.velnelor.sahfer.androidgesrh.util.UtilsDate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiosActivity extends AppCompatActivity {

    /**
     * Base url. consumirBeneficio appends the encoded coupon url from the redemption reply to it
     * before the image is downloaded.
     */
    private static final String WSERVICE_COUPON_GENERATOR = Url.GENERAR_CUPON;

    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult reacts
     * only when the result carries this code.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 0;

    /**
     * Collaborator id from UserDataSource, set in onCreate before any request. It goes into the
     * benefit list body, the relatives url, the redemption body and the BeneficioConsumidoActivity
     * extras.
     */
    private String colaborador;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Waiting dialog for the sharing flow. It stays null until alertProgress runs, and the
     * relatives and redemption callbacks dismiss it on every outcome.
     */
    private AlertDialog dialogProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficios);

        // The request is asynchronous. Loading benefits continues whether or not it is granted;
        // CuponBeneficio saves the coupon in the app's cache, which does not need it.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }

        // Hidden again by the list request's callbacks whether the reply succeeds, fails to parse
        // or never arrives.
        progressBar = findViewById(R.id.progress_beneficios);
        recyclerView = findViewById(R.id.recyclerview_beneficios);

        Toolbar toolbar = findViewById(R.id.toolbar_Beneficios);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be read before getBeneficiosFromServer, because the request body is built from it
        // at call time.
        colaborador = new UserDataSource(getApplicationContext()).getIdSQL();
        getBeneficiosFromServer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case STORAGE_PERMISSION_REQUEST_CODE:
                // An empty grantResults, as when the request is interrupted, counts as a refusal
                // and shows the same toast as an explicit denial.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    Toast.makeText(this, "No se tienen permisos para guardar imagenes", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Creates a fresh non-cancelable waiting dialog on each call and stores it in
     * dialogProgressBar, replacing the older reference, so later show and dismiss calls act on the
     * newest one.
     */
    private AlertDialog alertProgress (){
        dialogProgressBar = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_waiting)
                .setCancelable(false)
                .create();
        return dialogProgressBar;
    }

    /**
     * Posts {"data":{"idSqlColaborador":colaborador,"cursor":""}}. A reply with code 1 and a
     * non-empty data array fills the list. Code 1 with an empty array opens an info dialog. Any
     * other code, a parse failure or a network error shows a toast.
     */
    private void getBeneficiosFromServer () {

        JSONObject jsonRequest = null;

        try {
            jsonRequest = new JSONObject();
            jsonRequest.put("data", new JSONObject().put("idSqlColaborador", colaborador).put("cursor", ""));
        } catch (Exception e){}

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.OBTENER_BENEFICIOS, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Hidden before any parsing, so the spinner also disappears when the reply
                    // later fails to parse.
                    progressBar.setVisibility(View.INVISIBLE);

                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONArray listaIncentivos = response.getJSONArray("data");
                        if (listaIncentivos.length() > 0) {
                            List<Incentivo> lista = new ArrayList<>();
                            Incentivo incentivo;
                            for (int i = 0; i < listaIncentivos.length(); i++) {
                                incentivo = new Incentivo();
                                JSONObject incentivoDataJson = listaIncentivos.getJSONObject(i);

                                // Each element needs both the "validoen" and "incentivo" objects.
                                // If either is missing, getJSONObject throws into the catch below.
                                JSONObject jsonValidoEn = incentivoDataJson.getJSONObject("validoen");
                                JSONObject jsonIncentivo = incentivoDataJson.getJSONObject("incentivo");

                                // "cadena" is optional, and its absence gives the empty string,
                                // which falls to the default ic_ges logo. Matching is exact and
                                // case-sensitive, so "Burger King" also gets the default.
                                String cadena = "";
                                if (jsonValidoEn.has("cadena")) {
                                    cadena = jsonValidoEn.getString("cadena");
                                }

                                switch (cadena) {
                                    case "BURGER KING":
                                        incentivo.setAplica(R.drawable.burgerking2021);
                                        break;
                                    case "TIENDAS CONVENIENCIA":
                                        incentivo.setAplica(R.drawable.tiendages);
                                        break;
                                    case "CHURCHS CHICKEN":
                                        incentivo.setAplica(R.drawable.churchs_texas_chicken);
                                        break;
                                    case "COUNTRY CLUB":
                                        incentivo.setAplica(R.drawable.countryclub);
                                        break;
                                    case "OPERACIONES BOLICHE":
                                        incentivo.setAplica(R.drawable.ic_bowl_campeche);
                                        break;
                                    case "OPERACIONES":
                                        incentivo.setAplica(R.drawable.vossan);
                                        break;
                                    case "TEISA":
                                        incentivo.setAplica(R.drawable.teisa);
                                        break;
                                    default:
                                        incentivo.setAplica(R.drawable.ic_ges);
                                        break;
                                }

                                // Each field is required. A missing key throws, the catch below
                                // prints it and shows the error toast, and no list is shown.
                                incentivo.setIdIncentivo(jsonIncentivo.getString("id"));
                                incentivo.setVigencia(jsonIncentivo.getString("fecha_vigencia"));
                                incentivo.setValor(jsonIncentivo.getString("valor"));
                                incentivo.setCodigo(jsonIncentivo.getString("cod_identificador"));
                                incentivo.setTipo(jsonIncentivo.getInt("tipo"));

                                lista.add(incentivo);
                            }

                            // The layout manager, adapter and animator are set only after the
                            // whole array has parsed, so one bad element anywhere leaves the list
                            // unset.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setAdapter(new BeneficioAdapter(lista));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                        } else {
                            // Built with the activity as context because a dialog needs an
                            // activity window; the application context used for the toasts would
                            // not do.
                            new AlertDialog.Builder(BeneficiosActivity.this)
                                    .setTitle("Beneficios")
                                    .setMessage("Por lo pronto no tienes beneficios disponibles")
                                    .show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Error al obtener los Beneficios disponibles.", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error al obtener los Beneficios disponibles.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt waits 12000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Added to the shared SingletonConnection queue. Volley delivers both callbacks on the
        // main thread, which is why they touch views directly.
        SingletonConnection.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Adapter over the list it was given. It also holds the use and share helpers, because its row
     * click handlers call them and they read the activity's colaborador and dialogProgressBar.
     */
    private class BeneficioAdapter extends RecyclerView.Adapter {

        private List<Incentivo> lista;

        public BeneficioAdapter(List<Incentivo> lista) {
            this.lista = lista;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with attachToRoot false, so the RecyclerView's layout params apply while
            // the RecyclerView adds the row itself.
            View vista = inflater.inflate(R.layout.item_beneficios, parent, false);
            return new IncentivoViewHolder(vista);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ((IncentivoViewHolder) holder).pintar(lista.get(position));
        }

        @Override
        public int getItemCount() {

            return lista.size();
        }

        /**
         * Holds one row's views. The click listeners are set once in the constructor and look up
         * the item with getAdapterPosition at click time, so they follow whatever item the
         * recycled row currently shows.
         */
        private class IncentivoViewHolder extends RecyclerView.ViewHolder {

            private CardView cardView;
            private TextView tvIDIncentivo, tvTipo, tvCodigo, tvVigencia, tvValor;
            private ImageView ivTipo, ivAplicaEn;

            private Button btnUsar;

            /**
             * Sets every view of the row from one Incentivo, so a recycled row keeps nothing from
             * the item it showed before.
             */
            private void pintar(Incentivo incentivo) {

                tvIDIncentivo.setText(incentivo.getIdIncentivo());
                ivAplicaEn.setImageResource(incentivo.getAplica());
                // Types 2, 3 and 4 have their own label. Any other type gets the layout's default,
                // so a recycled row does not keep the label of the item it showed before.
                switch (incentivo.getTipo()) {
                    case 2:
                        tvTipo.setText(" VALE ELECTRONICO ");
                        break;
                    case 3:
                        tvTipo.setText(" PROMOCION ");
                        break;
                    case 4:
                        tvTipo.setText(" DESCUENTO ");
                        break;
                    default:
                        tvTipo.setText(R.string.ben_tipo_defecto);
                        break;
                }

                tvCodigo.setText(incentivo.getCodigo());

                // fecha_vigencia is parsed into a Date by UtilsDate and formatted back to its
                // simple display string.
                Date date = UtilsDate.parseToSimpleDate(incentivo.getVigencia());
                String fechaFormateada = UtilsDate.parseToSimpleString(date);
                tvValor.setText(incentivo.getValor());
                tvVigencia.setText(fechaFormateada);
                // The extra icon appears only for type 2. Other types use INVISIBLE, so the icon's
                // space stays in the layout.
                if (incentivo.getTipo() == 2) {
                    ivTipo.setVisibility(View.VISIBLE);
                } else {
                    ivTipo.setVisibility(View.INVISIBLE);
                }
            }

            public IncentivoViewHolder(View itemView) {
                super(itemView);

                cardView = itemView.findViewById(R.id.itemBeneficios);
                tvIDIncentivo = itemView.findViewById(R.id.idIncentivo);
                ivAplicaEn = itemView.findViewById(R.id.aplica);
                tvTipo = itemView.findViewById(R.id.tv_tipo);
                tvCodigo = itemView.findViewById(R.id.tv_titulo_codigo);
                tvVigencia = itemView.findViewById(R.id.vigencia);
                tvValor = itemView.findViewById(R.id.valor);
                ivTipo = itemView.findViewById(R.id.tipo);
                btnUsar = itemView.findViewById(R.id.usar);

                // A tap on the card opens DetalleBeneficioActivity, passing the item's code under
                // "nombre" and its id under "idIncentivo".
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detalleBeneficio = new Intent(view.getContext(), DetalleBeneficioActivity.class);
                        detalleBeneficio.putExtra("nombre", lista.get(getAdapterPosition()).getCodigo());
                        detalleBeneficio.putExtra("idIncentivo", lista.get(getAdapterPosition()).getIdIncentivo());

                        view.getContext().startActivity(detalleBeneficio);
                    }
                });

                btnUsar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read at tap time and captured by the dialog buttons below, so
                        // the choice applies to this row's item.
                        String idIncentivo = lista.get(getAdapterPosition()).getIdIncentivo();

                        // "Usar" and "Compartir" both go to confirmarCanje with the action "USAR"
                        // or "COMPARTIR"; nothing happens until the second dialog is confirmed.
                        AlertDialog alertDialog = new AlertDialog.Builder(v.getContext())
                                .setTitle("Usar Beneficio")
                                .setMessage("Puedes usar o compartir este beneficio.")
                                .setPositiveButton("Usar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmarCanje(v.getContext(), idIncentivo, "USAR");
                                    }
                                })
                                .setNegativeButton("Compartir", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmarCanje(v.getContext(), idIncentivo, "COMPARTIR");
                                    }
                                })
                                .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();

                        alertDialog.show();
                    }
                });
            }
        }

        /**
         * Second confirmation. The action string appears in the button label, e.g. "Si,
         * COMPARTIR", and picks the path. Any string other than the two does nothing on confirm.
         */
        private void confirmarCanje(Context contexto, String idIncentivo, String accion) {

            AlertDialog alertDialog = new AlertDialog.Builder(contexto)
                    .setTitle("¿Estás seguro que quieres canjear este Beneficio?")
                    .setMessage("Esta acción no se puede revertir")
                    .setPositiveButton("Si, "+ accion, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (accion.equals("USAR")) {
                                procesoUsarBeneficio(idIncentivo);
                            } else if (accion.equals("COMPARTIR")) {
                                procesoCompartirBeneficio(idIncentivo, contexto);
                            }
                        }
                    }).setNeutralButton("No", new DialogInterface.OnClickListener() {
                        // The empty body is enough, since AlertDialog dismisses itself after any
                        // of its buttons is clicked.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();

            alertDialog.show();
        }

        /**
         * Only starts BeneficioConsumidoActivity with the incentive and collaborator ids; no
         * request is sent from here.
         */
        private void procesoUsarBeneficio(String idIncentivo) {
            Intent intent = new Intent(getApplicationContext(), BeneficioConsumidoActivity.class);
            intent.putExtra("idIncentivo", idIncentivo);
            intent.putExtra("idColaborador", colaborador);

            startActivity(intent);
        }

        /**
         * Shows the waiting dialog first. Through alertProgress this creates the dialogProgressBar
         * that the relatives callbacks dismiss and consumirBeneficio shows again.
         */
        private void procesoCompartirBeneficio(String idIncentivo, Context context) {
            alertProgress().show();
            getFamiliares_fromNOMServer(idIncentivo);
        }

        /**
         * GETs the relatives at OBTENER_FAMILIAR_NOM_POR_COLABORADOR + "/" + colaborador. Code 1
         * with a non-empty list opens the picker, and an empty list shows a toast. Code -1 shows
         * the server's codeTxt. Any other code only closes the waiting dialog.
         */
        public void getFamiliares_fromNOMServer (String idIncentivo) {
            String urlWebService = Url.OBTENER_FAMILIAR_NOM_POR_COLABORADOR + "/" + colaborador;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlWebService, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();

                    try {
                        int code = response.getInt("code");

                        if (code == 1) {
                            JSONArray arrayFamiliares = response.getJSONArray("data");
                            // Gson maps each element of data to a Familiar by field name; the
                            // TypeToken gives it the generic List<Familiar> type.
                            List<Familiar> familiares = gson.fromJson(arrayFamiliares.toString(), new TypeToken<List<Familiar>>(){}.getType());

                            if (!familiares.isEmpty()) {
                                buildDialogFamiliares(idIncentivo, familiares);
                            } else {
                                Toast.makeText(getApplicationContext(), "No tienes familiares para compartir Beneficios", Toast.LENGTH_LONG).show();
                            }

                        } else if(code == -1) {
                            String message = response.getString("codeTxt");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }

                        // Runs after buildDialogFamiliares, so the picker is already showing when
                        // the waiting dialog closes.
                        dialogProgressBar.dismiss();
                    } catch (Exception e) {
                        dialogProgressBar.dismiss();
                        Toast.makeText(getApplicationContext(),  "Error de interpretación de datos: " + e.getMessage() , Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogProgressBar.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }

        /**
         * Relative picker. Names are added in the same order as familiares, so the spinner
         * position indexes straight into that list, e.g. position 2 is familiares.get(2).
         */
        private void buildDialogFamiliares(String idIncentivo, List<Familiar> familiares) {

            AlertDialog.Builder dialogo = new AlertDialog.Builder(BeneficiosActivity.this);
            // Inflated without a parent because AlertDialog.Builder.setView attaches the view
            // itself.
            View viewInflated = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_familiar_compartir, null);

            Spinner spiner = viewInflated.findViewById(R.id.spinner_familiares);
            List<String> listString = new ArrayList<>();
            for (Familiar familiar : familiares) {
                listString.add(familiar.getNombre());
            }

            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listString);
            spiner.setAdapter(adapter);

            dialogo.setTitle("Selecciona al familiar al que deseas compartir el beneficio:");
            dialogo.setView(viewInflated);

            dialogo.setPositiveButton("Elegir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int indiceFamiliar = spiner.getSelectedItemPosition();
                    Familiar familiar = familiares.get(indiceFamiliar);

                    try {
                        // consumirBeneficio declares Exception because building its JSON body can
                        // throw, so the call has to sit in a try.
                        consumirBeneficio(idIncentivo, familiar.getNombre(), familiar.getParentesco());
                    } catch (Exception e) {
                    }
                }
            });

            dialogo.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialogo.create().show();
        }
    }

    /**
     * Posts idIncentivo, the relative's name, the kinship under the key "parentezco" and
     * colaborador. It calls dialogProgressBar.show() first, so alertProgress must already have
     * run; in this code procesoCompartirBeneficio does that. Code 1 starts the coupon download,
     * code -1 shows codeTxt, and every outcome dismisses the dialog.
     */
    public void consumirBeneficio(String idIncentivo, String familiar, String parentesco) throws Exception {

        dialogProgressBar.show();
        JSONObject jsonRequest = new JSONObject()
                .put("data", new JSONObject()
                        .put("idIncentivo", idIncentivo)
                        .put("familiar", familiar)
                        .put("parentezco", parentesco)
                        .put("idSqlColaborador", colaborador)
                );

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                Url.CONSUMIR_BENEFICIO,
                jsonRequest,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("jsonResponse", response.toString());

                    int code = response.getInt("code");

                    if (code == 1) {
                        JSONObject dataJson = response.getJSONObject("data");
                        String urlCuponWS = dataJson.getString("url");

                        // The whole url is escaped, then "=" and "&" are restored and the escaped
                        // "?" is dropped. For a?x=1&y=2 this gives ax=1&y=2. Characters such as
                        // ":" and "/" stay escaped as %3A and %2F, and spaces become "+".
                        String parametro = URLEncoder.encode(urlCuponWS, "UTF-8");
                        parametro = parametro.replaceAll("%3D","=");
                        parametro = parametro.replaceAll("%26","&");
                        parametro = parametro.replaceAll("%3F","");

                        String urlCompleta = WSERVICE_COUPON_GENERATOR+parametro;

                        Log.d("URL del CUPON :: ", urlCompleta);

                        // Receives the application context, which CuponBeneficio later uses to
                        // start the share activity.
                        CuponBeneficio cuponBeneficio = new CuponBeneficio(getApplicationContext());
                        // The download runs on a background thread, so the waiting dialog is
                        // dismissed below before the image arrives.
                        cuponBeneficio.execute(urlCompleta);

                    } else if (code == -1) {
                        String codeTxt = response.getString("codeTxt");
                        Toast.makeText(getApplicationContext(), codeTxt, Toast.LENGTH_LONG).show();
                    }
                    dialogProgressBar.dismiss();
                } catch (Exception e) {
                    dialogProgressBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Error de interpretación de datos: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogProgressBar.dismiss();
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
            }
        });

        // Same timeout and retry settings as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
