package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A behaviour that belongs to one value (Valor), filled by Gson from {"id", "idValor", "nombreValor",
 * "descripcion"}.
 */
public class Comportamiento {

    private long id;
    private String idValor;
    private String nombreValor;
    private String descripcion;

    public long getId() {
        return id;
    }

    public String getIdValor() {
        return idValor;
    }

    public String getNombreValor() {
        return nombreValor;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
