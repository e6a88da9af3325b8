/*
 * Lists the purchase tickets stored for the user whose id UserDataSource returns, and lets that
 * user resend tickets that earned no points. onCreate attaches an empty TicketsCollaboratorAdapter
 * and then calls ticketsFromServer, which fetches the tickets, replaces ticketsList and notifies
 * the adapter. The adapter and its ViewHolder read ticketsList from the activity on every bind,
 * count and click, so replacing that field and calling notifyDataSetChanged is enough to redraw.
 * Tapping a ticket with fewer than one exchanged point opens a resend dialog, whose confirm button
 * passes the ticket to validateAtServer. A confirmed correction calls ticketsFromServer again to
 * reload the list.
 */
package com.velnelor.sahfer.androidgesrh.activity.puntos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.TicketPurchase;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketsCollaboratorActivity extends AppCompatActivity {

    private ProgressBar progress;
    private RecyclerView recycler;
    /**
     * Read by the inner adapter through the outer instance. Each load swaps it for a new list
     * instead of filling it in place.
     */
    private List<TicketPurchase> ticketsList;
    private TicketsCollaboratorAdapter adapterRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_collaborator);

        Toolbar toolbar = findViewById(R.id.toolbar_ticket_collab);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progress = findViewById(R.id.progress_tickets_coll);
        recycler = findViewById(R.id.recycler_tickets_coll);
        recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is attached before any data exists. ticketsList is assigned two lines later,
        // still inside onCreate and before the first layout pass, so getItemCount sees an empty
        // list rather than null.
        adapterRecycler = new TicketsCollaboratorAdapter();
        recycler.setAdapter(adapterRecycler);

        ticketsList = new ArrayList<>();

        ticketsFromServer();
    }

    //----------------Conexion al servidor----------------
    //obtiene datos del servidor
    private void ticketsFromServer(){
        // The id is read on every load, including reloads after a correction, and appended to
        // GET_TICKETS_COL to form the request URL.
        final String idSQL = new UserDataSource(getApplicationContext()).getIdSQL();
        try
        {
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Url.GET_TICKETS_COL + idSQL, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                Gson gson = new Gson();
                                // The TypeToken lets Gson build TicketPurchase elements. The new
                                // list replaces the field the adapter reads, and a mismatch throws
                                // into the catch below.
                                ticketsList = gson.fromJson(response.toString(),
                                        new TypeToken<ArrayList<TicketPurchase>>() {}.getType());

                                // Makes the adapter re-read ticketsList, which now refers to the
                                // parsed list.
                                adapterRecycler.notifyDataSetChanged();
                                // Hidden here and on both failure paths below.
                                progress.setVisibility(View.GONE);
                                
                            } catch (Exception e) {
                                progress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(12000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonConnection.getInstance(this).addToRequestQueue(request);
        }
        catch (Exception e){}
    }

    /**
     * Inner (non-static) class so it can use the activity's ticketsList, progress,
     * ticketsFromServer and getApplicationContext without being passed them.
     */
    private class TicketsCollaboratorAdapter extends RecyclerView.Adapter<TicketsCollaboratorAdapter.ViewHolder>{

        @NonNull
        @Override
        public TicketsCollaboratorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TicketsCollaboratorAdapter.ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_coll, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TicketsCollaboratorAdapter.ViewHolder holder, int position) {
            // Each bind looks the position up in the current ticketsList, so a reload shows from
            // the next bind onward.
            holder.onBind(ticketsList.get(position));
        }

        @Override
        public int getItemCount() {
            return ticketsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private ImageView imageCommerce, imageWarn;
            private TextView textVFolio, textVCommerce, textVAddedDate, textVTicketDate, textVAmmount, textVPoints;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageCommerce = itemView.findViewById(R.id.image_commerce);
                textVFolio = itemView.findViewById(R.id.textv_folio);
                textVCommerce = itemView.findViewById(R.id.textv_commerce);
                textVAddedDate = itemView.findViewById(R.id.textv_date_added);
                textVPoints = itemView.findViewById(R.id.textv_points);
                textVAmmount = itemView.findViewById(R.id.textv_ammount);
                textVTicketDate =  itemView.findViewById(R.id.textv_ticket_date);
                imageWarn = itemView.findViewById(R.id.iv_warn);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time. Only tickets whose exchanged points
                        // are below 1 open the dialog; clicks on other tickets do nothing.
                        final TicketPurchase ticket = ticketsList.get(getAdapterPosition());
                        if(ticket.getExchangedPoints()<1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                            builder.setTitle("Reenviar Ticket");
                            // String.concat throws NullPointerException when the folio is null, so
                            // the dialog is never built for such a ticket.
                            builder.setMessage("FOLIO: ".concat(ticket.getFolio()) + "\n"
                                    + "MONTO: " + String.valueOf(ticket.getPurchaseAmount()));
                            builder.setPositiveButton("reenviar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    validateAtServer(ticket);
                                }
                            });
                            // A null listener on the neutral button only dismisses the dialog.
                            builder.setNeutralButton("cancelar", null);
                            builder.create().show();
                        }
                    }
                });
            }

            /**
             * Every text view and the warning icon's visibility are set on each bind, so a
             * recycled row shows only the current ticket's values for them.
             */
            void onBind(TicketPurchase ticketPurchase){
                textVFolio.setText(ticketPurchase.getFolio());
                textVCommerce.setText(ticketPurchase.getCommerceBranchName());
                textVAddedDate.setText(ticketPurchase.getCreatedString());
                textVPoints.setText(String.valueOf(ticketPurchase.getExchangedPoints()));
                textVTicketDate.setText(ticketPurchase.getPurchaseDate());
                // The amount is prefixed with "$ "; for an amount whose String.valueOf is 150 the
                // row reads "$ 150".
                textVAmmount.setText("$ ".concat(String.valueOf(ticketPurchase.getPurchaseAmount())));

                // The icon marks the same condition the click listener checks, fewer than one
                // exchanged point, so it flags exactly the tickets that can be resent. INVISIBLE
                // keeps the icon's space, so the row layout does not shift.
                if(ticketPurchase.getExchangedPoints()<1){
                    imageWarn.setVisibility(View.VISIBLE);
                }
                else{
                    imageWarn.setVisibility(View.INVISIBLE);
                }

                // Same brand-to-logo mapping as SucursalAdapter. An unlisted code leaves the image
                // untouched, and a null code makes the switch throw NullPointerException.
                switch (ticketPurchase.getCommerceBrand())
                {
                    case "ES":
                        imageCommerce.setImageResource(R.drawable.estaciones);
                        break;
                    case "LAGAS":
                        imageCommerce.setImageResource(R.drawable.lagas);
                        break;
                    case "GULF":
                        imageCommerce.setImageResource(R.drawable.gulf);
                        break;
                    case "CC":
                        imageCommerce.setImageResource(R.drawable.churchs_texas_chicken);
                        break;
                    case "BK":
                        imageCommerce.setImageResource(R.drawable.burgerking2021);
                        break;
                    case "BOWL":
                        imageCommerce.setImageResource(R.drawable.ic_bowl_campeche);
                        break;
                    case "TGC":
                        imageCommerce.setImageResource(R.drawable.tiendages);
                        break;
                }
            }
        }

        /**
         * Posts the ticket's stored fields back to VALIDATE_INFO_TICKET as a JSON body and reports
         * the server's verdict. It lives on the adapter but shows and hides the activity's
         * progress bar, and a confirmed correction reloads the list through the activity's
         * ticketsFromServer.
         */
        private void validateAtServer(final TicketPurchase ticketPurchase) {
            progress.setVisibility(View.VISIBLE);

            JSONObject postData = null;
            // If one of the puts throws, the empty catch swallows it and the body goes out holding
            // only the fields added before that point.
            try {
                postData = new JSONObject();
                postData.put("id",ticketPurchase.getId());
                postData.put("commerce",ticketPurchase.getCommerce());
                postData.put("commerceBranch",ticketPurchase.getCommerceBranch());
                postData.put("commerceBranchName",ticketPurchase.getCommerceBranchName());
                postData.put("commerceBrand",ticketPurchase.getCommerceBrand());
                postData.put("folio",ticketPurchase.getFolio());
                postData.put("photography",ticketPurchase.getPhotography());
                postData.put("purchaseDate",ticketPurchase.getPurchaseDate());
                postData.put("purchaseAmount",ticketPurchase.getPurchaseAmount());
                postData.put("collaborator",ticketPurchase.getCollaborator());


            } catch (Exception e){}

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.VALIDATE_INFO_TICKET,postData,
            new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing, so the bar disappears whatever the response
                        // contains.
                        progress.setVisibility(View.INVISIBLE);
                        try {
                            // Both keys are required. If either is missing, getInt or getString
                            // throws and the empty catch ends the callback without any message.
                            int code = response.getInt("code");
                            String codeTxt = response.getString("codeTxt");

                            switch(code)
                            {
                                // Code -1 is the only value that produces an error toast.
                                case -1:
                                    Toast.makeText(getApplicationContext(),"Error al validar la información del Ticket", Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    // Only code 1 together with codeTxt exactly "true" counts as a
                                    // correction; any other code, or code 1 with another codeTxt,
                                    // ends silently. For example, {code:1, codeTxt:"true",
                                    // data:{puntosAsignados:50}} shows "Ticket corregido por 50
                                    // puntos." and reloads the list. A missing data or
                                    // puntosAsignados key throws before the toast, so neither the
                                    // toast nor the reload happens.
                                    if(code == 1 && codeTxt.equals("true")){
                                        int puntosAsignados = response.getJSONObject("data").getInt("puntosAsignados");
                                        Toast.makeText(getApplicationContext(),"Ticket corregido por " + puntosAsignados + " puntos.", Toast.LENGTH_LONG).show();
                                        // Reloads the whole list from the server rather than
                                        // editing the single ticket locally.
                                        ticketsFromServer();
                                    }
                                    break;
                            }
                        } catch (Exception e){}
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
            }
        });

        // Same retry policy as the list request: each attempt times out after 12000 ms, with
        // Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(12000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
}
