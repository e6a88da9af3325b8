/*
 * RecyclerView adapter over three parallel string lists: the row at position i shows titulos[i]
 * and contenidos[i] in the item_list layout, and datos[i] is passed to the holder as well. The row
 * count comes from the datos list alone.
 */
package com.velnelor.sahfer.androidgesrh.activity.tramites;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;

import java.util.ArrayList;

public class TipoTramiteAdapter extends RecyclerView.Adapter<TipoTramiteAdapter.ViewHolderDatos>{
    /**
     * The constructor stores the caller's lists by reference, so later changes to them appear once
     * the adapter is notified.
     */
    ArrayList<String> ListDatos, ListTitulo, ListCont;

    public TipoTramiteAdapter(ArrayList<String> datos, ArrayList<String> titulos, ArrayList<String> contenidos) {
        this.ListDatos = datos;
        this.ListTitulo = titulos;
        this.ListCont = contenidos;
    }

    @Override
    public ViewHolderDatos onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, null, false);
        return new ViewHolderDatos(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDatos holder, int position) {
        // All three lists are read at the same position, so titulos and contenidos must be at
        // least as long as datos, or get throws IndexOutOfBoundsException.
        holder.asignarDatos(ListDatos.get(position));
        holder.asignarTitulo(ListTitulo.get(position));
        holder.asignarContenido(ListCont.get(position));
    }

    @Override
    public int getItemCount() {
        return ListDatos.size();
    }

    /**
     * Looks up the title and content TextViews once per inflated row, so binding only has to set
     * text.
     */
    public class ViewHolderDatos extends RecyclerView.ViewHolder {
        TextView TxtVwtitulo, TxtVwContenido;

        public ViewHolderDatos(View itemView) {
            super(itemView);
            TxtVwtitulo = (TextView) itemView.findViewById(R.id.textView11);
            TxtVwContenido = (TextView) itemView.findViewById(R.id.textView14);

        }
        public void asignarDatos(String s) {

        }
        public void asignarTitulo(String s) {
            TxtVwtitulo.setText(s);
        }
        public void asignarContenido(String s) {
            TxtVwContenido.setText(s);
        }
    }
}
