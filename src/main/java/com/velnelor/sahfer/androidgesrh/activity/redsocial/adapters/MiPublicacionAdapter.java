/*
 * Lists the user's own publications, each as an item_mi_publicacion row with name, date,
 * description, a status icon and status text, and a strip of images. The adapter uses the raw
 * RecyclerView.ViewHolder type, so onBindViewHolder casts every holder back to
 * MisPublicacionesViewHolder; this holds because onCreateViewHolder builds only that type. Images
 * are not recycled views: each bind creates fresh ImageViews from the publication's URL list, and
 * Picasso fills them using the context given to the constructor.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.MiPublicacion;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MiPublicacionAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<MiPublicacion> misPublicacionesList;

    public MiPublicacionAdapter(Context context, ArrayList<MiPublicacion>misPublicacionesList){
        mContext = context;
        this.misPublicacionesList = misPublicacionesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mi_publicacion,parent,false);
        return new MisPublicacionesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because this adapter has a single view type and every holder comes from
        // onCreateViewHolder above.
        MisPublicacionesViewHolder viewHolder=(MisPublicacionesViewHolder)holder;

        viewHolder.TVNombrePerfil.setText(misPublicacionesList.get(position).getNombre());
        viewHolder.TVFecha.setText(misPublicacionesList.get(position).getFecha());
        viewHolder.TVDescripcion.setText(misPublicacionesList.get(position).getDescripcion());

        viewHolder.IVStatus.setImageDrawable(misPublicacionesList.get(position).getImagenStatus());
        viewHolder.TVStatus.setText(misPublicacionesList.get(position).getTextStatus());

        // A publication with no URLs hides the whole image container. Any children left from an
        // earlier bind stay inside it but are not visible.
        if(misPublicacionesList.get(position).getImagenes().size()==0){
            viewHolder.LLImagenes.setVisibility(LinearLayout.GONE);
        }else{
            // Holders are reused, so the previous publication's ImageViews are cleared before this
            // one's are added. Without this, images from earlier rows would pile up in the
            // container.
            viewHolder.LLImagenes.removeAllViews();
            viewHolder.LLImagenes.setVisibility(LinearLayout.VISIBLE);

            // Adds one ImageView per URL, in list order, each full width with wrap-content height
            // and padding of 5, 5, 10 and 5 pixels. For example, three URLs add three cropped
            // images.
            for(int i=0;i<misPublicacionesList.get(position).getImagenes().size();i++){
                ImageView imageView = new ImageView(mContext);
                imageView.setPadding(5,5,10,5);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String url = misPublicacionesList.get(position).getImagenes().get(i);

                // Shows ic_image_solid until Picasso finishes loading the URL into this new view.
                Picasso.with(mContext).load(url).placeholder(R.drawable.ic_image_solid).into(imageView);
                viewHolder.LLImagenes.addView(imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return misPublicacionesList.size();
    }

    /**
     * A static holder that keeps only view references. The adapter sets their contents each time a
     * row is bound.
     */
    public static class MisPublicacionesViewHolder extends RecyclerView.ViewHolder {
        ArrayList<String> listaImagenes;

        TextView TVNombrePerfil;
        TextView TVFecha;
        TextView TVDescripcion;
        LinearLayout LLImagenes;
        ConstraintLayout CLStatus;
        ImageView IVStatus;
        TextView TVStatus;


        public MisPublicacionesViewHolder(View view) {
            super(view);

            TVNombrePerfil = view.findViewById(R.id.TVNombrePerfil);
            TVFecha = view.findViewById(R.id.TVFecha);
            TVDescripcion = view.findViewById(R.id.TVDescripcion);
            LLImagenes = view.findViewById(R.id.LLImagenes);
            CLStatus = view.findViewById(R.id.CLStatus);
            IVStatus = view.findViewById(R.id.IVStatus);
            TVStatus = view.findViewById(R.id.TVStatus);
        }
    }
}
