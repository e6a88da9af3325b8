/*
 * Holds one month's sales-target figures as a plain mutable bean: a month label, a budgeted and an
 * accounted quantity, a percentage, and two totals. Each field is set and read on its own, and
 * nothing here computes or checks one field from another.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class ObjetivoVentaMes {

    private String mes;
    private int cantidadPresupuestada;
    private int cantidadContable;
    /**
     * Stored exactly as set and not derived from the two quantities above, so a caller that
     * changes them must also set this if it should match.
     */
    private double porcentaje;
    /**
     * The totals are separate from the per-month quantities, and both read as 0 until set.
     */
    private int totalCantidadPresup;
    private int totalCantidadContab;

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public int getCantidadPresupuestada() {
        return cantidadPresupuestada;
    }

    public void setCantidadPresupuestada(int cantidadPresupuestada) {
        this.cantidadPresupuestada = cantidadPresupuestada;
    }

    public int getCantidadContable() {
        return cantidadContable;
    }

    public void setCantidadContable(int cantidadContable) {
        this.cantidadContable = cantidadContable;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public int getTotalCantidadPresup() {
        return totalCantidadPresup;
    }

    public void setTotalCantidadPresup(int totalCantidadPresup) {
        this.totalCantidadPresup = totalCantidadPresup;
    }

    public int getTotalCantidadContab() {
        return totalCantidadContab;
    }

    public void setTotalCantidadContab(int totalCantidadContab) {
        this.totalCantidadContab = totalCantidadContab;
    }
}
