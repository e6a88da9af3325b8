package com.velnelor.sahfer.androidgesrh.domain;

import java.io.Serializable;

/**
 * A business line or one of its branches, filled by Gson from the points endpoints. It travels as
 * the Serializable extra "datos_negocio".
 */
public class Negocio implements Serializable {

    private String id;
    private String lineaNegocio;
    private String marca;
    private String nombreSucursal;
    private String numeroSucursal;

    public String getId() {
        return id;
    }

    public String getLineaNegocio() {
        return lineaNegocio;
    }

    public String getMarca() {
        return marca;
    }

    public String getNombreSucursal() {
        return nombreSucursal;
    }

    public String getNumeroSucursal() {
        return numeroSucursal;
    }
}
