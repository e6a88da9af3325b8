/*
 * Carries one establishment's display data from a list to the screen that reads the
 * "datos_establecimiento" extra. It travels as Serializable, so every field has to stay
 * serializable; all are Strings now. Without a declared serialVersionUID, any change to the fields
 * changes the computed one. The coordinates come as text and must be parsed by the reader, and a
 * null or non-numeric value fails there.
 */
package com.velnelor.sahfer.androidgesrh.domain;

import java.io.Serializable;

/**
 * An establishment of a chain, filled by Gson from the establishments list. It travels as the
 * Serializable extra "datos_establecimiento". latitud and longitud are numeric text.
 */
public class Establecimiento implements Serializable {

    /**
     * No setters exist, so every value comes from Gson, and a key missing from the JSON leaves its
     * field null.
     */
    private String descripEstablecimiento;
    private String ciudad;
    private String foto;
    private String detalle;
    private String direccion;
    private String telefono;
    private String gerente;
    private String equipamiento;
    private String horario;
    private String latitud;
    private String longitud;

    public String getDescripEstablecimiento() {
        return descripEstablecimiento;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getFoto() {
        return foto;
    }

    public String getDetalle() {
        return detalle;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getGerente() {
        return gerente;
    }

    public String getEquipamiento() {
        return equipamiento;
    }

    public String getHorario() {
        return horario;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }
}
