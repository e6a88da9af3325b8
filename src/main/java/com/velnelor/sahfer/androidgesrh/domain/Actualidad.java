package com.velnelor.sahfer.androidgesrh.domain;

/**
 * One news or announcement entry in the Actualidad list, filled by hand from the JSON. total is the
 * image count as text.
 */
public class Actualidad {

    private String idActualidad;
    private String titulo;
    private String fecha;
    private String contenido;
    private String autor;
    private String total;
    /**
     * Drawable id of the type icon; 0 when the type is unknown.
     */
    private int imageResourceId;

    public String getIdActualidad() {
        return idActualidad;
    }

    public void setIdActualidad(String idActualidad) {
        this.idActualidad = idActualidad;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}
