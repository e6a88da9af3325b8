/*
 * A RecyclerView adapter for a list of Establecimiento, used by CadenaActivity. Each row shows the
 * same logo drawable along with the establishment's name and city. Tapping a row looks up that
 * row's item in the adapter's list and opens DetalleEstablecimientoActivity with the item as a
 * serializable extra. The adapter keeps the list it is given rather than copying it, and the row
 * count is that list's size.
 */
package com.velnelor.sahfer.androidgesrh.activity.cadenas;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Establecimiento;

import java.util.List;

/**
 * The adapter is declared with the raw RecyclerView.ViewHolder type, so onBindViewHolder has to
 * cast.
 */
public class EstablecimientoAdapter extends RecyclerView.Adapter {
    private List<Establecimiento> listaEstablecimientos;
    /**
     * One drawable id applied to every row, not a logo per item.
     */
    private Integer resourceImageLogo;

    public EstablecimientoAdapter(List<Establecimiento> listaEstablecimientos, Integer resourceImageLogo) {
        this.listaEstablecimientos = listaEstablecimientos;
        this.resourceImageLogo = resourceImageLogo;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_establecimiento, parent, false);
        return new EstablecimientoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only ever creates
        // EstablecimientoViewHolder.
        EstablecimientoViewHolder establecimientoViewHolder = (EstablecimientoViewHolder) holder;
        establecimientoViewHolder.logo.setImageResource(this.resourceImageLogo);
        establecimientoViewHolder.establecimiento.setText(listaEstablecimientos.get(position).getDescripEstablecimiento());
        establecimientoViewHolder.ciudad.setText(listaEstablecimientos.get(position).getCiudad());
    }

    @Override
    public int getItemCount() {
        return listaEstablecimientos.size();
    }

    /**
     * Not static, so the click listener can read the adapter's list.
     */
    public class EstablecimientoViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView establecimiento;
        private TextView ciudad;

        public EstablecimientoViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo_cadena);
            establecimiento = itemView.findViewById(R.id.tvTitulo);
            ciudad = itemView.findViewById(R.id.tvCiudad);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, so a recycled holder opens the
                    // item it shows at that moment.
                    Establecimiento establecimiento = listaEstablecimientos.get(getAdapterPosition());
                    Intent intent = new Intent(view.getContext(), DetalleEstablecimientoActivity.class);
                    // Establecimiento is passed as a Serializable, which
                    // DetalleEstablecimientoActivity reads back with getSerializable under the
                    // same key.
                    intent.putExtra("datos_establecimiento", establecimiento);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
