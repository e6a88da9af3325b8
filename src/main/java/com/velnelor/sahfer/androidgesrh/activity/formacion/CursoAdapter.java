/*
 * Shows courses in a RecyclerView, one item_curso row per Curso, and opens DetalleCursoActivity
 * for a tapped row. onBindViewHolder hands each course to CursosHolder.pintar, which fills the
 * texts and tints the course-status and invitation-status views by their numeric codes. The
 * holder's click listener reads the adapter's cursos list directly. The list from the constructor
 * is kept as given, so changes to it appear only after a notify call.
 */
package com.velnelor.sahfer.androidgesrh.activity.formacion;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.domain.Curso;

import java.util.List;

public class CursoAdapter extends RecyclerView.Adapter<CursoAdapter.CursosHolder> {

    /**
     * Kept as the caller passed it; getItemCount and the click handler both read this same list.
     */
    private List<Curso> cursos;
    private String idColab;

    public CursoAdapter(List<Curso> cursos, String idColab) {
        this.cursos = cursos;
        this.idColab = idColab;
    }

    @NonNull
    @Override
    public CursosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row's layout params apply.
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curso, parent, false);
        return new CursosHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull CursoAdapter.CursosHolder holder, int position) {
        holder.pintar(cursos.get(position));
    }

    @Override
    public int getItemCount() {
        return cursos.size();
    }

    /**
     * Non-static so that the click listener can read cursos and call notifyItemChanged on the
     * enclosing adapter.
     */
    public class CursosHolder extends RecyclerView.ViewHolder {


        private Context contexto;

        private TextView tvCurso;
        private TextView tvInstructor;
        private TextView tvFechaIngreso;
        private TextView tvEstatusDesc;
        private TextView tvEstatusColab;
        private ImageView ivEstatusDesc;
        private ImageView ivEstatusColab;
        private TextView tvLugar;


        public CursosHolder(View itemView) {
            super(itemView);

            // Context of the row view, used to resolve the status colors in pintar.
            contexto = itemView.getContext();
            tvCurso = itemView.findViewById(R.id.tv_nombre_curso);
            tvInstructor = itemView.findViewById(R.id.tv_impartidopor);
            tvFechaIngreso = itemView.findViewById(R.id.tv_fechainicio);

            ivEstatusDesc = itemView.findViewById(R.id.iv_icon_temporary);
            ivEstatusColab = itemView.findViewById(R.id.iv_icon_estatus_invitacion);
            tvEstatusDesc = itemView.findViewById(R.id.tv_estatus_curso);
            tvEstatusColab = itemView.findViewById(R.id.tv_estatus_invitacion);
            tvLugar = itemView.findViewById(R.id.tv_lugar);

            // Hidden until pintar decides from the invitation code. INVISIBLE keeps their space in
            // the layout.
            tvEstatusColab.setVisibility(View.INVISIBLE);
            ivEstatusColab.setVisibility(View.INVISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the course opened is the one now at
                    // this row, even if rows have moved since the holder was created.
                    notifyItemChanged(getAdapterPosition());

                    Intent detalles = new Intent(itemView.getContext(), DetalleCursoActivity.class);
                    Curso infoCurso = cursos.get(getAdapterPosition());
                    // This changes the object inside the adapter's list itself, before it is put
                    // in the intent as the "infoCurso" extra.
                    infoCurso.setInvitado(false);
                    detalles.putExtra("infoCurso", infoCurso);
                    itemView.getContext().startActivity(detalles);

                }
            });

        }

        /**
         * Runs on every bind, including for recycled holders. Each invitation branch therefore
         * sets visibility, tint, text color and text itself rather than relying on the previous
         * row's state.
         */
        public void pintar(Curso miCurso) {
            tvCurso.setText(miCurso.getCurso());
            tvInstructor.setText(miCurso.getInstructor());
            tvFechaIngreso.setText(miCurso.getFechaInicio());
            tvEstatusDesc.setText(miCurso.getEstatusDesc());
            tvLugar.setText(miCurso.getLugar());
            int estatusID = miCurso.getEstatusID();

            // Codes 0 to 3 pick one color shared by the icon tint and the text. Any other code
            // matches no case and leaves both colors as they were.
            switch (estatusID) {
                case 0: // PENDIENTE
                    ivEstatusDesc.setColorFilter(ContextCompat.getColor(contexto, R.color.warning));
                    tvEstatusDesc.setTextColor(contexto.getColor(R.color.warning));
                    break;
                case 1: // ACEPTADO
                    ivEstatusDesc.setColorFilter(ContextCompat.getColor(contexto, R.color.verdeAprobado));
                    tvEstatusDesc.setTextColor(contexto.getColor(R.color.verdeAprobado));
                    break;
                case 2: // sin poder definir
                    ivEstatusDesc.setColorFilter(ContextCompat.getColor(contexto, R.color.azulAlegre));
                    tvEstatusDesc.setTextColor(contexto.getColor(R.color.azulAlegre));
                    break;
                case 3: // CANCELADO
                    ivEstatusDesc.setColorFilter(ContextCompat.getColor(contexto, R.color.ROJO));
                    tvEstatusDesc.setTextColor(contexto.getColor(R.color.ROJO));
                    break;
            }

            // Texts such as the description are set only for the known codes below; other codes
            // just hide both views.
            int estatusInvitacion = miCurso.getEstatusInvitacion();

            // 0 and 10 share the warning style, and 11 uses blue. Unknown values hide the text and
            // its icon with GONE, which also removes the space they take.
            switch (estatusInvitacion) {
                case 0: //SIN INVITACION
                case 10: // EN ESPERA
                    ivEstatusColab.setVisibility(View.VISIBLE);
                    tvEstatusColab.setVisibility(View.VISIBLE);
                    ivEstatusColab.setColorFilter(ContextCompat.getColor(contexto, R.color.warning));
                    tvEstatusColab.setTextColor(contexto.getColor(R.color.warning));
                    tvEstatusColab.setText(miCurso.getEstatusInvitacionDesc());
                    break;

                case 1: // INV ACEPTADA
                    ivEstatusColab.setVisibility(View.VISIBLE);
                    tvEstatusColab.setVisibility(View.VISIBLE);
                    ivEstatusColab.setColorFilter(ContextCompat.getColor(contexto, R.color.verdeAprobado));
                    tvEstatusColab.setTextColor(contexto.getColor(R.color.verdeAprobado));
                    tvEstatusColab.setText(miCurso.getEstatusInvitacionDesc());
                    break;
                case 2: // INV CACELADA
                    ivEstatusColab.setVisibility(View.VISIBLE);
                    tvEstatusColab.setVisibility(View.VISIBLE);
                    ivEstatusColab.setColorFilter(ContextCompat.getColor(contexto, R.color.ROJO));
                    tvEstatusColab.setTextColor(contexto.getColor(R.color.ROJO));
                    tvEstatusColab.setText(miCurso.getEstatusInvitacionDesc());
                    break;

                case 11: // RECIBIO INVITACION
                    ivEstatusColab.setVisibility(View.VISIBLE);
                    tvEstatusColab.setVisibility(View.VISIBLE);
                    ivEstatusColab.setColorFilter(ContextCompat.getColor(contexto, R.color.azulAlegre));
                    tvEstatusColab.setTextColor(contexto.getColor(R.color.azulAlegre));
                    tvEstatusColab.setText(miCurso.getEstatusInvitacionDesc());
                    break;

                default:
                    ivEstatusColab.setVisibility(View.GONE);
                    tvEstatusColab.setVisibility(View.GONE);

            }

        }
    }
}
