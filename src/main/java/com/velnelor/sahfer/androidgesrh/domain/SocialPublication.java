/*
 * Holds one social post with its author, description, image, visibility code, validation status,
 * cancellation reasons, like count and dates. Most members are plain accessors. The exception is
 * the visibility label, which is not stored as given: its setter takes a one-letter code and turns
 * it into a display word. That label is separate from the visible field, so a caller that sets the
 * code must also call setVisibleDescripcion with it for both to agree.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class SocialPublication {

    private String usuario;
    private String idColab;
    private String autor;
    private String descripcion;
    private String imagen;
    /**
     * Raw visibility code. Setting it does not update visibleDescripcion.
     */
    private String visible;
    private String idVisible;
    /**
     * Int status with no range check. It reads as 0 until set.
     */
    private int estatusValidacion;
    private String motivosCancelacion;
    private int totalLikes;
    private String idPublicacion;
    private String fechaCreado;
    private String fechaValidado;
    /**
     * Independent of totalLikes, so flipping it does not change the count.
     */
    private boolean dioLike;
    /**
     * Null until setVisibleDescripcion runs, and afterwards one of the three words or an empty
     * string.
     */
    private String visibleDescripcion;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getIdColab() {
        return idColab;
    }

    public void setIdColab(String idColab) {
        this.idColab = idColab;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getIdVisible() {
        return idVisible;
    }

    public void setIdVisible(String idVisible) {
        this.idVisible = idVisible;
    }

    public int getEstatusValidacion() {
        return estatusValidacion;
    }

    public void setEstatusValidacion(int estatusValidacion) {
        this.estatusValidacion = estatusValidacion;
    }

    public String getMotivosCancelacion() {
        return motivosCancelacion;
    }

    public void setMotivosCancelacion(String motivosCancelacion) {
        this.motivosCancelacion = motivosCancelacion;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public String getIdPublicacion() {
        return idPublicacion;
    }

    public void setIdPublicacion(String idPublicacion) {
        this.idPublicacion = idPublicacion;
    }

    public String getVisibleDescripcion() {
        return visibleDescripcion;
    }

    /**
     * Maps the code case-sensitively: "C" becomes "Cadena", "E" becomes "Establecimiento", "G"
     * becomes "Corporativo", and anything else, such as "c" or "", becomes an empty string. The
     * parameter shadows the visible field and leaves it unchanged. A null argument makes the
     * string switch throw a NullPointerException.
     */
    public void setVisibleDescripcion(String visible) {
        switch (visible) {
            case "C":
                visibleDescripcion = "Cadena";
                break;
            case "E":
                visibleDescripcion = "Establecimiento";
                break;
            case "G":
                visibleDescripcion = "Corporativo";
                break;
            default:
                visibleDescripcion = "";
                break;
        }
    }

    public String getFechaCreado() {
        return fechaCreado;
    }

    public void setFechaCreado(String fechaCreado) {
        this.fechaCreado = fechaCreado;
    }

    public String getFechaValidado() {
        return fechaValidado;
    }

    public void setFechaValidado(String fechaValidado) {
        this.fechaValidado = fechaValidado;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public boolean isDioLike() {
        return dioLike;
    }

    public void setDioLike(boolean dioLike) {
        this.dioLike = dioLike;
    }
}
