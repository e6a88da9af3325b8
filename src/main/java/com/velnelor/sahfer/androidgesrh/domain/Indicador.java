/*
 * Holds one indicator result as four strings that the constructor sets together.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class Indicador {
    /**
     * The fields have package access, so code in this package can read or change them without
     * going through the accessors.
     */
    String indicadorDesc;
    String puntuacionReal;
    String puntuacionMeta;
    String calificacion;

    public Indicador(String indicadorDesc, String puntuacionReal, String puntuacionMeta, String calificacion) {
        this.indicadorDesc = indicadorDesc;
        this.puntuacionReal = puntuacionReal;
        this.puntuacionMeta = puntuacionMeta;
        this.calificacion = calificacion;
    }

    public String getIndicadorDescription() {
        return indicadorDesc;
    }

    public void setIndicadorDescription(String indicadorDesc) {
        this.indicadorDesc = indicadorDesc;
    }

    /**
     * Accessor names differ from the fields: PuntajeObtenido maps to puntuacionReal, Porcentaje to
     * puntuacionMeta and Puntos to calificacion.
     */
    public String getIndicadorPuntajeObtenido() {
        return puntuacionReal;
    }

    public void setIndicadorPuntajeObtenido(String puntuacionReal) {
        this.puntuacionReal = puntuacionReal;
    }

    public String getIndicadorPorcentaje() {
        return puntuacionMeta;
    }

    public void setIndicadorPorcentaje(String puntuacionMeta) {
        this.puntuacionMeta = puntuacionMeta;
    }

    public String getIndicadorPuntos() {
        return calificacion;
    }

    public void setIndicadorPuntos(String calificacion) {
        this.calificacion = calificacion;
    }
}
