/*
 * Shows a person's family members in a RecyclerView and lets them act on a row according to its
 * validation status. Tapping a status 0 row opens EditarFamiliarActivity with that Familiar.
 * Long-pressing a status -1 row vibrates, asks for confirmation, and then POSTs the member's ID to
 * the delete endpoint. When the response code is 1, the entry is removed from the shared list and
 * the adapter refreshes. The view holder is an inner class, so its handlers read familiarList and
 * notify the enclosing adapter directly.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.activities.EditarFamiliarActivity;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Familiar;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DatosFamiliaresAdapter extends RecyclerView.Adapter {
    /**
     * Shared with every view holder: click handlers read entries by adapter position, and the
     * delete callback removes them. It must therefore accept remove calls.
     */
    private List<Familiar>familiarList;
    public DatosFamiliaresAdapter(List<Familiar> familiarList){
        this.familiarList = familiarList;
    }
    /**
     * Because the field is static, every adapter instance shares one Vibrator. Each new holder
     * reassigns it from its own context before any long press can use it.
     */
    private static Vibrator vibe;
    /**
     * This class is non-static so its handlers can reach familiarList and call
     * notifyDataSetChanged on the enclosing adapter.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        //Variables de la interface
        private TextView tvNombre, tvParentesco, tvOcupacion, tvFechanac, tvInfoRechazo;
        private ImageView ivEstatus;

        //Constructor de las Vistas
        public UserViewHolder(View itemView) {
            super(itemView);
            tvNombre = (TextView)itemView.findViewById(R.id.tv_nombre_familiar);
            tvParentesco = (TextView)itemView.findViewById(R.id.tv_parentesco);
            tvOcupacion = (TextView)itemView.findViewById(R.id.tv_ocupacion);
            tvFechanac = (TextView)itemView.findViewById(R.id.tv_fecha_nacimiento);
            ivEstatus = (ImageView)itemView.findViewById(R.id.iv_icon_estatus);
            tvInfoRechazo = itemView.findViewById(R.id.tv_motivo_rechazo);

            vibe = (Vibrator)itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only status 0 rows open the editor; taps on other statuses do nothing. The
                    // whole Familiar goes under the "familiarInfo" extra, so the cast to
                    // Serializable must hold for Familiar.
                    switch (familiarList.get(getAdapterPosition()).getEstatusValidado()){
                        case 0:
                            Intent intent = new Intent(view.getContext(), EditarFamiliarActivity.class);
                            intent.putExtra("familiarInfo", (Serializable) familiarList.get(getAdapterPosition()));
                            view.getContext().startActivity(intent);
                            break;
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    // Only status -1 rows offer deletion. The handler returns true for every
                    // status, so a long press never also triggers the tap handler.
                    switch (familiarList.get(getAdapterPosition()).getEstatusValidado()){
                        case -1:
                            // Gives a 150 ms vibration as feedback before the confirmation dialog
                            // opens.
                            vibe.vibrate(150);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());

                            alertDialogBuilder.setTitle("Eliminar Familiar");

                            alertDialogBuilder
                                    .setMessage("¿Estás seguro de que deseas eliminar al familiar " + familiarList.get(getAdapterPosition()).getNombre() + "?")
                                    .setPositiveButton("Si",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The position is read again when "Si" is pressed,
                                                    // so the ID sent is the one of the row's entry at
                                                    // that moment.
                                                    eliminarFamiliar(familiarList.get(getAdapterPosition()).getId(), view.getContext());
                                                }
                                            })
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            break;
                    }
                    return true;
                }
            });

        }

        /**
         * Builds the body {"data":{"id":id}} and POSTs it, reporting the outcome with a toast on
         * contexto. An exception while building or queuing the request is only printed, and
         * nothing is sent.
         */
        private void eliminarFamiliar(String id, final Context contexto){
            try {

                JSONObject json = new JSONObject();
                json.put("data", (new JSONObject().put("id", id)));

                JsonObjectRequest requestJson = new JsonObjectRequest(Request.Method.POST,
                        Url.ELIMINAR_FAMILIAR,
                        json,
                        new Response.Listener<JSONObject>(){
                            @Override
                            public void onResponse(JSONObject response) {
                                // Gson maps the reply onto ResponseMovil. Only code 1 counts as
                                // success; any other code shows the error toast and leaves the
                                // list unchanged.
                                ResponseMovil respuesta = new Gson().fromJson(response.toString(), ResponseMovil.class);

                                if (respuesta.getCode() == 1){
                                    Toast.makeText(contexto, "Familiar eliminado correctamente", Toast.LENGTH_LONG).show();
                                    // Removes the entry at the holder's adapter position at the
                                    // time the response arrives. A full refresh then rebinds the
                                    // remaining rows at their shifted positions.
                                    familiarList.remove(getAdapterPosition());
                                    DatosFamiliaresAdapter.this.notifyDataSetChanged();
                                }
                                else {
                                    Toast.makeText(contexto, "Error al elminar familiar", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for connection failures, timeouts and error responses;
                        // each one shows the same connection-error toast.
                        Toast.makeText(contexto, R.string.error_conexion, Toast.LENGTH_LONG).show();
                    }
                });

                // Sets a 5000 ms timeout with 0 retries, so a slow server produces the error toast
                // after about five seconds and the POST is never re-sent.
                requestJson.setRetryPolicy(new DefaultRetryPolicy(5000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adds the request to the shared queue obtained through SingletonConnection; its
                // listeners run later, after the dialog has closed.
                SingletonConnection.getInstance(contexto).addToRequestQueue(requestJson);

            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    //Crear nuevas vistas (invocado por el layout manager).
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing attachToRoot as false lets the parent supply layout params while the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_familiar, viewGroup, false);

        return new UserViewHolder(itemView);
    }

    //Reemplazar el contenido de una vista (invocado por el layout manager).
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) viewHolder;

        userViewHolder.tvNombre.setText(familiarList.get(position).getNombre());
        userViewHolder.tvParentesco.setText(familiarList.get(position).getParentesco());
        userViewHolder.tvOcupacion.setText(familiarList.get(position).getOcupacion());
        userViewHolder.tvFechanac.setText(familiarList.get(position).getFechaNacimiento());

        // SELECCIONAR LAS IMAGENES POR ESTATUS VALIDADO
        // A recycled row may still show a rejection reason; only status -1 shows it again.
        userViewHolder.tvInfoRechazo.setVisibility(View.GONE);
        // Uses the same mapping as other status rows: 1 shows ic_correct, 0 shows ic_warning, and
        // -1 shows ic_rejected plus the reason. The default case makes the icon INVISIBLE, so it
        // still takes up its space.
        switch (familiarList.get(position).getEstatusValidado()){
            case 1:
                userViewHolder.ivEstatus.setImageResource(R.drawable.ic_correct);
                break;
            case 0:
                userViewHolder.ivEstatus.setImageResource(R.drawable.ic_warning);
                break;
            case -1:
                userViewHolder.ivEstatus.setImageResource(R.drawable.ic_rejected);
                userViewHolder.tvInfoRechazo.setText(familiarList.get(position).getMotivoRechazo());
                userViewHolder.tvInfoRechazo.setVisibility(View.VISIBLE);
                break;
            default:
                userViewHolder.ivEstatus.setVisibility(View.INVISIBLE);
                userViewHolder.tvInfoRechazo.setVisibility(View.GONE);
                break;
        }
    }

    //Retorna el tamaño de la lista
    @Override
    public int getItemCount() {
        // The row count is the list size; an empty list shows no rows and so offers nothing to tap
        // or delete.
        return familiarList.size();
    }
}
