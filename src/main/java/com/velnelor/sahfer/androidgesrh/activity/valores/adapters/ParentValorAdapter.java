/*
 * Shows values as expandable rows, each with an icon and a name; under an expanded row it lists
 * that value's behaviours, fetched from the server. A header tap flips the expanded flag stored on
 * the Valor, records that value's color in the adapter-wide colorValor and rebinds the row. pintar
 * then shows or hides the child area and, when the row is expanded, calls
 * obtenerComportamiento_byValor. That GET parses the behaviours with Gson. If the row still shows
 * the same value, buildSubRecyclerView fills the inner list with a
 * ChildValorComportamientoAdapter, which carries the collaborator's id and name, the value image
 * and colorValor on to the next screen.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Comportamiento;
import com.velnelor.sahfer.androidgesrh.domain.Valor;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentValorAdapter extends RecyclerView.Adapter<ParentValorAdapter.ViewHolder> {

    private ArrayList<Valor> valoresList;
    private Context contexto;
    private RecyclerView recyclerParent;
    /**
     * colorValor is a single field for the whole adapter. Every header tap, whether expanding or
     * collapsing, overwrites it, and every child list built afterwards receives the latest value.
     */
    private String idColaboradorSeleccionado, colorValor, nombreColaborador;

    /**
     * recyclerParent must be the RecyclerView this adapter is attached to, because
     * buildSubRecyclerView finds the row views through its layout manager.
     */
    public ParentValorAdapter(ArrayList<Valor> valoresList, Context context, RecyclerView recyclerParent, String idColaborador, String nombreColaborador) {
        this.valoresList = valoresList;
        this.contexto = context;
        this.recyclerParent = recyclerParent;
        this.idColaboradorSeleccionado = idColaborador;
        this.nombreColaborador = nombreColaborador;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_valor, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ParentValorAdapter.ViewHolder holder, int position) {
        holder.pintar(valoresList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.valoresList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivIconValor, ivChevronExpand;
        private TextView tvNombreValor;
        private ConstraintLayout parentLayout, expandableLayout;
        private RecyclerView recyclerChild;
        /**
         * Overwritten by each successful response for this holder.
         */
        private List<Comportamiento> arrayList;

        public ViewHolder(View view) {
            super(view);

            ivIconValor = (ImageView) view.findViewById(R.id.image_icon_valor);
            tvNombreValor = (TextView) view.findViewById(R.id.tv_nombre_valor);
            ivChevronExpand = (ImageView) view.findViewById(R.id.image_chevron_expand);
            expandableLayout = (ConstraintLayout) view.findViewById(R.id.expandable_layout);
            parentLayout = (ConstraintLayout) view.findViewById(R.id.parent_layout);
            recyclerChild = (RecyclerView) view.findViewById(R.id.rview_all_comportamientos);
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expanded state lives on the Valor rather than on the holder, so it
                    // survives recycling and is applied again on every bind.
                    Valor valor = valoresList.get(getAdapterPosition());
                    valor.setExpanded(!valor.isExpanded());
                    colorValor = valor.getColor();
                    // Rebinding the row makes pintar apply the new state and, when the row is
                    // expanding, start the fetch.
                    notifyItemChanged(getAdapterPosition());
                }
            });

        }

        // Pinta el Valor en la lista
        public void pintar(Valor valor) {
            // An empty image skips Picasso, leaving whatever the ImageView showed before.
            if (!valor.getImagen().isEmpty()) {
                Picasso.with(contexto).load(valor.getImagen()).into(ivIconValor);
            }
            tvNombreValor.setText(valor.getValor());

            // Each bind of an expanded row starts a new request, so a row that scrolls back into
            // view fetches its behaviours again.
            if (valor.isExpanded()) {
                obtenerComportamiento_byValor(valoresList.get(getAdapterPosition()).getId());
                expandableLayout.setVisibility(View.VISIBLE);
                ivChevronExpand.setImageResource(R.drawable.ic_chevron_up);
            } else {
                expandableLayout.setVisibility(View.GONE);
                ivChevronExpand.setImageResource(R.drawable.ic_chevron_down);
            }

        }

        // Método para obtener Comportamiento de acuerdo al Valor seleccionado
        public void obtenerComportamiento_byValor(long idValor) {
            // The value id is appended to the base address; for example, id 7 gives
            // Url.OBTENER_LISTA_COMPORTAMIENTOS followed by 7. No body is sent with this GET.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Url.OBTENER_LISTA_COMPORTAMIENTOS + idValor, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        Gson gson = new Gson();
                        int code = response.getInt("code");
                        if (code == 1) {

                            JSONArray data = response.getJSONArray("data");
                            // The anonymous TypeToken keeps the List<Comportamiento> element type
                            // that erasure would drop, so Gson builds Comportamiento objects
                            // rather than maps.
                            arrayList = gson.fromJson(data.toString(), new TypeToken<List<Comportamiento>>() {
                            }.getType());

                            // Construir la lista de Comportamiento respectivo, only while this row
                            // still shows the value asked for: a recycled or rebound row has no
                            // position or shows another value.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && valoresList.get(getAdapterPosition()).getId() == idValor) {
                                buildSubRecyclerView(arrayList);
                            }
                        } else {
                            // A code other than 1 shows two toasts in a row: first a fixed
                            // message, then the server's codeTxt.
                            Toast.makeText(contexto, "No se ha podido obtener los Comportamiento correspondientes al Valor seleccionado", Toast.LENGTH_LONG).show();
                            String codeTxt = response.getString("codeTxt");
                            Toast.makeText(contexto, codeTxt, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.makeText(contexto, "Error de comunicación con el servidor", Toast.LENGTH_LONG).show();

                }
            });

            // Tiempo de espera y reintentos del servicio
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            // Agregar petición (request) a la cola de peticiones :D
            SingletonConnection.getInstance(contexto).addToRequestQueue(jsonObjectRequest);
        }

        /**
         * Builds the inner list for this row. It must run only while the holder has a valid
         * position, which the response handler checks first.
         */
        private void buildSubRecyclerView(List<Comportamiento> arrayList) {
            // The value image is passed to the child adapter so the next screen receives it.
            String imagen = valoresList.get(getAdapterPosition()).getImagen();
            ChildValorComportamientoAdapter childAdapterValor = new ChildValorComportamientoAdapter(arrayList, imagen, idColaboradorSeleccionado, nombreColaborador, colorValor);

            // The layout manager returns the row's view only while that row is laid out. The
            // layout manager is set on the list found there and the adapter on this holder's
            // recyclerChild; they are the same widget when that row belongs to this holder.
            RecyclerView recyclerView = (RecyclerView) recyclerParent.getLayoutManager().findViewByPosition(getAdapterPosition()).findViewById(R.id.rview_all_comportamientos);

            LinearLayoutManager layoutManager = new LinearLayoutManager(contexto, LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerChild.setAdapter(childAdapterValor);
        }

    }
}
