/*
 * Binds each monthly sales-target entry to one row of a vertical list. onCreateViewHolder inflates
 * the month row layout, HistorialVentasHolder looks up its four text views once, and
 * onBindViewHolder reuses holders by repainting them from the entry at the given position.
 */
package com.velnelor.sahfer.androidgesrh.activity.objetivosventa;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.ObjetivoVentaMes;

import java.util.List;

public class HistorialVentasAdapter extends RecyclerView.Adapter<HistorialVentasAdapter.HistorialVentasHolder> {

    private List<ObjetivoVentaMes>  lista;


    /**
     * The list is kept as passed, not copied, and the adapter calls no notify method, so later
     * changes to it are not announced to the view.
     */
    public HistorialVentasAdapter(List<ObjetivoVentaMes> objetivosMes){
        this.lista = objetivosMes;
    }


    @NonNull
    @Override
    public HistorialVentasHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_mes_historial_ventas, viewGroup, false);
        return new HistorialVentasHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistorialVentasHolder historialVentasHolder, int i) {
        historialVentasHolder.pintar(lista.get(i));
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return lista.size();
    }




    public class HistorialVentasHolder extends RecyclerView.ViewHolder{
        private TextView tvMes;
        private TextView tvObjetivo;
        private TextView tvAlcanzado;
        private TextView tvPorcentaje;


        public HistorialVentasHolder(@NonNull View itemView) {
            super(itemView);
            tvMes = itemView.findViewById( R.id.tv_value_mes );
            tvObjetivo = itemView.findViewById( R.id.tv_value_objetivo );
            tvAlcanzado = itemView.findViewById( R.id.tv_value_alcanzado );
            tvPorcentaje = itemView.findViewById( R.id.tv_value_porcent );
        }


        /**
         * Each value is turned into text with String.valueOf and given a unit, so a budget of 5000
         * reads "5000 L"; the percentage gets "%" with no space, unlike the " %" in the yearly
         * header.
         */
        public void pintar(ObjetivoVentaMes datos){
            tvMes.setText( datos.getMes() );
            tvObjetivo.setText( String.valueOf(datos.getCantidadPresupuestada()) + " L" );
            tvAlcanzado.setText( String.valueOf(datos.getCantidadContable()) + " L" );
            tvPorcentaje.setText( String.valueOf(datos.getPorcentaje()) + "%" );
        }
    }//.CLASS HistorialVentasHolder
}
