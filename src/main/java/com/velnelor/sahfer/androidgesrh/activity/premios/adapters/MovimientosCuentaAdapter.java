/*
 * Lists points-account movements in a RecyclerView, one item_movimiento_cuenta row per
 * MovimientoCuenta. Each holder caches its row's views when it is created, and pintar fills them
 * on every bind. The balance after the movement is not stored in the record: pintar recomputes it
 * on each bind from ultimoSaldo, puntosAsignados and the movement-type code, and shows it next to
 * the previous balance.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.premios.domains.MovimientoCuenta;

import java.util.List;

public class MovimientosCuentaAdapter extends RecyclerView.Adapter<MovimientosCuentaAdapter.MovimientosCuentaHolder> {

    private List<MovimientoCuenta> movimientos;

    public MovimientosCuentaAdapter(List<MovimientoCuenta> movimientos) {
        this.movimientos = movimientos;
    }

    @Override
    public MovimientosCuentaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movimiento_cuenta, parent, false);
        return new MovimientosCuentaHolder(v);
    }

    @Override
    public void onBindViewHolder(MovimientosCuentaHolder holder, int position) {
        holder.pintar(movimientos.get(position));

    }


    @Override
    public int getItemCount() {
        return movimientos.size();
    }

    public class MovimientosCuentaHolder extends RecyclerView.ViewHolder {

        private TextView tvFechaMovimiento;

        private TextView tvTipoMovimiento;
        private ImageView ivTipoMovimiento;

        private TextView tvConceptoMovimiento;
        private TextView tvPuntosAfectados;
        private TextView tvSaldoAnterior;
        private TextView tvSaldoActual;

        public MovimientosCuentaHolder(View itemView) {
            super(itemView);

            tvFechaMovimiento = (TextView)itemView.findViewById(R.id.tv_fecha_movimiento);

            tvTipoMovimiento = (TextView)itemView.findViewById(R.id.tv_tipo_movimiento);
            ivTipoMovimiento = (ImageView)itemView.findViewById(R.id.iv_tipo_movimiento);

            tvConceptoMovimiento = (TextView)itemView.findViewById(R.id.tv_concepto_movimiento);
            tvPuntosAfectados = (TextView) itemView.findViewById(R.id.tv_puntos_afectados);
            tvSaldoAnterior = (TextView)itemView.findViewById(R.id.saldo_anterior);
            tvSaldoActual = (TextView)itemView.findViewById(R.id.saldo_actual);
        }

        /**
         * Every text view is written on each call, so a reused row shows nothing left over from
         * the movement it held before.
         */
        public void pintar(MovimientoCuenta movimientoCuenta){
            tvFechaMovimiento.setText(movimientoCuenta.getFechaCreado());
            long ultimoSaldo, nuevoSaldo;

            // The movement type is shown only by the ivTipoMovimiento icon; this text is blanked
            // on every bind.
            tvTipoMovimiento.setText("");
            tvPuntosAfectados.setText(movimientoCuenta.getPuntosAsignados() + " puntos");
            // String.concat throws NullPointerException on a null argument, so
            // getConceptoMovimiento must not return null.
            tvConceptoMovimiento.setText(" por ".concat(movimientoCuenta.getConceptoMovimiento()));

            ultimoSaldo = movimientoCuenta.getUltimoSaldo();

            // Code 0 subtracts the points, while 1 and 2 add them and differ only in icon. With
            // ultimoSaldo 500 and 120 points, code 0 gives 380 and codes 1 or 2 give 620.
            switch (movimientoCuenta.getClaveTipoMovimiento()){
                case 0:
                    ivTipoMovimiento.setImageResource(R.drawable.ic_negative);
                    nuevoSaldo = ultimoSaldo - movimientoCuenta.getPuntosAsignados();
                    break;
                case 1:
                    ivTipoMovimiento.setImageResource(R.drawable.ic_plus);
                    nuevoSaldo = ultimoSaldo + movimientoCuenta.getPuntosAsignados();
                    break;
                case 2:
                    ivTipoMovimiento.setImageResource(R.drawable.ic_undo);
                    nuevoSaldo = ultimoSaldo + movimientoCuenta.getPuntosAsignados();
                    break;
                default:
                    // An unknown code shows a new balance of 0 and sets no icon, so
                    // ivTipoMovimiento keeps its current image.
                    nuevoSaldo = 0;
                    break;
            }



            tvSaldoActual.setText("NUEVO SALDO: " + nuevoSaldo);
            tvSaldoAnterior.setText("SALDO ANTERIOR: " + ultimoSaldo);
        }

    }
}
