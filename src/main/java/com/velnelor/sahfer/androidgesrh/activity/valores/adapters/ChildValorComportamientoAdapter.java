/*
 * Lists the behaviours of one value as a column of descriptions and turns a tap into the start of
 * EnviarReconocimientoActivity. The image, the selected collaborator's id and name, and the value
 * color come from the constructor and are the same for every row. The value id and name and the
 * behaviour id and description come from the tapped item. The list is held by reference and read
 * both at bind time and at click time.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.valores.EnviarReconocimientoActivity;
import com.velnelor.sahfer.androidgesrh.domain.Comportamiento;

import java.util.List;

public class ChildValorComportamientoAdapter extends RecyclerView.Adapter<ChildValorComportamientoAdapter.ViewHolder> {
    private List<Comportamiento> comportamientosList;
    private String idColaboradorSeleccionado, imagen, colorValor, nombreColaborador;

    /**
     * Besides the list, all parameters are Strings, so callers must keep this order: image before
     * collaborator id, then name, then color last.
     */
    public ChildValorComportamientoAdapter(List<Comportamiento> comportamientosList, String imagen, String idColaborador, String nombreColaborador, String colorValor) {
        this.comportamientosList = comportamientosList;
        this.imagen = imagen;
        this.idColaboradorSeleccionado = idColaborador;
        this.nombreColaborador = nombreColaborador;
        this.colorValor = colorValor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comportamiento_observable, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(comportamientosList.get(position).getDescripcion());
    }

    @Override
    public int getItemCount() {
        return comportamientosList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public ViewHolder(final View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.tv_desc_comportamiento);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), EnviarReconocimientoActivity.class);
                    // getAdapterPosition is read at click time, so the extras describe the item
                    // that currently sits at the tapped row.
                    String idValor = comportamientosList.get(getAdapterPosition()).getIdValor();
                    String nombreValor = comportamientosList.get(getAdapterPosition()).getNombreValor();
                    // The behaviour id is turned into a String so that every extra is sent as a
                    // String.
                    String idActitud = String.valueOf((comportamientosList.get(getAdapterPosition())).getId());
                    String nombreActitud = (comportamientosList.get(getAdapterPosition())).getDescripcion();

                    // Datos necesarios para validar el envío del Reconocimiento en EnviarReconocimientoActivity
                    intent.putExtra("idValor", idValor);
                    intent.putExtra("nombreValor", nombreValor);
                    intent.putExtra("idActitud", idActitud);
                    intent.putExtra("nombreActitud", nombreActitud);
                    intent.putExtra("imagen", imagen);
                    // Datos del Colaborador elegido
                    intent.putExtra("idColReconocido", idColaboradorSeleccionado);
                    intent.putExtra("nombreColaborador", nombreColaborador);
                    // Color del Valor respectivo
                    intent.putExtra("colorValor", colorValor);

                    // Launched from the clicked view's context, so the new screen opens over the
                    // activity that hosts this list.
                    v.getContext().startActivity(intent);

                }
            });
        }
    }
}
