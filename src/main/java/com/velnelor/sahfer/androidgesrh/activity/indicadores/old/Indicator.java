/*
 * Plain holder that Gson fills from each element of the indicadores items array in
 * TableroFragment. Gson matches JSON keys to field names, so renaming a field changes which key it
 * reads. TableroFragment reads only getIndicadorDesc, getPuntuacionReal, getPuntuacionMeta and
 * getCalificacion; the other members are plain accessors.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores.old;

public class Indicator {

    /**
     * Named after the item keys in the server reply. All are strings: Gson stores a JSON number as
     * its text, so 85 arrives as "85". A key missing from an item leaves its field null.
     */
    String idIndicador;
    String nombreColaborador;
    String puestoColaborador;
    String indicadorDesc;
    String puntuacionReal;
    String puntuacionMeta;
    String porcentPuntuacion;
    String porcentParticipacion;
    String calificacion;
    String trimeste;
    String anio;

    /**
     * Display fields set through the constructor or their setters. Gson also fills them if an item
     * carries keys with these names.
     */
    String indicadorDescription;
    String indicadorPuntajeObtenido;
    String indicadorPorcentaje;
    String indicadorPunto;

    /**
     * Gson does not run this constructor when parsing, because the class has no no-argument
     * constructor. Parsed objects therefore get values only from matching JSON keys.
     */
    public Indicator(String indicadorDescription, String indicadorPuntajeObtenido, String indicadorPorcentaje, String indicadorPunto) {
        this.indicadorDescription = indicadorDescription;
        this.indicadorPuntajeObtenido = indicadorPuntajeObtenido;
        this.indicadorPorcentaje = indicadorPorcentaje;
        this.indicadorPunto = indicadorPunto;
    }

    public String getIdIndicador() {
        return idIndicador;
    }

    public void setIdIndicador(String idIndicador) {
        this.idIndicador = idIndicador;
    }

    public String getNombreColaborador() {
        return nombreColaborador;
    }

    public void setNombreColaborador(String nombreColaborador) {
        this.nombreColaborador = nombreColaborador;
    }

    public String getPuestoColaborador() {
        return puestoColaborador;
    }

    public void setPuestoColaborador(String puestoColaborador) {
        this.puestoColaborador = puestoColaborador;
    }

    /**
     * Becomes the row description in TableroFragment.
     */
    public String getIndicadorDesc() {
        return indicadorDesc;
    }

    public void setIndicadorDesc(String indicadorDesc) {
        this.indicadorDesc = indicadorDesc;
    }

    /**
     * Becomes the obtained score in the row.
     */
    public String getPuntuacionReal() {
        return puntuacionReal;
    }

    public void setPuntuacionReal(String puntuacionReal) {
        this.puntuacionReal = puntuacionReal;
    }

    /**
     * Fills the TVPorcentaje column of the row.
     */
    public String getPuntuacionMeta() {
        return puntuacionMeta;
    }

    public void setPuntuacionMeta(String puntuacionMeta) {
        this.puntuacionMeta = puntuacionMeta;
    }

    public String getPorcentPuntuacion() {
        return porcentPuntuacion;
    }

    public void setPorcentPuntuacion(String porcentPuntuacion) {
        this.porcentPuntuacion = porcentPuntuacion;
    }

    public String getPorcentParticipacion() {
        return porcentParticipacion;
    }

    public void setPorcentParticipacion(String porcentParticipacion) {
        this.porcentParticipacion = porcentParticipacion;
    }

    /**
     * Gets " %" appended for the points column.
     */
    public String getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }

    public String getTrimeste() {
        return trimeste;
    }

    public void setTrimeste(String trimeste) {
        this.trimeste = trimeste;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public String getIndicadorDescription() {
        return indicadorDescription;
    }

    public void setIndicadorDescription(String indicadorDescription) {
        this.indicadorDescription = indicadorDescription;
    }

    public String getIndicadorPuntajeObtenido() {
        return indicadorPuntajeObtenido;
    }

    public void setIndicadorPuntajeObtenido(String indicadorPuntajeObtenido) {
        this.indicadorPuntajeObtenido = indicadorPuntajeObtenido;
    }

    public String getIndicadorPorcentaje() {
        return indicadorPorcentaje;
    }

    public void setIndicadorPorcentaje(String indicadorPorcentaje) {
        this.indicadorPorcentaje = indicadorPorcentaje;
    }

    public String getIndicadorPunto() {
        return indicadorPunto;
    }

    public void setIndicadorPunto(String indicadorPunto) {
        this.indicadorPunto = indicadorPunto;
    }
}
