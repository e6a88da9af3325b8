/*
 * Shows a list of PremioColaborador records as RecyclerView rows built from the item_mipremio
 * layout. onCreateViewHolder inflates a row, and the MisPremiosHolder constructor looks up its
 * views once so later binds don't search the view tree again. onBindViewHolder passes the record
 * at the row's position to pintar, which writes the prize name, clave and request date and picks a
 * status icon from estatus. The adapter reads the list handed to its constructor directly, so
 * getItemCount and every bind follow that same list.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.PremioColaborador;

import java.util.List;

public class MisPremiosAdapter extends RecyclerView.Adapter<MisPremiosAdapter.MisPremiosHolder> {

    private List<PremioColaborador> listaPremios;

    public MisPremiosAdapter(List<PremioColaborador> listaPremios) {
        this.listaPremios = listaPremios;
    }

    @Override
    public MisPremiosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mipremio, parent,
                        false);
        return new MisPremiosHolder(v);
    }

    @Override
    public void onBindViewHolder(MisPremiosHolder holder, int position) {
        holder.pintar(listaPremios.get(position));
    }

    @Override
    public int getItemCount() {
        return listaPremios.size();
    }

    public class MisPremiosHolder extends RecyclerView.ViewHolder  {

        private TextView tvNombrePremio;
        private TextView tvFolio;

        private TextView tvFechaSolicitud;
        private ImageView iconoPremio;
        private ImageView iconoEstatus;

        public MisPremiosHolder(View itemView) {
            super(itemView);
            tvNombrePremio = (TextView)itemView.findViewById(R.id.tv_nombre_miprem);
            tvFolio= (TextView)itemView.findViewById(R.id.tv_folio_miprem);
            tvFechaSolicitud= (TextView)itemView.findViewById(R.id.tv_fecha_miprem);
            iconoPremio= (ImageView)itemView.findViewById(R.id.iv_icono_miprem);
            iconoEstatus= (ImageView)itemView.findViewById(R.id.iv_estatus_miprem);
        }

        public void pintar(PremioColaborador premioColaborador){
            tvNombrePremio.setText(premioColaborador.getPremio());
            // getClave returns a boxed Long, so this resolves to String.valueOf(Object): a clave
            // of 1520 shows "1520", and a null clave shows the text "null" instead of throwing.
            tvFolio.setText(String.valueOf(premioColaborador.getClave()));
            tvFechaSolicitud.setText(premioColaborador.getFechaSolicitud());

            // Values other than 0, 1 and 2 set no image, so iconoEstatus keeps whatever it already
            // shows.
            switch (premioColaborador.getEstatus()){
                case 0:
                    iconoEstatus.setImageResource(R.drawable.ic_pending);
                    break;
                case 1:
                    iconoEstatus.setImageResource(R.drawable.ic_correct);
                    break;
                case 2:
                    iconoEstatus.setImageResource(R.drawable.ic_rejected);
                    break;
            }

        }



    }
}
