/*
 * Holds one training record as text: idFormacion, nombreCompleto, claveTrabajador, nombreCurso,
 * the enrolment month, year and date, and the finishing status and date. Nothing is parsed or
 * validated, and each getter returns what its setter last stored, or null before that.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class FormacionGES {
    private String idFormacion;
    private String nombreCompleto;
    private String mesMatricula;
    /**
     * The field and its accessors contain ñ. The source must be compiled with an encoding that
     * reads it, such as UTF-8, and callers must spell getAño and setAño the same way.
     */
    private String año;
    private String claveTrabajador;
    private String nombreCurso;
    private String fechaMatriculado;
    private String estatusFinalizacion;
    private String fechaFinalizacion;

    /**
     * The only constructor, and it leaves every field null.
     */
    public FormacionGES() {
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getMesMatricula() {
        return mesMatricula;
    }

    public void setMesMatricula(String mesMatricula) {
        this.mesMatricula = mesMatricula;
    }

    public String getAño() {
        return año;
    }

    public void setAño(String año) {
        this.año = año;
    }

    public String getClaveTrabajador() {
        return claveTrabajador;
    }

    public void setClaveTrabajador(String claveTrabajador) {
        this.claveTrabajador = claveTrabajador;
    }

    public String getNombreCurso() {
        return nombreCurso;
    }

    public void setNombreCurso(String nombreCurso) {
        this.nombreCurso = nombreCurso;
    }

    public String getFechaMatriculado() {
        return fechaMatriculado;
    }

    public void setFechaMatriculado(String fechaMatriculado) {
        this.fechaMatriculado = fechaMatriculado;
    }

    public String getEstatusFinalizacion() {
        return estatusFinalizacion;
    }

    public void setEstatusFinalizacion(String estatusFinalizacion) {
        this.estatusFinalizacion = estatusFinalizacion;
    }

    public String getFechaFinalizacion() {
        return fechaFinalizacion;
    }

    public void setFechaFinalizacion(String fechaFinalizacion) {
        this.fechaFinalizacion = fechaFinalizacion;
    }

    public String getIdFormacion() {
        return idFormacion;
    }

    public void setIdFormacion(String idFormacion) {
        this.idFormacion = idFormacion;
    }
}
