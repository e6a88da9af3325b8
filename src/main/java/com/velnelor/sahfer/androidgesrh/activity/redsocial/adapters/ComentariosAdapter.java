/*
 * Shows the comments of a publication in a RecyclerView, one item_comentario_publicacion row per
 * Comentario. Each holder looks up its four views and its context once, when it is created, and
 * onBindViewHolder hands the comment at that position to pintar. pintar fills author, text and
 * date, and loads the author's photo with Picasso. The list reference given to the constructor is
 * read on every bind and count request.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Comentario;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ComentariosAdapter extends RecyclerView.Adapter<ComentariosAdapter.ViewHolderComentarios>{
    private List<Comentario> lista;

    public ComentariosAdapter(List<Comentario> lista){
        this.lista = lista;
    }

    @Override
    public ViewHolderComentarios onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comentario_publicacion,parent,false);
        return new ViewHolderComentarios(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderComentarios holder, int position) {
        Comentario comentario = lista.get(position);
        holder.pintar(comentario);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ViewHolderComentarios extends RecyclerView.ViewHolder{
        /**
         * Taken from the row view at creation and reused by every Picasso call made for this
         * holder.
         */
        private Context contexto;
        private ImageView fotoPerfil;
        private TextView autorComentario;
        private TextView contenidoComentario;
        private TextView fechaComentario;

        public ViewHolderComentarios(View itemView) {
            super(itemView);
            contexto = itemView.getContext();
            fotoPerfil = itemView.findViewById(R.id.img_perfil);
            autorComentario = itemView.findViewById(R.id.publicado_por);
            contenidoComentario = itemView.findViewById(R.id.contenido_comentario);
            fechaComentario = itemView.findViewById(R.id.fecha_comentario);
        }

        public void pintar(Comentario comentario){
            // The placeholder first, so a reused row without a photo URL drops the previous author's photo,
            // and a load of that photo still on its way is cancelled.
            Picasso.with(contexto).cancelRequest(fotoPerfil);
            fotoPerfil.setImageResource(R.drawable.ic_avatar);
            // An empty URL skips the network load, so the row keeps the ic_avatar drawable set
            // just above. The date is shown exactly as getFechaCreacion returns it, with no
            // formatting here.
            if(!comentario.getUrlFotoPerfil().isEmpty()){
                Picasso.with(contexto).load(comentario.getUrlFotoPerfil()).into(fotoPerfil);
            }
            autorComentario.setText(comentario.getNombreColaborador());
            contenidoComentario.setText(comentario.getTextoComentario());
            fechaComentario.setText(comentario.getFechaCreacion());
        }
    }
}
