/*
 * Holds one course record with its name, start and end dates as text, and a status. Values are set
 * once through the constructor, and there are no setters, so a record cannot be changed after
 * creation.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class Universidad {
    private String nombreCurso;
    private String fechaInicio;
    private String fechaFin;
    private String Estatus;

    public Universidad(String nombreCurso, String fechaInicio, String fechaFin, String estatus) {
        this.nombreCurso = nombreCurso;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        // The field differs from the parameter only by letter case, so no this. is needed. If the
        // parameter were renamed to Estatus, this line would assign the parameter to itself.
        Estatus = estatus;
    }

    public String getNombreCurso() {
        return nombreCurso;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public String getEstatus() {
        return Estatus;
    }
}
