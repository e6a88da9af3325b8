/*
 * Describes one kind of procedure with its type code, requirements text and title, as three
 * independent strings with plain accessors.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class TipoTramite {

    private String tipoTramite;
    /**
     * Free text kept as given, with no parsing into separate requirements.
     */
    private String requisitosTramite;
    private String tituloTramite;

    public String getTipoTramite() {
        return tipoTramite;
    }

    public void setTipoTramite(String tipoTramite) {
        this.tipoTramite = tipoTramite;
    }

    public String getRequisitosTramite() {
        return requisitosTramite;
    }

    public void setRequisitosTramite(String requisitosTramite) {
        this.requisitosTramite = requisitosTramite;
    }

    public String getTituloTramite() {
        return tituloTramite;
    }

    public void setTituloTramite(String tituloTramite) {
        this.tituloTramite = tituloTramite;
    }
}
