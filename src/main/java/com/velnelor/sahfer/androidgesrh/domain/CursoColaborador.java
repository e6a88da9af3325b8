package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A course the collaborator finished, filled by Gson from {"nombreCurso", "fechaFinalizo"}.
 */
public class CursoColaborador {

    private String nombreCurso;
    private String fechaFinalizo;

    public String getNombreCurso() {
        return nombreCurso;
    }

    public String getFechaFinalizo() {
        return fechaFinalizo;
    }
}
