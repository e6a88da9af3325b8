/*
 * Shows collaborator search results and handles picking one. Each row is labelled with the company
 * id and collaborator id, followed by the full name. A tap compares the picked collaborator's id
 * with idSQL, which the caller supplies. If the ids are equal, only a toast refusing a
 * self-recognition appears. Any other id opens ElegirValorActivity with the collaborator's id and
 * first name. The list is held by reference, so the caller's later changes show once the adapter
 * is notified.
 */
package com.velnelor.sahfer.androidgesrh.activity.valores.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.valores.ElegirValorActivity;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;

import java.util.List;

public class ColaboradorEncontradoAdapter extends RecyclerView.Adapter<ColaboradorEncontradoAdapter.ViewHolderColaboradorEncontrado> {

    private List<UserCollaborator> lista;
    private String idSQL;
    private Context contexto;

    /**
     * idSQL is the id each tapped row is compared against to block choosing oneself. contexto is
     * used only for that toast.
     */
    public ColaboradorEncontradoAdapter(List<UserCollaborator> lista, String idSQL, Context context) {
        this.lista = lista;
        this.idSQL = idSQL;
        this.contexto = context;
    }

    @Override
    public ViewHolderColaboradorEncontrado onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colaborador_found, parent, false);
        return new ViewHolderColaboradorEncontrado(item);
    }

    @Override
    public void onBindViewHolder(ViewHolderColaboradorEncontrado holder, int position) {
        holder.pintar(lista.get(position));

    }

    @Override
    public int getItemCount() {
        return this.lista.size();
    }

    public class ViewHolderColaboradorEncontrado extends RecyclerView.ViewHolder {

        private TextView nombre;
        private ImageView imagenPerfil;


        public ViewHolderColaboradorEncontrado(final View item) {
            super(item);
            imagenPerfil = item.findViewById(R.id.img_perfil_usuario);
            nombre = item.findViewById(R.id.nombre_usuario);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the right item is used even after the
                    // list has shifted.
                    int posicion = getAdapterPosition();
                    String idColaborador = lista.get(posicion).getIdColaborador();
                    String nombre = lista.get(posicion).getNombre();

                    // Plain string equality: ids that differ in any character count as different
                    // people.
                    if (idColaborador.equals(idSQL)) {
                        Toast.makeText(contexto, "No puede otorgarse Reconocimientos a sí mismo.", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(item.getContext(), ElegirValorActivity.class);
                        intent.putExtra("idColaborador", idColaborador);
                        // Only getNombre is sent, not the full name built for the row label.
                        intent.putExtra("nombreColaborador", nombre);
                        item.getContext().startActivity(intent);
                    }
                }
            });

        }

        public void pintar(UserCollaborator collaborator){

            // Example: company 3 and collaborator 120 give "3-120". With the names Ana, Ruiz and
            // Soto, the row reads "3-120 — Ana Ruiz Soto".
            String idComplejo = collaborator.getIdCompania() + "-" + collaborator.getIdColaborador();

            // Nombre del colaborador en un solo String
            String nombreCompleto = collaborator.getNombre().concat(" ")
                    .concat(collaborator.getPrimerApellido().concat(" "))
                    .concat(collaborator.getSegundoApellido());

            this.nombre.setText(idComplejo + " — " + nombreCompleto);

        }

    }
}
