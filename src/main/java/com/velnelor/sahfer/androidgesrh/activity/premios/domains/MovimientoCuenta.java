/*
 * Plain mutable holder for one movement on a collaborator's points account, filled through setters
 * and read through getters. MovimientosCuentaAdapter reads claveTipoMovimiento, ultimoSaldo,
 * puntosAsignados, conceptoMovimiento and fechaCreado to draw a row and compute the resulting
 * balance. The class itself holds no logic and checks no values, so any ranges or null rules come
 * from its readers.
 */
package com.velnelor.sahfer.androidgesrh.activity.premios.domains;

public class MovimientoCuenta {
    /**
     * MovimientosCuentaAdapter treats 0 as a deduction and 1 or 2 as additions; any other value
     * shows a new balance of 0.
     */
    private int claveTipoMovimiento;
    private int claveMes;
    private int anio;
    private String tipoMovimiento;
    private String mes;
    private String fechaCreado;
    /**
     * The balance before this movement. The adapter derives the new balance from it rather than
     * reading a stored one.
     */
    private long ultimoSaldo;
    /**
     * Used as a magnitude: the type code, not the sign of this value, decides whether it is added
     * or subtracted.
     */
    private long puntosAsignados;
    private String conceptoMovimiento;

    public long getPuntosAsignados() {
        return puntosAsignados;
    }

    public void setPuntosAsignados(long puntosAsignados) {
        this.puntosAsignados = puntosAsignados;
    }

    public int getClaveMes() {
        return claveMes;
    }

    public void setClaveMes(int claveMes) {
        this.claveMes = claveMes;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) { this.mes = mes;
    }

    public int getAnio() {
        return anio;
    }

    public void setAnio(int anio) {
        this.anio = anio;
    }

    public int getClaveTipoMovimiento() {
        return claveTipoMovimiento;
    }

    public void setClaveTipoMovimiento(int claveTipoMovimiento) {
        this.claveTipoMovimiento = claveTipoMovimiento;
    }

    public String getTipoMovimiento() {
        return tipoMovimiento;
    }

    public void setTipoMovimiento(String tipoMovimiento) {
        this.tipoMovimiento = tipoMovimiento;
    }

    public String getFechaCreado() {
        return fechaCreado;
    }

    public void setFechaCreado(String fechaCreado) {
        this.fechaCreado = fechaCreado;
    }

    public long getUltimoSaldo() {
        return ultimoSaldo;
    }

    public void setUltimoSaldo(long ultimoSaldo) {
        this.ultimoSaldo = ultimoSaldo;
    }

    public String getConceptoMovimiento() {
        return conceptoMovimiento;
    }

    public void setConceptoMovimiento(String conceptoMovimiento) {
        this.conceptoMovimiento = conceptoMovimiento;
    }
}
