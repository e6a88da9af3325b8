package com.velnelor.sahfer.androidgesrh.domain;

/**
 * An academic level from the catalogue, filled by Gson.
 */
public class NivelAcademico {

    private int idNivel;
    private String descripcionNivel;

    public int getIdNivel() {
        return idNivel;
    }

    public String getDescripcionNivel() {
        return descripcionNivel;
    }
}
