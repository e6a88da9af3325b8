/*
 * Fetches notifications for a given id from a remote service page by page, shows them in a
 * RecyclerView, and opens each one in a dialog when tapped. loadNotificaciontoInternet fills the
 * shared list, sorts it, sets a new adapter and adds a scroll listener. That listener calls
 * moreNotificacion when the list reaches the bottom, which appends the next page to the same list
 * and refreshes the existing adapter. Each reply replaces cursorString, so every page request
 * sends the cursor from the most recent reply. Tapping an unread row marks it viewed locally and
 * posts its id to the read endpoint; eliminarEnServidor posts an id to the delete endpoint the
 * same way.
 */
package com.velnelor.sahfer.androidgesrh.activity.notificaciones.old;

import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.MySQLiteHelper;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.NotificationDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Notificacion;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below and is shared by the adapter, the scroll listener and the
 * request callbacks.
 */
public class NotificationActivityOld extends AppCompatActivity {

    /**
     * Its adapter is set by the first page load; moreNotificacion casts it back to
     * NotificacionAdapter, so only that adapter type may be set here.
     */
    private RecyclerView recyclerView_Principal;
    /**
     * One list object backs the adapter and receives every page: the first load appends to it and
     * sorts it, and later pages append to it unsorted.
     */
    private List<Notificacion> lista;
    /**
     * Paging cursor taken from the "cursor" field of the last reply and sent with the next page
     * request; onCreate resets it.
     */
    private String cursorString = "";
    /**
     * True while a next-page request is out, so scrolling at the bottom asks for each page once.
     */
    private boolean cargandoPagina = false;
    /**
     * Hidden once the first page load ends, whether it succeeds, fails to parse or fails to
     * connect; later page loads leave it alone.
     */
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.title_toolabar_notif);
        setSupportActionBar(toolbar);


        // The null check guards the calls that show the up arrow, which onOptionsItemSelected then
        // handles.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView_Principal = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView_Principal.setLayoutManager(layoutManager);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Each creation of the screen starts with no cursor and no rows; nothing is fetched here,
        // so rows appear only after loadNotificaciontoInternet runs.
        cursorString = "";
        lista = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; any other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds notifications to rows; it keeps the list it is given rather than a copy, so rows
     * appended to that list appear after notifyData or another change notification.
     */
    private class NotificacionAdapter extends RecyclerView.Adapter<NotificacionAdapter.ViewHolder> {

        private List<Notificacion> dataset;

        public NotificacionAdapter(List<Notificacion> dataset) {
            this.dataset = dataset;
        }

        /**
         * Row views are looked up once when the holder is created, so binding only sets text,
         * visibility and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvSender;
            public TextView tvTitle;
            public TextView tvBodyPrev;
            public TextView tvDateTime;
            public ImageView ivImagen;
            public ConstraintLayout constraintLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                tvSender = itemView.findViewById(R.id.tv_elementlistnotif_sender);
                tvTitle = itemView.findViewById(R.id.tv_elementlistnotif_title);
                tvBodyPrev = itemView.findViewById(R.id.tv_elementlistnotif_bodyprev);
                tvDateTime = itemView.findViewById(R.id.tv_elementlistnotif_datetime);
                ivImagen = itemView.findViewById(R.id.iv_elementlistnotif_image);
                constraintLayout = itemView.findViewById(R.id.lLayout_elementlistnotif);
            }
        }

        @Override
        public NotificacionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacion, parent, false);
            return new ViewHolder(v);
        }

        // Replace the contents of a view
        @Override
        public void onBindViewHolder(final NotificacionAdapter.ViewHolder holder, int position) {
            try {
                final Notificacion domain = dataset.get(position);
                holder.tvSender.setText("De " + domain.getSender());
                holder.tvTitle.setText(domain.getTitle());
                holder.tvBodyPrev.setText(domain.getBody());

                // datetime: show the date for past days, otherwise the time
                try {
                    // Both dates are parsed with the same day/month/year pattern, so each is
                    // midnight of its day and the comparison ignores the time of day.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    Date dServer = df.parse(domain.getDate());
                    // Today is built from Calendar fields without zero padding, so day 5 of month
                    // 3 gives "5/3/" plus the year; the lenient parser still reads those single
                    // digits against dd and MM.
                    Date dDevice = df.parse(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR));

                    // Only a server date on an earlier day shows the date; the same day or a later
                    // day shows the time instead.
                    if (dServer.before(dDevice)) {

                        holder.tvDateTime.setText("el " + domain.getDate());
                    } else {

                        holder.tvDateTime.setText("el " + domain.getTime());
                    }
                } catch (Exception e) {
                    // A null or unparseable server date blanks the field instead of failing the
                    // whole row.
                    holder.tvDateTime.setText("");
                }


                // The image serves as the unread marker; INVISIBLE keeps its space so the row
                // layout does not shift.
                if (domain.isViewed()) {
                    holder.ivImagen.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivImagen.setVisibility(View.VISIBLE);
                }

                // The listener captures this row's notification and holder, and it is replaced
                // each time the holder is bound again.
                holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // primeraVista is true only on the tap that first finds the item unread,
                        // so the read call is sent once per item in this list; the local flag is
                        // set before the dialog opens and stays set even if the dialog fails.
                        boolean primeraVista = false;
                        if (!domain.isViewed()) {
                            domain.setViewed(true);
                            primeraVista = true;
                        }
                        holder.ivImagen.setVisibility(View.INVISIBLE);
                        verNotificacion(domain, primeraVista);
                    }
                });

                // Returning false leaves long presses unconsumed, so they get the default
                // handling.
                holder.constraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return false;
                    }
                });

            } catch (Exception e) {
                // An exception while binding is logged and the remaining steps for that row are
                // skipped, so a recycled holder can keep text from an earlier item.
                Log.e("ERROR-TAG", e.toString());
            }
        }

        @Override
        public int getItemCount() {
            return dataset.size();
        }

        /**
         * Swaps in a list and redraws every row; moreNotificacion passes the same list the adapter
         * already holds, so in that case this only refreshes the view.
         */
        public void notifyData(List<Notificacion> myDataset) {
            this.dataset = myDataset;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows one notification in a title-less dialog. The view with id ..._title receives
     * getTitle() and the one with id ..._sender receives getSender(). Any failure shows a toast
     * instead. The first view of an unread notification marks it read on the server.
     */
    public void verNotificacion(final Notificacion notificacion, boolean primeraVista) {
        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_notificacion);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_title);
            tvTitle.setText(notificacion.getTitle());
            TextView tvSender = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_sender);
            tvSender.setText(notificacion.getSender());
            TextView tvDateTime = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_datetime);
            // The full date-time goes through getFechaCompleta, which returns the raw text if it
            // cannot split it.
            tvDateTime.setText(getFechaCompleta(notificacion.getDateTime()));
            TextView tvBody = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_body);
            tvBody.setText(notificacion.getBody());

            dialog.show();
            // The server call comes after show(), so an exception while building the dialog shows
            // the toast and skips the read call.
            if (primeraVista) {
                marcarLeidoServidor(notificacion.getId());
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_menu, Toast.LENGTH_LONG).show();
            Log.e("ERROR-TAG", e.toString());
        }
    }

    /**
     * Turns a "year-month-day time" string into a localised phrase by picking a month template
     * from resources and replacing its %d, %a and %h markers with the day, year and time parts.
     * For example, if the first token splits into a year, "03" and "07" and the second token is
     * "09:15", the month "03" template is used, %d becomes 07 and %h becomes 09:15. A month other
     * than "01" to "12" yields an empty string; input with no space, fewer than three dash parts,
     * or null comes back unchanged.
     */
    private String getFechaCompleta(String date) {
        String fechaResult = "";
        try {
            // Only the first two space-separated tokens are used; anything after the second token
            // is dropped.
            String[] mes_dia_hora_aux = date.split(" ");
            String hora = mes_dia_hora_aux[1];
            String[] mes_dia_aux = mes_dia_hora_aux[0].split("-");
            String anio = mes_dia_aux[0];
            String mes = mes_dia_aux[1];
            String dia = mes_dia_aux[2];

            // The cases differ only in the resource they pick; the replacements are literal text
            // substitutions, not format arguments.
            switch (mes) {
                case "01":
                    //"Enero"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesene).replace("%d", dia).replace("%a", anio).replace("%h", hora);
                    break;
                case "02":
                    //"Febrero"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesfeb).replace("%d", dia).replace("%a", anio).replace("%h", hora);


                    break;
                case "03":
                    //"Marzo"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesmar).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "04":
                    //"Abril"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesabr).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "05":
                    //"Mayo"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesmay).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "06":
                    //"Junio"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesjun).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "07":
                    //"Julio"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesjul).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "08":
                    //"Agosto"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesago).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "09":
                    //"Septiembre"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_messep).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "10":
                    //"Octubre"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesoct).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "11":
                    //"Noviembre"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesnov).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
                case "12":
                    //"Diciembre"
                    fechaResult = getApplicationContext().getResources().getString(R.string.dialog_notif_mesdic).replace("%d", dia).replace("%a", anio).replace("%h", hora);

                    break;
            }
        } catch (Exception e) {
            return date;
        }

        return fechaResult;
    }


    /**
     * Posts {"data":{"key": key}} to the read endpoint and reports only problems: a reply code
     * other than 1 shows the unexpected-error toast, and a network failure shows the connection
     * toast. Nothing local changes here, because the caller has already marked the item viewed.
     */
    public void marcarLeidoServidor(String key) {
        try {
            JSONObject paramObrj = new JSONObject();
            paramObrj.put("data", new JSONObject().put("key", key));

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.LEER_NOTIFICACION,
                    paramObrj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            ResponseMovil rm = new Gson().fromJson(response.toString(), ResponseMovil.class);
                            if (rm.getCode() != 1) {
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    }
            );

            // A 5000 ms timeout with zero retries, so a slow request fails once and is not sent
            // again; the multiplier matters only when there are retries.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same request shape, retry policy and error toasts as marcarLeidoServidor but
     * targets the delete endpoint; it does not touch the local list or the adapter.
     */
    public void eliminarEnServidor(String key) {
        try {
            JSONObject paramObrj = new JSONObject();
            paramObrj.put("data", new JSONObject().put("key", key));

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.ELIMINAR_NOTIFICACION,
                    paramObrj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            ResponseMovil rm = new Gson().fromJson(response.toString(), ResponseMovil.class);
                            if (rm.getCode() != 1) {
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    }
            );

            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the first page. It posts the id and cursor, builds a Notificacion from each row of
     * the reply, appends them to lista, sorts lista by Notificacion's natural order and sets a new
     * adapter over it. It also adds the scroll listener that requests later pages, so
     * moreNotificacion, which reuses the current adapter, depends on this reply being handled
     * first.
     */
    public void loadNotificaciontoInternet(final String idSqlColaborador, String cursor) {
        try {
            JSONObject paramObrj = new JSONObject();
            paramObrj.put("data", new JSONObject()
                    .put("idSQL", idSqlColaborador)
                    .put("cursor", cursor));

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.CARGAR_MAS_NOTIFICACIONES,
                    paramObrj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            ResponseMovil rm = new Gson().fromJson(response.toString(), ResponseMovil.class);

                            try {

                                MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(getApplicationContext());

                                // The reply's data field is itself a JSON string holding "cursor"
                                // and "domains". A missing field throws JSONException; rows parsed
                                // before that point stay in lista, but no adapter is set.
                                JSONObject data = new JSONObject((String) rm.getData());

                                // The cursor is stored before the rows are read, so the next page
                                // request uses this reply's cursor even if row parsing fails
                                // later.
                                cursorString = data.get("cursor").toString();
                                JSONArray array = (JSONArray) data.get("domains");

                                NotificationDataSource dataNotif = new NotificationDataSource(getApplicationContext());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);

                                    String sender = row.getString("sender");
                                    String time = row.getString("time");
                                    String date = row.getString("date");
                                    String title = row.getString("title");
                                    String body = row.getString("body");
                                    String id = row.getString("id");
                                    String bleido = row.getString("leido");
                                    // "action" is read as text with getString and then parsed to
                                    // an int.
                                    int action = Integer.parseInt(row.getString("action"));
                                    boolean leido;
                                    // Only the exact text "true" counts as read; "false", "True"
                                    // or any other value gives unread.
                                    if (bleido.equals("true")) {
                                        leido = true;
                                    } else {
                                        leido = false;
                                    }

                                    Notificacion notificacion = new Notificacion(id, sender, time, date, title, body, leido, action);
                                    lista.add(notificacion);

                                }
                                // Sorting happens only on this first load; pages added by
                                // moreNotificacion are appended in reply order.
                                Collections.sort(lista);

                                // The adapter wraps lista itself, so the rows that
                                // moreNotificacion later appends to lista become visible when it
                                // refreshes.
                                NotificacionAdapter adapter = new NotificacionAdapter(lista);
                                recyclerView_Principal.setAdapter(adapter);

                                recyclerView_Principal.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);

                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // load the next page once the list is scrolled to the bottom
                                        if (!cargandoPagina && recyclerView.computeVerticalScrollOffset() == recyclerView.computeVerticalScrollRange() - recyclerView.getHeight()) {
                                            // At the bottom, the scroll offset equals the scroll
                                            // range minus the visible height. The cargandoPagina
                                            // check stops repeated onScrolled calls from
                                            // requesting the same page while one is pending. The
                                            // cursor passed is the field's value at scroll time,
                                            // not its value when the listener was added.
                                            moreNotificacion(idSqlColaborador, cursorString, lista);
                                        }
                                    }
                                });
                                progressBar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                // A parse failure still hides the bar, and no message is shown.
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
            );

            // A 12 s timeout and one retry; DefaultRetryPolicy grows the timeout by the timeout
            // times the multiplier, so the retry waits up to 24 s.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1f));
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
            // Building the body or queueing the request failed; hiding the bar keeps the screen
            // from staying in its loading state.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one more page with the given cursor, appends its rows to notificacionList without
     * sorting and refreshes the adapter already on the RecyclerView. cargandoPagina stays true
     * from queueing until a reply or an error arrives.
     */
    public void moreNotificacion(String idSqlColaborador, String cursor, final List<Notificacion> notificacionList) {
        try {
            JSONObject paramObrj = new JSONObject();

            paramObrj.put("data", new JSONObject()
                    .put("idSQL", idSqlColaborador)
                    .put("cursor", cursor));

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.CARGAR_MAS_NOTIFICACIONES,
                    paramObrj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The flag is cleared first, so a reply that then fails to parse still
                            // lets the next scroll request the page again.
                            cargandoPagina = false;

                            ResponseMovil rm = new Gson().fromJson(response.toString(), ResponseMovil.class);

                            try {
                                JSONObject data = new JSONObject((String) rm.getData());

                                // Replacing the cursor moves paging forward even if the rows below
                                // then fail to parse.
                                cursorString = data.get("cursor").toString();
                                JSONArray array = (JSONArray) data.get("domains");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);

                                    int action = Integer.parseInt(row.getString("action"));
                                    String sender = row.getString("sender");
                                    String time = row.getString("time");
                                    String date = row.getString("date");
                                    String title = row.getString("title");
                                    String body = row.getString("body");
                                    String id = row.getString("id");
                                    String bleido = row.getString("leido");
                                    boolean leido;
                                    if (bleido.equals("true")) {
                                        leido = true;
                                    } else {
                                        leido = false;
                                    }

                                    Notificacion notificacion = new Notificacion(id, sender, time, date, title, body, leido, action);
                                    // Rows are appended to the caller's list; from the scroll
                                    // listener that list is lista, which the adapter also holds.
                                    notificacionList.add(notificacion);
                                }

                                // Relies on the adapter set by loadNotificaciontoInternet being
                                // present and of this type.
                                NotificacionAdapter adapter = (NotificacionAdapter) recyclerView_Principal.getAdapter();
                                adapter.notifyData(notificacionList);
                            } catch (JSONException e) {
                                Log.e("debug", "Error de parseo" + e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The flag is also cleared on failure, so the next scroll to the
                            // bottom requests the same cursor again.
                            cargandoPagina = false;
                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    }
            );

            request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1f));
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
            // The flag is set only after queueing, so if building or queueing throws it stays
            // false and a later scroll can try again.
            cargandoPagina = true;

        } catch (Exception e) {
            // cargandoPagina is left unchanged here, so scrolling to the bottom can retry.
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }
}
