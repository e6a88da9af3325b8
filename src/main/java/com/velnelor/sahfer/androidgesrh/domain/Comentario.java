package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A comment on a social post. The field names are the JSON keys Gson would map.
 */
public class Comentario {

    /**
     * "" means no photo; never null when the key is absent.
     */
    private String urlFotoPerfil = "";
    private String nombreColaborador;
    private String textoComentario;
    private String fechaCreacion;

    public String getUrlFotoPerfil() {
        return urlFotoPerfil;
    }

    public String getNombreColaborador() {
        return nombreColaborador;
    }

    public String getTextoComentario() {
        return textoComentario;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }
}
