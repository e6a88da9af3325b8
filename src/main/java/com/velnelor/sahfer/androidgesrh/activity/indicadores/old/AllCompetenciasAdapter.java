/*
 * Turns a list of CompetenciasFragment.Competencia rows into item_competencia views for a
 * RecyclerView. Each row fills three text views. The row's textSize sets the size of the middle
 * one, which is how CompetenciasFragment makes classification headers (22) stand out from
 * competency rows (16).
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores.old;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;

import java.util.ArrayList;

public class AllCompetenciasAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held as passed in, with no copy. getItemCount and binding read it directly, so it must not
     * be null.
     */
    ArrayList<CompetenciasFragment.Competencia> lista;


    public AllCompetenciasAdapter(Context context, ArrayList<CompetenciasFragment.Competencia> objectList) {
        this.context = context;
        lista = objectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_competencia, parent, false);
        return new CompetenciaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CompetenciaViewHolder.
        final CompetenciaViewHolder rvHolder = (CompetenciaViewHolder) holder;

        rvHolder.TVCompetenciaDescription.setText(lista.get(position).competenciaDescription);
        rvHolder.TVCompetenciaObtenida.setText(lista.get(position).competenciaPuntajeObtenido);
        rvHolder.TVCompetenciaPuntos.setText(lista.get(position).competenciaPuntos);
        // setTextSize(float) takes scaled pixels. Header rows carry 22 and competency rows 16.
        rvHolder.TVCompetenciaObtenida.setTextSize(lista.get(position).textSize);
        // In a header row the middle column holds the upper-cased classification. A header whose
        // classification is HUMANAS is centred horizontally, and other rows leave the gravity as
        // it was.
        if (rvHolder.TVCompetenciaObtenida.getText().toString().compareTo("HUMANAS") == 0) {
            rvHolder.TVCompetenciaObtenida.setGravity(Gravity.CENTER_HORIZONTAL);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public static class CompetenciaViewHolder extends RecyclerView.ViewHolder {

        private TextView TVCompetenciaDescription, TVCompetenciaObtenida, TVCompetenciaPuntos;

        public CompetenciaViewHolder(View itemView) {
            super(itemView);
            TVCompetenciaDescription = (TextView) itemView.findViewById(R.id.TVCompetenciassDescription);
            TVCompetenciaObtenida = (TextView) itemView.findViewById(R.id.TVCompPuntajeObtenido);
            TVCompetenciaPuntos = (TextView) itemView.findViewById(R.id.TVCompPuntos);
        }
    }

}
