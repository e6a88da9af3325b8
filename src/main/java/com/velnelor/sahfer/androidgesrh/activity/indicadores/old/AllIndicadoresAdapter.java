/*
 * Binds TableroFragment.Indicador rows into item_indicador views for a RecyclerView, one row per
 * list element in list order. The view holder looks up the four text views once per inflated view,
 * so binding only sets their text.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores.old;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;

import java.util.ArrayList;

public class AllIndicadoresAdapter extends RecyclerView.Adapter {

    private Context context;
    ArrayList<TableroFragment.Indicador> lista;

    public AllIndicadoresAdapter(Context context, ArrayList<TableroFragment.Indicador> objectList) {
        this.context = context;
        lista = objectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicador, parent, false);
        return new IndicadorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates IndicadorViewHolder.
        final IndicadorViewHolder rvHolder = (IndicadorViewHolder) holder;

        // TableroFragment fills these fields from an Indicator. The description comes from
        // indicadorDesc, the obtained score from puntuacionReal, the TVPorcentaje column from
        // puntuacionMeta, and the points column from calificacion plus " %", e.g. "85 %". A null
        // string shows as empty text.
        rvHolder.TVIndicadorDescription.setText(lista.get(position).indicadorDescription);
        rvHolder.TVPuntajeObtenido.setText(lista.get(position).indicadorPuntajeObtenido);
        rvHolder.TVPorcentaje.setText(lista.get(position).indicadorPorcentaje);
        rvHolder.TVPuntos.setText((lista.get(position).indicadorPuntos));

    }

    @Override
    public int getItemCount() {

        return lista.size();

    }


    public static class IndicadorViewHolder extends RecyclerView.ViewHolder {

        private TextView TVIndicadorDescription, TVPuntajeObtenido, TVPorcentaje, TVPuntos;


        public IndicadorViewHolder(View itemView) {
            super(itemView);
            TVIndicadorDescription = (TextView) itemView.findViewById(R.id.TVIndicadorDescription);
            TVPuntajeObtenido = (TextView) itemView.findViewById(R.id.TVPuntajeObtenido);
            TVPorcentaje = (TextView) itemView.findViewById(R.id.TVPorcentaje);
            TVPuntos = (TextView) itemView.findViewById(R.id.TVPuntos);
        }
    }

}
