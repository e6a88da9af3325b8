package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A specialty from the schooling catalogue, filled by Gson.
 */
public class Especialidad {

    private String idEspecialidad;
    private String descripcionEspecialidad;

    public String getIdEspecialidad() {
        return idEspecialidad;
    }

    public String getDescripcionEspecialidad() {
        return descripcionEspecialidad;
    }
}
