/*
 * Binds a list of Indicador objects into item_indicador rows, one row per indicator, showing its
 * description, obtained score, percentage and points, with " %" appended to the points.
 * DesempenioActivity builds a new adapter for each loaded period and then swaps it into the
 * RecyclerView, so an adapter only ever shows the period it was built for.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Indicador;

import java.util.List;

/**
 * Declared with the raw ViewHolder type, so onBindViewHolder must cast; the cast holds because
 * onCreateViewHolder only creates IndicadoresViewHolder.
 */
public class IndicadoresAdapter extends RecyclerView.Adapter{

    private List<Indicador> listaIndicadores;

    public IndicadoresAdapter(List<Indicador> listaIndicadores) {
        this.listaIndicadores = listaIndicadores;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicador,parent,false);
        return new IndicadoresViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndicadoresViewHolder indicadoresHolder = (IndicadoresViewHolder)holder;
        indicadoresHolder.TVIndicadorDescription.setText(listaIndicadores.get(position).getIndicadorDescription());
        indicadoresHolder.TVPuntajeObtenido.setText(listaIndicadores.get(position).getIndicadorPuntajeObtenido());
        indicadoresHolder.TVPorcentaje.setText(listaIndicadores.get(position).getIndicadorPorcentaje());
        indicadoresHolder.TVPuntos.setText(listaIndicadores.get(position).getIndicadorPuntos() + " %");
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size, so an empty items array shows no rows.
        return listaIndicadores.size();
    }

    /**
     * Keeps the four TextViews of a row, looked up once when the row is inflated, so binding only
     * has to set text.
     */
    public class IndicadoresViewHolder extends RecyclerView.ViewHolder{

        private TextView TVIndicadorDescription;
        private TextView TVPuntajeObtenido;
        private TextView TVPorcentaje;
        private TextView TVPuntos;

        public IndicadoresViewHolder(View itemView) {
            super(itemView);
            TVIndicadorDescription = (TextView)itemView.findViewById(R.id.TVIndicadorDescription);
            TVPuntajeObtenido = (TextView)itemView.findViewById(R.id.TVPuntajeObtenido);
            TVPorcentaje = (TextView)itemView.findViewById(R.id.TVPorcentaje);
            TVPuntos = (TextView)itemView.findViewById(R.id.TVPuntos);
        }
    }
}
