/*
 * Shows businesses in a RecyclerView, one row per Negocio with its logo, business line and id.
 * getImageResource maps the business id to a drawable both for the row and for the extra sent on
 * tap, and tapping a row opens SucursalesActivity for that business.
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

public class NegocioAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in; getItemCount, every bind and the row tap read it directly.
     */
    private List<Negocio> listaNegocios;

    public NegocioAdapter(List<Negocio> listaNegocios){
        this.listaNegocios = listaNegocios;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puntos_negocio, parent, false);
        return new PuntosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PuntosViewHolder viewHolder = (PuntosViewHolder) holder;

        // The logo key is the business id. It must match a case in getImageResource, otherwise
        // back_circle is shown.
        viewHolder.logo.setImageResource(getImageResource(listaNegocios.get(position).getId()));
        viewHolder.lineaNegocio.setText(listaNegocios.get(position).getLineaNegocio());
        viewHolder.id.setText(listaNegocios.get(position).getId());


    }

    @Override
    public int getItemCount() {
        return listaNegocios.size();
    }

    public class PuntosViewHolder extends RecyclerView.ViewHolder {

        private ImageView logo;
        private TextView lineaNegocio;
        private TextView id;

        public PuntosViewHolder(@NonNull View itemView) {
            super(itemView);

            logo = itemView.findViewById(R.id.iv_logo_punto);
            lineaNegocio = (TextView) itemView.findViewById(R.id.tvTituloPunto);
            id = itemView.findViewById(R.id.tvIdPunto);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, which indexes
                    // listaNegocios to find the tapped business.
                    int posicion = getAdapterPosition();
                    Negocio negocio = listaNegocios.get(posicion);

                    // "nombre_sucursal" carries the business line, "nombre_busqueda" the id, and
                    // "image" the drawable resource id of the row's logo, resolved from the id.
                    Intent intent = new Intent(v.getContext(), SucursalesActivity.class);
                    intent.putExtra("nombre_sucursal", negocio.getLineaNegocio());
                    intent.putExtra("nombre_busqueda", negocio.getId());
                    intent.putExtra("image", getImageResource(negocio.getId()));
                    v.getContext().startActivity(intent);
                }
            });

        }
    }

    /**
     * Ids that match no case fall to the default back_circle drawable; a null id would throw,
     * since a switch on a null String does.
     */
    private Integer getImageResource(String idNegocio) {
        Integer image = 0;
        switch (idNegocio){
            case "ESTACIONESDESERVICIO" :
                image = R.drawable.estaciones;
                break;

            case "CHURCHSCHICKEN" :
                image = R.drawable.churchs_texas_chicken;
                break;

            case "BURGERKING" :
                image = R.drawable.burgerking2021;
                break;

            case "BOLICHEDELSURESTE" :
                image = R.drawable.ic_bowl_campeche;
                break;

            case "TIENDASGES" :
                image = R.drawable.tiendages;
                break;

            default:
                image = R.drawable.back_circle;
                break;
        }

        return image;
    }

}
