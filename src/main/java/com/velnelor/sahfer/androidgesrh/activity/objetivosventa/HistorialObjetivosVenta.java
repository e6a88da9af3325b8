/*
 * Holds one year's sales-target history as Gson builds it from the server's "data" object: the
 * monthly entries, the yearly totals, a yearly result and the year. HistorialVentasActivity writes
 * the totals into its header and hands the monthly list to HistorialVentasAdapter.
 */
package com.velnelor.sahfer.androidgesrh.activity.objetivosventa;

import com.velnelor.sahfer.androidgesrh.domain.ObjetivoVentaMes;

import java.util.List;

public class HistorialObjetivosVenta {

    private List<ObjetivoVentaMes> objetivosMes;
    private int totalObjetivo;
    private int totalAlcanzado;
    /**
     * Printed with Java's default double text plus " %", so 85.5 shows as "85.5 %".
     */
    private double resultadoAnio;
    /**
     * Kept as text and set straight into the year view, so no number formatting applies.
     */
    private String anio;


    public List<ObjetivoVentaMes> getObjetivosMes() {
        return objetivosMes;
    }

    public void setObjetivosMes(List<ObjetivoVentaMes> objetivosMes) {
        this.objetivosMes = objetivosMes;
    }

    public int getTotalObjetivo() {
        return totalObjetivo;
    }

    public void setTotalObjetivo(int totalObjetivo) {
        this.totalObjetivo = totalObjetivo;
    }

    public int getTotalAlcanzado() {
        return totalAlcanzado;
    }

    public void setTotalAlcanzado(int totalAlcanzado) {
        this.totalAlcanzado = totalAlcanzado;
    }

    public double getResultadoAnio() {
        return resultadoAnio;
    }

    public void setResultadoAnio(double resultadoAnio) {
        this.resultadoAnio = resultadoAnio;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }
}
