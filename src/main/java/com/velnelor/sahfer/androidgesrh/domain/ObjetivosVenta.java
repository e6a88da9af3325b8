/*
 * Holds one branch's accumulated sales-target progress for a given day and month as a mutable bean
 * with no logic or validation between fields.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class ObjetivosVenta {

    private String sucursal;
    /**
     * Day and month are plain ints with no range check, and an unset one reads as 0.
     */
    private int dia;
    private int mes;
    private double acumulado;
    /**
     * Kept as text, so no date format is parsed or checked here.
     */
    private String ultimaActualizacion;
    /**
     * Stored as an int exactly as given, with no link to the accumulated amount.
     */
    private int cumplido;

    public String getSucursal() {
        return sucursal;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public double getAcumulado() {
        return acumulado;
    }

    public void setAcumulado(double acumulado) {
        this.acumulado = acumulado;
    }

    public String getUltimaActualizacion() {
        return ultimaActualizacion;
    }

    public void setUltimaActualizacion(String ultimaActualizacion) {
        this.ultimaActualizacion = ultimaActualizacion;
    }

    public int getCumplido() {
        return cumplido;
    }

    public void setCumplido(int cumplido) {
        this.cumplido = cumplido;
    }
}
