package com.velnelor.sahfer.androidgesrh.activity.valores.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Reconocimiento;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for recognition cards. The list passed in is shown directly until a filter shows its
 * matches instead; the filter leaves that list whole.
 */
public class ReconocimientoAdapter extends RecyclerView.Adapter<ReconocimientoAdapter.ReconocimientoHolder> implements Filterable {

    private List<Reconocimiento> reconocimientos;
    /** The list passed in, with every recognition received; the filter searches it. */
    private List<Reconocimiento> todos;
    private Context contexto;
    private RecyclerView recyclerView;

    public ReconocimientoAdapter(List<Reconocimiento> item_list, RecyclerView mRecyclerView, Context contexto) {
        reconocimientos = item_list;
        todos = item_list;
        recyclerView = mRecyclerView;
        this.contexto = contexto;
    }

    @Override
    public ReconocimientoAdapter.ReconocimientoHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {

        // attachToRoot is false because RecyclerView adds the item view itself. Attaching it here
        // as well would give the view two parents and throw.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reconocimiento, parent, false);
        return new ReconocimientoAdapter.ReconocimientoHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ReconocimientoAdapter.ReconocimientoHolder holder, int pos) {
        holder.pintar(reconocimientos.get(pos));
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }


    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The matches go to a fresh list, so todos itself is never changed.
            List<Reconocimiento> filteredList = new ArrayList<>();
            // An empty constraint shows every item again. A null constraint throws here.
            if (constraint.length() == 0) {
                filteredList = todos;
            } else {
                // Pattern and name are both upper-cased, so case does not matter: with "ana",
                // "MARIANA" and "Mariana" both match.
                String filterPattern = constraint.toString().toUpperCase();
                for (Reconocimiento reconocimiento: todos) {
                    if (reconocimiento.getNombreReconocido().toUpperCase().contains(filterPattern)) {
                        filteredList.add(reconocimiento);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches are shown in place of the list given to the constructor, which keeps
            // every item, so a wider filter later finds again what this one left out.
            reconocimientos = (List) results.values;
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return reconocimientos.size();
    }

    public class ReconocimientoHolder extends RecyclerView.ViewHolder {

        private ImageView imgValor,imgCol,img_col_4;
        private TextView nomValor,des,col,minombre,fecha;
        private CardView carview;

        public ReconocimientoHolder(View view) {
            super(view);
            imgValor = (ImageView) view.findViewById(R.id.img_valor);
            imgCol = (ImageView) view.findViewById(R.id.img_usuario);
            nomValor = (TextView) view.findViewById(R.id.txtValor);
            des = (TextView) view.findViewById(R.id.txtDes);
            col = (TextView) view.findViewById(R.id.txtColReconoce);
            fecha = (TextView) view.findViewById(R.id.txtFecha);
            minombre = (TextView) view.findViewById(R.id.txtMinombre);
            img_col_4 = (ImageView) view.findViewById(R.id.img_color_4);
            carview = (CardView) view.findViewById(R.id.card_view_renocimiento);
        }


        /**
         * The photo URLs and the color must be non-null. An empty value skips loading that image
         * or applying that color.
         */
        public void pintar(Reconocimiento reconocimiento) {
            String fotoValor = reconocimiento.getFotoValor();
            if(!fotoValor.isEmpty()) {
                Picasso.with(contexto).load(fotoValor).into(imgValor);
            }
            if(!reconocimiento.getFotoReconocido().isEmpty()){
                String fotoReconocido = reconocimiento.getFotoReconocido();
                Picasso.with(contexto).load(fotoReconocido).into(imgCol);
            }
            nomValor.setText(reconocimiento.getValor());
            minombre.setText(reconocimiento.getNombreReconocido());
            des.setText(reconocimiento.getDescripcion());
            col.setText(reconocimiento.getNombreReconocedor());
            fecha.setText(reconocimiento.getFecha());
            if(!reconocimiento.getColor().isEmpty()){
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else.
                img_col_4.setColorFilter(Color.parseColor(reconocimiento.getColor()));
                carview.setCardBackgroundColor(Color.parseColor(reconocimiento.getColor()));

            }
        }
    }

}
