/*
 * Shows the prize catalogue as clickable RecyclerView rows and opens CanjearPremioActivity for the
 * tapped prize. The adapter holds the prize list and the collaborator's points balance, both given
 * to its constructor. Each holder installs its click listener once, when it is created. On a tap,
 * that listener looks up the prize by getAdapterPosition, so it sends whichever record is bound to
 * the row at that moment, not the one bound when the holder was built. pintar writes the clave,
 * category, name and cost of a prize and has Picasso load its photo.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.premios.CanjearPremioActivity;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.Premio;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PremiosAdapter extends RecyclerView.Adapter<PremiosAdapter.PremioViewHolder> {

    private List<Premio> premioList;
    /**
     * Set only in the constructor and sent unchanged with every click.
     */
    private long puntosColaborador;

    public PremiosAdapter(List<Premio> premioList, long puntosColaborador) {

        this.premioList = premioList;
        this.puntosColaborador = puntosColaborador;
    }

    @Override
    public PremioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_premios, parent,
                        false);
        return new PremioViewHolder(v);
    }
    @Override
    public void onBindViewHolder(PremioViewHolder holder, int position) {

        // The row view is passed along so pintar can get a Context for Picasso.
        holder.pintar(premioList.get(position), holder.itemView);
    }

    @Override
    public int getItemCount() {
        return premioList.size();
    }

    public class PremioViewHolder extends RecyclerView.ViewHolder{
        private String urlFoto;
        private TextView tvIDPremio;
        private TextView tvIDCategoria;
        private TextView tvPuntos;
        private TextView tvNombrePremio;
        private ImageView ivFotoPremio;

        public PremioViewHolder(View itemView) {
            super(itemView);
            tvIDPremio = (TextView) itemView.findViewById(R.id.idPremio);
            tvIDCategoria = (TextView)itemView.findViewById(R.id.id_categoria);
            ivFotoPremio = (ImageView) itemView.findViewById(R.id.img_premio);
            tvNombrePremio = (TextView)itemView.findViewById(R.id.txtPremio);
            tvPuntos =  (TextView) itemView.findViewById(R.id.txtPuntos);

            // Registered once per holder rather than in onBindViewHolder, so a recycled holder
            // keeps a single listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), CanjearPremioActivity.class);
                    // putExtra accepts Premio only as Serializable or Parcelable. The receiving
                    // activity has to read the "premio" and "puntos_colaborador" keys exactly as
                    // written here.
                    intent.putExtra("premio", premioList.get(getAdapterPosition()));
                    intent.putExtra("puntos_colaborador", puntosColaborador);
                    view.getContext().startActivity(intent);
                }
            });
        }

        public void pintar(Premio premio, View itemView){
            tvIDPremio.setText(String.valueOf(premio.getClave()));
            tvIDCategoria.setText(String.valueOf(premio.getIdCategoria()));
            tvNombrePremio.setText(premio.getNombre());
            tvPuntos.setText(String.valueOf(premio.getPuntos()));
            // getImagen must not be null. An empty string skips the load and clears the view,
            // which a recycled row may hold or still be loading another prize's photo into.
            // Otherwise Picasso fills ivFotoPremio asynchronously.
            if(!premio.getImagen().isEmpty()){
                // Set only on the loading branch, so after an empty image it still holds an
                // earlier row's URL.
                urlFoto = premio.getImagen();
                Picasso.with(itemView.getContext())
                        .load(urlFoto)
                        .into(ivFotoPremio);
            } else {
                Picasso.with(itemView.getContext()).cancelRequest(ivFotoPremio);
                ivFotoPremio.setImageDrawable(null);
            }
        }

    }
}
