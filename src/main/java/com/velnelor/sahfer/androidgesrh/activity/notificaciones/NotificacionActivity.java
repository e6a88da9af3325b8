/*
 * Shows the user's notifications in one list that merges entries stored on the device with entries
 * fetched from the server, newest first. onCreate fills messagesList from NotificationDataSource
 * and then posts a request; its answer is appended and the whole list is re-sorted. messagesList
 * is the state shared by the activity, the inner adapter and its click handlers, and the seen and
 * delete actions change it through findUpdate and findDelete, which also notify the adapter.
 * Tapping a row opens a dialog whose buttons mark the notification seen or delete it, on the
 * server or on the device depending on its isServer flag.
 */
package com.velnelor.sahfer.androidgesrh.activity.notificaciones;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.velnelor.sahfer.androidgesrh.dataaccess.local.NotificationDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Notification;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class NotificacionActivity extends AppCompatActivity {

    // VIEW ELEMENTS
    private RecyclerView recyclerView;
    /**
     * Stays visible from launch until the server's response listener runs.
     */
    private ProgressBar progressBar;

    // RECYCLER AND ADAPTER ELEMENTS
    private NotificacionAdapter adapter;
    /**
     * Single backing list for the adapter. It holds device entries first, then server entries once
     * they arrive. Positions passed to findUpdate and findDelete are indexes into it.
     */
    private List<Notification> messagesList;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion);

        // CUSTOM TOOLBAR
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow is only enabled when a bar was
        // actually set.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // VIEWS
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter reads messagesList only when the RecyclerView lays out or binds rows, so the
        // list can still be created on the next lines.
        recyclerView.setAdapter(adapter = new NotificacionAdapter());

        // LISTA MESSAGES
        messagesList = new ArrayList<>();

        // MESSAGES FROM OFFLINE
        NotificationDataSource notificationDataSource = new NotificationDataSource(getApplicationContext());
        // Device entries are added without a notify call; they are already in the list when the
        // first layout asks the adapter for its item count.
        List<Notification> localList = notificationDataSource.getNotificaciones();
        messagesList.addAll(localList);

        // MESSAGES FROM SERVER
        String idMySQL = new UserDataSource(getApplicationContext()).getIdSQL();
        // The id read from UserDataSource becomes the "collaborator" field of the request body.
        getNotificationsFromServer(idMySQL);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home. Returning true marks the event as
        // handled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }



    /* LISTA DE NOTIFICACIONES EN SERVIDOR */

    public void getNotificationsFromServer(String idMySQL)
    {
        // JSONObject.put declares the checked JSONException, so building the body needs this try.
        // Its catch only shows a toast.
        try {
            JSONObject jsonObject = new JSONObject();
                       jsonObject.put("collaborator", idMySQL);
                       // An empty cursor is sent with every call, and the cursor in the response
                       // is read but not kept. So each call asks for the same first page.
                       jsonObject.put("cursor", "");

            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST,
                                                                   Url.OBTENER_NOTIFICACIONES,
                                                                   jsonObject,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try {
                                // A response without a "cursor" field throws here, so the whole
                                // update is skipped and nothing from the server is added. The
                                // catch below hides the progress bar and says so.
                                response.getString("cursor");

                                // The notifications themselves come from the "lista" array. They
                                // are turned back into a string so that Gson can parse them.
                                String notificationsList = response.getJSONArray("lista").toString();

                                // The anonymous TypeToken subclass keeps the generic type
                                // List<Notification> at runtime. That lets Gson build Notification
                                // objects rather than generic maps.
                                List<Notification> messages = new Gson().fromJson(notificationsList, new TypeToken<List<Notification>>(){}.getType());
                                // Server entries are appended after the device entries. The sort
                                // below then mixes the two by date.
                                messagesList.addAll(messages);

                                Collections.sort(messagesList, new Comparator<Notification>()
                                {
                                    @Override
                                    public int compare(Notification o1, Notification o2) {
                                        // Swapping o2 and o1 gives descending order. With
                                        // dateMilis values 1000 and 2000, the entry at 2000 sorts
                                        // first. A null dateMilis throws, and the catch below
                                        // reports it.
                                        return o2.getDateMilis().compareTo(o1.getDateMilis());
                                    }
                                });

                                // Sorting can move any row, so the whole list is redrawn rather
                                // than only the inserted range.
                                adapter.notifyDataSetChanged();
                                // The progress bar is hidden after any server answer, read or
                                // not. On a connection error it stays visible next to the toast.
                                progressBar.setVisibility(View.GONE);
                            }
                            catch( Exception e ){
                                // Any parse or sort failure lands here, after some server entries
                                // may already have been appended to messagesList.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                        }
                    });


            // The request waits 5000 ms and makes 0 retries. With no retries, the backoff
            // multiplier never changes the timeout.
            request_json.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The shared request queue delivers both listeners on the main thread, so they can
            // touch views and messagesList directly.
            SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request_json);
        }
        catch( Exception e )
        {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }



    /* ACCIONES NOTIFICACION EN SERVIDOR */

    public void seeInServer(final String key, final int position)
    {
        // The row is marked seen before the PUT is sent. If the request fails, the error listener
        // only shows a toast and the row stays marked.
        findUpdate(position);

        // The key is appended as a path segment, so key "abc" targets VER_NOTIFICACION + "/abc".
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.PUT,
                                                               Url.VER_NOTIFICACION + "/" + key,
                                                               null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try {
                            // The "data" field is read and discarded. A missing field is
                            // swallowed, so a successful answer changes nothing on screen.
                            response.getString("data");
                        } catch (Exception e) {}
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    }
                });

        request_json.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request_json);
    }

    /**
     * Removes the notification from the list first, then sends the DELETE. A failed request does
     * not put the row back.
     */
    public void deleteInServer(final String key, final int position)
    {
        findDelete(position);

        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.DELETE,
                                                               Url.BORRAR_NOTIFICACION + "/" + key,
                                                               null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try {
                            response.getString("data");
                        } catch (Exception e) {}
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Besides the toast, the Volley error is printed to the log for diagnosis.
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                    }
                });

        request_json.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request_json);
    }



    /* ACCIONES NOTIFICACION EN LOCAL */

    public void seeInLocal(String key, int position)
    {
        NotificationDataSource notificationDataSource = new NotificationDataSource(getApplicationContext());
                               // Marks the stored copy seen by key before the in-memory row is
                               // updated to match.
                               notificationDataSource.seen(key);
        findUpdate(position);
    }

    public void deleteInLocal(String key, int position)
    {
        NotificationDataSource notificationDataSource = new NotificationDataSource(getApplicationContext());
                               // Removes the stored copy by key, then drops the row at the given
                               // position.
                               notificationDataSource.delete(key);
        findDelete(position);
    }



    /* UPDATE LIST ITEM BY POSITION */

    private void findUpdate(int position)
    {
        // position must be a valid index into messagesList. The -1 that indexOf returns for an
        // absent entry would throw here.
        messagesList.get(position).setSeen(true);
        // Only this row is rebound, because marking it seen does not change any other row's
        // position.
        adapter.notifyItemChanged(position);
    }

    private void findDelete(int position)
    {
        // Uses the remove(int) overload, so the row is taken out by index, not by equality.
        messagesList.remove(position);
        // Every row after the removed index shifts up by one, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }



    /* ADAPTER */

    class NotificacionAdapter extends RecyclerView.Adapter<NotificacionAdapter.ViewHolder>
    {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacion, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // Reads the live list at bind time, so re-sorts and removals show up on the next
            // notify call.
            Notification notification = messagesList.get(position);

            holder.tvTitle.setText(notification.getTitle());
            holder.tvSender.setText(notification.getSender());
            holder.tvDateTime.setText(notification.getDate());
            holder.tvBodyPrev.setText(notification.getBody());

            // The image is the unread marker. INVISIBLE keeps its space, so the row layout does
            // not shift when a notification becomes seen.
            if(notification.isSeen())
                holder.ivImagen.setVisibility( View.INVISIBLE );
            else
                holder.ivImagen.setVisibility( View.VISIBLE );
        }

        @Override
        public int getItemCount() {
            return messagesList.size();
        }


        /* VIEWHOLDER */

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView tvTitle;
            public TextView tvSender;
            public TextView tvDateTime;
            public TextView tvBodyPrev;
            public ConstraintLayout constraintLayout;
            public ImageView ivImagen;


            public ViewHolder(View vista)
            {
                super(vista);

                this.ivImagen = vista.findViewById(R.id.iv_elementlistnotif_image);
                this.tvTitle = vista.findViewById(R.id.tv_elementlistnotif_title);
                this.tvSender = vista.findViewById(R.id.tv_elementlistnotif_sender);
                this.tvDateTime = vista.findViewById(R.id.tv_elementlistnotif_datetime);
                this.tvBodyPrev = vista.findViewById(R.id.tv_elementlistnotif_bodyprev);

                vista.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The position is read at click time, not bind time, so a row that has
                        // moved since binding still opens the right notification.
                        final Notification notification = messagesList.get( getAdapterPosition() );

                        // Logs whether the tapped entry came from the server, which decides which
                        // branch the dialog buttons take.
                        Log.e("isServer :: ", String.valueOf(notification.isServer()));

                        // The dialog layout is inflated without a parent because AlertDialog
                        // supplies its own container through setView.
                        View vista = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_notificacion, null);

                        TextView titulo    = vista.findViewById(R.id.tv_dialog_notificacion_title);
                                 titulo.setText(notification.getTitle());
                        TextView emisor    = vista.findViewById(R.id.tv_dialog_notificacion_sender);
                                 emisor.setText(notification.getSender());
                        TextView fechahora = vista.findViewById(R.id.tv_dialog_notificacion_datetime);
                                 fechahora.setText(notification.getDate());
                        TextView cuerpo    = vista.findViewById(R.id.tv_dialog_notificacion_body);
                                 cuerpo.setText(notification.getBody());

                        // The dialog cannot be cancelled, so it closes only through one of its two
                        // buttons. They look the row up again: the server's answer may have re-sorted
                        // the list while the dialog was open.
                        new AlertDialog.Builder(v.getContext())
                                .setCancelable(false)
                                .setView(vista)
                                .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // isServer sends server entries to the PUT path and device
                                        // entries to the local data source. Either way the row is
                                        // found again with indexOf, which relies on Notification's
                                        // equals.
                                        if(notification.isServer())
                                            seeInServer(notification.getKey(), messagesList.indexOf(notification));
                                        else
                                            seeInLocal(notification.getKey(), messagesList.indexOf(notification));
                                    }
                                })
                                .setNeutralButton("ELIMINAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The same split applies to deleting. AlertDialog
                                        // dismisses itself after either button runs, so no
                                        // explicit dismiss is needed.
                                        if(notification.isServer())
                                            deleteInServer(notification.getKey(), messagesList.indexOf(notification));
                                        else
                                            deleteInLocal(notification.getKey(), messagesList.indexOf(notification));
                                    }
                                }).create().show();
                    }
                });
            }
        }
    }
}
