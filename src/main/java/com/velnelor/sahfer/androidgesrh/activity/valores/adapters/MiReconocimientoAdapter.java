/*
 * Shows one card per value with the number of recognitions received and given for it, tinting each
 * card with the value's color when one is set. pintar fills a holder from a TotalReconocimiento,
 * and the adapter maps positions to items of the list it was given.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores.adapters;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.TotalReconocimiento;

import java.util.List;

public class MiReconocimientoAdapter extends RecyclerView.Adapter<MiReconocimientoAdapter.MisReconocimientosHolder> {

    private List<TotalReconocimiento> reconocimientosNumeros;

    public MiReconocimientoAdapter(List<TotalReconocimiento> reconocimientosNumeros) {
        this.reconocimientosNumeros = reconocimientosNumeros;
    }

    @Override
    public MisReconocimientosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total_reconocimientos, parent, false);
        return new MisReconocimientosHolder(v);
    }

    @Override
    public void onBindViewHolder(MisReconocimientosHolder holder, int position) {
        holder.pintar(reconocimientosNumeros.get(position));
    }

    @Override
    public int getItemCount() {
        return this.reconocimientosNumeros.size();
    }

    public class MisReconocimientosHolder extends RecyclerView.ViewHolder {

        private TextView tvNombreValor, tvTotalNumero, tvTotalNumero2;
        private CardView cardContLay;

        public MisReconocimientosHolder(View v) {
            super(v);
            tvNombreValor = (TextView) v.findViewById(R.id.tv_valor_reconocido);
            tvTotalNumero = (TextView) v.findViewById(R.id.tv_numero_total);
            tvTotalNumero2 = (TextView) v.findViewById(R.id.tv_numero_total2);
            cardContLay = (CardView) v.findViewById(R.id.cardv_total_valor);


        }

        public void pintar(TotalReconocimiento reconocimiento) {
            this.tvNombreValor.setText(reconocimiento.getValor());
            // String.valueOf makes the count display as text. An int passed straight to setText
            // would be taken as a string resource id.
            this.tvTotalNumero.setText(String.valueOf(reconocimiento.getTotalRecibidos()));
            this.tvTotalNumero2.setText(String.valueOf(reconocimiento.getTotalOtorgados()));

            // An empty color keeps the card's current background. Color.parseColor accepts forms
            // such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException for text it cannot
            // parse.
            if (!reconocimiento.getColor().isEmpty()) {
                this.cardContLay.setCardBackgroundColor(Color.parseColor(reconocimiento.getColor()));
            }
        }

    }

}
