package com.velnelor.sahfer.androidgesrh.activity.premios.domains;

import java.util.ArrayList;
import java.util.List;

/**
 * The prizes answer: the collaborator's point balance and the prizes on offer.
 */
public class PremioDisponible {

    private long puntosColaborador;
    private List<Premio> premiosDisponibles = new ArrayList<>();

    public long getPuntosColaborador() {
        return puntosColaborador;
    }

    public List<Premio> getPremiosDisponibles() {
        return premiosDisponibles;
    }
}
