/*
 * Holds one additional field entry: its idCampo, nombreCampo and descripcionCampo, the entered
 * valorCampo, the owning idColaborador, idCompania and idNomina, and an esNuevo flag. All text is
 * stored as given, with no checks.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class DatoAdicional {
    private String idCampo;
    private String nombreCampo;
    private String descripcionCampo;
    private String valorCampo;
    private String idColaborador;
    private String idCompania;
    private String idNomina;
    /**
     * Starts false under both constructors. Only setEsNuevo changes it.
     */
    private boolean esNuevo;

    /**
     * Sets only the field's identity. valorCampo and the three owner ids stay null, and esNuevo
     * stays false, until their setters run.
     */
    public DatoAdicional(String idCampo, String nombreCampo, String descripcionCampo) {
        this.idCampo = idCampo;
        this.nombreCampo = nombreCampo;
        this.descripcionCampo = descripcionCampo;
    }

    public DatoAdicional() {

    }

    public String getIdCampo() {
        return idCampo;
    }

    public void setIdCampo(String idCampo) {
        this.idCampo = idCampo;
    }

    public String getNombreCampo() {
        return nombreCampo;
    }

    public void setNombreCampo(String nombreCampo) {
        this.nombreCampo = nombreCampo;
    }

    public String getValorCampo() {
        return valorCampo;
    }

    public void setValorCampo(String valorCampo) {
        this.valorCampo = valorCampo;
    }

    public String getIdColaborador() {
        return idColaborador;
    }

    public void setIdColaborador(String idColaborador) {
        this.idColaborador = idColaborador;
    }

    public String getIdCompania() {
        return idCompania;
    }

    public void setIdCompania(String idCompania) {
        this.idCompania = idCompania;
    }

    public String getIdNomina() {
        return idNomina;
    }

    public void setIdNomina(String idNomina) {
        this.idNomina = idNomina;
    }

    public boolean isEsNuevo() {
        return esNuevo;
    }

    public void setEsNuevo(boolean esNuevo) {
        this.esNuevo = esNuevo;
    }

    public String getDescripcionCampo() {
        return descripcionCampo;
    }

    public void setDescripcionCampo(String descripcionCampo) {
        this.descripcionCampo = descripcionCampo;
    }
}
