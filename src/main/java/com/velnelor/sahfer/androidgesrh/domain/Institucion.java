/*
 * Holds an institution's id and description as two strings, both null until their setters run,
 * since no constructor is declared.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class Institucion {

    private String idInstitucion;
    private String descripcionInstitucion;

    public String getIdInstitucion() {
        return idInstitucion;
    }

    public String getDescripcionInstitucion() {
        return descripcionInstitucion;
    }

    public void setDescripcionInstitucion(String descripcionInstitucion) {
        this.descripcionInstitucion = descripcionInstitucion;
    }

    public void setIdInstitucion (String idInstitucion){
        this.idInstitucion = idInstitucion;
    }

}
