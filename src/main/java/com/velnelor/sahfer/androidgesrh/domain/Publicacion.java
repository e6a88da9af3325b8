/*
 * Holds one published post for display: its id, author, date text, content, like and comment
 * counts, a like flag and image links. It is a mutable bean with no logic. Each field is set and
 * read on its own, so counts are not kept in step with the flag.
 */
package com.velnelor.sahfer.androidgesrh.domain;

import java.util.ArrayList;

public class Publicacion {

    private String idPublicacion;
    private String autor;
    private String fechaPublicado;
    private String contenido;
    private int totalLikes;
    /**
     * Kept apart from totalLikes: changing this flag does not change the count, so both must be
     * updated together.
     */
    private boolean tieneLike;
    private int totalComentarios;
    /**
     * A single image link, kept separately from the image list below and not synchronized with it.
     */
    private String urlFoto;
    private String fotoPerfil;
    /**
     * Null until set, so readers must handle a missing list.
     */
    private ArrayList<String> todasLasImagenes;

    public int getTotalComentarios() {
        return totalComentarios;
    }

    public void setTotalComentarios(int totalComentarios) {
        this.totalComentarios = totalComentarios;
    }

    public String getUrlFoto() {
        return urlFoto;
    }

    public void setUrlFoto(String urlFoto) {
        this.urlFoto = urlFoto;
    }

    public String getIdPublicacion() {
        return idPublicacion;
    }

    public void setIdPublicacion(String idPublicacion) {
        this.idPublicacion = idPublicacion;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getFechaPublicado() {
        return fechaPublicado;
    }

    public void setFechaPublicado(String fechaPublicado) {
        this.fechaPublicado = fechaPublicado;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public boolean isTieneLike() {
        return tieneLike;
    }

    public void setTieneLike(boolean tieneLike) {
        this.tieneLike = tieneLike;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public ArrayList<String> getTodasLasImagenes() {
        return todasLasImagenes;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * are seen here too.
     */
    public void setTodasLasImagenes(ArrayList<String> todasLasImagenes) {
        this.todasLasImagenes = todasLasImagenes;
    }
}
