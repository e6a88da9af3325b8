/*
 * Holds one schooling record as plain fields with getters and setters. Gson fills the fields by
 * reflection on their names, while records built by hand use the setters. estatusEscolarDesc,
 * estatusValidado and motivosRechazo have getters only. They get values only from Gson, and stay
 * null or 0 on a record built by hand.
 */
package com.velnelor.sahfer.androidgesrh.domain;

/**
 * One schooling record. Gson fills it from the list endpoints, so the field names are the JSON keys;
 * AgregarEscolaridadActivity builds one by hand to send. idNivel -1 and "" ids mean nothing selected.
 */
public class Escolaridad {

    /**
     * A missing key or a new object leaves 0 here, not -1. The "nothing selected" value has to be
     * set through setIdNivel.
     */
    private int idNivel;
    private String nivel;
    private String idInstitucion;
    /**
     * These year fields are independent ints. Nothing in this class derives aniosCursados from
     * anioIngreso and anioEgreso, so whoever builds a record sets all three.
     */
    private int anioIngreso;
    private int anioEgreso;
    private int aniosCursados;
    private String idDocumento;
    private String idEspecialidad;
    private String numeroDocumento;
    private int estatusEscolar;
    private String otroDocumento;
    /**
     * Left null unless set. A record built by hand gets it from its setter, and a Gson-filled one
     * only if the key is present.
     */
    private String idColaborador;
    private String usuarioMovil;
    private String estatusEscolarDesc;
    /**
     * 1 validated, 0 pending, -1 rejected.
     */
    private int estatusValidado;
    private String motivosRechazo;

    public int getIdNivel() {
        return idNivel;
    }

    public void setIdNivel(int idNivel) {
        this.idNivel = idNivel;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getIdInstitucion() {
        return idInstitucion;
    }

    public void setIdInstitucion(String idInstitucion) {
        this.idInstitucion = idInstitucion;
    }

    public int getAnioIngreso() {
        return anioIngreso;
    }

    public void setAnioIngreso(int anioIngreso) {
        this.anioIngreso = anioIngreso;
    }

    public int getAnioEgreso() {
        return anioEgreso;
    }

    public void setAnioEgreso(int anioEgreso) {
        this.anioEgreso = anioEgreso;
    }

    public int getAniosCursados() {
        return aniosCursados;
    }

    public void setAniosCursados(int aniosCursados) {
        this.aniosCursados = aniosCursados;
    }

    public String getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(String idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getIdEspecialidad() {
        return idEspecialidad;
    }

    public void setIdEspecialidad(String idEspecialidad) {
        this.idEspecialidad = idEspecialidad;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public int getEstatusEscolar() {
        return estatusEscolar;
    }

    public void setEstatusEscolar(int estatusEscolar) {
        this.estatusEscolar = estatusEscolar;
    }

    public String getOtroDocumento() {
        return otroDocumento;
    }

    public void setOtroDocumento(String otroDocumento) {
        this.otroDocumento = otroDocumento;
    }

    public String getIdColaborador() {
        return idColaborador;
    }

    public void setIdColaborador(String idColaborador) {
        this.idColaborador = idColaborador;
    }

    public String getUsuarioMovil() {
        return usuarioMovil;
    }

    public void setUsuarioMovil(String usuarioMovil) {
        this.usuarioMovil = usuarioMovil;
    }

    public String getEstatusEscolarDesc() {
        return estatusEscolarDesc;
    }

    public int getEstatusValidado() {
        return estatusValidado;
    }

    public String getMotivosRechazo() {
        return motivosRechazo;
    }
}
