/*
 * Shows a list of UserCollaborator entries in a RecyclerView, one item_colaborador_found row each,
 * and opens RedSocialActivity for the collaborator whose row is tapped. onCreateViewHolder
 * inflates a row and builds its holder, which sets the click handler once; onBindViewHolder then
 * only refreshes the label through pintar. The adapter keeps the caller's list reference and reads
 * it both when binding and when a click arrives, so the tapped item must still be in that list at
 * click time.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.redsocial.RedSocialActivity;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;

import java.util.List;

public class ColaboradorEncontradoAdapter extends RecyclerView.Adapter<ColaboradorEncontradoAdapter.ViewHolderColaboradorEncontrado>{
    List<UserCollaborator> lista;

    public ColaboradorEncontradoAdapter(List<UserCollaborator> lista){
        this.lista = lista;
    }

    @Override
    public ViewHolderColaboradorEncontrado onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_colaborador_found,parent,false);
        return new ViewHolderColaboradorEncontrado(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderColaboradorEncontrado holder, int position) {
        holder.pintar(holder.itemView.getContext(),lista.get(position));
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Declared as an inner class rather than a static one so the click handler can read the
     * adapter's lista directly.
     */
    public class ViewHolderColaboradorEncontrado extends RecyclerView.ViewHolder {
        private ImageView imagenPerfil;
        private TextView nombre;

        public ViewHolderColaboradorEncontrado(final View itemView) {
            super(itemView);
            imagenPerfil = itemView.findViewById(R.id.img_perfil_usuario);
            nombre = itemView.findViewById(R.id.nombre_usuario);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind time, so a
                    // recycled holder reports the row it shows now.
                    int posicion = getAdapterPosition();
                    String idColaborador = lista.get(posicion).getIdColaborador();
                    Intent intent = new Intent(itemView.getContext(), RedSocialActivity.class);
                    // The collaborator id travels under the key "idColaborador", and the activity
                    // is started from the row's own context.
                    intent.putExtra("idColaborador",idColaborador);
                    itemView.getContext().startActivity(intent);
                }
            });
        }

        public void pintar(Context contexto, UserCollaborator colaborador){
            // Builds the label "company-collaborator — name surname surname"; for example company
            // 7, collaborator 120 and names N, P, S give "7-120 — N P S".
            String idCompleto = colaborador.getIdCompania()+"-"+colaborador.getIdColaborador();

            String nombreCompleto = colaborador.getNombre().concat(" ").concat(colaborador.getPrimerApellido().
                    concat(" ")).concat(colaborador.getSegundoApellido());

            nombre.setText(idCompleto+" \u2014 "+nombreCompleto);
        }
    }
}
