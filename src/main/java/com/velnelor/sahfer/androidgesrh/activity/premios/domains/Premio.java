package com.velnelor.sahfer.androidgesrh.activity.premios.domains;

import java.io.Serializable;

/**
 * A prize that can be redeemed with points, filled by Gson as an element of premiosDisponibles. It
 * travels as the Serializable extra "premio".
 */
public class Premio implements Serializable {

    private long clave;
    private long idCategoria;
    private String nombre;
    private String descripcion;
    private long puntos;
    /**
     * Image URL; "" means none.
     */
    private String imagen = "";

    public long getClave() {
        return clave;
    }

    public long getIdCategoria() {
        return idCategoria;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public long getPuntos() {
        return puntos;
    }

    public String getImagen() {
        return imagen;
    }
}
