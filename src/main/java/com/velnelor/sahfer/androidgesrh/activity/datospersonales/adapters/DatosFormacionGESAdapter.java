/*
 * Lists training courses held as Universidad entries, one item_formacionges row each.
 * onCreateViewHolder inflates the row, UserViewHolder looks up its four text views once, and
 * onBindViewHolder copies the course name, start date, end date and status from the entry at each
 * position straight into them.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Universidad;

import java.util.ArrayList;

/**
 * ADAPTER DATOS FORMACION GES.
 */

public class DatosFormacionGESAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The adapter keeps this list by reference, and rows read it by position, so it must be
     * non-null and later changes show only after the adapter is notified.
     */
    private ArrayList<Universidad> userList;

    public DatosFormacionGESAdapter(Context context, ArrayList<Universidad> userList){
        mContext = context;
        this.userList=userList;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder{

        private TextView tvNombreCurso, tvFechaInicio, tvFechaFin, tvEstatus;

        public UserViewHolder(View itemView) {
            super(itemView);

            tvNombreCurso = (TextView) itemView.findViewById(R.id.tvNombreCurso);
            tvFechaInicio = (TextView) itemView.findViewById(R.id.tvFechaInicio);
            tvFechaFin = (TextView) itemView.findViewById(R.id.tvFechaFin);
            tvEstatus = (TextView) itemView.findViewById(R.id.tvEstatus);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing attachToRoot as false lets the parent supply layout params while the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_formacionges, viewGroup, false);

        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
        // The four getters' results are shown as they are, with no formatting or status mapping.
        userViewHolder.tvNombreCurso.setText(userList.get(position).getNombreCurso());
        userViewHolder.tvFechaInicio.setText(userList.get(position).getFechaInicio());
        userViewHolder.tvFechaFin.setText(userList.get(position).getFechaFin());
        userViewHolder.tvEstatus.setText(userList.get(position).getEstatus());
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return userList.size();
    }
}
