/*
 * Shows a list of Negocio branches in a RecyclerView and opens AgregarPuntosActivity for the one
 * tapped. onCreateViewHolder inflates item_puntos_sucursal into a NegociosViewHolder,
 * onBindViewHolder fills its logo and two texts from the list entry at that position, and the
 * holder's click listener reads the same list to pick the entry it passes on. The list given to
 * the constructor is kept as that reference and read on every bind, count and click.
 */
package com.velnelor.sahfer.androidgesrh.activity.puntos;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Negocio;

import java.util.List;

public class SucursalAdapter extends RecyclerView.Adapter{

    private List<Negocio> listaNegocios;

    public SucursalAdapter(List<Negocio> listaNegocios) {
        this.listaNegocios = listaNegocios;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puntos_sucursal,parent,false);
        return new NegociosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NegociosViewHolder negociosViewHolder = (NegociosViewHolder) holder;
        // Maps the brand code to a bundled logo. A code outside the seven cases leaves the
        // ImageView with whatever image it already holds. A null brand makes the string switch
        // throw NullPointerException.
        switch (listaNegocios.get(position).getMarca())
        {
            case "ES":
                negociosViewHolder.logo.setImageResource(R.drawable.estaciones);
                break;
                case "LAGAS":
                    negociosViewHolder.logo.setImageResource(R.drawable.lagas);
                    break;
                case "GULF":
                    negociosViewHolder.logo.setImageResource(R.drawable.gulf);
                    break;
                case "CC":
                    negociosViewHolder.logo.setImageResource(R.drawable.churchs_texas_chicken);
                    break;
                case "BK":
                    negociosViewHolder.logo.setImageResource(R.drawable.burgerking2021);
                    break;
                case "BOWL":
                    negociosViewHolder.logo.setImageResource(R.drawable.ic_bowl_campeche);
                    break;
                case "TGC":
                    negociosViewHolder.logo.setImageResource(R.drawable.tiendages);
                    break;
            }
            negociosViewHolder.lineaNegocio.setText(listaNegocios.get(position).getLineaNegocio());
            negociosViewHolder.nombreSucursal.setText(listaNegocios.get(position).getNombreSucursal());
    }
    
    @Override
    public int getItemCount() {
        return listaNegocios.size();
    }

    /**
     * Inner (non-static) class so its click listener can read the adapter's listaNegocios
     * directly; it looks up the three row views once per inflated row.
     */
    public class NegociosViewHolder extends RecyclerView.ViewHolder{
        private ImageView logo;
        private TextView lineaNegocio, nombreSucursal;

        public NegociosViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo_negocio);
            lineaNegocio = itemView.findViewById(R.id.tvTituloNegocio);
            nombreSucursal = itemView.findViewById(R.id.tvNombreSucursal);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so the entry matches the row's current place in the list.
                    Negocio negocio = listaNegocios.get(getAdapterPosition());
                    Intent intent = new Intent(v.getContext(),AgregarPuntosActivity.class);
                    // The whole Negocio travels under the key datos_negocio, so Negocio has to be
                    // Serializable or Parcelable for this putExtra overload to compile.
                    intent.putExtra("datos_negocio", negocio);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
