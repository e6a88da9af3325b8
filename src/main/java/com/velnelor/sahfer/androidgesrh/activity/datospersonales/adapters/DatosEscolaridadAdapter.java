/*
 * Shows a person's schooling records as rows in a RecyclerView. onCreateViewHolder inflates an
 * item_grado row, UserViewHolder looks up its child views once, and onBindViewHolder fills them
 * from the list entry at the requested position. Each entry's validation status picks the status
 * icon and decides whether its rejection reason appears. The adapter keeps the caller's list
 * object itself, so every binding reads its current contents.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Escolaridad;

import java.util.List;

public class DatosEscolaridadAdapter extends RecyclerView.Adapter{
    /**
     * Every position the RecyclerView asks for indexes into this list, so it must be non-null and
     * hold at least as many entries as getItemCount reports.
     */
    private List<Escolaridad> lista;

    //Constructor
    public DatosEscolaridadAdapter(List<Escolaridad> lista) {
        this.lista = lista;
    }

    //Elementos de la interfaz a mostrar en el view holder.
    public static class UserViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout capa;
        private ImageView ivEstatusValidacion;
        private TextView tvNivelEscolar, tvGeneracion, tvEstatusEscolar, tvInfoRechazo;

        /**
         * Looks up each child view once per inflated row, so binding never searches the view tree
         * again; if an ID is missing from item_grado, findViewById returns null and the listener
         * setup below fails.
         */
        public UserViewHolder(View itemView) {
            super(itemView);

            capa= (LinearLayout) itemView.findViewById(R.id.linlay_item_grado);
            ivEstatusValidacion = (ImageView) itemView.findViewById(R.id.iv_estatus_valid_escol);
            tvNivelEscolar = (TextView) itemView.findViewById(R.id.tv_nivel_escolar);
            tvGeneracion = (TextView) itemView.findViewById(R.id.tv_generacion);
            tvEstatusEscolar = (TextView) itemView.findViewById(R.id.tv_estatus_escolar);
            tvInfoRechazo = (TextView) itemView.findViewById(R.id.tv_motivo_rechazo);

            capa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Returning true marks the long press as consumed, so releasing it does not also fire
            // the click listener.
            capa.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
    }

    //Crear nuevas vistas (invocado por el layout manager).
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Passing attachToRoot as false lets the parent supply layout params while the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grado, viewGroup, false);

        return new UserViewHolder(itemView);
    }

    //Reemplazar el contenido de una vista (invocado por el layout manager).
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        UserViewHolder userViewHolder = (UserViewHolder) viewHolder;

        userViewHolder.tvNivelEscolar.setText(lista.get(position).getNivel());
        // Joins the entry and exit years with " - ", so 2010 and 2014 show as "2010 - 2014".
        userViewHolder.tvGeneracion.setText(lista.get(position).getAnioIngreso() + " - " + lista.get(position).getAnioEgreso());
        userViewHolder.tvEstatusEscolar.setText(lista.get(position).getEstatusEscolarDesc());

        // SELECCIONAR LAS IMAGENES POR ESTATUS VALIDADO

        // A recycled row may still show a rejection reason; only status -1 shows it again.
        userViewHolder.tvInfoRechazo.setVisibility(View.GONE);
        // Status 1 shows ic_correct, 0 shows ic_warning, and -1 shows ic_rejected plus the
        // rejection reason; any other value hides the icon. For example, status 0 sets ic_warning,
        // and the reason stays hidden by the reset above.
        switch (lista.get(position).getEstatusValidado()){
            case 1:
                userViewHolder.ivEstatusValidacion.setImageResource(R.drawable.ic_correct);
                break;
            case 0:
                userViewHolder.ivEstatusValidacion.setImageResource(R.drawable.ic_warning);
                break;
            case -1:
                userViewHolder.ivEstatusValidacion.setImageResource(R.drawable.ic_rejected);
                userViewHolder.tvInfoRechazo.setText(lista.get(position).getMotivosRechazo());
                userViewHolder.tvInfoRechazo.setVisibility(View.VISIBLE);
                break;
            default:
                userViewHolder.ivEstatusValidacion.setVisibility(View.GONE);
                userViewHolder.tvInfoRechazo.setVisibility(View.GONE);
                break;
        }
    }

    //Retorna el tamaño de la lista
    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return lista.size();
    }
}
