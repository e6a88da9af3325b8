package com.velnelor.sahfer.androidgesrh.activity.premios.domains;

import java.util.ArrayList;
import java.util.List;

/**
 * The points account statement: the balance and its movements.
 */
public class EstadoCuenta {

    private long puntosColaborador;
    private List<MovimientoCuenta> movimientos = new ArrayList<>();

    public long getPuntosColaborador() {
        return puntosColaborador;
    }

    public List<MovimientoCuenta> getMovimientos() {
        return movimientos;
    }
}
