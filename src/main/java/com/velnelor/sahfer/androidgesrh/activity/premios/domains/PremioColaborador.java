/*
 * Plain mutable holder for one prize request made by a collaborator, filled through setters and
 * read through getters. MisPremiosAdapter displays only premio, clave, fechaSolicitud and estatus
 * from it. The class does no validation and copies nothing, so a maintainer must keep the value
 * rules its readers depend on.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios.domains;

public class PremioColaborador {
    private String id;
    /**
     * Boxed Long, so it can be null. The adapter then shows the text "null" as the folio.
     */
    private Long clave;
    private String categoria;
    private String premio;
    private String colaborador;
    private String cadena;
    private String establecimiento;
    private String fechaSolicitud;
    private String fechaAtencion;
    /**
     * MisPremiosAdapter maps 0, 1 and 2 to the pending, correct and rejected icons; other values
     * leave the status icon unchanged.
     */
    private int estatus;
    private String idPremio;
    private String idColaborador;
    /**
     * A primitive long, so it reads 0 until set, unlike the Long clave.
     */
    private long puntosUsados;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getClave() {
        return clave;
    }

    public void setClave(Long clave) {
        this.clave = clave;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getPremio() {
        return premio;
    }

    public void setPremio(String premio) {
        this.premio = premio;
    }

    public String getColaborador() {
        return colaborador;
    }

    public void setColaborador(String colaborador) {
        this.colaborador = colaborador;
    }

    public String getCadena() {
        return cadena;
    }

    public void setCadena(String cadena) {
        this.cadena = cadena;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public String getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(String fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public String getFechaAtencion() {
        return fechaAtencion;
    }

    public void setFechaAtencion(String fechaAtencion) {
        this.fechaAtencion = fechaAtencion;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public String getIdPremio() {
        return idPremio;
    }

    public void setIdPremio(String idPremio) {
        this.idPremio = idPremio;
    }

    public String getIdColaborador() {
        return idColaborador;
    }

    public void setIdColaborador(String idColaborador) {
        this.idColaborador = idColaborador;
    }

    public long getPuntosUsados() {
        return puntosUsados;
    }

    public void setPuntosUsados(long puntosUsados) {
        this.puntosUsados = puntosUsados;
    }
}
