package com.velnelor.sahfer.androidgesrh.activity.indicadores.old;

/**
 * Gson target for each element of data.competencias.items. Numeric JSON values are read into these
 * String fields as text.
 */
public class Competence {

    private String competencia;
    private String clasificacion;
    private String nivelObtenido;
    private String nivelRequerido;
    private String dispersion;

    public String getCompetencia() {
        return competencia;
    }

    public String getClasificacion() {
        return clasificacion;
    }

    public String getNivelObtenido() {
        return nivelObtenido;
    }

    public String getNivelRequerido() {
        return nivelRequerido;
    }

    public String getDispersion() {
        return dispersion;
    }
}
