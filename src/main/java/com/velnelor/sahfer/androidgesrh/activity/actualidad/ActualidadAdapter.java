/*
 * Binds a list of Actualidad items to RecyclerView rows, each holder built from one inflated row
 * layout. The adapter keeps the caller's list object, so getItemCount follows its current size,
 * and items the caller appends show once it notifies the inserted range. A tapped row opens
 * DetalleActualidadActivity with the id and title read back from the row's text views.
 */
package com.velnelor.sahfer.androidgesrh.activity.actualidad;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Actualidad;

import java.util.List;

public class ActualidadAdapter extends RecyclerView.Adapter{

    private List<Actualidad> actualidadList;

    /**
     * Keeps the caller's list itself, which the activity relies on when it appends pages and
     * notifies.
     */
    public ActualidadAdapter(List<Actualidad> actualidadList){
        this.actualidadList = actualidadList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView attaches the row itself, while passing parent
        // still applies its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publicacion_actualidad, parent, false);

        return new ActualidadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ActualidadViewHolder.
        ActualidadViewHolder h = (ActualidadViewHolder) holder;
        h.imageView.setImageResource(actualidadList.get(position).getImageResourceId());
        h.titulo.setText(actualidadList.get(position).getTitulo());
        h.fecha.setText(actualidadList.get(position).getFecha());
        // The id is kept in a text view so the click listener can read it back for the detail
        // screen.
        h.idActualidad.setText(actualidadList.get(position).getIdActualidad());
        h.content.setText(actualidadList.get(position).getContenido());
        h.autor.setText(actualidadList.get(position).getAutor());
        h.imgTotal.setText(actualidadList.get(position).getTotal());
        String total = actualidadList.get(position).getTotal();
        // total must parse as an int, or binding throws NumberFormatException. A count of zero
        // hides the count text and both icons; any other count shows them again, since a reused
        // row may have hidden them.
        if(Integer.parseInt(total)==0){
            h.imgTotal.setVisibility(View.INVISIBLE);
            h.imgIconImg.setVisibility(View.INVISIBLE);
            h.imgIconChevron.setVisibility(View.INVISIBLE);
        }else{
            h.imgTotal.setText(total);
            h.imgTotal.setVisibility(View.VISIBLE);
            h.imgIconImg.setVisibility(View.VISIBLE);
            h.imgIconChevron.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return actualidadList.size();
    }

    /**
     * Looks up the row's views once, so each bind only sets values.
     */
    public class ActualidadViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView titulo;
        private TextView fecha;
        private TextView idActualidad;
        private TextView content;
        private TextView autor;
        private TextView imgTotal;
        private ImageView imgIconImg;
        private ImageView imgIconChevron;

        public ActualidadViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.ivTipo);
            titulo = (TextView) itemView.findViewById(R.id.tvTitulo);
            fecha = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            idActualidad = (TextView) itemView.findViewById(R.id.idActualidad);
            content = (TextView) itemView.findViewById(R.id.tvContent);
            autor = (TextView) itemView.findViewById(R.id.usuario_be_autor);
            imgTotal = (TextView) itemView.findViewById(R.id.imgTotal);
            imgIconImg = (ImageView) itemView.findViewById(R.id.iv_iconpicture);
            imgIconChevron = (ImageView) itemView.findViewById(R.id.iv_chevronright);

            // Set once per holder and reads the text at tap time, so it uses the item last bound
            // to that row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), DetalleActualidadActivity.class);
                    // These extra keys must match the ones DetalleActualidadActivity reads in
                    // onCreate.
                    intent.putExtra("idActualidad",idActualidad.getText().toString());
                    intent.putExtra("tituloActualidad",titulo.getText().toString());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
